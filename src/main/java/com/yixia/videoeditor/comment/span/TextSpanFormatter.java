/*
 * One step of a conditional handler chain that adds emoji spans to comment text. canHandle turns
 * away null text or text that StringUtils treats as empty. convert hands everything else to
 * EmojiParser.
 */
package com.yixia.videoeditor.comment.span;

import android.content.Context;
import android.text.SpannableString;

import com.yixia.base.chain.ConditionalHandler;
import com.yixia.base.utils.StringUtils;
import com.yixia.miaopai.emoji.EmojiParser;

/**
 * Adds emoji spans to the text, passing emojiSize through to EmojiParser.
 */
public class TextSpanFormatter extends ConditionalHandler<SpannableString> {
    private Context                  context;
    private int                      emojiSize;

    @Override
    public boolean canHandle(SpannableString input) {
        return hasText(input);
    }

    @Override
    public SpannableString convert(SpannableString m) {
        return applySpans(m);
    }

    public TextSpanFormatter(Context context, int emojiSize) {
        this.context = context;
        this.emojiSize = emojiSize;
    }

    public boolean hasText(SpannableString text) {
        return text != null && !StringUtils.isEmpty(text.toString());
    }

    public SpannableString applySpans(SpannableString text) {
        // The chain receives whatever EmojiParser returns, using the size given to the
        // constructor.
        return EmojiParser.addEmojiSpans(context, text, emojiSize);
    }
}
