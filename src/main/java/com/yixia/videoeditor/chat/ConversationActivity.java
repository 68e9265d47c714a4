/*
 * Shows a private chat screen opened from a URI whose query holds `title` and `targetId`: the
 * title goes into the custom title bar, and a PrivateConversationFragment hosted in
 * `conversationGroup` receives the same URI. A request through UserDetailAPi loads the target user
 * into the `user` field. The detail button's UserBlockDialog reads the blacked state from that
 * field, and its listener writes changes back to it. A global layout listener on the window's
 * content view keeps that view's height equal to the bottom of the visible display frame.
 */
package com.yixia.videoeditor.chat;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.net.request.ApiFactory;
import com.yixia.base.net.request.SimpleApiCall;
import com.yixia.base.utils.DeviceUtils;
import com.yixia.base.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.mpchat.R;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;

import io.rong.imkit.UserDetailAPi;

public class ConversationActivity extends BaseTitleBarActivity {


    private TextView                            nameView;
    private ImageView                           backButton;
    private ImageView                           detailButton;

    /**
     * Last height written into `contentParams`; it starts at 0, so the first layout pass applies a
     * height unless the computed value is also 0.
     */
    private int lastVisibleHeight;
    private ViewGroup.LayoutParams contentParams;
    private View contentView;

    private UserDetailAPi                       userApi;
    private POUser                              user;
    private String                              targetId = "";


    @Override
    protected int getLayoutId() {
        return R.layout.mpchat_activity_conversation;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpchat_conversation_title;
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity needs a data URI; `title` and `targetId` come only from its query
        // parameters, and `targetId` is null if the parameter is absent.
        Uri uri = getIntent().getData();
        final String title = uri.getQueryParameter("title");
        targetId = uri.getQueryParameter("targetId");
        nameView = (TextView) findViewById(R.id.tv_chat_name);
        nameView.setText(title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ConversationActivity.this.finish();
            }
        });
        detailButton = (ImageView) findViewById(R.id.iv_user_detail);
        userApi = ApiFactory.createClient().create(UserDetailAPi.class);

        PrivateConversationFragment fragment = new PrivateConversationFragment();
        loadRootFragment(R.id.conversationGroup, fragment);
        // The fragment gets the very URI read here, so it sees the same `targetId` as the detail
        // button and the user request.
        fragment.setUri(uri);

        View window = findViewById(android.R.id.content);
        if (window != null) {
            contentView = window;
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            adjustContentHeight();
                        }
                    });
            // `contentView` and `contentParams` are set only together with the listener, so
            // `adjustContentHeight` never runs without them.
            contentParams = contentView.getLayoutParams();
        }

        // StringUtils.isEmpty decides visibility, so the detail button is hidden when `targetId`
        // is missing or empty.
        if (StringUtils.isEmpty(targetId)) {
            detailButton.setVisibility(View.GONE);
        } else {
            detailButton.setVisibility(View.VISIBLE);
        }

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until `loadUser` succeeds, `user` is null and the dialog is opened with blacked
                // state 0.
                UserBlockDialog dialog = new UserBlockDialog(ConversationActivity.this, targetId, user == null ? 0 : user.getBlacked());
                dialog.setOnBlackStateListener(blackListener);
                dialog.show();
            }
        });

        // The request is sent even when `targetId` is empty; its result only fills `user`.
        loadUser();
    }

    @Override protected void initView() {

    }



    /**
     * Keeps the cached `user` in step with the dialog, so reopening it shows the new state; a
     * change made before `user` has loaded is not stored anywhere.
     */
    private UserBlockDialog.OnBlackStateListener blackListener = new UserBlockDialog.OnBlackStateListener() {
        @Override public void onStateChanged(int state) {
            if (user != null) {
                user.setBlacked(state);
            }
        }
    };






    /**
     * `requestLayout` starts another global layout pass that calls back here, so the inequality
     * check is what ends the cycle once the height settles.
     */
    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            contentParams.height = visibleHeight;
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect contentFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(contentFrame);
        // Without immersive mode, the value from DeviceUtils.getNoStatusBarHeight is subtracted
        // from the frame bottom, for example 1800 − 60 = 1740; in immersive mode the frame bottom
        // is used unchanged.
        return !isEnableImmersive()?contentFrame.bottom - DeviceUtils.getNoStatusBarHeight(this):contentFrame.bottom;
    }


    private void loadUser() {
        // On success the response is cast to POUser and stored; on failure the base handler runs
        // and `user` keeps its previous value, which is null at first.
        userApi.getUserInfo(targetId).enqueue(new SimpleApiCall() {
            @Override public void onStart() {

            }

            @Override public void onComplete(Object o) throws Exception {
                setUser((POUser) o);
            }

            @Override public void onFailed(Throwable ex) {
                super.onFailed(ex);
            }

            public void setUser(POUser user) throws Exception {
                ConversationActivity.this.user = user;
            }
        });
    }
}
