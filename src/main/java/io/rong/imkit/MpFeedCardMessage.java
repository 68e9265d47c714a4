/*
 * Holds the fields of a post card sent in a chat as a MessageContent, through plain getters and
 * setters over eight string fields with no encoding or checks of their own. Only cardType and
 * userPortrait start as empty strings. The other six stay null until their setter is called, so
 * code reading cardId, cardImage, cardTitle, userId, userName or extra has to allow for null.
 */
package io.rong.imkit;

import io.rong.imlib.model.MessageContent;

/**
 * A post shared into a chat: the post's id, cover, title and type ("videoCard" or "imageCard"),
 * its author, and an extra JSON string (the post's size).
 */
public class MpFeedCardMessage extends MessageContent {
    private String cardId;
    private String cardImage;
    private String cardTitle;
    /**
     * Starts empty rather than null, so comparing a known card type against this value with equals
     * does not throw before setCardType has run.
     */
    private String cardType = "";
    private String userId;
    private String userName;
    private String userPortrait = "";
    private String extra;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardImage() {
        return cardImage;
    }

    public void setCardImage(String cardImage) {
        this.cardImage = cardImage;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
