/*
 * Holds the platform line separator read from system properties, and a span that draws text in a
 * given typeface. When the paint's current style has bold or italic and the new typeface lacks it,
 * the span fakes that style on the paint.
 */
package com.yixia.utils;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class SpanUtils {

    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * Declared as an inner, non-static class, so creating one needs an instance of the outer
     * class.
     */
    @SuppressLint("ParcelCreator")
    class CustomTypefaceSpan extends TypefaceSpan {

        private Typeface typeface;

        @Override
        public void updateDrawState(TextPaint ds) {
            applyStyle(ds, typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyStyle(paint, typeface);
        }

        /**
         * Style bits that are in the old style but missing from the new typeface get faked. E.g.
         * an old BOLD_ITALIC style over a plain typeface gives fake = BOLD|ITALIC, which turns on
         * fake bold and a -0.25 skew. A null typeface counts as NORMAL.
         */
        private void applyStyle(Paint paint, Typeface tf) {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            int fake = oldStyle & ~(tf == null ? Typeface.NORMAL : tf.getStyle());
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            paint.getShader();
            paint.setTypeface(tf);
        }

        protected CustomTypefaceSpan() {
            // Passes a null family name to TypefaceSpan; the typeface that is drawn comes from
            // applyStyle.
            super((String) null);
        }
    }

}
