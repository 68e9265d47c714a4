/*
 * Static helpers for the puzzle. splitBitmap cuts an image into a size x size grid of ImagePiece
 * tiles indexed row by row, and copyToClipboard puts plain text on the system clipboard.
 */
package com.yixia.puzzle.logic;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.yixia.puzzle.model.ImagePiece;
import com.yixia.widget.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PuzzleUtils {

    /**
     * A separate copy of the bottom-right tile from the latest split, held statically.
     */
    public static Bitmap lastPieceBitmap = null;
    
    public static List<ImagePiece> splitBitmap(Bitmap bitmap, int size) {
        List<ImagePiece> pieces = new ArrayList<>();
        int width, height, w, h;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // Integer division drops leftover pixels at the right and bottom edges. For example, a
        // 1001-pixel width at size 3 gives 333-pixel tiles.
        w = width/size;
        h = height/size;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                ImagePiece piece = new ImagePiece();
                piece.setIndex(j + i * size);
                int x = j * w;
                int y = i * h;
                if (i==size-1 && j==size-1) {
                    lastPieceBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
                }
                piece.setBitmap(Bitmap.createBitmap(bitmap, x, y, w, h));
                pieces.add(piece);
            }
        }
        return pieces;
    }

    public static boolean copyToClipboard(String str, Context context) {
        boolean success = true;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", str);
            clipboard.setPrimaryClip(clipData);
            // The toast appears only if the clipboard calls did not throw; any exception makes the
            // result false.
            ToastUtils.showToast(context, "复制成功，可以打开淘宝购买！");
        } catch (Exception e) {
            success = false;
        }

        return success;
    }
    
}
