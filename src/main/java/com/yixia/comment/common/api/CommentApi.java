/*
 * Declares the comment HTTP endpoints. The annotations bind each Java parameter to the named
 * request parameter and each method to a GET or POST path, giving a deferred ApiCall2 of the
 * parsed result type. Top-level comments and their child replies are fetched page by page with
 * page and count, all keyed to a record by smid. The write endpoints create, reply, like, dislike
 * and delete. Replies need both parent_id and reply_id, and deletes need the comment or reply id
 * plus the smid.
 */
package com.yixia.comment.common.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.comment.SendCommentResult;

/**
 * 评论API接口 - 负责处理评论相关的API请求
 */
public interface CommentApi {

    /**
     * Paged list of top-level comments for the record identified by smid.
     */
    @Get
    @Path(value = "1/comment/list.json")
    ApiCall2<POFeedComment> listComments(@Param(value = "smid") String recordId,
            @Param(value = "page") int page,
            @Param(value = "count") int pageSize);

    @Post
    @Path(value = "1/comment/create.json")
    ApiCall2<SendCommentResult> createComment(@Param(value = "smid") String recordId,
            @Param(value = "to_suid") String targetUid,
            @Param(value = "content") String content);

    @Post
    @Path(value = "1/attitude/comment_like.json")
    ApiCall2<String> likeComment(@Param(value = "cmt_id") String commentId);

    @Post
    @Path(value = "1/attitude/comment_dislike.json")
    ApiCall2<String> dislikeComment(@Param(value = "cmt_id") String commentId);

    @Post
    @Path(value = "1/comment/destroy_comment.json")
    ApiCall2<String> deleteComment(@Param(value = "scmt_id") String commentId,
            @Param(value = "smid") String recordId);

    /**
     * Paged list of replies under the comment whose id is sent as scmt_id.
     */
    @Get
    @Path(value = "1/comment/child_list.json")
    ApiCall2<POFeedComment> listChildComments(@Param(value = "scmt_id") String commentId,
            @Param(value = "smid") String recordId,
            @Param(value = "page") int page,
            @Param(value = "count") int pageSize);

    /**
     * The parent comment id and the id of the reply being answered travel separately from the
     * target user.
     */
    @Post
    @Path(value = "1/comment/reply.json")
    ApiCall2<SendCommentResult> replyComment(@Param(value = "smid") String recordId,
            @Param(value = "parent_id") String parentId,
            @Param(value = "reply_id") String replyId,
            @Param(value = "to_suid") String targetUid,
            @Param(value = "content") String content);

    @Post
    @Path(value = "1/comment/destroy_reply.json")
    ApiCall2<String> deleteReply(@Param(value = "scmt_id") String replyId,
            @Param(value = "smid") String recordId);
}
