/*
 * Adds emoji spans to a SpannableString as one step of a ConditionalHandler chain. canHandle
 * accepts only non-null text whose string form is non-empty. convert passes the text to
 * EmojiParser with the context and emoji size fixed at construction.
 */
package com.yixia.videoeditor.user.follow.navigation;

import android.content.Context;
import android.text.SpannableString;

import com.yixia.base.chain.ConditionalHandler;
import com.yixia.base.utils.StringUtils;
import com.yixia.miaopai.emoji.EmojiParser;

public class EmojiTextProcessor extends ConditionalHandler {
    private Context context;
    private int size;

    public EmojiTextProcessor(Context context, int size) {
        this.context = context;
        this.size = size;
    }

    @Override
    public boolean canHandle(Object data) {
        // The cast requires callers to pass a SpannableString; any other non-null type throws
        // ClassCastException.
        return isValid((SpannableString) data);
    }

    @Override
    public Object convert(Object data) {
        return applyEmoji((SpannableString) data);
    }

    public boolean isValid(SpannableString content) {
        return content != null && !StringUtils.isEmpty(content.toString());
    }

    public SpannableString applyEmoji(SpannableString content) {
        return EmojiParser.addEmojiSpans(context, content, size);
    }


}
