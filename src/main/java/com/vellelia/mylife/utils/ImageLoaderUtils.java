/*
 * Drops a URL's entry from Picasso's memory cache, so the next load of that URL does not come from
 * it.
 */
package com.vellelia.mylife.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ImageLoaderUtils {
    public static void removeFromCache(Context context, String pathUrl){
        Picasso.with(context).invalidate(pathUrl);
    }
}
