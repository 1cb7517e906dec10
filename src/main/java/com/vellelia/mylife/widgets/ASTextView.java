/*
 * Builds a TextView whose text color and background come from names given as XML attributes. A
 * color can be a color string that is parsed directly, or an image name whose top-left pixel
 * supplies the color; setSelected switches between the active and inactive color images.
 * Background images go into a StateListDrawable: theme files scaled by SharedInfo.scale when
 * SharedInfo.load_theme is set, and drawable resources otherwise. updateView then installs that
 * list or, with a theme loaded, swaps in a bundled resource for a few known names.
 * clearBackgroudState must run before setBackground, because it creates the list that
 * setBackground adds to.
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
import android.widget.TextView;

import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

import net.zalralia.library.utils.ASLog;

public class ASTextView extends TextView{
	/**
	 * clearBackgroudState rebuilds this list, and updateView displays it only when no theme is
	 * loaded.
	 */
	private StateListDrawable stateListDrawable ;
	private int STATE_NORMAL = 0 ;
	private int STATE_PRESS = 1 ;
	private int STATE_SELECT = 2 ;
	
	/**
	 * These names are kept after loading because setSelected reads the two color image names on
	 * every selection change, and updateView reads the background names.
	 */
	String textColorNameAct = null; 
	String textColorNameInact = null; 
	String textColorCodeInact = null; 
	String imageBackgroundNameInact = null ;
	String imageBackgroundNameAct = null ;
	
	private String mRoot_Path ;

	public ASTextView(Context context) {
        super(context);
        init(context, null);
    }

	public ASTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public ASTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init(context, attrs);
	}
    
    private void init(Context context,AttributeSet attrs){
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
    			attributeArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ASTextView);
    			 // The attribute indices are fixed: 0 is the color string, 1 the inactive color
    			 // image, 2 the active color image, 3 the active background and 4 the inactive
    			 // background.
    			 textColorCodeInact = attributeArray.getString(0);
    			 textColorNameInact = attributeArray.getString(1);
    			 textColorNameAct = attributeArray.getString(2);			
    			 imageBackgroundNameInact = attributeArray.getString(4);
    			 imageBackgroundNameAct = attributeArray.getString(3);
    			 
    			 if (textColorCodeInact!=null) {
					setTextColor(context, textColorCodeInact);
				}
    			 // This runs after the color string, so when both are given, the inactive color
    			 // image decides the starting text color.
    			 if (textColorNameInact!=null) {
					setTextColorFromResource(context, textColorNameInact);
				}
				
				// A fresh list is created first, then pressed and selected are added before the
				// default entry. A StateListDrawable uses the first entry that matches, and the
				// empty default set matches every state.
				clearBackgroudState();
				 if (imageBackgroundNameAct!=null) {
					 setBackground(context, imageBackgroundNameAct,STATE_PRESS);
					 setBackground(context, imageBackgroundNameAct,STATE_SELECT);
				}
				if (imageBackgroundNameInact!=null) {
					setBackground(context, imageBackgroundNameInact,STATE_NORMAL);
				}
				 
				 // Nothing added to the state list is shown until this call installs it or
				 // replaces it.
				 updateView() ;
			} catch (Exception e) {
				e.printStackTrace();
			} finally { 
				if (attributeArray != null) {
					attributeArray.recycle();
				}
			}
		}
    }
    
    public void clearBackgroudState(){
    	stateListDrawable = new StateListDrawable();
    }
    
    /**
     * With a theme loaded, only the four listed names get a bundled replacement, and the first
     * matching branch wins. Any other name leaves the current background as it is, and the state
     * list is not shown.
     */
    public void updateView(){
    	if (SharedInfo.load_theme) {
			if (imageBackgroundNameInact != null
					&& imageBackgroundNameInact
							.equals("bt_round_white_bottom_inact")
					&& imageBackgroundNameAct
							.equals("bt_round_white_bottom_act")) {
				setBackgroundResource(R.drawable.bt_round_white_bottom1);
			} else if (imageBackgroundNameInact != null
					&& imageBackgroundNameInact
							.equals("bt_round_white_top_inact")) {
				setBackgroundResource(R.drawable.bt_round_white_top_inact1);
			} else if (imageBackgroundNameInact != null
					&& imageBackgroundNameInact
							.equals("textview_box")) {
				setBackgroundResource(R.drawable.textview_box1);
			}else if(imageBackgroundNameInact != null
					&& imageBackgroundNameInact.equals("bt_round_white_inact")){
				setBackgroundResource(R.drawable.bt_round_white_inact1);
			}

		} else {
			setBackgroundDrawable(stateListDrawable);
		}
    }
    
    /**
     * Color.parseColor takes strings such as "#FF0000", which gives opaque red. An unparseable
     * string throws IllegalArgumentException, which loadStateFromAttrs catches when the call comes
     * from there.
     */
    public void setTextColor(Context context, String color){
    	if (color!=null && !color.equals("")) {
			setTextColor(Color.parseColor(color));
		}
    }
    
    /**
     * The named image only carries a color: just its pixel at (0, 0) is read. Color.rgb drops the
     * alpha, so the text is opaque; for example, pixel 0x80336699 gives 0xFF336699.
     */
    public void setTextColorFromResource(Context context, String backgroundFileName){
		if (backgroundFileName != null  && !backgroundFileName.equals("") ) {
			if (SharedInfo.load_theme) {
				File asset_filePNG = new File(mRoot_Path + SharedInfo.theme_name + backgroundFileName + ".png");
				File asset_fileNinePNG = new File(mRoot_Path + SharedInfo.theme_name + backgroundFileName + ".9.png");
				
				Matrix mMatrix = new Matrix();
				mMatrix.setScale(SharedInfo.scale, SharedInfo.scale);
				File imageFile = null;
				if (asset_filePNG.exists()) {
					imageFile = asset_filePNG;
				} else if (asset_fileNinePNG.exists()) {
					imageFile = asset_fileNinePNG;
				}
				if (imageFile != null && imageFile.exists()) {
				
					Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
	                int pixel = bitmap.getPixel(0, 0);
	                
	                int red = Color.red(pixel);
	                int blue = Color.blue(pixel);
	                int green = Color.green(pixel);

	                setTextColor(Color.rgb(red, green, blue));
	                // The bitmap's memory is released right away, because only one pixel value was
	                // needed.
	                bitmap.recycle();
				} 
			}else {
				// decodeResource returns null when it cannot decode anything for the id, and the
				// null check below covers that case.
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getResourceId(context, "drawable/"+backgroundFileName));
				Log.d("bitmapbitmap", "file name : "+backgroundFileName);
				Log.d("bitmapbitmap", "file id : "+getResourceId(context, "drawable/"+backgroundFileName));
				if(bitmap!=null){
					int pixel = bitmap.getPixel(0, 0);

	                int red = Color.red(pixel);
	                int blue = Color.blue(pixel);
	                int green = Color.green(pixel);
					setTextColor(Color.rgb(red, green, blue));
					bitmap.recycle();
				}else{
					ASLog.d("bitmapbitmap", "bitmap = null");
				}
			}
		}
	}
    
    /**
     * Same lookup as the color image, but the decoded image is scaled and added to
     * stateListDrawable for the given state code. The result only appears on screen after
     * updateView.
     */
    public void setBackground(Context context, String backgroundFileName,int state){
		if (backgroundFileName != null  && !backgroundFileName.equals("") ) {
			if (SharedInfo.load_theme) {
				File asset_filePNG = new File(mRoot_Path + SharedInfo.theme_name + backgroundFileName + ".png");
				File asset_fileNinePNG = new File(mRoot_Path + SharedInfo.theme_name + backgroundFileName + ".9.png");
				
				Matrix mMatrix = new Matrix();
				mMatrix.setScale(SharedInfo.scale, SharedInfo.scale);
				File imageFile = null;
				if (asset_filePNG.exists()) {
					imageFile = asset_filePNG;
				} else if (asset_fileNinePNG.exists()) {
					imageFile = asset_fileNinePNG;
				}
				if (imageFile != null && imageFile.exists()) {
				
					Bitmap bm = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					int w = bm.getWidth();
					int h = bm.getHeight();
					Bitmap mBitmap = Bitmap.createBitmap(bm, 0, 0, w, h,mMatrix, false);
					Drawable mDrawable = new BitmapDrawable(context.getResources(), mBitmap);
					switch (state) {
					case 0:
						stateListDrawable.addState(new int[]{}, mDrawable);
						break;
					case 1:
						stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListDrawable.addState(new int[]{android.R.attr.state_selected}, mDrawable);
						break;
					}
				}
			}else {
				Drawable mDrawable = context.getResources().getDrawable(getResourceId(context, "drawable/"+backgroundFileName));
				if (mDrawable!=null) {
					switch (state) {
					case 0:
						stateListDrawable.addState(new int[]{}, mDrawable);
						break;
					case 1:
						stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListDrawable.addState(new int[]{android.R.attr.state_selected}, mDrawable);
						break;
					}
				}
			}
		}
	}
    
	/**
	 * Resolves a "type/name" string such as "drawable/x" against the app's package and returns 0
	 * when no such resource exists.
	 */
	public static int getResourceId(Context context, String uri) {
		int imageResource = context.getResources().getIdentifier(uri, null,
				context.getPackageName());
		return imageResource;
	}
	
	/**
	 * super.setSelected lets the background state list react to the selected state. The text color
	 * changes only if an active color image was given: selecting reads the active image and
	 * deselecting reads the inactive one. If the inactive name is null, deselecting keeps the
	 * selected color.
	 */
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		if (textColorNameAct!=null) {
			if (selected) {
				setTextColorFromResource(getContext(),textColorNameAct);
			}else{
				setTextColorFromResource(getContext(),textColorNameInact);
			}
		}
		
	}
}
