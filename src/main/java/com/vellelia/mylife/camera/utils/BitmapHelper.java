package com.vellelia.mylife.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

	/**
	 * Writes a picker-sized PNG of the image into thumbDirPath under the image's own file name, as
	 * CameraUtils looks thumbnails up.
	 */
	public static void saveBitmapAsThumbnail(Context context, String imagePath, String thumbDirPath) {
		BitmapCache cache = new BitmapCache();
		cache.setScaleSize(context.getResources().getDimensionPixelSize(R.dimen.picker_item_size));
		// The cache is this call's own, so the bitmap is its to recycle.
		Bitmap thumb = cache.get(imagePath).get();
		if (thumb == null) {
			return;
		}

		try {
			// Overwrites a thumbnail of the same name; a missing folder only prints the error.
			FileOutputStream out = new FileOutputStream(new File(thumbDirPath, new File(imagePath).getName()));
			thumb.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Recycled even when writing failed.
		thumb.recycle();
	}
}
