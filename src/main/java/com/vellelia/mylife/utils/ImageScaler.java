/*
 * Produces bitmaps that fit within a maximum size. scaleFromFile reads only the image bounds,
 * works out a target rectangle with the same aspect ratio, decodes with a coarse inSampleSize,
 * then draws the result into an exact-size ARGB_8888 bitmap with filtering. scaleFromBitmap
 * stretches to the given size without keeping the ratio. getPreview subsamples a file by the ratio
 * of its longer side to the thumbnail size.
 */
package com.vellelia.mylife.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileDescriptor;

public class ImageScaler {

    public static Bitmap scaleFromFile(FileDescriptor fileDescriptor, int maxWidth, int maxHeight) {
        Rect srcRect = srcRectFromFile(fileDescriptor);
        Rect dstRect = calculateDstRect(srcRect, maxWidth, maxHeight);
        Bitmap roughScaledBitmap = decodeFile(fileDescriptor, srcRect, dstRect);
        Bitmap scaledBitmap = createScaledBitmap(roughScaledBitmap, dstRect);

        return scaledBitmap;
    }

    public static Bitmap scaleFromBitmap(Bitmap bm,  int maxWidth, int maxHeight){
        // Width and height are used exactly as given, so 400x300 scaled to 100x100 is distorted.
        Bitmap resized = Bitmap.createScaledBitmap(bm, maxWidth, maxHeight, true);
        return resized;
    }

    private static Bitmap decodeFile(FileDescriptor fileDescriptor, Rect srcRect,
                                     Rect dstRect) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(srcRect, dstRect);
        Bitmap decodedFile = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        return decodedFile;
    }

    private static Bitmap createScaledBitmap(Bitmap srcBitmap, Rect dstRect) {
        Bitmap dstBitmap;
        if (srcBitmap == null)
            dstBitmap = null;
        else {
            Rect srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
            dstBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            canvas.drawBitmap(srcBitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return dstBitmap;
    }

    private static Rect srcRectFromFile(FileDescriptor fd) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        Rect rect = new Rect(0, 0, options.outWidth, options.outHeight);
        return rect;
    }

    private static Rect calculateDstRect(Rect srcRect, int maxWidth, int maxHeight) {
        // srcRect starts at 0,0, so right and bottom equal width and height.
        int srcWidth = srcRect.right;
        int srcHeight = srcRect.bottom;
        Rect dstRect;
        // Only shrinks. For example, 4000x3000 with limits 1000x1000 gives hScale 0.333 and wScale
        // 0.25; the smaller factor is used, giving 1000x750. An image already within limits keeps
        // its size.
        if (srcWidth > maxWidth || srcHeight > maxHeight) {
            float scale = calculateScale(srcWidth, srcHeight, maxWidth, maxHeight);
            dstRect = new Rect(0, 0, Math.round(srcWidth * scale), Math.round(srcHeight
                    * scale));
        } else
            dstRect = new Rect(0, 0, srcWidth, srcHeight);

        return dstRect;
    }

    private static float calculateScale(int width, int height, int maxWidth, int maxHeight) {
        float hScale = (float) maxHeight / height;
        float wScale = (float) maxWidth / width;
        float scale = hScale < wScale ? hScale : wScale;
        return scale;
    }

    private static int calculateInSampleSize(Rect srcRect, Rect dstRect) {
        int srcWidth = srcRect.right;
        int srcHeight = srcRect.bottom;
        int dstWidth = dstRect.right;
        int dstHeight = dstRect.bottom;
        int inSampleSize = 1;
        if (srcHeight > dstHeight || srcWidth > dstWidth) {
            // Takes the smaller of the two rounded ratios, so the decoder does not shrink the
            // image more than either side needs. For 4000x3000 to 1000x750, both ratios are 4.
            // BitmapFactory rounds other values down to a power of two, so 6 decodes as 4.
            int halfWidth = Math.round((float) srcHeight / (float) dstHeight);
            int halfHeight = Math.round((float) srcWidth / (float) dstWidth);
            inSampleSize = halfWidth < halfHeight ? halfWidth : halfHeight;
        }
        return inSampleSize;
    }

    public static Bitmap getPreview(File image,int thumbnail_size) {
        Bitmap bitmap = null;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), bounds);
        // An outWidth or outHeight of -1 means the file could not be decoded as an image.
        if ((bounds.outWidth == -1) || (bounds.outHeight == -1))
            return null;

        int originalSize = (bounds.outHeight > bounds.outWidth) ? bounds.outHeight
                : bounds.outWidth;

        bounds = new BitmapFactory.Options();
        // Integer division: a longest side of 3000 with thumbnail_size 500 gives 6, which the
        // decoder applies as 4. A thumbnail larger than the image gives 0, which the decoder
        // treats as 1.
        bounds.inSampleSize = originalSize / thumbnail_size;
        bitmap = BitmapFactory.decodeFile(image.getPath(), bounds);
        return bitmap;

    }

}
