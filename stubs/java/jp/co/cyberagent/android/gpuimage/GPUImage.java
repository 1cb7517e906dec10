/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (GPUImage for Android 1.x), which no
 * registry serves. The real class renders its filter with OpenGL ES; this one has only the members
 * the app calls and applies its filter, a GPUImageLookupFilter, to the pixels on the CPU.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

	private Bitmap mImage;
	private GPUImageLookupFilter mFilter;

	/**
	 * The context goes unused; the library's constructor checks for OpenGL ES 2.0 support.
	 */
	public GPUImage(Context context) {
	}

	public void setImage(Bitmap bitmap) {
		mImage = bitmap;
	}

	public void setFilter(GPUImageLookupFilter filter) {
		mFilter = filter;
	}

	/**
	 * A new bitmap: the image with the filter applied; the image itself is left as it is.
	 */
	public Bitmap getBitmapWithFilterApplied() {
		if (mFilter == null) {
			return mImage.copy(Bitmap.Config.ARGB_8888, true);
		}
		return mFilter.apply(mImage);
	}
}
