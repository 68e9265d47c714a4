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

    public EmojiconTextView(Context context, AttributeSet icon) {
        super(context, icon);

        initAttributes(icon);
    }

    public EmojiconTextView(Context context, AttributeSet icon, int defStyle) {
        super(context, icon, defStyle);

        initAttributes(icon);
    }

    private int emojiconSize;

    private void initAttributes(AttributeSet attrs) {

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
        spannable = new SpannableStringBuilder(text == null ? "" : text);
        super.setText(spannable, type);
    }

}
