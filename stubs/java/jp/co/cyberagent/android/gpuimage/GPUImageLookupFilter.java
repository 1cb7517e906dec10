/*
 * Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter (GPUImage for Android 1.x),
 * which no registry serves. The real filter is a fragment shader; this one does the same colour
 * lookup on the CPU: the table is the usual 512 x 512 image of 8 x 8 tiles, blue picking the tile
 * (blending the two nearest), red the column and green the row inside it.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter {

	private Bitmap mLookupTable;

	public GPUImageLookupFilter() {
	}

	public void setBitmap(Bitmap bitmap) {
		mLookupTable = bitmap;
	}

	/**
	 * A new bitmap with every pixel of image looked up in the table; alpha is kept.
	 */
	Bitmap apply(Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);

		if (mLookupTable != null) {
			int lutSize = mLookupTable.getWidth();
			int[] lut = new int[lutSize * mLookupTable.getHeight()];
			mLookupTable.getPixels(lut, 0, lutSize, 0, 0, lutSize, mLookupTable.getHeight());
			// 8 tiles a row; a tile has as many cells a side as the table has blue levels (64).
			int tile = lutSize / 8;
			int levels = tile - 1;

			for (int i = 0; i < pixels.length; i++) {
				int p = pixels[i];
				int r = (p >> 16) & 0xff;
				int g = (p >> 8) & 0xff;
				int b = p & 0xff;

				float blue = b * levels / 255f;
				int quad1 = (int) Math.floor(blue);
				int quad2 = (int) Math.ceil(blue);
				float mix = blue - quad1;
				// Red and green take the nearest cell. The library's shader samples between cells,
				// so colours can differ slightly.
				int cellX = Math.round(r * levels / 255f);
				int cellY = Math.round(g * levels / 255f);

				int c1 = lut[((quad1 / 8) * tile + cellY) * lutSize + (quad1 % 8) * tile + cellX];
				int c2 = lut[((quad2 / 8) * tile + cellY) * lutSize + (quad2 % 8) * tile + cellX];

				int nr = Math.round(((c1 >> 16) & 0xff) * (1 - mix) + ((c2 >> 16) & 0xff) * mix);
				int ng = Math.round(((c1 >> 8) & 0xff) * (1 - mix) + ((c2 >> 8) & 0xff) * mix);
				int nb = Math.round((c1 & 0xff) * (1 - mix) + (c2 & 0xff) * mix);
				pixels[i] = (p & 0xff000000) | (nr << 16) | (ng << 8) | nb;
			}
		}

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
