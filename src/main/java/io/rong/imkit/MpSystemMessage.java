package io.rong.imkit;

import io.rong.imlib.model.MessageContent;

/**
 * A system card in a chat: title, description and image; the extra JSON holds the "h5_url" it opens.
 */
public class MpSystemMessage extends MessageContent {
    private String messageTitle;
    private String messageDesc;
    private String messageImage;
    private String extra;

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageDesc() {
        return messageDesc;
    }

    public String getMessageImage() {
        return messageImage;
    }

    public String getExtra() {
        return extra;
    }
}
