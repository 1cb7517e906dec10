/*
 * Extends LinearLayout with a background StateListDrawable built from an active and an inactive
 * drawable name given in XML. The active name supplies pressed and selected, and the inactive name
 * is the fallback. When SharedInfo.load_theme is set, names are read from theme PNG files scaled
 * by SharedInfo.scale; otherwise they are packaged drawables. With a theme loaded, four known
 * pairs of rounded white names are then replaced by fixed bundled backgrounds.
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
import android.widget.LinearLayout;

import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

/**
 * CLASS ASLinearLayout
 * LinearLayout with two background states: active and inactive.
 */
public class ASLinearLayout extends LinearLayout {	
	/**
	 * Captured from SharedInfo.PATH_THEME when the layout is created; theme_name and the file name
	 * are appended with no separator added.
	 */
	private String mRoot_Path = SharedInfo.PATH_THEME;
	/**
	 * Created only in loadStateFromAttrs, so it stays null for the one-argument constructor.
	 */
	private StateListDrawable stateListBgDrawable;
	/**
	 * State codes for setBackground; any other value adds no entry.
	 */
	private int STATE_NORMAL=0;
	private int STATE_PRESS=1;
	private int STATE_SELECT=2;
	private String imageBackgroundNameInact = null;
	private String imageBackgroundNameAct = null;
	
	public ASLinearLayout(Context context) {
		super(context);
	}

	public ASLinearLayout(Context context, AttributeSet attrs,int defStyle)
	{
		super(context, attrs, defStyle);
		loadStateFromAttrs(context,attrs);
	}

	public ASLinearLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	private void loadStateFromAttrs(Context context,AttributeSet attributeSet)
	{
		TypedArray typedArray = null;
		
		if(attributeSet != null) {
			try {
				typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ASLinearLayout);
				imageBackgroundNameInact = typedArray.getString(R.styleable.ASLinearLayout_image_background_inactive);
				imageBackgroundNameAct = typedArray.getString(R.styleable.ASLinearLayout_image_background_active);
				// A fresh list per load. Active entries go in before the inactive one because the
				// first matching entry wins, and the inactive entry's empty spec matches every
				// state.
				stateListBgDrawable = new StateListDrawable();		
				if(imageBackgroundNameAct != null){
					setBackground(context, imageBackgroundNameAct,STATE_PRESS);
					setBackground(context, imageBackgroundNameAct,STATE_SELECT);					
				}
				if(imageBackgroundNameInact != null){
					setBackground(context, imageBackgroundNameInact,STATE_NORMAL);
				}				
				// The list becomes the background here; the theme check below may replace it.
				setBackgroundDrawable(stateListBgDrawable);
				// with a theme loaded, the rounded white backgrounds use bundled drawables
				if(SharedInfo.load_theme){
					// Both names must be non-null here, because equals is called on them; a null
					// one throws NullPointerException, which the catch prints. Only a matching
					// pair counts: inactive bt_round_white_inact with active bt_round_white_act
					// selects bt_round_white1, while mixed top and bottom names keep the state
					// list.
					if(imageBackgroundNameInact.equals("bt_round_white_top_inact")
							&& imageBackgroundNameAct.equals("bt_round_white_top_act")){
						setBackgroundResource(R.drawable.bt_round_white_top1);
					}else if(imageBackgroundNameInact.equals("bt_round_white_bottom_inact")
							&& imageBackgroundNameAct.equals("bt_round_white_bottom_act")){
						setBackgroundResource(R.drawable.bt_round_white_bottom1);
					}else if(imageBackgroundNameInact.equals("bt_round_white_middle_inact")
							&& imageBackgroundNameAct.equals("bt_round_white_middle_act")){
						setBackgroundResource(R.drawable.bt_round_white_middle1);
					}else if(imageBackgroundNameInact.equals("bt_round_white_inact")
							&& imageBackgroundNameAct.equals("bt_round_white_act")){
						setBackgroundResource(R.drawable.bt_round_white1);
					}					
				}
			} catch (Exception e) {
				// Errors, including an unknown drawable name, are printed and end the loading,
				// skipping the later steps.
				e.printStackTrace();
			}finally {
				if(typedArray != null){
					typedArray.recycle();      
				}
			}
		}
	}	
	
	/**
	 * Adds one entry to stateListBgDrawable and never calls View.setBackground(Drawable). Null or
	 * empty names are ignored; the list must already exist.
	 */
	public void setBackground(Context context,String filename,int state)            //state 0 , 1, 2
	{
	 
		if(filename != null  && !filename.equals(""))
		{ 
			if(SharedInfo.load_theme){
				File filePNG = new File(mRoot_Path+SharedInfo.theme_name+filename+".png");
				File fileNinePNG = new File(mRoot_Path+SharedInfo.theme_name+filename+".9.png");
				Matrix m = new Matrix();
				m.setScale(SharedInfo.scale, SharedInfo.scale);
				File file = null;
				// .png takes priority over .9.png; with neither present nothing is added.
				if(filePNG.exists()){
					file = filePNG;
				}
				else if(fileNinePNG.exists()){
					file = fileNinePNG;
				}

				if(file!=null && file.exists()) {

					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					int h = bitmap.getHeight();
					int w = bitmap.getWidth();
					// Scaled on both axes without filtering: with 0.5, a 100x40 file becomes
					// 50x20.
					Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
					Drawable mDrawable = new BitmapDrawable(context.getResources(), mBitmap);
					switch (state) {
					case 0:
						stateListBgDrawable.addState(new int[0], mDrawable);
						break;
					case 1:
						stateListBgDrawable.addState(new int[] {android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListBgDrawable.addState(new int[] {android.R.attr.state_selected}, mDrawable);
						break;
					default:
						break;
					}
				}

			}else{
				// An unknown name resolves to id 0, and getDrawable throws
				// Resources.NotFoundException for it.
				Drawable mDrawable = context.getResources().getDrawable(getResourceId(context,"drawable/"+filename)); 
				if(mDrawable!=null){
					switch (state) {
					case 0:
						stateListBgDrawable.addState(new int[0], mDrawable);
						break;
					case 1:
						stateListBgDrawable.addState(new int[] {android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListBgDrawable.addState(new int[] {android.R.attr.state_selected}, mDrawable);
						break;
					default:
						break;
					}
				}
			}		

		}
	
	}

	/**
	 * Looks up a type-qualified name such as "drawable/" plus a file name in the app's package; 0
	 * if absent.
	 */
	public static int getResourceId(Context pContext, String pVariableName) { 
		int imageResource = pContext.getResources().getIdentifier(pVariableName, null, pContext.getPackageName());
		return imageResource;
		 
	}



	 
}
