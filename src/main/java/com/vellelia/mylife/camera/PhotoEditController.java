package com.vellelia.mylife.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.vellelia.mylife.activities.CameraPhotoPreviewActivity;
import com.vellelia.mylife.camera.utils.CameraUtils;
import com.vellelia.mylife.camera.utils.ImageProcessor;
import com.vellelia.mylife.listener.OnStickerPagerItemClickedListener;
import com.vellelia.mylife.utils.FileUtils;
import com.vellelia.mylife.utils.SavingMedia;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.londatiga.android.QuickAction;

/**
 * Controls the photo editor. It loads the photo upright, cut from the middle to the camera's ratio
 * and sized for editing; shows it with the chosen filter, brightness and spot blur; places the
 * stickers and frames picked in the pagers; and saves the result. A saved photo goes back to the
 * app that asked for a picture, or on to sharing on the photo wall.
 */
public class PhotoEditController extends ASCoreController implements
		ImageEditingSurface.OnEditingSurfaceListener, AdapterView.OnItemClickListener,
		SeekBar.OnSeekBarChangeListener, QuickAction.OnActionItemClickListener,
		QuickAction.OnDismissListener, OnStickerPagerItemClickedListener {

	public static final int REQUEST_SAVE_PHOTO = 4;
	public static final int REQUEST_SHOP = 14;

	/**
	 * ImageEditingSurface's filter id for each entry of the filter strip ("None" first). The lookup
	 * filters are 16 to 18 and 20 to 36; there is no 19.
	 */
	private static final int[] FILTER_IDS = { 0, 16, 17, 18, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
			30, 31, 32, 33, 34, 35, 36 };

	private PhotoEditView mView;
	private ImageProcessor mImageProcessor;

	private String mAction;
	private Uri mOutputUri;
	private int mRatio;

	/** The photo at editing size, turned and flipped as the user did. */
	private Bitmap mPhoto;
	/** mPhoto fitted into the editing view, and that with the chosen filter. */
	private Bitmap mPreview;
	private Bitmap mFilteredPreview;
	private Bitmap[] mThumbnails;

	private int mFilterPosition;
	private float mBrightness = 1f;
	private boolean mHasBlur;
	private int mBlurX;
	private int mBlurY;
	private float mBlurRadius;

	private boolean mIsBlurMode;
	private boolean mIsStickersShown;
	private boolean mIsFramesShown;
	private boolean mIsBrightnessShown;
	private boolean mIsSaved = true;

	public PhotoEditController(ASCoreFragmentActivity fragAct) {
		super(fragAct);
	}

	@Override
	protected void initView() {
		mView = new PhotoEditView(this);
	}

	@Override
	protected void initValue() {
		Intent intent = fragAct.getIntent();
		mAction = intent.getStringExtra("action");
		mOutputUri = (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		mRatio = intent.getIntExtra("ratio", 11);

		mPhoto = loadPhoto(intent.getStringExtra("image_path"));
		if (mPhoto == null) {
			fragAct.finish();
			return;
		}
		mImageProcessor = new ImageProcessor(mPhoto);

		// Only a square photo still fits the square editing view once turned.
		if (mPhoto.getWidth() != mPhoto.getHeight()) {
			mView.disableRotatebt();
		}
		mView.setSbBrightnessValue(mBrightness);
		updatePhoto();
		mView.initAdapters();
	}

	@Override
	public void cleanUp() {
		mView.cleanUp();
	}

	public PhotoEditView getView() {
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_close:
				leaveEditPage();
				break;
			case R.id.bt_filters:
				if (mView.isShowThumbsFilter()) {
					mView.hideFilters();
				} else {
					hideMenus();
					mView.showFilters();
				}
				break;
			case R.id.bt_adjust:
				if (mView.isShowThumbsAdjust()) {
					mView.hideAdjust();
				} else {
					hideMenus();
					mView.showAdjust();
				}
				break;
			case R.id.bt_stickers:
				if (mIsStickersShown) {
					hideMenus();
				} else {
					hideMenus();
					mView.showStickers();
					mIsStickersShown = true;
				}
				break;
			case R.id.bt_frames:
				if (mIsFramesShown) {
					hideMenus();
				} else {
					hideMenus();
					mView.showFrames();
					mIsFramesShown = true;
				}
				break;
			case R.id.bt_add:
				// Add shows while a picker is open and leads to the shop for more of its kind.
				openShop(mIsFramesShown ? 2 : 1);
				break;
			case R.id.iv_more_stickers:
				openShop(1);
				break;
			case R.id.iv_more_frames:
				openShop(2);
				break;
			case R.id.bt_save:
				saveEditedPhoto(v);
				break;
			case R.id.bt_sub_blur:
				if (mIsBlurMode) {
					setBlurMode(false);
				} else {
					mView.showBlurPopup();
				}
				break;
			case R.id.bt_sub_rotate:
				Matrix rotate = new Matrix();
				rotate.postRotate(90);
				transformPhoto(rotate);
				break;
			case R.id.bt_sub_flip:
				Matrix flip = new Matrix();
				flip.postScale(-1, 1);
				transformPhoto(flip);
				break;
			case R.id.bt_sub_brightness:
				if (mIsBrightnessShown) {
					mView.hideSbBrightness();
				} else {
					mView.setSbBrightnessValue(mBrightness);
					mView.showSbBrightness();
				}
				mIsBrightnessShown = !mIsBrightnessShown;
				break;
			default:
				break;
		}
	}

	/**
	 * An open picker or the blur mode is closed first; false when there is nothing to close.
	 */
	public boolean onBackPressed() {
		if (mIsStickersShown || mIsFramesShown) {
			hideMenus();
			return true;
		}
		if (mIsBlurMode) {
			setBlurMode(false);
			return true;
		}
		return false;
	}

	/**
	 * Closes the editor, asking first whether to save unsaved changes (dialog REQUEST_SAVE_PHOTO:
	 * 101 saves, 100 leaves without saving).
	 */
	public void leaveEditPage() {
		if (mIsSaved) {
			fragAct.finish();
		} else {
			fragAct.showConfirmDialog("", fragAct.getString(R.string.camera_save_photo),
					fragAct.getString(R.string.camera_save), fragAct.getString(R.string.cancel),
					fragAct.getString(R.string.camera_dont_save), REQUEST_SAVE_PHOTO, true);
		}
	}

	/**
	 * Renders the photo with its filter, brightness, blur, frame and stickers and writes it: for an
	 * ACTION_IMAGE_CAPTURE request to its EXTRA_OUTPUT and back to the caller, otherwise to a new
	 * picture file that then opens for sharing. v is the Save button, or null from the leave dialog.
	 */
	public void saveEditedPhoto(View v) {
		mView.enableButtons(false);
		boolean isCapture = MediaStore.ACTION_IMAGE_CAPTURE.equals(mAction);
		try {
			// The surface renders the full-size picture from the temp file.
			writeJpeg(mPhoto, FileUtils.getTempFile());
			Bitmap edited = mView.getEditingView().saveImage();
			if (isCapture && mOutputUri != null) {
				OutputStream out = fragAct.getContentResolver().openOutputStream(mOutputUri);
				edited.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				edited.recycle();
				if ("file".equals(mOutputUri.getScheme())) {
					MediaScannerConnection.scanFile(fragAct, new String[] { mOutputUri.getPath() }, null, null);
				}
				setSaved(true);
				fragAct.setResult(Activity.RESULT_OK, new Intent().setData(mOutputUri));
				fragAct.finish();
				return;
			}
			File output = SavingMedia.getOutputMediaFile(1);
			writeJpeg(edited, output);
			edited.recycle();
			MediaScannerConnection.scanFile(fragAct, new String[] { output.getPath() }, null, null);
			setSaved(true);

			if (isCapture) {
				fragAct.setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(output)));
				fragAct.finish();
			} else {
				// Coming back from sharing, the activity's onResume restarts the surface.
				Intent intentShare = new Intent(fragAct, CameraPhotoPreviewActivity.class);
				intentShare.putExtra("from_internal_camera", true);
				intentShare.putExtra("photo_path", output.getPath());
				fragAct.startActivity(intentShare);
			}
		} catch (IOException e) {
			e.printStackTrace();
			mView.getEditingView().restartSurface();
			mView.enableButtons(true);
		}
	}

	/**
	 * The shop reports new (1001) or deleted (2001) sets; the pickers are filled again.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SHOP && (resultCode == 1001 || resultCode == 2001)) {
			CameraUtils.initStickers();
			mView.setStickerSelected(0);
			mView.updateView(0);
		}
	}

	/**
	 * The photo's thumbnail with the filter at this position of the strip; null before the photo
	 * is loaded.
	 */
	public Bitmap getThumbnailArray(int position) {
		if (mThumbnails == null) {
			return null;
		}
		return mThumbnails[position];
	}

	public void setSaved(boolean isSaved) {
		mIsSaved = isSaved;
	}

	/* filter strip and sticker-set strip */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.gallery_filters) {
			mFilterPosition = position;
			mView.setFilterSelected(position);
			mView.getEditingView().setFiltered(FILTER_IDS[position]);
			applyFilter();
			setSaved(false);
		} else {
			mView.setStickerSelected(position);
			mView.updateView(position);
		}
	}

	/* sticker and frame pagers */
	@Override
	public void onPagerItemClicked(int type, int index) {
		if (type == 1) {
			mView.addStickerToView(index);
		} else {
			mView.setFrameToView(index);
		}
	}

	/* spot blur: (x, y) on the background image, radius in surface pixels */
	@Override
	public void onSpotBlurTouched(int x, int y, float radius) {
		mHasBlur = true;
		mBlurX = x;
		mBlurY = y;
		mBlurRadius = radius;
		showPreview();
		setSaved(false);
	}

	/* blur popup */
	@Override
	public void onItemClick(QuickAction source, int pos, int actionId) {
		switch (actionId) {
			case PhotoEditView.BLUR_CIRCLE:
				setBlurMode(true);
				break;
			case PhotoEditView.BLUR_CLEAR:
				mHasBlur = false;
				setBlurMode(false);
				showPreview();
				break;
		}
	}

	@Override
	public void onDismiss() {
		// The blur button stays selected while the blur mode is on.
		if (!mIsBlurMode) {
			mView.hideBlurPopup();
		}
	}

	/* brightness: progress 0..100 is 0..2 times, 50 keeps the photo */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		mBrightness = progress / 50f;
		mView.getEditingView().setBrightnessValue(mBrightness);
		showPreview();
		setSaved(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void hideMenus() {
		if (mView.isShowThumbsFilter()) {
			mView.hideFilters();
		}
		if (mView.isShowThumbsAdjust()) {
			mView.hideAdjust();
		}
		if (mIsStickersShown) {
			mView.hideStickers();
			mIsStickersShown = false;
		}
		if (mIsFramesShown) {
			mView.hideFrames();
			mIsFramesShown = false;
		}
	}

	private void setBlurMode(boolean isBlurModeOn) {
		mIsBlurMode = isBlurModeOn;
		mView.setBlurMode(isBlurModeOn);
	}

	private void openShop(int type) {
		Intent intentShop = new Intent(fragAct, ShopActivity.class);
		intentShop.putExtra("type", type);
		fragAct.startActivityForResult(intentShop, REQUEST_SHOP);
	}

	private void transformPhoto(Matrix matrix) {
		mPhoto = Bitmap.createBitmap(mPhoto, 0, 0, mPhoto.getWidth(), mPhoto.getHeight(), matrix, true);
		updatePhoto();
		setSaved(false);
	}

	/**
	 * Decodes the photo, turns it upright as its EXIF says, cuts it from the middle to the ratio
	 * (11 square, otherwise 3:4) and scales it down to the camera's 768 pixels wide. null when the
	 * file cannot be decoded.
	 */
	private Bitmap loadPhoto(String path) {
		int photoWidth = CameraPreviewController.DEFAULT_IMAGE_WIDTH;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= photoWidth) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null) {
			return null;
		}

		int degrees = getExifRotation(path);
		if (degrees != 0) {
			Matrix rotate = new Matrix();
			rotate.postRotate(degrees);
			decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
		}

		int width = decoded.getWidth();
		int height = decoded.getHeight();
		int cropWidth = width;
		int cropHeight = height;
		if (mRatio == 11) {
			cropWidth = Math.min(width, height);
			cropHeight = cropWidth;
		} else if (width * 4 > height * 3) {
			cropWidth = height * 3 / 4;
		} else {
			cropHeight = width * 4 / 3;
		}

		Matrix scale = new Matrix();
		if (cropWidth > photoWidth) {
			scale.postScale((float) photoWidth / cropWidth, (float) photoWidth / cropWidth);
		}
		return Bitmap.createBitmap(decoded, (width - cropWidth) / 2, (height - cropHeight) / 2,
				cropWidth, cropHeight, scale, true);
	}

	private int getExifRotation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * After the photo changed: a new preview fitted into the square editing view (a 3:4 photo
	 * fills its height), new filter thumbnails, and the preview shown with the current filter.
	 */
	private void updatePhoto() {
		int viewSize = fragAct.getScreenWidth();
		float scale = Math.min((float) viewSize / mPhoto.getWidth(), (float) viewSize / mPhoto.getHeight());
		mPreview = Bitmap.createScaledBitmap(mPhoto, Math.round(mPhoto.getWidth() * scale),
				Math.round(mPhoto.getHeight() * scale), true);

		int thumbSize = fragAct.getResources().getDimensionPixelSize(R.dimen.picker_item_size);
		Bitmap thumb = Bitmap.createScaledBitmap(mPreview, thumbSize,
				thumbSize * mPreview.getHeight() / mPreview.getWidth(), true);
		mThumbnails = new Bitmap[FILTER_IDS.length];
		mThumbnails[0] = thumb;
		for (int i = 1; i < FILTER_IDS.length; i++) {
			mThumbnails[i] = mImageProcessor.applyMuzeFilter(fragAct, thumb, FILTER_IDS[i]);
		}
		mView.updateFilterList();

		applyFilter();
	}

	private void applyFilter() {
		if (mFilterPosition == 0) {
			mFilteredPreview = mPreview;
		} else {
			mFilteredPreview = mImageProcessor.applyMuzeFilter(fragAct, mPreview, FILTER_IDS[mFilterPosition]);
		}
		showPreview();
	}

	/**
	 * Shows a copy of the filtered preview with the brightness and the spot blur applied, as the
	 * surface will apply them to the full-size photo when saving.
	 */
	private void showPreview() {
		Bitmap preview = mFilteredPreview.copy(Bitmap.Config.ARGB_8888, true);
		if (mBrightness != 1f) {
			mImageProcessor.applyBrightness(preview, mBrightness);
		}
		if (mHasBlur) {
			mImageProcessor.applySpotBlur(preview, mBlurX, mBlurY, mBlurRadius);
		}
		mView.getEditingView().setBackgroundBitmap(preview);
	}

	private void writeJpeg(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}
}
