/*
 * Extends ImageView with a background and a foreground image, each a StateListDrawable of up to
 * three entries: pressed and selected from the active name, and a fallback from the inactive name.
 * loadStateFromAttrs reads four names from XML, rebuilds both lists through setBackground and
 * setImage, and applies them with updateView. SharedInfo.load_theme decides whether each name is
 * read from the theme folder as a PNG scaled by SharedInfo.scale or as a packaged drawable.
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
import android.widget.ImageView;

import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

/**
 * @category Class
 * @description this class description extends ImageView
 */
public class ASImageView extends android.widget.ImageView {
	 
	/**
	 * Taken from SharedInfo.PATH_THEME at construction; theme_name and the file name are appended
	 * directly, with no separator added.
	 */
	private String mRoot_Path =SharedInfo.PATH_THEME;
	 
	/**
	 * Codes read by the switches below; any other value adds no entry. This view has no disabled
	 * state.
	 */
	private int STATE_NORMAL=0;
	private int STATE_PRESS=1;
	private int STATE_SELECT=2;
	
	/**
	 * Created by clearBackgroudState and clearImageState; both stay null for a view built with the
	 * one-argument constructor.
	 */
	private StateListDrawable stateListBgDrawable;
	private StateListDrawable stateListImgDrawable;
	
	
	/**
	 * Null when the attribute is absent, in which case that state gets no entry.
	 */
	String imageBackgroundNameInact = null;
	String imageBackgroundNameAct = null;
	String imageNameInact = null;
	String imageNameAct = null;
	
	public ASImageView(Context context) {
		super(context);
	}

	public ASImageView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		loadStateFromAttrs(context,attrs);
	}

	public ASImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Active entries are added before the inactive one because the first matching entry wins, and
	 * the inactive entry's empty spec matches every state. An exception such as an unknown
	 * resource name is printed and skips the remaining steps, updateView included. The TypedArray
	 * is recycled either way.
	 */
	private void loadStateFromAttrs(Context context,AttributeSet attributeSet) {
		TypedArray typedArray = null;
		
		if(attributeSet != null) {
			try {
				typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ASImageView);

				imageNameInact = typedArray.getString(R.styleable.ASImageView_image_inactive);
				imageNameAct = typedArray.getString(R.styleable.ASImageView_image_active);
				imageBackgroundNameInact = typedArray.getString(R.styleable.ASImageView_background_inactive);
				imageBackgroundNameAct = typedArray.getString(R.styleable.ASImageView_background_active);
				
				clearImageState();
				clearBackgroudState();
				if(imageBackgroundNameAct != null){
					setBackground(context, imageBackgroundNameAct,STATE_PRESS);
					setBackground(context, imageBackgroundNameAct,STATE_SELECT);
					
				}
				
				if(imageBackgroundNameInact != null){
					setBackground(context, imageBackgroundNameInact,STATE_NORMAL);
				}

				if(imageNameAct != null){
					setImage(context, imageNameAct,STATE_PRESS);
					setImage(context, imageNameAct,STATE_SELECT);
				}
				if(imageNameInact != null){
					setImage(context, imageNameInact,STATE_NORMAL);
				}
				updateView();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {

				if(typedArray != null){
					typedArray.recycle();      
				}
			}
		}
	}
	
	
	/**
	 * Adds one entry to stateListBgDrawable without calling View.setBackground(Drawable), so
	 * nothing changes on screen until updateView. Null or empty names are ignored.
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
				// A plain .png takes priority over a .9.png of the same name; if neither exists,
				// no entry is added.
				if(filePNG.exists()){
					file = filePNG;
				}
				else if(fileNinePNG.exists()){
					file = fileNinePNG;
				}
				if(file!=null && file.exists()) {

					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// Example: with scale 2 a 30x30 file becomes 60x60, with filtering off.
					Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
					Drawable mDrawable = new BitmapDrawable(getResources(), mBitmap);
					switch (state) {
					case 0:
						// An empty spec matches any state, so this entry has to come after the
						// pressed and selected ones.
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
	 * Uses the same path choice, scaling and state codes as setBackground, but fills
	 * stateListImgDrawable.
	 */
	public void setImage(Context context,String filename,int state)            //state 0 , 1, 2
	{
		if(filename != null  && !filename.equals(""))
		{
			if(SharedInfo.load_theme){
				File filePNG = new File(mRoot_Path+SharedInfo.theme_name+filename+".png");
				File fileNinePNG = new File(mRoot_Path+SharedInfo.theme_name+filename+".9.png");
				Matrix m = new Matrix();
				m.setScale(SharedInfo.scale, SharedInfo.scale);
				File file = null;
				if(filePNG.exists()){
					file = filePNG;
				}
				else if(fileNinePNG.exists()){
					file = fileNinePNG;
				}
				
				if(file!=null && file.exists()) {

					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
					Drawable mDrawable = new BitmapDrawable(context.getResources(), mBitmap);
					switch (state) {
					case 0:
						stateListImgDrawable.addState(new int[0], mDrawable);
						break;
					case 1:
						stateListImgDrawable.addState(new int[] {android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListImgDrawable.addState(new int[] {android.R.attr.state_selected}, mDrawable);
						break;
					default:
						break;
					}
				}
			}else{
				
				Drawable mDrawable = context.getResources().getDrawable(getResourceId(context,"drawable/"+filename)); 
				if(mDrawable!=null){
					switch (state) {
					case 0:
						stateListImgDrawable.addState(new int[0], mDrawable);
						break;
					case 1:
						stateListImgDrawable.addState(new int[] {android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListImgDrawable.addState(new int[] {android.R.attr.state_selected}, mDrawable);
						break;
					default:
						break;
					}
				}
				
			}
			
		}

	}

	/**
	 * Assigns a new list instead of emptying the old one, so the view keeps the old list until
	 * updateView.
	 */
	public void clearImageState()
	{
		stateListImgDrawable = new StateListDrawable(); 
	}

	public void clearBackgroudState()
	{
		stateListBgDrawable = new StateListDrawable(); 
	}

	/**
	 * A list never created is passed as null, which clears that slot.
	 */
	public void updateView()
	{
		setBackgroundDrawable(stateListBgDrawable);
		setImageDrawable(stateListImgDrawable);
	}

	/**
	 * Looks up a type-qualified name in the app's own package; 0 means not found.
	 */
	public static int getResourceId(Context pContext, String pVariableName) { 
		int imageResource = pContext.getResources().getIdentifier(pVariableName, null, pContext.getPackageName());
		return imageResource;
		 
	}



	 
}
