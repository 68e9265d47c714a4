/*
 * Holds the view references of one feed item layout so binding code can reuse public fields
 * instead of repeated findViewById calls. The constructor looks each view up once by id from the
 * given root. The fields group into several areas: author header, action bar with counts, title
 * and comment area, an inline comment input, gender and age for nearby items, and location,
 * message, hot count and dot indicator. No binding logic lives here; callers fill and toggle these
 * views themselves.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.ui.MEditText;
import com.yixia.videoeditor.home.view.ReadMoreTextView;
import com.yixia.widget.dotview.InstaDotView;

public class FeedItemViews {
    public LinearLayout itemLayout;
    public MpImageView  userIcon;
    public ImageView    sinaIcon;
    public ImageView    moreIcon;
    public TextView     userName;
    public TextView     userLocation;
    public TextView     followText;
    /**
     * Container of the comment area found by feed_item_comment_layout_rl; commentBar and
     * commentInputLayout are separate views with their own ids.
     */
    public RelativeLayout commentLayout;
    public ImageView    likedIcon;
    public ImageView    commentIcon;
    public ImageView    shareIcon;
    public ImageView    downIcon;
    public ImageView    pkIcon;
    public TextView     playLikeCount;
    /**
     * Must be a ReadMoreTextView in the layout, or the lookup fails with a ClassCastException.
     */
    public ReadMoreTextView titleText;
    public TextView       commentCount;
    /**
     * Parent of the half-height title text, found by feed_title_half_rl.
     */
    public View           titleLayout;
    public ImageView      collectionIcon;
    public LinearLayout   commentBar;
    public TextView       timeText;
    public TextView       reasonText;
    public View           collectionInfo;
    public View           userNameLayout;//用户数据父布局
    public View           topicUserLayout;//话题对应用户父布局
    public TextView       topicName;
    public TextView       topicUserName;
    public TextView       topicUserLocation;

    /**
     * Views of the inline comment input: avatar of the commenter, edit box and send button.
     */
    public RelativeLayout commentInputLayout;
    public MpImageView    commentUserIcon;
    /**
     * Must be an MEditText in the layout, for the same cast reason as titleText.
     */
    public MEditText      commentEdit;
    public TextView       commentSend;


    /**
     * Gender icon and age text, taken from ids named for nearby-feed items.
     */
    public RelativeLayout genderLayout;
    public ImageView      genderIcon;
    public TextView       ageText;

    public TextView     locationText;
    public ImageView    messageIcon;
    public TextView     hotNum;
    /**
     * Dot indicator looked up under the feed_item_viewpager_spot id.
     */
    public InstaDotView dotView;


    public FeedItemViews(View view) {
        // A null root leaves every field null, so callers must check before use.
        if (view != null) {
            // Only this lookup casts explicitly; the others rely on the generic return type of
            // findViewById to infer the field type.
            itemLayout = (LinearLayout) view.findViewById(R.id.feed_item_layout);
            userIcon = view.findViewById(R.id.feed_item_user_icon_iv);
            // The avatar is made round at lookup time, so the layout must contain
            // feed_item_user_icon_iv. A missing id here throws, while the other missing ids just
            // leave their fields null.
            userIcon.setRoundBound();
            sinaIcon = view.findViewById(R.id.icon_sina_v);
            moreIcon = view.findViewById(R.id.feed_item_user_more_iv);
            userName = view.findViewById(R.id.feed_item_user_name_tv);
            userLocation = view.findViewById(R.id.feed_item_user_location_tv);
            followText = view.findViewById(R.id.feed_item_user_follow_tv);
            commentLayout = view.findViewById(R.id.feed_item_comment_layout_rl);
            likedIcon = view.findViewById(R.id.feed_liked_iv);
            commentIcon = view.findViewById(R.id.feed_comment_iv);
            shareIcon = view.findViewById(R.id.feed_share_iv);
            downIcon = view.findViewById(R.id.feed_item_down);
            pkIcon = view.findViewById(R.id.feed_pk);
            playLikeCount = view.findViewById(R.id.feed_play_like_count_tv);
            titleText = view.findViewById(R.id.feed_title_half_tv);
            commentCount = view.findViewById(R.id.feed_item_comment_count_tv);
            titleLayout = view.findViewById(R.id.feed_title_half_rl);
            collectionIcon = view.findViewById(R.id.feed_collection_iv);
            commentBar = view.findViewById(R.id.feed_item_comment_ll);
            timeText = view.findViewById(R.id.feed_item_time_tv);
            reasonText = view.findViewById(R.id.feed_item_reason);
            collectionInfo = view.findViewById(R.id.feed_holder_collection_info_tv);
            userNameLayout = view.findViewById(R.id.feed_item_user_name_ll);
            topicUserLayout = view.findViewById(R.id.feed_item_topic_user_ll);
            topicName = view.findViewById(R.id.feed_item_topic_name_tv);
            topicUserName = view.findViewById(R.id.feed_item_topic_user_name_tv);
            topicUserLocation = view.findViewById(R.id.feed_item_topic_user_location_tv);
            commentInputLayout = view.findViewById(R.id.feed_item_comment_rl);
            commentUserIcon = view.findViewById(R.id.feed_item_comment_icon_iv);
            commentEdit = view.findViewById(R.id.feed_item_comment_edittext);
            commentSend = view.findViewById(R.id.feed_item_comment_send);
            genderLayout = view.findViewById(R.id.feed_near_gender_layout);
            genderIcon = view.findViewById(R.id.feed_near_gender);
            ageText = view.findViewById(R.id.feed_near_yearold);
            locationText = view.findViewById(R.id.feed_item_location_tv);
            messageIcon = view.findViewById(R.id.feed_send_message);
            hotNum = view.findViewById(R.id.feed_item_holder_hot_num);
            dotView = view.findViewById(R.id.feed_item_viewpager_spot);
        }
    }
}
