/*
 * Builds a LinearGradient or a ShadowLayer from the given values, stores it in a static map under
 * a newly made key and returns the key. Both public methods are synchronized on the class, and
 * that lock also guards the shared counter and the map that put touches.
 */
package com.yixia.videoedit.subtitle;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the gradient and shadow sources the subtitle renderer asks for, under the string keys that
 * are handed to the native engine.
 */
public class YXMapSourceMgr {

    private static final Map<String, Object> sSources = new HashMap<>();
    /**
     * One counter serves both kinds, so a gradient followed by a shadow yields "gradient_0" and
     * then "shadow_1".
     */
    private static int sNextId = 0;

    /** Shadow parameters as given to addShadowLayerSource. */
    public static class ShadowLayer {
        public final int type;
        public final float radius, dx, dy, width, height;
        public final int color;

        /**
         * Argument order follows addShadowLayerSource, with color before width and height, unlike
         * the field declarations.
         */
        ShadowLayer(int type, float radius, float dx, float dy, int color, float width, float height) {
            this.type = type;
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
            this.width = width;
            this.height = height;
        }
    }

    public static synchronized String addGradientSource(float x0, float y0, float x1, float y1, int color0, int color1,
            Shader.TileMode tileMode) {
        return put("gradient_", new LinearGradient(x0, y0, x1, y1, color0, color1, tileMode));
    }

    public static synchronized String addShadowLayerSource(int shadowType, float radius, float dx, float dy, int shadowColor,
            float width, float height) {
        return put("shadow_", new ShadowLayer(shadowType, radius, dx, dy, shadowColor, width, height));
    }

    private static String put(String prefix, Object source) {
        String key = prefix + (sNextId++);
        sSources.put(key, source);
        return key;
    }
}
