package com.vellelia.mylife.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Bitmaps of image files keyed by path, each fitted centred into a square of the scale size (0
 * keeps the file's own size). Entries are soft, so the system may drop them; a dropped or recycled
 * bitmap is decoded again on the next get.
 */
public class BitmapCache {

	/**
	 * HashMap is not synchronized, so share a cache with one thread only.
	 */
	private HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();
	private int mScaleSize;

	public BitmapCache() {
	}

	/**
	 * A new size drops what was cached at the old one.
	 */
	public void setScaleSize(int scaleSize) {
		if (scaleSize != mScaleSize) {
			mCache.clear();
		}
		mScaleSize = scaleSize;
	}

	public int getScaleSize() {
		return mScaleSize;
	}

	/**
	 * The reference holds null when the file cannot be decoded.
	 */
	public SoftReference<Bitmap> get(String path) {
		SoftReference<Bitmap> ref = mCache.get(path);
		// A recycled bitmap can no longer be drawn, so it counts as missing.
		if (ref == null || ref.get() == null || ref.get().isRecycled()) {
			// A failed decode is cached as an empty reference and tried again on the next get.
			ref = new SoftReference<Bitmap>(decode(path));
			mCache.put(path, ref);
		}
		return ref;
	}

	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (mScaleSize > 0) {
			// Decode at the smallest power-of-two reduction that still covers the square.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sampleSize = 1;
			// E.g. a 4000-pixel side at size 300: 4000/16 = 250 falls below 300, so sampleSize
			// stops at 8 and decodes 500 pixels.
			while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= mScaleSize) {
				sampleSize *= 2;
			}
			// Fresh options turn inJustDecodeBounds off, so this decode returns pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || mScaleSize <= 0) {
			return bitmap;
		}

		// The longer side becomes mScaleSize; e.g. 500x375 at 300 gives 300x225, centred with
		// 37.5-pixel bands above and below.
		float scale = (float) mScaleSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
		float width = bitmap.getWidth() * scale;
		float height = bitmap.getHeight() * scale;
		Bitmap square = Bitmap.createBitmap(mScaleSize, mScaleSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(square);
		RectF dst = new RectF((mScaleSize - width) / 2, (mScaleSize - height) / 2,
				(mScaleSize + width) / 2, (mScaleSize + height) / 2);
		canvas.drawBitmap(bitmap, null, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
		// Only the fitted square is kept.
		bitmap.recycle();
		return square;
	}
}
