/*
 * Builds and drives the photo-editing screen. initLayout binds the layout's views and sizes the
 * editing surface to a square as wide as the screen. initValue then wires the buttons, strips,
 * seek bar and blur popup to the PhotoEditController and loads the slide animations. The
 * controller handles input and calls back into the public show, hide, enable and set methods here,
 * which toggle submenus and pagers through paired in/out animations and pass stickers, frames and
 * blur mode on to the ImageEditingView. Two list adapters fill the filter and sticker-set strips,
 * and two pager adapters cut sticker and frame items from CameraUtils into pages of nine for each
 * ItemPickerFragment.
 */
package com.vellelia.mylife.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelia.mylife.camera.datamodels.Sticker;
import com.vellelia.mylife.camera.utils.CameraUtils;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.HorizontalListView;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;
import net.zalralia.library.utils.SharedPrefs;
import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * Editing state lives in imageEditView and the controller; this class keeps view references,
 * animations and the index of the sticker set the pagers show.
 */
public class PhotoEditView extends ASCoreFragmentView {
	private ASButton btClose;
	private ASButton btFilter;
	private ASButton btSticker;
	private ASButton btFrame;
	private ASButton btAdjust;
	private ASButton btSave;

	private ASButton btSubBlur;
	private ASButton btSubRotate;
	private ASButton btSubFlip;
	private ASButton btSubBrightness;

	private ASButton btAdd;

	private HorizontalListView galleryFilters;
	private HorizontalListView gallerySticker;
	private LinearLayout submenuFilter;
	private LinearLayout submenuAdjust;
	private LinearLayout submenuSticker;

	private ImageAdapter filterAdapter;
	private SeekBar sbBrightness;

	/**
	 * Shared by both list adapters, so it holds whichever thumbnail ImageView the latest getView
	 * call inflated, not any fixed row.
	 */
	ImageView thumbImage;

	/**
	 * These values become the QuickAction item ids, so the controller's item-click handler can
	 * tell the blur choices apart.
	 */
	public static final int BLUR_CLEAR = 0;
	public static final int BLUR_RECT = 1;
	public static final int BLUR_CIRCLE = 2;
	private QuickAction qaBlurPopup;
	private StickerAdapter submeunStickerAdapter;
	RelativeLayout rlStickersPager;
	RelativeLayout rlFramesPager;
	ViewPager stickersPager;
	ViewPager framesPager;
	StickerPickerFragmentAdapter stickerAdapter;
	FramePickerFragmentAdapter frameAdapter;

	LayoutAnimationController animController;

	Animation animStickerIn;
	Animation animStickerOut;
	Animation animFrameIn;
	Animation animFrameOut;
	Animation animThumbFilterIn;
	Animation animThumbFilterOut;
	Animation animThumbAjustIn;
	Animation animThumbAjustOut;
	Animation animThumbStickerIn;
	Animation animThumbStickerOut;
	/**
	 * Gets a touch listener that swallows every touch while a submenu slides out; the listener is
	 * removed when that slide ends or an in-slide starts.
	 */
	LinearLayout llDummy;

	/**
	 * One indicator serves both pagers; each pager's in-animation rebinds it on finishing, so it
	 * follows the pager shown last.
	 */
	CirclePageIndicator mIndicator;

	/**
	 * Index into CameraUtils.sStickerSets; both StickerPickerFragmentAdapter methods read it, so
	 * it must be a valid index whenever that pager asks for pages.
	 */
	private int mNumberSetSticker;

	ImageView ivMoreStickers;
	ImageView ivMoreFrames;
	
	ImageEditingView imageEditView;

