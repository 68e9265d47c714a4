/*
 * Fills a recommended-user row of a RecyclerView from one UserSearchResult. initView looks up the
 * three views once from the inflated layout. bindData then runs for each bound item, fills those
 * views and replaces the row's click listener, so it relies on initView having set the fields
 * first.
 */
package io.rong.imkit.recommend.holder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;

/**
 * A followed user offered for a new chat: avatar, nick and description; a tap opens the private
 * chat with them.
 */
public class ChatRecommendUserHolder extends BaseHolder<UserSearchResult> {
    private MpImageView iv_user_icon;
    private TextView tv_user_nick;
    private TextView tv_user_desc;

    public ChatRecommendUserHolder(ViewGroup parent) {
        super(parent, R.layout.mpchat_item_recommend_user);
    }

    @Override
    protected void initView() {
        iv_user_icon = findViewById(R.id.iv_user_icon);
        tv_user_nick = findViewById(R.id.tv_user_nick);
        tv_user_desc = findViewById(R.id.tv_user_desc);
    }

    @Override
    public void bindData(final UserSearchResult user) {
        // A null or empty avatar sets Uri.EMPTY instead of parsing it, so the icon is still reset
        // when a reused row shows a user without one.
        if (!TextUtils.isEmpty(user.getAvatar())) {
            PhotoUtils.setImage(iv_user_icon, Uri.parse(user.getAvatar()));
        } else {
            PhotoUtils.setImage(iv_user_icon, Uri.EMPTY);
        }
        tv_user_nick.setText(user.getNick());
        tv_user_desc.setText(user.getDesc());
        // The listener is set anew on every bind and captures this user, so a reused row opens the
        // chat of the user it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().startPrivateChat(v.getContext(), user.getSuid(), user.getNick());
            }
        });
    }
}
