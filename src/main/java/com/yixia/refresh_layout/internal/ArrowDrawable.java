/*
 * Draws a filled downward arrow sized to the drawable's bounds, using the anti-aliased fill paint
 * inherited from BaseDrawable. The outline path is rebuilt only when the bounds size changes, and
 * draw reuses it otherwise.
 */
package com.yixia.refresh_layout.internal;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;

public class ArrowDrawable extends BaseDrawable {

    /**
     * Size the path was last built for. Both start at 0, so the first draw with non-empty bounds
     * builds the path.
     */
    private int cachedWidth = 0;
    private int cachedHeight = 0;

    private Path path = new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width(), height = bounds.height();
        if (cachedWidth != width || cachedHeight != height) {
            // Shaft thickness is 30/225 of the width in integer math: width 225 gives 30, and
            // width 100 gives 13.
            int shaft = width * 30 / 225;
            path.reset();
            // dw is the 45° step that makes each barb one shaft thick (30 gives about 21.2); dh is
            // shaft/sin45 (30 gives about 42.4) and sets where the shaft meets the head.
            float dw = (float) (shaft * Math.sin((Math.PI / 4)));
            float dh = (float) (shaft / Math.sin((Math.PI / 4)));
            // Coordinates start at the canvas origin and use only the bounds' size, not their
            // offset.
            path.moveTo(width / 2, height);
            path.lineTo(0, height / 2);
            path.lineTo(dw, height / 2 - dw);
            path.lineTo(width / 2 - shaft / 2, height - dh - shaft / 2);
            path.lineTo(width / 2 - shaft / 2, 0);
            path.lineTo(width / 2 + shaft / 2, 0);
            path.lineTo(width / 2 + shaft / 2, height - dh - shaft / 2);
            path.lineTo(width - dw, height / 2 - dw);
            path.lineTo(width, height / 2);
            path.close();
            cachedWidth = width;
            cachedHeight = height;
        }
        canvas.drawPath(path, paint);
    }
}
