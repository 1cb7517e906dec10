/*
 * Builds a RelativeLayout whose background is a StateListDrawable assembled from two image names
 * given as XML attributes. One image is used for the pressed and selected states, and the other
 * for the default state. init stores the theme root path and, outside the layout editor and only
 * when attributes exist, calls loadStateFromAttrs. That method creates the state list, fills it
 * through setBackground and installs it. setBackground reads a PNG or nine-patch file from the
 * theme folder, scaled by SharedInfo.scale, when SharedInfo.load_theme is set, and otherwise looks
 * up a drawable resource by name.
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
import android.widget.RelativeLayout;

import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

public class ASRelativeLayout extends RelativeLayout {
	
	/**
	 * These are the codes passed as setBackground's state argument, and they match its switch
	 * cases 0, 1 and 2.
	 */
	private int STATE_NORMAL = 0 ;
	private int STATE_PRESS = 1 ;
	private int STATE_SELECT = 2 ;
	
	private String imageBackgroundNameInact = null ;
	private String imageBackgroundNameAct = null ;
	
	private String mRoot_Path ;
	
	
	/**
	 * This is created in loadStateFromAttrs before any setBackground call, because setBackground
	 * only adds entries to it.
	 */
	private StateListDrawable stateListBgDrawable ;
	
	public ASRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

	public ASRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ASRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context, attrs);
	}
    
    private void init(Context context,AttributeSet attrs){
    	// In the layout editor preview nothing is loaded, and the default background stays.
    	if (!isInEditMode()) {
    		
    		
    		mRoot_Path = SharedInfo.PATH_THEME ;
    		
    		if (attrs!=null) {
    			
    			loadStateFromAttrs(context, attrs);
			}
		}
    }
    
    
    private void loadStateFromAttrs(Context context, AttributeSet attributeSet){
    	if (attributeSet!=null) {
    		
    		TypedArray attributeArray = null;
    		try {
    			// The attribute indices are fixed: index 1 holds the inactive image name and index
    			// 0 holds the active one.
    			attributeArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ASRelativeLayout);
    			 imageBackgroundNameInact = attributeArray.getString(1);
    			 imageBackgroundNameAct = attributeArray.getString(0);
				
    			 // The active image is added for pressed and selected before the default entry. A
    			 // StateListDrawable uses the first entry that matches, and the empty state set
    			 // matches every state, so adding the default first would hide the other two.
    			 stateListBgDrawable = new StateListDrawable();
    			 if (imageBackgroundNameAct!=null) {
    				 setBackground(context, imageBackgroundNameAct,STATE_PRESS);
    				 setBackground(context, imageBackgroundNameAct,STATE_SELECT);
				}
				if (imageBackgroundNameInact!=null) {
					setBackground(context, imageBackgroundNameInact,STATE_NORMAL);
				}
				 // The state list is installed even when neither name was given, in which case it
				 // has no entries.
				 setBackgroundDrawable(stateListBgDrawable);
				 
				 // With a theme loaded, these names replace the state list with a bundled
				 // resource. For the dialog top, SharedInfo.THEME_APPLIED 0, 1 or 2 picks the
				 // resource, and any other value keeps the state list.
				 if (SharedInfo.load_theme) {
					if (imageBackgroundNameInact.equals("bg_dialog_light_gray_top")) {
						if (SharedInfo.THEME_APPLIED==0) {
							setBackgroundResource(R.drawable.bg_dialog_light_gray_top2);
						}else if(SharedInfo.THEME_APPLIED==1){
							setBackgroundResource(R.drawable.bg_dialog_light_gray_top1);
						}else if(SharedInfo.THEME_APPLIED==2){
							setBackgroundResource(R.drawable.bg_dialog_light_gray_top_tu2);
						}
					
					}else if (imageBackgroundNameInact.equals("bt_round_white_inact")&&imageBackgroundNameAct.equals("bt_round_white_act")) {
						setBackgroundResource(R.drawable.bt_round_white1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally { 
				// Recycling returns the TypedArray to the framework, so it runs on every path,
				// including after an exception.
				if (attributeArray != null) {
					attributeArray.recycle();
				}
			}
		}
    }
    
    
    /**
     * Adds one drawable to the state list for a state code. A null or empty name, a missing theme
     * file, or a code other than 0 to 2 adds nothing.
     */
    public void setBackground(Context context, String backgroundFileName,int state){
		if (backgroundFileName != null  && !backgroundFileName.equals("") ) {
			if (SharedInfo.load_theme) {
				// For example, root "/t/", theme name "dark/" and name "bg" give "/t/dark/bg.png",
				// which is tried before "/t/dark/bg.9.png".
				File asset_filePNG = new File(mRoot_Path + SharedInfo.theme_name + backgroundFileName + ".png");
				File asset_fileNinePNG = new File(mRoot_Path + SharedInfo.theme_name + backgroundFileName + ".9.png");
				
				Matrix mMatrix = new Matrix();
				// Both axes are scaled by the same factor: a scale of 1.5 turns a 100x40 image
				// into 150x60.
				mMatrix.setScale(SharedInfo.scale, SharedInfo.scale);
				File imageFile = null;
				if (asset_filePNG.exists()) {
					imageFile = asset_filePNG;
				} else if (asset_fileNinePNG.exists()) {
					imageFile = asset_fileNinePNG;
				}
				if (imageFile != null && imageFile.exists()) {
				
					Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					int h = bm.getHeight();
					int w = bm.getWidth();
					// createBitmap applies the matrix and returns a bitmap of the scaled size, and
					// passing false for the filter flag means no smoothing.
					Bitmap mBitmap = Bitmap.createBitmap(bm, 0, 0, w, h,mMatrix, false);
					Drawable mDrawable = new BitmapDrawable(context.getResources(), mBitmap);
					switch (state) {
					case 0:
						stateListBgDrawable.addState(new int[]{}, mDrawable);
						break;
					case 1:
						stateListBgDrawable.addState(new int[]{android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListBgDrawable.addState(new int[]{android.R.attr.state_selected}, mDrawable);
						break;
					}
				}
			}else {
				// getIdentifier gives 0 for an unknown name, and getDrawable then throws. When the
				// call comes from loadStateFromAttrs, its catch absorbs that exception.
				Drawable mDrawable = context.getResources().getDrawable(getResourceId(context, "drawable/"+backgroundFileName));
				if (mDrawable!=null) {
					switch (state) {
					case 0:
						stateListBgDrawable.addState(new int[]{}, mDrawable);
						break;
					case 1:
						stateListBgDrawable.addState(new int[]{android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListBgDrawable.addState(new int[]{android.R.attr.state_selected}, mDrawable);
						break;
					}
				}
			}
		}
	}
    
    
    /**
     * Resolves a "type/name" string such as "drawable/bg" against the app's package and returns 0
     * when no such resource exists.
     */
    public static int getResourceId(Context context, String uri) {
		int imageResource = context.getResources().getIdentifier(uri, null,
				context.getPackageName());
		return imageResource;
	}
}
