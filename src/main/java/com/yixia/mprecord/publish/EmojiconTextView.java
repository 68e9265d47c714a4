/*
 * TextView subclass that wraps every text it receives in a SpannableStringBuilder and keeps an
 * emojicon size in pixels. Each constructor calls initAttributes, which sets the current text
 * again so text applied by the parent constructor also ends up wrapped.
 */
package com.yixia.mprecord.publish;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that keeps an emojicon size and always sets its text as a SpannableStringBuilder.
 */

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(attrs);
    }

    private int emojiconSize;

    private void initAttributes(AttributeSet attrs) {

        // Only the code-only constructor seeds emojiconSize from the text size; with attributes it
        // stays 0 until setEmojiconSize is called.
        if (attrs == null) {
            emojiconSize = (int) getTextSize();
        }
        setText(getText());
    }

    /**
     * Set the size of icon in pixels.
     */
    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        Spannable spannable ;
        // A null text is stored as an empty builder.
        spannable = new SpannableStringBuilder(text == null ? "" : text);
        super.setText(spannable, type);
    }

}
