/*
 * Shows one topic's header and reports taps on it. bindData casts its argument to a header bean
 * and passes it to bindTopic, which keeps the bean, works out the followed flag, fills the avatar,
 * name, count and relation button, and then rebuilds the related-topic rows. bindTopic writes to
 * views that initView looks up, so it relies on initView having run first. Taps on the relation
 * button and on each related-topic row go to the one listener set through setListener; with no
 * listener set, taps do nothing.
 */
package com.yixia.topic.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.utils.CollectionUtils;
import com.yixia.base.utils.PhotoUtils;
import com.yixia.bean.topic.TopicHeaderBean;
import com.yixia.bean.topic.TopicHeaderRelationBean;
import com.yixia.mpsearch.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;

import java.util.List;

public class TopicHeaderDetailHolder extends BaseHolder {
    private MpImageView avatar;
    private TextView nameView;
    private TextView countView;
    private TextView relationView;

    private View relateRoot;
    private View relateDivider;
    private LinearLayout relateContainer;

    private TopicHeaderBean topicBean;
    /**
     * Copy of the bean's follow flag from the last bind; the button's click handler reads it, so
     * the listener gets the state that was shown when the user tapped.
     */
    private boolean followed;

    OnHeaderActionListener listener;

    @Override
    public void bindData(Object data) {
        // Any other type makes the cast throw ClassCastException, while null passes the cast and
        // bindTopic ignores it.
        bindTopic((TopicHeaderBean)data);
    }

    public void setListener(OnHeaderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Header taps are only reported here; the holder never changes the follow state itself.
     */
    public interface OnHeaderActionListener {
        void onFollowClick(boolean hasFollowed);

        void onRelationClick(TopicHeaderRelationBean relationBean);
    }
    public TopicHeaderDetailHolder(Context context) {
        super(context, R.layout.mp_topic_header_detail_layout);
    }

    @Override
    protected void initView() {
        relateRoot = findViewById(R.id.mp_topic_header_relate_root);
        relateDivider = findViewById(R.id.mp_topic_header_relate_divider);

        avatar = (MpImageView) findViewById(R.id.mp_topic_header_avatar);
        nameView = (TextView) findViewById(R.id.mp_topic_header_name);
        countView = (TextView) findViewById(R.id.mp_topic_header_count);
        relationView = (TextView) findViewById(R.id.mp_topic_header_relation);
        relateContainer= (LinearLayout) findViewById(R.id.mp_topic_header_relate_container);

        // Reports the state captured at the last bindTopic, not a toggled value, so the button
        // only changes after a rebind with an updated bean.
        relationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onFollowClick(followed);
                }
            }
        });
    }

    public void bindTopic(TopicHeaderBean bean) {
        if(bean == null) {
            return;
        }
        this.topicBean = bean;
        // Only the value 1 counts as followed; 0 or any other integer gets the unfollowed style.
        followed = bean.getIs_followed() == 1;
        PhotoUtils.setImage(avatar, PhotoUtils.getUri(bean.getAvatar()),
                72, 72, 2);
        // Wraps the name in hash marks, e.g. "cats" shows as "#cats#"; related rows use the same
        // format.
        nameView.setText(String.format("#%s#", bean.getName()));
        countView.setText(bean.getTieCount());
        // Both branches set text, colour and background, so a reused holder never keeps the
        // previous topic's button style.
        if(followed) {
            relationView.setText("已关注");
            relationView.setTextColor(Color.BLACK);
            relationView.setBackgroundResource(R.drawable.mpuilibs_common_gray_corners);
        } else {
            relationView.setTextColor(Color.WHITE);
            relationView.setText("关注");
            relationView.setBackgroundResource(R.drawable.mpuilibs_common_gradient_corners);
        }

        renderRelateTopics(bean.getRelationTopic());
    }

    public TopicHeaderBean getTopicBean() {
        return topicBean;
    }

    /**
     * Clearing first means a rebind never stacks rows. A null or empty list hides the section and
     * its divider; otherwise one row is inflated per bean, in list order.
     */
    private void renderRelateTopics(List<TopicHeaderRelationBean> relationBeans) {
        relateContainer.removeAllViews();
        if(CollectionUtils.isNotEmpty(relationBeans)) {
            relateRoot.setVisibility(View.VISIBLE);
            relateDivider.setVisibility(View.VISIBLE);
            for(final TopicHeaderRelationBean bean : relationBeans) {
                View topicView = View.inflate(getContext(), R.layout.mp_topic_header_detail_relate_topic, null);
                relateContainer.addView(topicView);
                TextView relateTv = (TextView) topicView.findViewById(R.id.mp_topic_header_detail_relate_tv);
                relateTv.setText(String.format("#%s#", bean.getName()));
                // The loop variable is final, so each row's handler reports its own related topic.
                relateTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onRelationClick(bean);
                        }
                    }
                });
            }
        } else {
            relateRoot.setVisibility(View.GONE);
            relateDivider.setVisibility(View.GONE);
        }
    }
}
