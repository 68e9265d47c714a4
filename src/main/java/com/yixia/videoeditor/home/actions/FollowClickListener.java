/*
 * Toggles following a feed's author from a follow label. A click needs login, a feed with a user,
 * and no follow action already pending. It then clears canClick and passes the current relation,
 * suid and avatar to RelationHelper.toggleFollow. The callback stores the returned relation on the
 * user, sets the label text and colour, and tells the statistics listener.
 */
package com.yixia.videoeditor.home.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.base.utils.Logger;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.UserSettings;
import com.yixia.deliver.stats.DeliverConstants;
import com.yixia.mpfeed.R;
import com.yixia.utils.RelationHelper;
import com.yixia.videoeditor.home.action.FeedApi;

public class FollowClickListener implements View.OnClickListener {
    /**
     * Blocks new taps while a toggle is pending. Both the result callback and dismissListener set
     * it back to true.
     */
    private boolean canClick = true;
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            canClick = true;
        }
    };
    private FeedBean feed;
    private Context context;
    private TextView followText;
    private FeedApi followRepo;
    private BaseFragment host;
    private UserSettings statListener;

    public void bind(Context context, FeedBean feed, TextView followText, FeedApi followRepo, BaseFragment host, UserSettings statListener) {
        this.feed = feed;
        this.context = context;
        this.followText = followText;
        this.followRepo = followRepo;
        this.host = host;
        this.statListener = statListener;
    }

    /**
     * When true, the unfollowed label uses the alternate prefixed text instead of the plain one.
     */
    private boolean showPlusPrefix = false;

    public void setShowPlusPrefix(boolean showPlusPrefix) {
        this.showPlusPrefix = showPlusPrefix;
    }

    @Override
    public void onClick(View v) {
        if (!host.mLoginService.checkLogin(context) || feed == null || feed.getUser() == null || canClick == false) {
            return;
        }

        Logger.e("devuser", feed.getUser().getNick() + " relation = " + feed.getUser().getRelation() + " suid = " + feed.getUser().getSuid());

        // Cleared before the helper is called, so a second tap during the request or dialog
        // returns early.
        canClick = false;
        RelationHelper.toggleFollow(context, 0, new RelationHelper.FollowCallback() {
            @Override
            public void onResult(int code, String msg, int followValue) {
                canClick = true;
                feed.getUser().setRelation(followValue);
                Logger.e("devuser", "发现页二级页面-- 准备操作关注 = " + feed.getUser().getRelation());
                // The result is the user's relation from now on, so the next tap follows again
                // after 0 and asks to unfollow after 1. A 0 shows the unfollowed label.
                if (followValue == 0 && feed.getUser().getRelation() == 0) {
                    followText.setText(!showPlusPrefix ? "关注" : "加关注");
                    followText.setTextColor(context.getResources().getColor(R.color.mpuilibs_common_tip_text_selector));
                    if (statListener != null) {
                        statListener.setSubscribed(DeliverConstants.SendMode.manual);
                    }
                } else {
                    // Any result other than 0, such as 1, shows the followed label in the grey
                    // colour and reports the timing send mode.
                    followText.setText("已关注");
                    followText.setTextColor(context.getResources().getColor(R.color.color_97979C));
                    if (statListener != null) {
                        statListener.setSubscribed(DeliverConstants.SendMode.timing);
                    }
                }
            }
        }, dismissListener, feed.getUser().getRelation(), feed.getUser().getSuid(), feed.getUser().getAvatar());
    }
}
