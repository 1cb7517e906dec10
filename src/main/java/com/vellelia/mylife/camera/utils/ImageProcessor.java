package com.vellelia.mylife.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obveria.imagelib.MuzeImageFilterTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * The photo editor's effects, worked out on the bitmap's pixels. The methods without a return
 * value change the bitmap they get, and so do the ones returning a Bitmap (they return the same
 * bitmap), except applyMuzeFilter, which returns a new one; a bitmap to change must be mutable.
 */
public class ImageProcessor {

	/**
	 * The lookup filters by id: ids 16 to 18 and 20 to 36, in the order of the editor's filter
	 * names after "None".
	 */
	private static final String[] MUZE_FILTERS = { "Amatorka", "Brannan", "Bright", "Curve1", "Curve2",
			"Curve3", "Dim", "Earlybird", "Inkwell", "Inverter", "LomoFi", "Kelvin", "Etikate", "Nashville",
			"Oldstyle", "Soft1", "Soft2", "Sutro", "Toaster", "Walden" };

	private Bitmap mBitmap;

	/**
	 * bitmap is the one applyChannelMix and applyPosterize work on.
	 */
	public ImageProcessor(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/**
	 * Multiplies each colour channel by value: 1 keeps the photo, 0 makes it black, 2 doubles it.
	 */
	public void applyBrightness(Bitmap bitmap, float value) {
		int[] pixels = getPixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			// Alpha is kept; e.g. value 1.5 makes 200 into 300, clamped to 255.
			pixels[i] = argb(p, ((p >> 16) & 0xff) * value, ((p >> 8) & 0xff) * value, (p & 0xff) * value);
		}
		setPixels(bitmap, pixels);
	}

