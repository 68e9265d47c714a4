/*
 * Draws clickable text bold and in black, with no underline, shadow or background highlight;
 * subclasses supply the click action through ClickableSpan's onClick.
 */
package com.yixia.widget.span;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class BoldClickableSpan extends ClickableSpan {

    private int textColor = Color.BLACK;

    @Override
    public void updateDrawState(@NonNull TextPaint p) {
        // The superclass call sets the link color and underline first, so the lines below override
        // them.
        super.updateDrawState(p);
        p.setFakeBoldText(true);
        p.setColor(textColor);
        p.clearShadowLayer();
        p.setUnderlineText(false);
        p.bgColor = Color.TRANSPARENT;
    }
}
