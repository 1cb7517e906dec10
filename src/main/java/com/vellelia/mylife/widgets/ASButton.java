/*
 * Builds a button whose background and text color come from named images, read as PNG files from a
 * theme folder when SharedInfo.load_theme is set, or as bundled drawables otherwise. Inflating
 * from XML reads the image names from styled attributes and builds a fresh StateListDrawable. It
 * adds the active image for pressed and selected, then the inactive image as the fallback, and
 * installs the list through updateView. With theming on, updateView may replace that list with a
 * bundled resource chosen from the image names and SharedInfo.THEME_APPLIED. The text color is the
 * top-left pixel of an image and changes in setSelected.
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
import android.view.Gravity;
import android.widget.Button;

import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

public class ASButton extends Button {

	/**
	 * Read once when the instance is built, while theme_name, load_theme and scale are read again
	 * on every call.
	 */
	private String mRoot_Path = SharedInfo.PATH_THEME;

	/**
	 * Created by clearBackgroudState, and setBackground adds to it, so clearBackgroudState must
	 * run first.
	 */
	private StateListDrawable stateListDrawable;

	/**
	 * These values match the switch cases in setBackground: 0 is the fallback, 1 pressed and 2
	 * selected; any other value adds nothing.
	 */
	private int STATE_NORMAL = 0;
	private int STATE_PRESS = 1;
	private int STATE_SELECT = 2;

	String imageBackgroundNameInact = null;
	String imageBackgroundNameAct = null;

	String textColorNameInact = null;
	String textColorNameAct = null;

	/**
	 * Reads no attributes, so no background list or text color is set up here.
	 */
	public ASButton(Context context) {
		super(context);
	}

	/**
	 * Only the constructors that take attributes center the content and load the themed state.
	 */
	public ASButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setGravity(Gravity.CENTER);
		loadStateFromAttrs(context,attrs);
	}

	public ASButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void loadStateFromAttrs(Context context,AttributeSet attributeSet) {
		TypedArray styledAttrs = null;
		if(attributeSet != null){
			try {
				styledAttrs = this.getContext().obtainStyledAttributes(attributeSet, R.styleable.ASButton);

				// Index 1 holds the inactive image name and index 0 the active one; indices 3 and
				// 4 hold the text color image names, and index 2 is not read here.
				imageBackgroundNameInact = styledAttrs.getString(1);
				imageBackgroundNameAct = styledAttrs.getString(0);
				textColorNameInact = styledAttrs.getString(3);
				textColorNameAct= styledAttrs.getString(4);
				
				// The button starts with the inactive color, and setSelected switches it later.
				if(textColorNameInact != null){
					setTextColorFromResource(context,textColorNameInact);
				}

				clearBackgroudState();
			
				// Pressed and selected must be added before the empty-state fallback, because
				// StateListDrawable takes the first entry whose states match and an empty set
				// matches any state.
				if(imageBackgroundNameAct != null){
					setBackground(context,imageBackgroundNameAct,STATE_PRESS);
					setBackground(context,imageBackgroundNameAct,STATE_SELECT);
				}
				
				if(imageBackgroundNameInact != null){
					setBackground(context,imageBackgroundNameInact,STATE_NORMAL);
				}

				// An exception before this line, such as an unknown drawable name, is printed by
				// the catch below, and the rest of the setup is skipped.
				updateView();

				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The TypedArray is recycled after both success and failure.
				if (styledAttrs != null) {
					styledAttrs.recycle();
				}
			}
		}
	}

	public void setBackground(Context context, String filenamePng, int state) {
		if(filenamePng != null && !filenamePng.equals("")){
			if (SharedInfo.load_theme) {
				// For example, PATH_THEME + theme_name + "bt_blank_inact" + ".png". The plain PNG
				// wins over the ".9.png" file when both exist, and when neither exists no state is
				// added.
				File file = new File(mRoot_Path + SharedInfo.theme_name	+  filenamePng + ".png");
				File file9patch = new File(mRoot_Path + SharedInfo.theme_name + filenamePng + ".9.png");
				Bitmap mBitmap = null;
				Drawable mDrawable = null;
				Matrix matrix = new Matrix();
				// Every theme image is resized by the same factor on both axes, so a 100x40 image
				// with scale 1.5 becomes 150x60.
				matrix.setScale(SharedInfo.scale, SharedInfo.scale);
				if (file.exists()) {
					if (file.exists()) {
						Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
						int h = bmp.getHeight();
						int w = bmp.getWidth();
						mBitmap = Bitmap.createBitmap(bmp, 0, 0, w,h, matrix, false);
						mDrawable = new BitmapDrawable(context.getResources(),mBitmap);
					}
				} else if (file9patch.exists()) {
					if (file9patch.exists()) {
						Bitmap bmp = BitmapFactory.decodeFile(file9patch.getAbsolutePath());
						int h = bmp.getHeight();
						int w = bmp.getWidth();
						mBitmap = Bitmap.createBitmap(bmp, 0, 0, w,h, matrix,false);
						mDrawable = new BitmapDrawable(context.getResources(),mBitmap);
					}
				}
				
				if(mDrawable != null){
					switch(state){
						case 0: stateListDrawable.addState(new int [0],mDrawable);break;
						case 1: stateListDrawable.addState(new int []{android.R.attr.state_pressed},mDrawable);break;
						case 2: stateListDrawable.addState(new int []{android.R.attr.state_selected},mDrawable);break;
					}
				}
			}else{
				// getIdentifier yields 0 for an unknown name, and getDrawable then throws
				// Resources.NotFoundException, which the catch in loadStateFromAttrs handles.
				Drawable mDrawable = context.getResources().getDrawable(getResourceId(context,"drawable/"+filenamePng));
				if(mDrawable != null){
					switch(state){
						case 0: stateListDrawable.addState(new int [0],mDrawable);break;
						case 1: stateListDrawable.addState(new int []{android.R.attr.state_pressed},mDrawable);break;
						case 2: stateListDrawable.addState(new int []{android.R.attr.state_selected},mDrawable);break;
					}
				}
			}
		}
	}

	// The text color is taken from the top-left pixel of the named image.
	public void setTextColorFromResource(Context context, String filenamePng){
		// A null or empty name leaves the color as it is, and so does a theme where neither file
		// exists.
		if(filenamePng != null && !filenamePng.equals("")){
			if (SharedInfo.load_theme) {
				File file = new File(mRoot_Path + SharedInfo.theme_name	+  filenamePng + ".png");
				File file9patch = new File(mRoot_Path + SharedInfo.theme_name + filenamePng + ".9.png");
				Matrix matrix = new Matrix();
				matrix.setScale(SharedInfo.scale, SharedInfo.scale);
	
				if (file.exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
					int color =bmp.getPixel(0,0);
					int r = Color.red(color);
					int b= Color.blue(color);
					int g= Color.green(color);
					// Color.rgb drops the alpha, so a pixel of 0x80FF0000 gives r 255, g 0, b 0
					// and a fully opaque 0xFFFF0000.
					setTextColor(Color.rgb(r,g,b));
					bmp.recycle();
				} else if (file9patch.exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(file9patch.getAbsolutePath());
					int color =bmp.getPixel(0,0);
					int r = Color.red(color);
					int b= Color.blue(color);
					int g= Color.green(color);
					setTextColor(Color.rgb(r,g,b));
					bmp.recycle();
				} 
			}else{
				Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), getResourceId(context,"drawable/"+filenamePng));
				int color =bmp.getPixel(0,0);
				int r = Color.red(color);
				int b= Color.blue(color);
				int g= Color.green(color);
				setTextColor(Color.rgb(r,g,b));
				bmp.recycle();
			}
		}
	}

	/**
	 * Returns 0 when no resource of that name exists in the app's package.
	 */
	public static int getResourceId(Context context ,String pVariableName) {
		int imageResource =  context.getResources().getIdentifier(pVariableName,null, context.getPackageName());
		return imageResource;
	}

	/**
	 * Replacing the list discards all earlier states, so backgrounds must be added again
	 * afterwards.
	 */
	public void clearBackgroudState(){
		stateListDrawable = new StateListDrawable() ;
	}
	
	/**
	 * Installs the state list first. With theming on, a matching pair of image names then replaces
	 * it with one bundled resource, while any other names keep the list.
	 */
	public void updateView(){
		setBackgroundDrawable(stateListDrawable);
		if(SharedInfo.load_theme){
			if(imageBackgroundNameInact.equals("subtabbar_music_inact") && imageBackgroundNameAct.equals("subtabbar_music_act")){
				// THEME_APPLIED picks the variant: 0 gives the "2" resource, 2 gives the "tu2"
				// resource, and any other value gives the "1" resource.
				if(SharedInfo.THEME_APPLIED == 0){
					setBackgroundResource(R.drawable.subtabbar_music2);
				}else if(SharedInfo.THEME_APPLIED == 2){
					setBackgroundResource(R.drawable.subtabbar_music_tu2);
				}else{
					setBackgroundResource(R.drawable.subtabbar_music1);
				}
			}else if(imageBackgroundNameInact.equals("subtabbar_tv_inact") && imageBackgroundNameAct.equals("subtabbar_tv_act")){
				if(SharedInfo.THEME_APPLIED == 0){
					setBackgroundResource(R.drawable.subtabbar_tv2);
				}else if(SharedInfo.THEME_APPLIED == 2){
					setBackgroundResource(R.drawable.subtabbar_tv_tu2);
				}else{
					setBackgroundResource(R.drawable.subtabbar_tv1);
				}
			}else if(imageBackgroundNameInact.equals("subtabbar_exclusive_inact") && imageBackgroundNameAct.equals("subtabbar_exclusive_act")){
				if(SharedInfo.THEME_APPLIED == 0){
					setBackgroundResource(R.drawable.subtabbar_exclusive_content2);
				}else if(SharedInfo.THEME_APPLIED == 2){
					setBackgroundResource(R.drawable.subtabbar_exclusive_content_tu2);
				}else{
					setBackgroundResource(R.drawable.subtabbar_exclusive_content1);
				}
			}else if(imageBackgroundNameInact.equals("bt_round_white_inact") && imageBackgroundNameAct.equals("bt_round_white_act")){
				// These pairs ignore THEME_APPLIED and use a single resource.
				setBackgroundResource(R.drawable.bt_round_white1);
			}else if(imageBackgroundNameInact.equals("bt_blank_inact") && imageBackgroundNameAct.equals("bt_blank_act")){
				setBackgroundResource(R.drawable.bt_blank1);
			}else if(imageBackgroundNameInact.equals("bt_blank_gray_inact") && imageBackgroundNameAct.equals("bt_blank_gray_act")){
				setBackgroundResource(R.drawable.bt_blank_gray1);
			}else if(imageBackgroundNameInact.equals("bt_chat_send_inact") && imageBackgroundNameAct.equals("bt_chat_send_act")){
				if(SharedInfo.THEME_APPLIED == 0){
					setBackgroundResource(R.drawable.bt_chat_send);
				}else{
					setBackgroundResource(R.drawable.bt_chat_send);
				}
			}
		}
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// Without an active color name, the text color stays fixed when selection changes.
		if(textColorNameAct != null){
			if(selected){
				setTextColorFromResource(getContext(),textColorNameAct);
			}else{
				setTextColorFromResource(getContext(),textColorNameInact);
			}
		}
	}
	

}