	public void applyGrayscale(Bitmap bitmap) {
		int[] pixels = getPixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			// Pure green gives grey 150, pure blue only 29.
			float gray = luminance(pixels[i]);
			pixels[i] = argb(pixels[i], gray, gray, gray);
		}
		setPixels(bitmap, pixels);
	}

	/**
	 * Grey tones shifted by depth times each channel's offset. The offsets come blue first: the
	 * editor's (1, -15, 10, 30) gives the warm brown of an old print.
	 */
	public void applySepia(Bitmap bitmap, int depth, int blue, int green, int red) {
		int[] pixels = getPixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			float gray = luminance(pixels[i]);
			// With the editor's values, grey 100 becomes red 130, green 110, blue 85.
			pixels[i] = argb(pixels[i], gray + depth * red, gray + depth * green, gray + depth * blue);
		}
		setPixels(bitmap, pixels);
	}

	/**
	 * Stronger colours, darkening towards the edges around (centerX, centerY).
	 */
	public Bitmap applyVivid(Bitmap bitmap, int centerX, int centerY, float radius) {
		int width = bitmap.getWidth();
		int[] pixels = getPixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			float gray = luminance(p);
			// The index turns into column and row because the pixels are packed row by row, width
			// to a row.
			float v = vignette(i % width, i / width, centerX, centerY, radius);
			// Each channel moves 1.6 times as far from the grey; e.g. 200 over grey 100 becomes
			// 260, clamped to 255.
			pixels[i] = argb(p, (gray + (((p >> 16) & 0xff) - gray) * 1.6f) * v,
					(gray + (((p >> 8) & 0xff) - gray) * 1.6f) * v,
					(gray + ((p & 0xff) - gray) * 1.6f) * v);
		}
		setPixels(bitmap, pixels);
		return bitmap;
	}

	/**
	 * More contrast, darkening towards the edges around (centerX, centerY).
	 */
	public Bitmap applyBold(Bitmap bitmap, int centerX, int centerY, float radius) {
		int width = bitmap.getWidth();
		int[] pixels = getPixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			float v = vignette(i % width, i / width, centerX, centerY, radius);
			// The distance from mid-grey 128 grows by half; e.g. 200 becomes 236 and 60 becomes
			// 26.
			pixels[i] = argb(p, ((((p >> 16) & 0xff) - 128) * 1.5f + 128) * v,
					((((p >> 8) & 0xff) - 128) * 1.5f + 128) * v,
					(((p & 0xff) - 128) * 1.5f + 128) * v);
		}
		setPixels(bitmap, pixels);
		return bitmap;
	}

	/**
	 * A blue cast, darkening towards the edges around (centerX, centerY).
	 */
	public Bitmap applyCool(Bitmap bitmap, int centerX, int centerY, float radius) {
		int width = bitmap.getWidth();
		int[] pixels = getPixels(bitmap);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			float v = vignette(i % width, i / width, centerX, centerY, radius);
			// Red drops to 85%, blue rises 20% plus 10; e.g. blue 100 becomes 130 before the
			// vignette.
			pixels[i] = argb(p, ((p >> 16) & 0xff) * 0.85f * v, ((p >> 8) & 0xff) * v,
					((p & 0xff) * 1.2f + 10) * v);
		}
		setPixels(bitmap, pixels);
		return bitmap;
	}

	/**
	 * Mixes some of each channel into its neighbour (red takes blue, green takes red, blue takes
	 * green), on the processor's bitmap.
	 */
	public Bitmap applyChannelMix() {
		int[] pixels = getPixels(mBitmap);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff;
			int g = (p >> 8) & 0xff;
			int b = p & 0xff;
			// Each channel's weights add up to 1, so grey stays grey.
			pixels[i] = argb(p, r * 0.8f + b * 0.2f, g * 0.9f + r * 0.1f, b * 0.7f + g * 0.3f);
		}
		setPixels(mBitmap, pixels);
		return mBitmap;
	}

	/**
	 * Four levels a channel, on the processor's bitmap.
	 */
	public Bitmap applyPosterize() {
		int[] pixels = getPixels(mBitmap);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = argb(p, posterize((p >> 16) & 0xff), posterize((p >> 8) & 0xff), posterize(p & 0xff));
		}
		setPixels(mBitmap, pixels);
		return mBitmap;
	}

	/**
	 * A new bitmap through the colour lookup table of the filter (ids as in MUZE_FILTERS), read from
	 * the asset "filters/&lt;name&gt;.png". Without that asset the bitmap is returned unchanged.
	 */
	public Bitmap applyMuzeFilter(Context context, Bitmap bitmap, int filterId) {
		// 16 to 18 map to 0 to 2, and 20 to 36 to 3 to 19; ids below 16 or above 36 return the
		// bitmap unchanged.
		int index = filterId < 19 ? filterId - 16 : filterId - 17;
		if (index < 0 || index >= MUZE_FILTERS.length) {
			return bitmap;
		}

		Bitmap lookupTable;
		try {
			InputStream in = context.getAssets().open("filters/" + MUZE_FILTERS[index] + ".png");
			lookupTable = BitmapFactory.decodeStream(in);
			// A missing or unreadable asset also returns the input bitmap itself.
			in.close();
		} catch (IOException e) {
			return bitmap;
		}
		if (lookupTable == null) {
			return bitmap;
		}
		Bitmap filtered = MuzeImageFilterTools.imageFilteringSDK(context, bitmap, lookupTable);
		// The table is only needed for this call.
		lookupTable.recycle();
		return filtered;
	}

	/**
	 * Blurs the photo outside the circle (x, y, radius): sharp within 40% of the radius, fading to
	 * fully blurred at the edge, as the editor's touch overlay shows it.
	 */
	public Bitmap applySpotBlur(Bitmap bitmap, int x, int y, float radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = getPixels(bitmap);

		// Two box blurs come close to a gaussian one.
		int blurRadius = Math.max(2, Math.min(width, height) / 60);
		int[] blurred = boxBlur(boxBlur(pixels, width, height, blurRadius), width, height, blurRadius);

		float sharpRadius = radius * 0.4f;
		for (int i = 0; i < pixels.length; i++) {
			float distance = (float) Math.hypot(i % width - x, i / width - y);
			if (distance <= sharpRadius) {
				continue;
			}
			// t rises linearly from 0 at 40% of the radius to 1 at the radius; e.g. radius 100 at
			// distance 70 gives 0.5.
			float t = distance >= radius ? 1f : (distance - sharpRadius) / (radius - sharpRadius);
			int p = pixels[i];
			int q = blurred[i];
			pixels[i] = argb(p, ((p >> 16) & 0xff) * (1 - t) + ((q >> 16) & 0xff) * t,
					((p >> 8) & 0xff) * (1 - t) + ((q >> 8) & 0xff) * t,
					(p & 0xff) * (1 - t) + (q & 0xff) * t);
		}
		setPixels(bitmap, pixels);
		return bitmap;
	}

	/**
	 * One box blur over rows and then columns, each pixel averaged with up to radius neighbours on
	 * either side (fewer at the edges).
	 */
	private static int[] boxBlur(int[] pixels, int width, int height, int radius) {
		int[] rows = new int[pixels.length];
		for (int y = 0; y < height; y++) {
			blurLine(pixels, rows, y * width, 1, width, radius);
		}
		int[] result = new int[pixels.length];
		for (int x = 0; x < width; x++) {
			blurLine(rows, result, x, width, height, radius);
		}
		return result;
	}

	/**
	 * Blurs the length pixels starting at start, step apart, with a running sum.
	 */
	private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
		int sumR = 0, sumG = 0, sumB = 0, count = 0;
		// Primes the window with the first radius pixels, so adding i + radius below yields the
		// full window around 0.
		for (int i = 0; i < Math.min(radius, length); i++) {
			int p = in[start + i * step];
			sumR += (p >> 16) & 0xff;
			sumG += (p >> 8) & 0xff;
			sumB += p & 0xff;
			count++;
		}
		for (int i = 0; i < length; i++) {
			int add = i + radius;
			if (add < length) {
				int p = in[start + add * step];
				sumR += (p >> 16) & 0xff;
				sumG += (p >> 8) & 0xff;
				sumB += p & 0xff;
				count++;
			}
			// The window stays i - radius to i + radius; the pixel just before it leaves.
			int remove = i - radius - 1;
			if (remove >= 0) {
				int p = in[start + remove * step];
				sumR -= (p >> 16) & 0xff;
				sumG -= (p >> 8) & 0xff;
				sumB -= p & 0xff;
				count--;
			}
			int index = start + i * step;
			// count is never 0, because the window always holds pixel i. Alpha comes from the
			// unblurred pixel.
			out[index] = (in[index] & 0xff000000) | ((sumR / count) << 16) | ((sumG / count) << 8) | (sumB / count);
		}
	}

	/**
	 * 1 at the centre, falling off with the square of the distance to 0.4 at radius.
	 */
	private static float vignette(int x, int y, int centerX, int centerY, float radius) {
		float d = (float) Math.hypot(x - centerX, y - centerY) / radius;
		// E.g. half the radius gives 0.85; beyond about 1.29 radii it is 0, which is black.
		return Math.max(0f, 1f - 0.6f * d * d);
	}

	private static float posterize(int value) {
		// Snaps to the nearest of 0, 85, 170 and 255; e.g. 100 gives 85, 128 gives 170.
		return Math.round(value / 255f * 3) * 85f;
	}

	private static float luminance(int p) {
		return 0.299f * ((p >> 16) & 0xff) + 0.587f * ((p >> 8) & 0xff) + 0.114f * (p & 0xff);
	}

	/**
	 * p's alpha with the given channels, each rounded and clamped to 0..255.
	 */
	private static int argb(int p, float r, float g, float b) {
		return (p & 0xff000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	private static int clamp(float value) {
		// Rounds before clamping, so 254.6 becomes 255 and -0.4 becomes 0.
		return Math.max(0, Math.min(255, Math.round(value)));
	}

	private static int[] getPixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	private static void setPixels(Bitmap bitmap, int[] pixels) {
		bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	}
}
