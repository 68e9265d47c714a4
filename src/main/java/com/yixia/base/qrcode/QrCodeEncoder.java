/*
 * Turns text into a black-and-white QR bitmap with ZXing. Width and height must be set through the
 * setters first, because encode passes whatever they hold to the writer.
 */
package com.yixia.base.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 把文本 (分享链接) 编成二维码图片, 宽高由调用方给出
 */
public class QrCodeEncoder {

    /**
     * Requested size in pixels; both stay 0 until their setters are called.
     */
    private int width;
    private int height;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * @return 黑白二维码; 文本无法编码时为 null
     */
    public Bitmap encode(String text) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text such as Chinese encode; a margin of 1 keeps the quiet zone to
        // one module.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return null;
        }
        // Taken from the matrix rather than from width and height, because ZXing can return a
        // larger matrix when the code needs more modules than the requested pixels.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout, index y * w + x, with set bits black and clear bits white.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
