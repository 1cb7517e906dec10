/*
 * Extends ImageButton so that its background and its foreground image each come from a
 * StateListDrawable built from drawable names given as XML attributes. loadStateFromAttrs reads
 * six names (image and background, each for inactive, active and disable) and starts both lists
 * fresh. It fills them through setBackground and setImage, then applies them with updateView.
 * SharedInfo.load_theme decides whether a name is read as a PNG from the theme folder, scaled by
 * SharedInfo.scale, or as a packaged drawable. setEnabled reuses the stored names to switch
 * between disable-only lists and full ones.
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
import android.widget.ImageButton;

import com.vellelia.mylife.utils.SharedInfo;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;

public class ASImageButton extends android.widget.ImageButton {
	 
	/**
	 * Copied from SharedInfo.PATH_THEME when the view is created; paths are formed by appending
	 * theme_name and the file name with no separator added.
	 */
	private String mRoot_Path =SharedInfo.PATH_THEME;
	/**
	 * Created only by clearBackgroudState and clearImageState, so they stay null for a view built
	 * with the one-argument constructor.
	 */
	private StateListDrawable stateListBgDrawable;
	private StateListDrawable stateListImgDrawable;
	/**
	 * Codes read by the switches in setBackground and setImage: 0 is an empty spec, 1 is pressed,
	 * 2 is selected, 3 is not enabled; any other value adds nothing.
	 */
	private int STATE_NORMAL=0;
	private int STATE_PRESS=1;
	private int STATE_SELECT=2;
	private int STATE_DISABLE =3;
	/**
	 * Kept after loading so setEnabled can rebuild the lists; null means the attribute was absent,
	 * and that state then gets no entry.
	 */
	String imageBackgroundNameInact = null;
	String imageBackgroundNameAct = null;
	String imageBackgroundNameDisable = null;
	String imageNameInact = null;
	String imageNameAct = null;
	String imageNameDisable = null;
	public ASImageButton(Context context) {
		super(context);
	}

	public ASImageButton(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		loadStateFromAttrs(context,attrs);
	}

	public ASImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Active entries go in before the inactive one because a StateListDrawable shows the first
	 * matching entry, and the inactive entry's empty spec matches every state. Any exception, such
	 * as one from an unknown drawable name, is printed and skips the remaining steps including
	 * updateView. The TypedArray is recycled either way.
	 */
	private void loadStateFromAttrs(Context context,AttributeSet attributeSet) {
		TypedArray typedArray = null;
		
		if(attributeSet != null) {
			try {
				typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.ASImageButton);

				imageNameInact = typedArray.getString(R.styleable.ASImageButton_image_inactive);
				imageNameAct = typedArray.getString(R.styleable.ASImageButton_image_active);
				imageNameDisable = typedArray.getString(R.styleable.ASImageButton_image_disable);
				imageBackgroundNameInact = typedArray.getString(R.styleable.ASImageButton_background_inactive);
				imageBackgroundNameAct = typedArray.getString(R.styleable.ASImageButton_background_active);
				imageBackgroundNameDisable = typedArray.getString(R.styleable.ASImageButton_background_disable);
				clearImageState();
				clearBackgroudState();
				if(imageBackgroundNameAct != null) {
					setBackground(context, imageBackgroundNameAct,STATE_PRESS);
					setBackground(context, imageBackgroundNameAct,STATE_SELECT);
					
				}
				
				if(imageBackgroundNameInact != null) {
					setBackground(context, imageBackgroundNameInact,STATE_NORMAL);
				}
				if(imageBackgroundNameDisable != null) {
					setBackground(context, imageBackgroundNameDisable,STATE_DISABLE);
				}

				if(imageNameAct != null) {
					setImage(context, imageNameAct,STATE_PRESS);
					setImage(context, imageNameAct,STATE_SELECT);
				}
				if(imageNameInact != null) {
					setImage(context, imageNameInact,STATE_NORMAL);
				}
				if(imageNameDisable != null) {
					setImage(context, imageNameDisable,STATE_DISABLE);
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
	 * An overload by signature, not View.setBackground(Drawable): it only adds one entry to
	 * stateListBgDrawable, and the view shows nothing new until updateView or setEnabled applies
	 * the list. Null or empty names are ignored.
	 */
	public void setBackground(Context context,String filename,int state) {

		if(filename != null  && !filename.equals("")) {

			if(SharedInfo.load_theme){

				// theme files: plain .png first, then .9.png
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
				// With neither file present, no entry is added for this state.
				if(file!=null && file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();
					// Scaled equally on both axes without filtering; with scale 1.5 a 40x20 file
					// becomes 60x30.
					Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
					Drawable mDrawable = new BitmapDrawable(getResources(), mBitmap);
					switch (state) {
					case 0:
						// An empty spec matches any state, so this entry serves whatever the
						// earlier entries did not.
						stateListBgDrawable.addState(new int[0], mDrawable);
						break;
					case 1:
						stateListBgDrawable.addState(new int[] {android.R.attr.state_pressed}, mDrawable);
						break;
					case 2:
						stateListBgDrawable.addState(new int[] {android.R.attr.state_selected}, mDrawable);
						break;
					case 3:
						// A negative attribute id requires that state to be absent, so this entry
						// matches only while the view is not enabled.
						stateListBgDrawable.addState(new int[] {-android.R.attr.enabled }, mDrawable);
						break;
					default:
						break;
					}
				}
			
			}else{

				// An unknown name makes getResourceId return 0, and getDrawable then throws
				// Resources.NotFoundException to the caller.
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
					case 3:
						stateListBgDrawable.addState(new int[] {-android.R.attr.enabled }, mDrawable);
						break;
					default:
						break;
					}
				}
			}	
		}
	}

	/**
	 * Same path choice, scaling and state codes as setBackground, but fills stateListImgDrawable.
	 */
	public void setImage(Context context,String filename,int state) {
		if(filename != null && !filename.equals(""))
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
					case 3:
						stateListImgDrawable.addState(new int[] {-android.R.attr.enabled}, mDrawable);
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
					case 3:
						stateListImgDrawable.addState(new int[] {-android.R.attr.enabled }, mDrawable);
						break;
					default:
						break;
					}
				}
			}
			
		}
	}

	/**
	 * Assigns a new list instead of emptying the old one, so the view keeps drawing the old list
	 * until updateView runs.
	 */
	public void clearImageState() {
		stateListImgDrawable = new StateListDrawable();
	}

	public void clearBackgroudState() {
		stateListBgDrawable = new StateListDrawable();
	}

	/**
	 * A list that was never created is passed as null, which leaves that slot of the view empty.
	 */
	public void updateView() {
		setBackgroundDrawable(stateListBgDrawable);
		setImageDrawable(stateListImgDrawable);
	}

	/**
	 * The name carries its type, as in "drawable/" plus a file name, and is looked up in the app's
	 * own package; 0 means not found.
	 */
	public static int getResourceId(Context pContext, String pVariableName) { 
		int imageResource = pContext.getResources().getIdentifier(pVariableName, null, pContext.getPackageName());
		return imageResource;

	}


	/**
	 * Disabling replaces both lists with one entry for the disable image, added as normal so it
	 * always matches. Enabling again rebuilds those lists from the stored names before showing them.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only a set disable name makes the disabled branch replace a list, so only then is that
		// list rebuilt, in the same order as loadStateFromAttrs; null names among them are
		// skipped.
		if(enabled){
			if(imageBackgroundNameDisable != null){
				clearBackgroudState();
				setBackground(getContext(), imageBackgroundNameAct,STATE_PRESS);
				setBackground(getContext(), imageBackgroundNameAct,STATE_SELECT);
				setBackground(getContext(), imageBackgroundNameInact,STATE_NORMAL);
				setBackground(getContext(), imageBackgroundNameDisable,STATE_DISABLE);
			}
			if(imageNameDisable != null){
				clearImageState();
				setImage(getContext(), imageNameAct,STATE_PRESS);
				setImage(getContext(), imageNameAct,STATE_SELECT);
				setImage(getContext(), imageNameInact,STATE_NORMAL);
				setImage(getContext(), imageNameDisable,STATE_DISABLE);
			}
			// These checks cover the one-argument constructor, whose lists were never created.
			if(stateListBgDrawable != null)
				setBackgroundDrawable(stateListBgDrawable);
			if(stateListImgDrawable != null)
				setImageDrawable(stateListImgDrawable);
		}else{
			if(imageBackgroundNameDisable != null){
				clearBackgroudState();
				// 0 is the value of STATE_NORMAL. Each block calls updateView, which applies both
				// lists, so with both disable names set the view is updated twice.
				setBackground(getContext(), imageBackgroundNameDisable,0);
				updateView();
			}
			if(imageNameDisable != null){
				clearImageState();
				setImage(getContext(), imageNameDisable,0);
				updateView();
			}
		}
		
	}
}
