/*
 * Both overloads reach the same path. YxRouter puts each RouterParam argument in the Bundle under
 * its name, so the comment screen finds either commentDetail, or scid and suid, plus showKeyBroad
 * and statisticsBean.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.bean.feed.comment.statistics.FeedCommentStatisticsBean;
import com.yixia.bean.feed.comment.POCommentDetailBean;
import com.yixia.router.call.RouterCall;

/**
 * The comment page of a post, given the post's detail or just its id (scid) and author (suid).
 */
public interface FeedCommentRouterApi {

    /**
     * Each bean must be Serializable or Parcelable, or YxRouter's put throws for it.
     */
    @RouterPath(path = "FeedCommentActivity")
    RouterCall goToFeedComment(@RouterParam(name = "commentDetail") POCommentDetailBean commentDetail,
                               @RouterParam(name = "showKeyBroad") boolean showKeyBroad,
                               @RouterParam(name = "statisticsBean") FeedCommentStatisticsBean statisticsBean);

    /**
     * A null scid or suid is stored as a null Serializable under its key rather than left out.
     */
    @RouterPath(path = "FeedCommentActivity")
    RouterCall goToFeedComment(@RouterParam(name = "scid") String scid,
                               @RouterParam(name = "suid") String suid,
                               @RouterParam(name = "showKeyBroad") boolean showKeyBroad,
                               @RouterParam(name = "statisticsBean") FeedCommentStatisticsBean statisticsBean);
}
