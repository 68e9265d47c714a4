/*
 * Declares the comment service's HTTP endpoints as annotated methods; each call is returned as an
 * ApiCall2 typed by its response body. Reads use GET and changes use POST. Paths are relative, and
 * every argument is sent under its @Param name. Both list calls page with page and count; replies
 * are listed under a parent comment id plus the media id smid.
 */
package com.yixia.videoeditor.comment.api;

import com.yixia.annotation.http.Get;
import com.yixia.annotation.http.Post;
import com.yixia.annotation.http.Param;
import com.yixia.annotation.http.Path;
import com.yixia.base.net.request.ApiCall2;
import com.yixia.bean.comment.POFeedComment;
import com.yixia.bean.comment.SendCommentResult;

/**
 * Deletes carry a comment id plus smid, while like and dislike carry only cmt_id. replyComment
 * differs from createComment by adding parent_id and reply_id to the same smid, to_suid and
 * content.
 */
public interface CommentApi {

    //【评论-删除】
    @Post
    @Path(value = "1/comment/destroy_comment.json")
    ApiCall2<String> deleteComment(@Param("scmt_id") String scmt_id,
        @Param("smid") String smid);

    //【回复评论-删除】
    @Post
    @Path(value = "1/comment/destroy_reply.json")
    ApiCall2<String> deleteReply(@Param("scmt_id") String scmt_id,
        @Param("smid") String smid);

    //【评论-点赞】
    @Post
    @Path(value = "1/attitude/comment_like.json")
    ApiCall2<String> likeComment(@Param("cmt_id") String cmt_id);

    //【评论-取消点赞】
    @Post
    @Path(value = "1/attitude/comment_dislike.json")
    ApiCall2<String> dislikeComment(@Param("cmt_id") String cmt_id);

    //【评论列表】
    @Get
    @Path(value = "1/comment/list.json")
    ApiCall2<POFeedComment> listComments(@Param("smid") String smid,
        @Param("page") int page,
        @Param("count") int count);

    //【回复列表】
    @Get
    @Path(value = "1/comment/child_list.json")
    ApiCall2<POFeedComment> listChildComments(@Param("scmt_id") String scmt_id,
        @Param("smid") String smid,
        @Param("page") int page,
        @Param("count") int count);

    //发表评论
    @Post
    @Path(value = "1/comment/create.json")
    ApiCall2<SendCommentResult> createComment(@Param("smid") String smid,
        @Param("to_suid") String to_suid,
        @Param("content") String content);

    //回复评论
    @Post
    @Path(value = "1/comment/reply.json")
    ApiCall2<SendCommentResult> replyComment(@Param("smid") String smid,
        @Param("parent_id") String parent_id,
        @Param("reply_id") String reply_id,
        @Param("to_suid") String to_suid,
        @Param("content") String content);
}
