/*
 * Shows one followed topic as an avatar, a #name# title, a post-count line and a follow button,
 * and forwards taps to a TopicActionListener. bindTopic, reached through bindData, sets the views
 * and installs fresh click handlers that capture the bound topic, while the listener field is read
 * only when a tap happens, so setListener may come before or after binding.
 */
package com.yixia.videoeditor.user.follow.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.follow.PoFollowTopicBean;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

public class FollowingTopicHolder extends BaseHolder {
    private MpImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView relationButton;
    private View rootView;
    private TopicActionListener listener;

    public FollowingTopicHolder(View view) {
        super((ViewGroup) view, R.layout.mpuser_fragment_topic_follow_item);
    }

    @Override
    protected void initView() {
        rootView = findViewById(R.id.mpuser_fragment_topic_item_root);
        relationButton = (TextView) findViewById(R.id.tv_relation);
        avatarView = (MpImageView) findViewById(R.id.img_user_icon_iv);
        nameView = (TextView) findViewById(R.id.tv_nickname);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    public void bindTopic(final PoFollowTopicBean topic) {
        if (topic != null) {
            PhotoUtils.setImage(avatarView, topic.getAvatar(), 2);
            // New handlers are made on every bind so each tap refers to the topic now shown; with
            // a null listener at tap time the tap does nothing.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicClick(topic);
                    }
                }
            });
            // A topic named travel shows as #travel#.
            nameView.setText(String.format("#%s#", topic.getName()));
            descView.setText(topic.getMedia_cnt() + " 篇帖子");

            relationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Only is_followed equal to 1 counts as followed, and such a tap asks to
                        // unfollow; any other value asks to follow. The button look below uses the
                        // same test, so label and action agree.
                        if (topic.getIs_followed() == 1) {
                            listener.onUnfollow(topic);
                        } else {
                            listener.onFollow(topic);
                        }
                    }
                }
            });

            if (topic.getIs_followed() != 1) {
                relationButton.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);
                relationButton.setText("关注");
            } else {
                relationButton.setBackgroundResource(com.example.mp_business.R.drawable.relation_followed_shape);
                relationButton.setText("已关注");
            }
        }
    }

    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(Object data) {
        // Unchecked cast; a null item leaves the previous views and handlers in place.
        bindTopic((PoFollowTopicBean) data);
    }

    public interface TopicActionListener {
        void onTopicClick(PoFollowTopicBean bean);

        void onFollow(PoFollowTopicBean bean);

        void onUnfollow(PoFollowTopicBean bean);
    }
}
