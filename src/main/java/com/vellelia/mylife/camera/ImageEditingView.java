/*
 * A FrameLayout that creates one ImageEditingSurface child and forwards editing calls to it:
 * stickers, frame, filter, background image, mode, listener, brightness and saving. pauseSurface
 * and restartSurface destroy and recreate the surface's drawing thread, so callers pair them with
 * activity pause and resume.
 */
package com.vellelia.mylife.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.vellelia.mylife.camera.datamodels.Frame;
import com.vellelia.mylife.camera.datamodels.Sticker;

public class ImageEditingView extends FrameLayout {
	
	private ImageEditingSurface mSurface;
	private Context context;
	int screenWidth;
	int screenHeight;
	float density;

	public ImageEditingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initSurface(attrs);
	}

	public ImageEditingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initSurface(attrs);
	}
	
	private void initSurface(AttributeSet attrs) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		
		// The context is cast to Activity, so the view must be inflated from an Activity context;
		// the density is read once here.
		DisplayMetrics metrics = ((Activity)context).getResources().getDisplayMetrics();
		density = metrics.density;
		
		// The surface is built with this view's attributes and is the only child added here.
		mSurface = new ImageEditingSurface(getContext(), attrs);
		addView(mSurface);
		
	}
	
	public void setWidthHeight(int width, int height) {

	}
	
	public void addSticker(Sticker sticker) {
		mSurface.addSticker(sticker);
	}
	
	public void setFrame(Frame frame) {
		mSurface.setFrame(frame);
	}
	
	public void removeFrame() {
		mSurface.removeFrame();
	}
	
	public void setFiltered(int filterId) {
		mSurface.setFiltered(filterId);
	}
	
	public void setBackgroundBitmap(Bitmap image) {
		mSurface.setBackgroundImage(image);
	}
	
	public void setBackgroundResource(Resources res, int id) {
		// Decodes the resource synchronously on the calling thread before handing it to the
		// surface.
		mSurface.setBackgroundImage(BitmapFactory.decodeResource(res, id));
	}
	
	public void setMode(int mode) {
		mSurface.setMode(mode);
	}
	
	public void setListener(ImageEditingSurface.OnEditingSurfaceListener listener) {
		mSurface.setListener(listener);
	}
	
	public Bitmap saveImage() {
		return mSurface.saveImage();
	}
	
	public void pauseSurface() {
		mSurface.destroyDrawingThread();
	}
	
	public void restartSurface() {
		mSurface.createDrawingThread();
		
	}
	
	public void cleanSurface() {
		mSurface.cleanSurface();
	}
	
	public void setBrightnessValue(float value) {
		mSurface.setBrightValue(value);
	}


}
