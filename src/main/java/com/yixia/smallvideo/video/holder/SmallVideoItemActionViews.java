/*
 * Looks up the author, follow, like, comment and share widgets of one small-video item from a
 * given root view and keeps them in public fields for holders to read and bind. Every lookup runs
 * once in the constructor, and the user icon is made round right after it is found.
 */
package com.yixia.smallvideo.video.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.smallvideo.R;
import com.yixia.smallvideo.video.view.SmallVideoLoveView;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.widget.concernview.ConcernView;

public class SmallVideoItemActionViews {

    public MpImageView userIcon;
    public ConcernView followView;

    public ImageView likedIcon;
    public TextView likeCountText;

    public RelativeLayout likeLayout;
    public ImageView commentIcon;
    public TextView commentCountText;

    public RelativeLayout commentLayout;
    public ImageView shareIcon;
    public RelativeLayout shareLayout;

    public TextView userNameText;
    public TextView userTitleText;
    public SmallVideoLoveView loveView;
    public RelativeLayout comLayout;

    /**
     * Fills each field by id lookup from rootView; a null rootView leaves every field null, so
     * code reading these fields must allow for that case.
     */
    public SmallVideoItemActionViews(View rootView) {
        if (rootView != null) {
            userIcon = (MpImageView) rootView.findViewById(R.id.smallvideo_item_user_icon);
            // The avatar is rounded here, so each holder built on this class shows a round user
            // icon without setting it itself.
            userIcon.setRoundBound();
            likedIcon = (ImageView) rootView.findViewById(R.id.smallvideo_liked_iv);
            commentIcon = (ImageView) rootView.findViewById(R.id.smallvideo_comment_iv);
            shareIcon = (ImageView) rootView.findViewById(R.id.smallvideo_share_iv);
            followView = (ConcernView) rootView.findViewById(R.id.smallvideo_item_fllow);

            likeCountText = (TextView) rootView.findViewById(R.id.smallvideo_liked_iv_num);
            commentCountText = (TextView) rootView.findViewById(R.id.smallvideo_comment_iv_num);

            userNameText = (TextView) rootView.findViewById(R.id.smallvideo_user_name);
            userTitleText = (TextView) rootView.findViewById(R.id.smallvideo_user_title);
            loveView = (SmallVideoLoveView) rootView.findViewById(R.id.smallvideo_love_view);

            commentLayout = (RelativeLayout) rootView.findViewById(R.id.smallvideo_comment_layout);
            shareLayout = (RelativeLayout) rootView.findViewById(R.id.smallvideo_share_layout);
            likeLayout = (RelativeLayout) rootView.findViewById(R.id.smallvideo_like_layout);
            comLayout = (RelativeLayout) rootView.findViewById(R.id.smallvideo_com_layout);
        }
    }
}
