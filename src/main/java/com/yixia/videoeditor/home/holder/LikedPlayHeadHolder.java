/*
 * Header row that sums up a post's play and like counts. bindData casts the item to PostsLikedList
 * and bindCounts shows or hides each count on its own, so either one can appear alone.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.feed.home.PostsLikedBean;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseHolder;
import com.yixia.videoeditor.feedactions.FeedLinkHelper;
import com.yixia.videoeditor.home.ui.LikedPlayFragment;

public class LikedPlayHeadHolder extends BaseHolder {
    private LikedPlayFragment listener;
    private TextView countText;
    private TextView likedTitle;
    private TextView likedCountText;

    @Override
    public void bindData(Object obj) {
        PostsLikedBean.PostsLikedList likedList = (PostsLikedBean.PostsLikedList) obj;
        bindCounts(likedList);
    }

    public LikedPlayHeadHolder(View view, LikedPlayFragment listener) {
        super((ViewGroup) view, R.layout.posts_item_play_head_layout);
        this.listener = listener;
    }


    @Override
    protected void initView() {
        countText = (TextView) findViewById(R.id.posts_item_play_head_count_tv);
        likedCountText = (TextView) findViewById(R.id.posts_item_play_head_liked_count_tv);
        likedTitle = (TextView) findViewById(R.id.posts_item_play_head_liked_count_title);
    }

    public void bindCounts(PostsLikedBean.PostsLikedList likedList) {
        int playCounts = likedList.getmLikedPlayCount();
        // Zero or negative play counts hide the line. For 1234, the count goes to formatCount as
        // the string "1234" and 次播放 is appended.
        if (playCounts <= 0) {
            countText.setVisibility(View.GONE);
        } else {
            countText.setVisibility(View.VISIBLE);
            countText.setText(FeedLinkHelper.formatCount(playCounts + "") + "次播放");
        }
        int likedCounts = likedList.getmLikedCount();
        // Only exactly zero hides the like title and count. Other values are shown raw, without
        // formatCount, so 25 becomes 25次点赞.
        if (likedCounts == 0) {
            likedTitle.setVisibility(View.GONE);
            likedCountText.setVisibility(View.GONE);
        } else {
            likedTitle.setVisibility(View.VISIBLE);
            likedCountText.setVisibility(View.VISIBLE);
            likedCountText.setText(likedCounts + "次点赞");
        }
    }
}
