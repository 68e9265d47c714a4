/*
 * Builds share watermark layers for an image: a tips picture anchored bottom-right and, when a url
 * is given, a QR code for it placed just above the tips and centred over them. The sizes scale
 * with the shorter image side, with a 90-pixel floor for the cell. createLayers runs from the
 * WatermarkBase constructor, which passes the url as objs[0].
 */
package com.yixia.base.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.yixia.base.qrcode.QrCodeEncoder;
import com.yixia.base.watermark.item.WatermarkItem;
import com.yixia.mpcommon.R;

import java.util.ArrayList;
import java.util.List;

public class ShareWatermark extends WatermarkBase {

	private int cellSize;
	private int qrSize;
	private int tipsImageWidth;
	private int tipsImageHeight;

	public ShareWatermark(Context context, Bitmap bitmap, String url) {
		super(context, bitmap, url);
		setOffsetY(30);
		setOffsetX(30);
	}

	@Override
	public List<WatermarkItem> createLayers(Object[] objs) {
		List<WatermarkItem> layers = new ArrayList<>();
		Bitmap bitmap = getBitmap();
		if (bitmap == null) {
			return layers;
		}
		int base;
		// base is the shorter side. Images under 200 pixels on that side get no layers.
		if (bitmap.getWidth() >= bitmap.getHeight()) {
			base = bitmap.getHeight();
		} else {
			base = bitmap.getWidth();
		}
		if (base < 200) {
			return layers;
		}

		// Example: a base of 1080 gives a cell of 147 and tips of 179 by 98. Below a base of 660
		// the cell would fall under 90, so the fixed sizes 90 and 130 by 60 apply.
		qrSize = cellSize = (int) (base * 0.13636364f);
		if (cellSize < 90) {
			cellSize = 90;
			qrSize = 90;
			tipsImageWidth = 130;
			tipsImageHeight = 60;
		} else {
			tipsImageWidth = (int) (cellSize * 1.2222222f);
			tipsImageHeight = (int) (cellSize * 0.6666667f);
		}
		Context context = getContext();
		if (context == null || cellSize <= 0 || qrSize <= 0) {
			return layers;
		}

		// 对齐模式: 水平 8 靠右, 垂直 4 靠下
		int gx = GravityUtils.add(0, 8);
		int gy = GravityUtils.add(0, 4);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = (int) (cellSize * 1.2222222f);
		options.outHeight = (int) (cellSize * 0.6666667f);

		WatermarkItem item = new WatermarkItem(gx, gy);
		Bitmap bf = BitmapFactory.decodeResource(context.getResources(), R.drawable.mpfeed_qrcode_share_tips, options);
		// The drawable is scaled into a new ARGB_8888 bitmap of the tips size. SRC mode copies
		// pixels, alpha included, and the decoded source is recycled after the copy.
		Bitmap newbb = Bitmap.createBitmap(tipsImageWidth, tipsImageHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(newbb);
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		cv.drawBitmap(bf, null, new Rect(0, 0, tipsImageWidth, tipsImageHeight), paint);
		// With the available size as the base, gravity 8 and 4 put the tips flush with the
		// bottom-right of that area.
		item.setBaseX(getAvailableWidth());
		item.setBaseY(getAvailableHeight());
		item.setBitmap(newbb);
		layers.add(item);
		bf.recycle();

		// Without a url, only the tips layer is returned.
		String url = (String) objs[0];
		if (url == null || TextUtils.isEmpty(url) || newbb == null) {
			return layers;
		}
		// cellSize and qrSize are equal in both sizing branches, so the encoder is asked for a
		// square.
		QrCodeEncoder qr = new QrCodeEncoder();
		qr.setHeight(qrSize);
		qr.setWidth(cellSize);
		Bitmap b = qr.encode(url);
		gx = GravityUtils.add(0, 8);
		// 绝对位置: 二维码放在提示图上方
		gy = GravityUtils.add(1 << 30, getAvailableHeight() - newbb.getHeight() - b.getHeight());
		WatermarkItem qrItem = new WatermarkItem(gx, gy);
		qrItem.setBaseX(getAvailableWidth());
		qrItem.setBaseY(getAvailableHeight());
		qrItem.setBitmap(b);
		// Both items are right-aligned, so shifting by the difference of half widths centres the
		// QR code. For example, 147 / 2 - 179 / 2 = -16 pixels.
		int xc = newbb.getWidth() / 2;
		qrItem.setOffsetX(b.getWidth() / 2 - xc);
		layers.add(qrItem);
		return layers;
	}

}
