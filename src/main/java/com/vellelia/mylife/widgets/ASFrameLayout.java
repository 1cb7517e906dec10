/*
 * Gives a frame layout a background made from two named images: the active one for pressed and
 * selected, and the inactive one as the fallback. Inflating from XML reads the names from styled
 * attributes, fills a new StateListDrawable through setBackground and installs it. When
 * SharedInfo.load_theme is set, each image comes from a PNG file in the theme folder, scaled by
 * SharedInfo.scale; otherwise it comes from a bundled drawable of the same name.
 */
package com.vellelia.mylife.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

public class ASFrameLayout extends FrameLayout{
	/**
	 * Read once at construction, while the theme name and flags are read on each call.
	 */
	private String mRoot_Path = SharedInfo.PATH_THEME;
	private StateListDrawable stateListBgDrawable;
	
	private int STATE_NORMAL = 0;
	private int STATE_PRESS = 1;
	private int STATE_SELECT = 2;
	
	private String imageBackgroundNameInact = null;
	private String imageBackgroundNameAct = null;
	
	
	/**
	 * Skips attribute loading, so no background list is built.
	 */
	public ASFrameLayout(Context context) {
		super(context);
	}

	public ASFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadStateFromAttrs(context,attrs);
	}

	public ASFrameLayout(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	private void loadStateFromAttrs(Context context,AttributeSet attrs) {
		TypedArray styledAttrs = null;
		if(attrs != null){
			try {
				styledAttrs = this.getContext().obtainStyledAttributes(attrs,R.styleable.ASFrameLayout);				
				// Index 1 holds the inactive image name and index 0 the active one.
				imageBackgroundNameInact = styledAttrs.getString(1);
				imageBackgroundNameAct = styledAttrs.getString(0);
				stateListBgDrawable = new StateListDrawable() ;
				// Entries are matched in order, so pressed and selected come before the
				// empty-state fallback, which matches anything.
				if(imageBackgroundNameAct != null){
					setBackground(context,imageBackgroundNameAct,STATE_PRESS);
					setBackground(context,imageBackgroundNameAct,STATE_SELECT);
				}
				if(imageBackgroundNameInact != null){
					setBackground(context,imageBackgroundNameInact,STATE_NORMAL);
				}
				// Installed even when empty, replacing any background the XML set during the super
				// constructor.
				setBackgroundDrawable(stateListBgDrawable);
				
			} catch (Exception e) {
				// An exception such as an unknown drawable name is printed, and the rest of the
				// setup is skipped.
				e.printStackTrace();
			} finally {
				if (styledAttrs != null) {
					styledAttrs.recycle();
				}
			}
		}
	}

	/**
	 * State 0 adds the fallback, 1 pressed and 2 selected; null or empty names and other values
	 * add nothing, and stateListBgDrawable must already exist.
	 */
	public void setBackground(Context context, String filenamePng, int state) {
		if(filenamePng != null && !filenamePng.equals("")){
			if (SharedInfo.load_theme) {
				File file = new File(mRoot_Path + SharedInfo.theme_name	+  filenamePng + ".png");
				File file9patch = new File(mRoot_Path + SharedInfo.theme_name + filenamePng + ".9.png");
				Bitmap mBitmap = null;
				Drawable mDrawable = null;
				Matrix matrix = new Matrix();
				matrix.setScale(SharedInfo.scale, SharedInfo.scale);
				
				// The ".png" file is tried before the ".9.png" file, and if neither exists no
				// state is added.
				if (file.exists()) {
					if (file.exists()) {
						Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
						int h = bmp.getHeight();
						int w = bmp.getWidth();
						// For example, a 120x80 image with scale 0.5 becomes 60x40.
						mBitmap = Bitmap.createBitmap(bmp, 0, 0, w,h, matrix, false);
						mDrawable = new BitmapDrawable(context.getResources(),mBitmap);
					}
				} else if (file9patch.exists()) {
					if (file9patch.exists()) {
						Bitmap bmp = BitmapFactory.decodeFile(file9patch.getAbsolutePath());
						int h = bmp.getHeight();
						int w = bmp.getWidth();
						mBitmap = Bitmap.createBitmap(bmp, 0, 0, w,h, matrix, false);
						mDrawable = new BitmapDrawable(context.getResources(),mBitmap);
					}
				}
				
				if(mDrawable != null){
					switch(state){
						case 0: stateListBgDrawable.addState(new int [0],mDrawable);break;
						case 1: stateListBgDrawable.addState(new int []{android.R.attr.state_pressed},mDrawable);break;
						case 2: stateListBgDrawable.addState(new int []{android.R.attr.state_selected},mDrawable);break;
					}
				}
			}else{
				// getResourceId returns 0 for an unknown name, and getDrawable then throws
				// Resources.NotFoundException.
				Drawable mDrawable = context.getResources().getDrawable(getResourceId(context,"drawable/"+filenamePng));
				if(mDrawable != null){
					switch(state){
					case 0: stateListBgDrawable.addState(new int [0],mDrawable);break;
					case 1: stateListBgDrawable.addState(new int []{android.R.attr.state_pressed},mDrawable);break;
					case 2: stateListBgDrawable.addState(new int []{android.R.attr.state_selected},mDrawable);break;
					}
				}
			}
		}
	}

	/**
	 * Looks up a resource id by name, e.g. "drawable/name".
	 */
	public static int getResourceId(Context context ,String pVariableName) {
		int imageResource =  context.getResources().getIdentifier(pVariableName,null, context.getPackageName());
		return imageResource;
	}
}
