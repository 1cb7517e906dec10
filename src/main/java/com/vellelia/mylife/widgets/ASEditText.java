/*
 * Builds a text field whose background is a StateListDrawable of named images. The images are
 * loaded as scaled PNG files from a theme folder when SharedInfo.load_theme is set, or as bundled
 * drawables otherwise. Inflating from XML reads the active and inactive names, adds the active
 * image for pressed and selected before the inactive fallback, installs the list and sets a gray
 * hint. With theming on, two known inactive names replace the list with a bundled resource.
 */
package com.vellelia.mylife.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

public class ASEditText extends EditText{
	
	/**
	 * Read once at construction, while theme_name, load_theme and scale are read on each call.
	 */
	private String mRoot_Path = SharedInfo.PATH_THEME;
	private StateListDrawable stateListBgDrawable;
	
	private int STATE_NORMAL = 0;
	private int STATE_PRESS = 1;
	private int STATE_SELECT = 2;
	
	private String imageBackgroundNameInact = null;
	private String imageBackgroundNameAct = null;
	
	
	/**
	 * Reads no attributes, so the background list stays unset.
	 */
	public ASEditText(Context context) {
		super(context);
	}

	/**
	 * super receives only context and attrs, so the two-argument EditText constructor with its
	 * default style applies, and defStyle is not passed on.
	 */
	public ASEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		loadStateFromAttrs(context,attrs);
	}

	public ASEditText(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	private void loadStateFromAttrs(Context context,AttributeSet attrs) {
		TypedArray styledAttrs = null;
		if(attrs != null){
			try {
				styledAttrs = this.getContext().obtainStyledAttributes(attrs,R.styleable.ASEditText);
				// Index 1 holds the inactive image name and index 0 the active one.
				imageBackgroundNameInact = styledAttrs.getString(1);
				imageBackgroundNameAct = styledAttrs.getString(0);
				
				stateListBgDrawable = new StateListDrawable() ;
				// The active states go in before the fallback, because StateListDrawable uses the
				// first match and the empty state set matches any state.
				if(imageBackgroundNameAct != null){
					setBackground(context,imageBackgroundNameAct,STATE_PRESS);
					setBackground(context,imageBackgroundNameAct,STATE_SELECT);
				}
				if(imageBackgroundNameInact != null){
					setBackground(context,imageBackgroundNameInact,STATE_NORMAL);
				}
				setBackgroundDrawable(stateListBgDrawable);
				setHintTextColor(Color.GRAY);
				
				
				// setBackgroundResource here replaces the state list installed above.
				if(SharedInfo.load_theme){					
					if(imageBackgroundNameInact != null && imageBackgroundNameInact.equals("textview_box")){
						setBackgroundResource(R.drawable.textview_box1);
					}else if(imageBackgroundNameInact.equals("bt_round_white_inact")){
						setBackgroundResource(R.drawable.bt_round_white_inact1);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (styledAttrs != null) {
					styledAttrs.recycle();
				}
			}
		}
	}

	/**
	 * Adds one drawable to stateListBgDrawable for state 0 (any), 1 (pressed) or 2 (selected);
	 * null or empty names and other state values add nothing.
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
				
				// The plain PNG is preferred over the ".9.png" file, and when neither exists no
				// state is added.
				if (file.exists()) {
					if (file.exists()) {
						Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
						
						Log.d("bitmap","h : "+bmp.getHeight());
						Log.d("bitmap","w : "+bmp.getWidth());
						
						int h = bmp.getHeight();
						int w = bmp.getWidth();
						// Scales the bitmap by SharedInfo.scale on both axes, so a 200x50 image at
						// 2.0 becomes 400x100.
						mBitmap = Bitmap.createBitmap(bmp, 0, 0, w,h, matrix, false);
						mDrawable = new BitmapDrawable(context.getResources(),mBitmap);
					}
				} else if (file9patch.exists()) {
					if (file9patch.exists()) {
						Bitmap bmp = BitmapFactory.decodeFile(file9patch.getAbsolutePath());
						
						Log.d("bitmap","h : "+bmp.getHeight());
						Log.d("bitmap","w : "+bmp.getWidth());
						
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
				// An unknown name yields id 0, and getDrawable then throws, which
				// loadStateFromAttrs catches and prints.
				Drawable mDrawable = context.getResources().getDrawable(getResourceId(context,"drawable/"+filenamePng));
				if(mDrawable != null){
					switch(state){
						case 0: stateListBgDrawable.addState(new int [0],mDrawable);break;
						case 1: stateListBgDrawable.addState(new int []{android.R.attr.state_pressed},mDrawable	);break;
						case 2: stateListBgDrawable.addState(new int []{android.R.attr.state_selected},mDrawable	);break;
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
