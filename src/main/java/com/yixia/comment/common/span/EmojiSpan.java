/*
 * Chain step that adds emoji image spans sized by emojiSize. It runs only on non-null, non-empty
 * text.
 */
package com.yixia.comment.common.span;

import android.content.Context;
import android.text.SpannableString;

import com.yixia.base.chain.ConditionalHandler;
import com.yixia.base.utils.StringUtils;
import com.yixia.miaopai.emoji.EmojiParser;

/**
 * 表情
 */
public class EmojiSpan extends ConditionalHandler<SpannableString> {
    private Context context;
    private int emojiSize;

    public EmojiSpan(Context context, int emojiSize) {
        this.context = context;
        this.emojiSize = emojiSize;
    }

    @Override
    public boolean canHandle(SpannableString original) {
        return isValid(original);
    }

    @Override
    public SpannableString convert(SpannableString original) {
        return applyEmoji(original);
    }

    public boolean isValid(SpannableString text) {
        return text != null && !StringUtils.isEmpty(text.toString());
    }

    public SpannableString applyEmoji(SpannableString text) {
        // All emoji work, including the returned value, is left to EmojiParser with the stored
        // context and size.
        return EmojiParser.addEmojiSpans(context, text, emojiSize);
    }
}
