/*
 * Holds a scmt_id and a content string with getters and setters, and is Serializable.
 */
package com.yixia.bean.comment;

import java.io.Serializable;

public class SendCommentResult implements Serializable {
    private String scmt_id;
    private String content;

    public String getScmt_id() {
        return scmt_id;
    }

    public void setScmt_id(String scmt_id) {
        this.scmt_id = scmt_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