	public PhotoEditView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.photo_edit);
		imageEditView = (ImageEditingView) fragAct.findViewById(R.id.image_edit_view);
		// Width is used for both sides, so the editing surface is a square as wide as the screen,
		// centred in its FrameLayout parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fragAct.getScreenWidth(), fragAct.getScreenWidth());
		params.gravity = Gravity.CENTER;
		imageEditView.setLayoutParams(params);

		submenuFilter = (LinearLayout) fragAct.findViewById(R.id.ll_submenu_filters);
		submenuAdjust = (LinearLayout) fragAct.findViewById(R.id.ll_submenu_adjust);
		submenuSticker = (LinearLayout) fragAct.findViewById(R.id.ll_submenu_sticker);

		btClose = (ASButton) fragAct.findViewById(R.id.bt_close);
		btFilter = (ASButton) fragAct.findViewById(R.id.bt_filters);
		btSticker = (ASButton) fragAct.findViewById(R.id.bt_stickers);
		btFrame = (ASButton) fragAct.findViewById(R.id.bt_frames);
		btAdjust = (ASButton) fragAct.findViewById(R.id.bt_adjust);
		btSave = (ASButton) fragAct.findViewById(R.id.bt_save);
		galleryFilters = (HorizontalListView) fragAct.findViewById(R.id.gallery_filters);
		gallerySticker = (HorizontalListView) fragAct.findViewById(R.id.gallery_sticker);

		btSubBlur = (ASButton) fragAct.findViewById(R.id.bt_sub_blur);
		btSubBrightness = (ASButton) fragAct.findViewById(R.id.bt_sub_brightness);
		btSubRotate = (ASButton) fragAct.findViewById(R.id.bt_sub_rotate);
		btSubFlip = (ASButton) fragAct.findViewById(R.id.bt_sub_flip);
		sbBrightness = (SeekBar) fragAct.findViewById(R.id.sb_brightness);

		btAdd = (ASButton) fragAct.findViewById(R.id.bt_add);

		rlStickersPager = (RelativeLayout) fragAct.findViewById(R.id.rl_pager_stickers);
		rlFramesPager = (RelativeLayout) fragAct.findViewById(R.id.rl_pager_frames);
		stickersPager = (ViewPager) fragAct.findViewById(R.id.pager_stickers);
		framesPager = (ViewPager) fragAct.findViewById(R.id.pager_frames);
		mIndicator = (CirclePageIndicator) fragAct.findViewById(R.id.indicator);
		ivMoreStickers = (ImageView) fragAct.findViewById(R.id.iv_more_stickers);
		ivMoreFrames = (ImageView) fragAct.findViewById(R.id.iv_more_frames);
	

		initBlurPopup();

		llDummy = (LinearLayout) fragAct.findViewById(R.id.ll_dummy);
	}

	@Override
	protected void initValue() {
		// The controller must be a PhotoEditController, or this cast and the ones below throw
		// ClassCastException.
		imageEditView.setListener((PhotoEditController) controller);

		btClose.setOnClickListener(controller);
		btFilter.setOnClickListener(controller);
		btSticker.setOnClickListener(controller);
		btFrame.setOnClickListener(controller);
		btAdjust.setOnClickListener(controller);
		btAdd.setOnClickListener(controller);
		btSave.setOnClickListener(controller);
		ivMoreStickers.setOnClickListener(controller);
		ivMoreFrames.setOnClickListener(controller);

		// -- submenu filter
		filterAdapter = new ImageAdapter();
		galleryFilters.setAdapter(filterAdapter);
		galleryFilters.setOnItemClickListener((PhotoEditController) controller);
		
		
		submeunStickerAdapter = new StickerAdapter();
		gallerySticker.setAdapter(submeunStickerAdapter);
		gallerySticker.setOnItemClickListener((PhotoEditController) controller);
		

		btSubBlur.setOnClickListener(controller);
		btSubRotate.setOnClickListener(controller);
		btSubFlip.setOnClickListener(controller);
		btSubBrightness.setOnClickListener(controller);

		sbBrightness.setOnSeekBarChangeListener((PhotoEditController) controller);

		// Pagers drop in from the top while the three submenus rise from the bottom; each create
		// method loads its own Animation objects because each carries a different listener.
		createAnim(R.anim.slide_down_in_quick, R.anim.slide_up_out_quick);
		createThumbFilterAnim(R.anim.slide_up_in_quick, R.anim.slide_down_out_quick);
		createThumbAdjustAnim(R.anim.slide_up_in_quick, R.anim.slide_down_out_quick);
		createThumbStickerAnim(R.anim.slide_up_in_quick, R.anim.slide_down_out_quick);

		CameraUtils.initStickers();
	}

	@Override
	public void cleanUp() {
		// The surface is paused before it is cleaned, so nothing keeps running on it once cleanUp
		// returns.
		imageEditView.pauseSurface();
		imageEditView.cleanSurface();
	}

	private void initBlurPopup() {
		// Two items are added to the popup, each with an id constant and its drawable.
		ActionItem aiBlurCircle = new ActionItem(BLUR_CIRCLE, fragAct.getResources().getDrawable(R.drawable.bt_blur_circle));
		ActionItem aiBlurClear = new ActionItem(BLUR_CLEAR, fragAct.getResources().getDrawable(R.drawable.bt_blur_clear));

		qaBlurPopup = new QuickAction(fragAct, 2);
		qaBlurPopup.addActionItem(aiBlurCircle);
		qaBlurPopup.addActionItem(aiBlurClear);

		qaBlurPopup.setOnActionItemClickListener((PhotoEditController) controller);
		qaBlurPopup.setOnDismissListener((PhotoEditController) controller);
	}

	/**
	 * Both clicks go to the controller's click handler, so the sticker and frame pagers for set 0
	 * are installed between two filter-button clicks; what those clicks toggle is decided there.
	 */
	public void initAdapters() {
		btFilter.performClick();
		updateView(0);
		btFilter.performClick();
	}
	
	public void updateView(int numberSet) {
		// Must be set before the new adapters are attached, since setAdapter asks
		// StickerPickerFragmentAdapter.getCount, which reads this index.
		mNumberSetSticker = numberSet;
		// A fresh adapter per call makes the pager rebuild its pages for the new set instead of
		// keeping fragments built for the old one.
		stickerAdapter = new StickerPickerFragmentAdapter(fragAct.getSupportFragmentManager());
		stickersPager.setAdapter(stickerAdapter);
		stickerAdapter.notifyDataSetChanged();
		frameAdapter = new FramePickerFragmentAdapter(fragAct.getSupportFragmentManager());
		framesPager.setAdapter(frameAdapter);
		frameAdapter.notifyDataSetChanged();
	}

	public void showMoreStickersImage(boolean shouldShow) {
		if (shouldShow) {
			ivMoreStickers.setVisibility(View.VISIBLE);
		} else {
			ivMoreStickers.setVisibility(View.GONE);
			// Storing false stops animStickerIn's end handler from showing the hint again,
			// including after the app restarts.
			SharedPrefs.setPreference(fragAct, "should_show_more_stickers", false);
		}
	}

	public void showMoreFramesImage(boolean shouldShow) {
		if (shouldShow) {
			ivMoreFrames.setVisibility(View.VISIBLE);
		} else {
			ivMoreFrames.setVisibility(View.GONE);
			SharedPrefs.setPreference(fragAct, "should_show_more_frames", false);
		}
	}

	public void showBlurPopup() {
		// The button stays selected until hideBlurPopup or setBlurMode clears it.
		qaBlurPopup.show(btSubBlur);
		btSubBlur.setSelected(true);
	}

	public void hideBlurPopup() {
		btSubBlur.setSelected(false);
	}

	public void showStickers() {
		// Indicator and pager are both reset to page 0 so a previous set's page position is not
		// carried over.
		mIndicator.onPageSelected(0);
		stickersPager.setCurrentItem(0);
		rlStickersPager.startAnimation(animStickerIn);
		
		btSticker.setSelected(true);
		// Save is hidden while a picker is open; hideStickers and hideFrames swap it back.
		showAddButton();

		submenuSticker.startAnimation(animThumbStickerIn);
	}

	public void hideStickers() {
		// Closing the sticker pager hides the hint and stores that it has been seen.
		showMoreStickersImage(false);
		
		rlStickersPager.startAnimation(animStickerOut);
		btSticker.setSelected(false);
		hideAddButton();

		submenuSticker.startAnimation(animThumbStickerOut);
	}

	public void hideFilters() {
		submenuFilter.startAnimation(animThumbFilterOut);
		btFilter.setSelected(false);
	}

	public void showFilters() {
		submenuFilter.startAnimation(animThumbFilterIn);
		btFilter.setSelected(true);
	}

	public void hideAdjust() {
		submenuAdjust.startAnimation(animThumbAjustOut);
		btAdjust.setSelected(false);
	}

	public void showAdjust() {
		submenuAdjust.startAnimation(animThumbAjustIn);
		btAdjust.setSelected(true);
	}

	public void disableRotatebt() {
		btSubRotate.setBackgroundResource(R.drawable.bt_photoedit_sub_rotate_disabled);
		btSubRotate.setEnabled(false);
	}

	public void enableRotatebt() {
		btSubRotate.setBackgroundResource(R.drawable.bt_photoedit_sub_rotate);
		btSubRotate.setEnabled(true);
	}

	public void hideSbBrightness() {
		sbBrightness.setVisibility(View.GONE);
		btSubBrightness.setSelected(false);
		// Redraws the bar after the visibility change.
		sbBrightness.invalidate();
	}

	public void showSbBrightness() {
		sbBrightness.setVisibility(View.VISIBLE);
		btSubBrightness.setSelected(true);
		sbBrightness.invalidate();
	}

	public void setSbBrightnessValue(float value) {
		// Progress is fifty times the value, cut to an int: 1.0 gives 50, 0.5 gives 25, 0.33 gives
		// 16.
		sbBrightness.setProgress((int) (50 * value));
	}

	public boolean isShowThumbsFilter() {
		// Visibility turns VISIBLE as the in-slide starts but INVISIBLE only when the out-slide
		// ends, so this still returns true while the submenu is sliding away.
		return submenuFilter.getVisibility() == View.VISIBLE;
	}

	public boolean isShowThumbsAdjust() {
		return submenuAdjust.getVisibility() == View.VISIBLE;
	}

	public void showFrames() {
		// Resets the shared indicator, which may still be bound to the sticker pager, before the
		// frame pager slides in.
		mIndicator.onPageSelected(0);
		framesPager.setCurrentItem(0);
		rlFramesPager.startAnimation(animFrameIn);
		
		btFrame.setSelected(true);
		showAddButton();
	}

	public void hideFrames() {
		showMoreFramesImage(false);

		rlFramesPager.startAnimation(animFrameOut);
		btFrame.setSelected(false);
		hideAddButton();
	}

	/**
	 * Add and Save are never both visible: one is always set GONE when the other is shown.
	 */
	public void showAddButton() {
		btAdd.setVisibility(View.VISIBLE);
		btSave.setVisibility(View.GONE);
	}

	public void hideAddButton() {
		btAdd.setVisibility(View.GONE);
		btSave.setVisibility(View.VISIBLE);
	}

	public void enableButtons(boolean bool) {
		// Only Save is switched; the other buttons keep their state.
		btSave.setEnabled(bool);
	}

	public ImageEditingView getEditingView() {
		return imageEditView;
	}

	class ImageAdapter extends BaseAdapter {

		/**
		 * Array order matches the thumbnail positions: the name at index p labels the thumbnail
		 * the controller returns for p, and getCount is this array's length.
		 */
		String[] mFilter = { "None", "Amatorka", "Brannan", "Bright", "Curve1", "Curve2", "Curve3", "Dim", "Earlybird", "Inkwell",
				"Inverter", "LomoFi", "Kelvin", "Etikate", "Nashville", "Oldstyle", "Soft1", "Soft2", "Sutro", "Toaster", "Walden" };

		/**
		 * Position drawn as selected; starts at 0, the first entry.
		 */
		int selectedPosition = 0;

		public int getCount() {
			return mFilter.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) fragAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated on every call and convertView is not reused.
			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.photo_edit_thumb_item, null);

			thumbImage = (ImageView) layout.findViewById(R.id.thumb_image);
			TextView filterName = (TextView) layout.findViewById(R.id.filter_name);

			thumbImage.setPadding(2, 2, 2, 2);

			// When the controller has no thumbnail yet, the row keeps the layout's own image;
			// updateFilterList redraws rows once thumbnails exist.
			Bitmap filteredBitmap = ((PhotoEditController) controller).getThumbnailArray(position);
			if (filteredBitmap != null) {
				thumbImage.setImageBitmap(filteredBitmap);
			}

			filterName.setText(mFilter[position]);

			// Both the label and the thumbnail get the selected state so the layout's state
			// drawables mark the chosen filter.
			if (selectedPosition == position) {
				filterName.setSelected(true);
				thumbImage.setSelected(true);
			} else {
				filterName.setSelected(false);
				thumbImage.setSelected(false);
			}

			return layout;
		}

		public void setBackgroundSelected(int position) {
			selectedPosition = position;
			// Notifying redraws every row, so only the new position shows as selected.
			notifyDataSetChanged();
		}

		public Bitmap scaleBitmap(Bitmap origBitmap, int scaledWidth, int scaledHeight) {
			Bitmap scaledBitmap;
			Matrix matrix = new Matrix();
			int origBitmapY = origBitmap.getHeight();
			int origBitmapX = origBitmap.getWidth();
			float ratio = 1;
			if (origBitmapY > scaledWidth || origBitmapX > scaledHeight) {
				if (origBitmapX > origBitmapY) {
					ratio = ((float) origBitmapY / (float) scaledHeight);
				} else {
					ratio = ((float) origBitmapX / (float) scaledWidth);
				}
			}

			matrix.postScale(ratio, ratio);

			scaledBitmap = Bitmap.createBitmap(origBitmap, 0, 0, origBitmapX, origBitmapY, matrix, true);

			return scaledBitmap;
		}

	}

	class StickerAdapter extends BaseAdapter {
		int selectedPosition = 0;

		public int getCount() {
			// One strip entry per sticker set; each entry is the first sticker of that set.
			return CameraUtils.sStickerSets.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) fragAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.photo_edit_sticker_item, null);

			thumbImage = (ImageView) layout.findViewById(R.id.thumb_image);
			TextView filterName = (TextView) layout.findViewById(R.id.filter_name);
			ImageView ivSelected = (ImageView) layout.findViewById(R.id.iv_selected);

			thumbImage.setPadding(2, 2, 2, 2);
			// first sticker of this set; each earlier set fills whole pages of 9
			int index = 0;
			// For position 2 with set sizes 10 and 5: ceil(5/9)*9 = 9 plus ceil(10/9)*9 = 18 gives
			// index 27. Position 0 skips the loop and uses item 0.
			for (int i = position - 1; i >= 0; i--) {
				index += Math.ceil((double)CameraUtils.sStickerSets.get(i) / 9) * 9;
			}
			// Until stickers are loaded the row has no image, avoiding a get on an empty list.
			if (CameraUtils.stickerItems.size() > 0)
				thumbImage.setImageURI(Uri.parse(CameraUtils.stickerItems.get(index).getImagePath()));

			filterName.setVisibility(View.GONE);

			if (selectedPosition == position) {
				ivSelected.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE instead of GONE keeps the marker's space, so rows keep the same size
				// whether selected or not.
				ivSelected.setVisibility(View.INVISIBLE);
			}

			return layout;
		}

		public void setBackgroundSelected(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	public void addStickerToView(int position) {
		// Each call wraps the item in a new Sticker, so tapping the same item again adds another
		// copy to the image.
		imageEditView.addSticker(new Sticker(CameraUtils.stickerItems.get(position)));
		((PhotoEditController) controller).setSaved(false);
	}

	public void setFrameToView(int position) {
		// Position 0 removes the current frame instead of applying frameItems.get(0).
		if (position == 0) {
			imageEditView.removeFrame();
		} else {
			imageEditView.setFrame(CameraUtils.frameItems.get(position));
		}
		((PhotoEditController) controller).setSaved(false);
	}

	public void setBlurMode(boolean isBlurModeOn) {
		// The mode passed to imageEditView and the button's selected state both follow the flag,
		// keeping the button in step with the mode.
		if (isBlurModeOn)
			imageEditView.setMode(2);
		else
			imageEditView.setMode(1);

		btSubBlur.setSelected(isBlurModeOn);
	}

	public void setFilterSelected(int position) {
		// Only moves the highlight; applying the filter is left to the caller.
		filterAdapter.setBackgroundSelected(position);
	}

	public void setStickerSelected(int position) {
		submeunStickerAdapter.setBackgroundSelected(position);
	}

	/* slide up & down sticker and frame pagers */
	private void createAnim(int resourceFadeIn, int resourceFadeOut) {

		// Stickers and frames share the two animation resources but need separate Animation
		// objects, because their listeners drive different pagers.
		animStickerIn = AnimationUtils.loadAnimation(fragAct, resourceFadeIn);
		animStickerIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Made visible when the slide starts so the pager is seen moving in, not appearing
				// only at the end.
				rlStickersPager.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The indicator is shown and bound only after the pager has settled, and the hint
				// appears only if its preference (true by default) was never set to false.
				mIndicator.setVisibility(View.VISIBLE);
				mIndicator.setViewPager(stickersPager);
				if (SharedPrefs.getPreferenceBoolean(fragAct, "should_show_more_stickers", true)) {
					showMoreStickersImage(true);
				}
			}

		});

		animStickerOut = AnimationUtils.loadAnimation(fragAct, resourceFadeOut);
		animStickerOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Indicator hidden at once so it does not linger over the pager as it leaves.
				mIndicator.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// INVISIBLE keeps the pager's layout space, so other views do not shift when it
				// closes.
				rlStickersPager.setVisibility(View.INVISIBLE);
			}

		});

		animFrameIn = AnimationUtils.loadAnimation(fragAct, resourceFadeIn);
		animFrameIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rlFramesPager.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mIndicator.setVisibility(View.VISIBLE);
				mIndicator.setViewPager(framesPager);
				if (SharedPrefs.getPreferenceBoolean(fragAct, "should_show_more_frames", true)) {
					showMoreFramesImage(true);
				}
			}

		});

		animFrameOut = AnimationUtils.loadAnimation(fragAct, resourceFadeOut);
		animFrameOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mIndicator.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				rlFramesPager.setVisibility(View.INVISIBLE);
			}

		});
	}

	/* slide up & down filter submenu */
	private void createThumbFilterAnim(int resourceFadeIn, int resourceFadeOut) {

		animThumbFilterIn = AnimationUtils.loadAnimation(fragAct, resourceFadeIn);
		animThumbFilterIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				submenuFilter.setVisibility(View.VISIBLE);
				// Clears any touch blocker left by an out-slide that had not finished, so the
				// incoming submenu takes touches.
				llDummy.setOnTouchListener(null);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

		});

		animThumbFilterOut = AnimationUtils.loadAnimation(fragAct, resourceFadeOut);
		animThumbFilterOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Returning true consumes every touch on llDummy during the slide, so taps do not
				// reach what lies behind it.
				llDummy.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Blocker removed before the submenu is hidden, so input is restored as soon as
				// the slide ends.
				llDummy.setOnTouchListener(null);

				submenuFilter.setVisibility(View.INVISIBLE);
			}

		});
	}

	/* slide up & down adjust submenu */
	private void createThumbAdjustAnim(int resourceFadeIn, int resourceFadeOut) {
		animThumbAjustIn = AnimationUtils.loadAnimation(fragAct, resourceFadeIn);
		animThumbAjustIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				submenuAdjust.setVisibility(View.VISIBLE);
				llDummy.setOnTouchListener(null);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

		});

		animThumbAjustOut = AnimationUtils.loadAnimation(fragAct, resourceFadeOut);
		animThumbAjustOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				llDummy.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llDummy.setOnTouchListener(null);

				submenuAdjust.setVisibility(View.INVISIBLE);
			}

		});
	}

	/* slide up & down sticker submenu */
	private void createThumbStickerAnim(int resourceFadeIn, int resourceFadeOut) {

		animThumbStickerIn = AnimationUtils.loadAnimation(fragAct, resourceFadeIn);
		animThumbStickerIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				submenuSticker.setVisibility(View.VISIBLE);
				llDummy.setOnTouchListener(null);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});

		animThumbStickerOut = AnimationUtils.loadAnimation(fragAct, resourceFadeOut);
		animThumbStickerOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				llDummy.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llDummy.setOnTouchListener(null);
				submenuSticker.setVisibility(View.INVISIBLE);
			}

		});
	}

	public void updateFilterList() {
		// Redraws the filter rows, so thumbnails that were null on earlier draws are picked up.
		filterAdapter.notifyDataSetChanged();
	}

	/*
	 * STICKER PICKER FRAGMENT ADAPTER
	 */
	class StickerPickerFragmentAdapter extends FragmentStatePagerAdapter {

		public StickerPickerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Each page covers nine items of the current set, offset by the pages taken by all earlier
		 * sets.
		 */
		@Override
		public Fragment getItem(int page) {
			int startItem = 0;
			int endItem = 0;
			int sizeOldSet = 0;
			
			// pages taken by the sets before the current one
			for (int i = mNumberSetSticker - 1; i >= 0; i--) {
				sizeOldSet += Math.ceil((double)CameraUtils.sStickerSets.get(i) / 9);
			}
			// Every branch gives page*9 + sizeOldSet*9. For set sizes 10, 5 and the current set 2:
			// sizeOldSet = 1 + 2 = 3, so page 1 starts at 9 + 27 = 36 and ends before 45.
			if (sizeOldSet > 0) {
				if (page > 0)
					startItem = page * 9 +  sizeOldSet * 9;
				else
					startItem = sizeOldSet * 9;
			} else {
				startItem = page * 9;
			}
			// The end is not clipped to the list size, so stickerItems must hold nine entries for
			// every page of the set, as the whole-page layout of the sets implies.
			endItem = startItem + 9;
			
			ArrayList<String> itemList = new ArrayList<String>();
			
			for (int i = startItem; i < endItem; i++) {
				itemList.add(CameraUtils.stickerItems.get(i).getImagePath());
			}
	
			ItemPickerFragment fragment = ItemPickerFragment.newInstance(itemList, page, startItem, 1);
			fragment.setListener((PhotoEditController) controller);
			return fragment;

		}

		@Override
		public int getCount() {
			int numberOfStickerSet = 0;
			// With no sets loaded the pager has zero pages; otherwise mNumberSetSticker must be
			// within sStickerSets or get throws.
			if (!CameraUtils.sStickerSets.isEmpty())
				numberOfStickerSet = (int) Math.ceil((double) CameraUtils.sStickerSets.get(mNumberSetSticker)/9);
			return numberOfStickerSet;
		}
	}

	/*
	 * FRAME PICKER FRAGMENT ADAPTER
	 */
	class FramePickerFragmentAdapter extends FragmentStatePagerAdapter {

		public FramePickerFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			int listSize = CameraUtils.frameItems.size();
			// For 20 frames, page 2 starts at 18; 18 + 9 = 27 is not below 20, so endItem is 20
			// and the page holds two thumbnails.
			int startItem = position * 9;
			int endItem = 0;

			if (startItem + 9 < listSize) {
				endItem = startItem + 9;
			} else {
				endItem = listSize;
			}

			ArrayList<String> itemList = new ArrayList<String>();

			for (int i = startItem; i < endItem; i++) {
				itemList.add(CameraUtils.frameItems.get(i).getThumbPath());
			}

			ItemPickerFragment fragment = ItemPickerFragment.newInstance(itemList, position, startItem, 2);
			fragment.setListener((PhotoEditController) controller);
			return fragment;

		}

		@Override
		public int getCount() {
			// Pages are rounded up, so 20 frames give ceil(20/9) = 3 pages and an empty list gives
			// none.
			int numberOfStickerSet = (int) Math.ceil((double) CameraUtils.frameItems.size() / 9);
			return numberOfStickerSet;
		}
	}

}
