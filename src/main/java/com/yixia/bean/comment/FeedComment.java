/*
 * Serializable model of one feed comment: its text, author id, timestamp, like and reply counters,
 * the sender and target users, and a list of child comments. It also holds a send status, a hidden
 * comment id and a marker, which start at 0 or an empty string so they are non-null before any
 * setter runs. All access goes through plain getters and setters with no checks, so any value,
 * including null, is stored as given.
 */
package com.yixia.bean.comment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedComment implements Serializable {

     private String content;           //是 String 评论内容
     private String suid;          //是 String 评论者ID
     private long created_at;    //是 评论时间戳
     private int liked_count;  //否 Integer 被赞数
     private int replied_count; //否 Integer 被回复数
     private int liked; //0表示未赞 1表示已赞
     /**
      * Java serialization of a comment only succeeds if the CommentUser and FeedChildComment
      * objects held here are serializable too.
      */
     private CommentUser from_user; //评论者信息

     //评论状态 0默认 正常 1错误或屏蔽
     private int sendStatus = 0;
     //评论的id 不可见
     private String smid = "";

    //前端标示
    private String scmt_id = "";

    public String getSmid() {
        return smid;
    }

    public void setSmid(String smid) {
        this.smid = smid;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getScmt_id() {
        return scmt_id;
    }

    public void setScmt_id(String scmt_id) {
        this.scmt_id = scmt_id;
    }

    private CommentUser to_user; //被评论者信息
     /**
      * Starts as an empty list so a fresh comment gives a non-null child list; setChild_list can
      * still replace it with null.
      */
     private List<FeedChildComment> child_list = new ArrayList<FeedChildComment>(); //子评论列表

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public int getReplied_count() {
        return replied_count;
    }

    public void setReplied_count(int replied_count) {
        this.replied_count = replied_count;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public CommentUser getFrom_user() {
        return from_user;
    }

    public void setFrom_user(CommentUser from_user) {
        this.from_user = from_user;
    }

    public CommentUser getTo_user() {
        return to_user;
    }

    public void setTo_user(CommentUser to_user) {
        this.to_user = to_user;
    }

    /**
     * Returns the stored list itself, not a copy made here, so adding to it changes this comment's
     * children.
     */
    public List<FeedChildComment> getChild_list() {
        return child_list;
    }

    public void setChild_list(List<FeedChildComment> child_list) {
        this.child_list = child_list;
    }
}
