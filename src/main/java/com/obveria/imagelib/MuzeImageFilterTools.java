/*
 * Applies a colour lookup-table image to a bitmap with GPUImage and returns the filtered bitmap.
 * The static method needs only a Context.
 */
package com.obveria.imagelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public class MuzeImageFilterTools extends Activity{

	public static Bitmap imageFilteringSDK(Context context, Bitmap inputImage, Bitmap filterImage){
		Bitmap outputFilteredImage = null;
				
		GPUImage imInput = new GPUImage(context);
		imInput.setImage(inputImage);
		
		GPUImageLookupFilter imFilter = new GPUImageLookupFilter();
		// filterImage serves as the lookup table that maps each input colour to its output colour.
		imFilter.setBitmap(filterImage);
						
		imInput.setFilter(imFilter);
					
		// The filter set above is rendered onto inputImage here, and the result is returned.
		outputFilteredImage = imInput.getBitmapWithFilterApplied();
		
		return outputFilteredImage;
	}
}
