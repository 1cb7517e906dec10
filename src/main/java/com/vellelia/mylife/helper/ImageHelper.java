/*
 * Loads images into ImageViews through Picasso, decoding them as RGB_565, which uses 2 bytes per
 * pixel with no alpha channel instead of 4 bytes. The overloads add cropping, resizing or a
 * drawable resource that is shown while the image loads and if it fails. A request that Picasso
 * rejects at once with IllegalArgumentException is caught, so callers never see that exception.
 */
package com.vellelia.mylife.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageHelper {

    public static void loadImage(Context context, String path, ImageView view) {
        try {
            // Loading itself is asynchronous; the catch only covers arguments rejected while the
            // request is being built, and those are printed and the view is left unchanged.
            Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).into(view);
        } catch (IllegalArgumentException ex) {
            System.out.println(ex.getMessage());
        }
    }

    public static void loadImage(Context context, String path, ImageView view, int targetWidth, int targetHeight) {
        try {
            // centerCrop needs the resize that follows before into; the image is scaled to fill
            // targetWidth by targetHeight and the overflow is cut off.
            Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).centerCrop().resize(targetWidth, targetHeight).into(view);
        } catch (IllegalArgumentException ex) {
            System.out.println(ex.getMessage());
        }
    }


    public static void loadImage(Context context, String path, int unLoadId, ImageView view) {
        try {
            // The same resource is used as placeholder and error image; if the request is rejected
            // immediately, it is set on the view directly, so the view never stays blank.
            Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).placeholder(unLoadId).error(unLoadId).into(view);
        } catch (IllegalArgumentException ex) {
            view.setImageResource(unLoadId);
        }
    }

    public static void loadImage(Context context, String path, int unLoadId, ImageView view, int targetWidth, int targetHeight) {
        try {
            // Resizes without cropping, so the image is scaled to exactly targetWidth by
            // targetHeight.
            Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).resize(targetWidth, targetHeight).placeholder(unLoadId).error(unLoadId).into(view);
        } catch (IllegalArgumentException ex) {
            view.setImageResource(unLoadId);

        }
    }

    public static void loadImage(Context context, File path, ImageView view) {
        try {
            Picasso.with(context).load(path).config(Bitmap.Config.RGB_565).into(view);
        } catch (IllegalArgumentException ex) {
            System.out.println(ex.getMessage());
        }
    }

}
