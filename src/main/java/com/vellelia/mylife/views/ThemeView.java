/*
 * Builds a theme picker: drawLayout fills a ViewPager, held by a PagerContainer, with one cover
 * page per ThemeData and adds one radio button per theme as a page indicator. Whenever a page
 * becomes primary, the adapter enlarges its cover, checks its radio, shows its name, records the
 * position and calls checkStatusTheme. That call sets the apply button's label and mCurrentStatus
 * from a saved preference, a ThemeDB query and whether the theme's folder exists. Button clicks go
 * to the controller, which can read getCurrentPosition and getStatus and drive the loading or
 * download overlay through the show and hide methods. initLayout and then initValue must run
 * before drawLayout.
 */
package com.vellelia.mylife.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.ThemeData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.helper.ThemeDB;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.PagerContainer;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;
import net.zalralia.library.utils.SharedPrefs;

public class ThemeView extends ASCoreFragmentView {
	private LinearLayout dialog;
	private ProgressBar prog;
	private TextView tvPercent, tvDialogTitle;
	private ASButton mBtApply;
	private PagerContainer pageContainer;
	private ArrayList<ThemeData> mThemeDatas;
	private ArrayList<ImageView> ivDisplays;
	private ThemeDB themeDB;
	/**
	 * Index of the page most recently made primary; stays 0 until setPrimaryItem first runs.
	 */
	private int mCurrentPosition = 0;
	private RadioGroup radioGroup;
	private ArrayList<RadioButton> radios;
	private TextView mTvThemeName;
	/**
	 * Holds one of the STATUS_ codes below, written by checkStatusTheme or setStauts.
	 */
	private int mCurrentStatus;
	private ThemeAdapter adapter;

	public ThemeView(ASCoreController controller) {
		super(controller);
	}

	/**
	 * Button states; the same codes are also passed to ASButton.setBackground to pair a drawable
	 * name with each state.
	 */
	private final int STATUS_INUSE = 0, STATUS_DOWNLOAD = 1, STATUS_APPLY = 2;

	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.themes);
		dialog = (LinearLayout) fragAct.findViewById(R.id.root_progress);
		prog = (ProgressBar) fragAct.findViewById(R.id.pg_load_theme);
		tvPercent = (TextView) fragAct
				.findViewById(R.id.tv_percent_loadtheme);
		tvDialogTitle = (TextView) fragAct.findViewById(R.id.tv_dialog_title);
		mTvThemeName = (TextView) fragAct.findViewById(R.id.tv_theme_name);
		mBtApply = (ASButton) fragAct.findViewById(R.id.bt_apply);
		radioGroup = (RadioGroup) fragAct.findViewById(R.id.radioGroup);
	}

	@Override
	protected void initValue() {
		// The pager container is bound here rather than in initLayout, so drawLayout needs both
		// init methods to have run.
		pageContainer = (PagerContainer) fragAct
				.findViewById(R.id.pagerContainer);
		mThemeDatas = new ArrayList<ThemeData>();
		ivDisplays = new ArrayList<ImageView>();
		radios = new ArrayList<RadioButton>();
		themeDB = new ThemeDB(fragAct);
		mBtApply.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {
	}

	/**
	 * Must run after initLayout and initValue, since it uses radioGroup, radios and pageContainer.
	 */
	public void drawLayout(ArrayList<ThemeData> themeDatas) {
		mBtApply.setVisibility(View.VISIBLE);
		// Clearing the old radios and covers lets drawLayout be called again with a new list;
		// setPrimaryItem indexes radios and ivDisplays by page position.
		radioGroup.removeAllViews();
		radios.clear();
		ivDisplays.clear();
		mThemeDatas = themeDatas;
		for (int i = 0; i < mThemeDatas.size(); i++) {
			RadioButton rbt = (RadioButton) fragAct.getLayoutInflater()
					.inflate(R.layout.radio_button, null);
			// The group was just emptied, so the child count before adding equals the loop index:
			// the third radio gets id 2, which setPrimaryItem uses to check it.
			rbt.setId(radioGroup.getChildCount());
			rbt.setPadding(5, 0, 5, 0);
			radios.add(rbt);
			radioGroup.addView(rbt);

		}
		adapter = new ThemeAdapter();
		pageContainer.getViewPager().setAdapter(adapter);
		pageContainer.getViewPager().setPageTransformer(true,
				new DepthPageTransformer());
		// The offscreen limit equals the page count, so the pager is asked to keep every theme
		// page alive instead of destroying distant ones.
		pageContainer.getViewPager().setOffscreenPageLimit(adapter.getCount());
		pageContainer.getViewPager().setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	class ThemeAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mThemeDatas.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object arg) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return v == (View) arg;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = ((LayoutInflater) fragAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.theme_cover, null);
			ThemeCover theme = new ThemeCover(v);
			theme.init(mThemeDatas.get(position), position);
			// Covers are appended in creation order, and setPrimaryItem reads them by position, so
			// this relies on pages being created in position order.
			ivDisplays.add(theme.getCover());
			// Pages other than the first start at 0.9 alpha and 0.8 scale, the same values
			// DepthPageTransformer gives a page one full width from center.
			if (position != 0) {
				v.setAlpha(MIN_ALPHA);
				v.setScaleX(MIN_SCALE);
				v.setScaleY(MIN_SCALE);
			}
			((ViewPager) container).addView(v);
			return v;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			View v = (View) object;
			((ViewPager) container).removeView(v);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			// Only the cover image is restored to full alpha and scale here; the transformer works
			// on whole page views.
			View v = ivDisplays.get(position);
			v.setAlpha(MAX_ALPHA);
			v.setScaleX(MAX_SCALE);
			v.setScaleY(MAX_SCALE);

			radioGroup.check(radios.get(position).getId());

			mTvThemeName.setText(mThemeDatas.get(position).getName());
			mCurrentPosition = position;
			// The theme's product id is used as its folder name on disk and as the key in the
			// preference and database checks.
			checkStatusTheme(mThemeDatas.get(position).getProductId(), position);
		}
	}

	/**
	 * Chooses the button label and status for one page. The preference "theam_name" holds the
	 * applied theme as "/<productId>/"; for example "/abc/" marks product "abc" as In Used. Any
	 * other product is Download or Apply depending on a ThemeDB row for this product and user and
	 * on whether its folder exists; without a row, only page 0 is offered for Apply.
	 */
	private void checkStatusTheme(String folderName, int position) {

		String currentProductId = SharedPrefs.getPreferenceString(fragAct,
				"theam_name", "");
		if (!currentProductId.toString().trim().equals("")) {
			if ((("/" + folderName + "/").equals(currentProductId))) {
				mBtApply.setText("In Used");
				mCurrentStatus = STATUS_INUSE;
				mBtApply.setBackground(fragAct, "bt_blank_gray_act",STATUS_INUSE);
			} else {
				// Counts rows matching both this product and the logged-in user's id from
				// MainActivity.sLoginConfig.
				int size = themeDB.query("product_id=? AND sso_id=?",
						new String[] { folderName,
								MainActivity.sLoginConfig.getUserId() }).size();
				if (size > 0) {

					// A product with a database row but no folder under SharedInfo.PATH_THEME
					// still needs its files, hence Download.
					File fileSticker = new File(SharedInfo.PATH_THEME
							+ "/" + folderName + "/");
					if (!fileSticker.exists()) {
						mCurrentStatus = STATUS_DOWNLOAD;
						mBtApply.setText("Download");
					} else {
						mCurrentStatus = STATUS_APPLY;
						mBtApply.setText("Apply");
					}

				} else {
					// Page 0's cover comes from a bundled drawable rather than a downloaded
					// preview, and it is offered for Apply without a database row.
					if (position == 0) {
						mCurrentStatus = STATUS_APPLY;
						mBtApply.setText("Apply");
					} else {
						mCurrentStatus = STATUS_DOWNLOAD;
						mBtApply.setText("Download");
					}
				}
				// Registers one drawable name per status code, gray for in use and the active
				// style for download and apply.
				mBtApply.setBackground(fragAct,"bt_blank_inact",STATUS_INUSE);
				mBtApply.setBackground(fragAct,"bt_blank_act",STATUS_DOWNLOAD);
				mBtApply.setBackground(fragAct,"bt_blank_act",STATUS_APPLY);
			}
		} else {

			// With no saved theme, a single plain drawable resource is used instead of per-status
			// backgrounds.
			mBtApply.setBackgroundResource(R.drawable.bt_blank);
			if ((("/" + folderName + "/").equals(currentProductId))) {
				mBtApply.setText("In Used");
				mCurrentStatus = STATUS_INUSE;
			} else {
				int size = themeDB.query("product_id=? AND sso_id=?",
						new String[] { folderName,
								MainActivity.sLoginConfig.getUserId() }).size();
				if (size > 0) {

					File fileSticker = new File(SharedInfo.PATH_THEME
							+ "/" + folderName + "/");
					if (!fileSticker.exists()) {
						mCurrentStatus = STATUS_DOWNLOAD;
						mBtApply.setText("Download");
					} else {
						mCurrentStatus = STATUS_APPLY;
						mBtApply.setText("Apply");
					}

				} else {
					// With no theme saved yet, the first page is reported as the one in use and
					// gets the gray background.
					if (position == 0) {
						mCurrentStatus = STATUS_INUSE;
						mBtApply.setText("In Used");
						mBtApply.setBackgroundResource(R.drawable.bt_blank_gray_act);
					} else {
						mCurrentStatus = STATUS_DOWNLOAD;
						mBtApply.setText("Download");
					}
				}
			}

		}

	}

	/**
	 * Wraps one inflated theme_cover page and caches its cover ImageView.
	 */
	class ThemeCover {
		private View row = null;
		private ImageView ivCover = null;

		public ThemeCover(View row) {
			this.row = row;
		}

		public void init(ThemeData theme, int position) {
			// Page 0 shows the bundled splash_theme image; every other page loads its preview
			// image through ImageHelper.
			if (position != 0) {
				ImageHelper.loadImage(fragAct, theme.getPreviewImage(),
						getCover());
			} else {
				getCover().setImageResource(R.drawable.splash_theme);
			}
		}

		public ImageView getCover() {
			// Looks the image view up once and reuses it on later calls.
			if (ivCover == null) {
				ivCover = (ImageView) row.findViewById(R.id.iv_theme_cover);
			}
			return (ivCover);
		}
	}

	/**
	 * Scale and alpha limits shared by instantiateItem, setPrimaryItem and DepthPageTransformer.
	 */
	private static final float MAX_SCALE = 1.0f;
	private static final float MIN_SCALE = 0.80f;

	private static final float MIN_ALPHA = 0.9f;
	private static final float MAX_ALPHA = 1.0f;

	/**
	 * Position is the page's offset from center in page widths. Scale grows linearly from 0.8 at
	 * an offset of 1 to 1.0 at 0; for example, -0.5 gives 0.8 + 0.5 × 0.2 = 0.9. Alpha is 0.9
	 * everywhere except exactly 0, where it is 1.0.
	 */
	public static class DepthPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {

			if (position < -1) { // [-Infinity,-1)
									// This page is way off-screen to the left.
				view.setAlpha(MIN_ALPHA);
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);

			} else if (position < 0) { // [-1,0) Shrink the page as it
										// moves to the left
				float scaleFactor = MIN_SCALE + (1 - Math.abs(position))
						* (MAX_SCALE - MIN_SCALE);
				view.setAlpha(MIN_ALPHA);
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else if (position == 0) { // Centered page at full size
				view.setAlpha(MAX_ALPHA);
				view.setScaleX(MAX_SCALE);
				view.setScaleY(MAX_SCALE);

			} else if (position <= 1) { // (0,1] Shrink the page as it
										// moves to the right
				float scaleFactor = MIN_SCALE + (1 - Math.abs(position))
						* (MAX_SCALE - MIN_SCALE);
				view.setAlpha(MIN_ALPHA);
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

			} else { // (1,+Infinity) This page is way off-screen to the right.
				view.setAlpha(MIN_ALPHA);
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);

			}
		}
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	/**
	 * Shows the shared overlay with the loading title and the percent text hidden.
	 */
	public void showProgress() {
		tvDialogTitle.setText(fragAct.getString(R.string.loading));
		tvPercent.setVisibility(View.GONE);
		dialog.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		tvPercent.setVisibility(View.GONE);
		dialog.setVisibility(View.GONE);
	}

	/**
	 * Reuses the same overlay with the downloading title and the percent text visible.
	 */
	public void showPercentDownload() {
		tvDialogTitle.setText(fragAct.getString(R.string.downloading));
		tvPercent.setVisibility(View.VISIBLE);
		dialog.setVisibility(View.VISIBLE);
	}

	public void hidePercentDownload() {
		dialog.setVisibility(View.GONE);
	}

	/**
	 * Writes the value followed by a percent sign, so 42 shows "42%"; the progress bar is not
	 * touched here and is reached through getProgressBar.
	 */
	public void setPercentDownload(int percent) {
		tvPercent.setText(percent + "%");
	}

	public ProgressBar getProgressBar() {
		return prog;
	}

	public int getStatus() {
		return mCurrentStatus;
	}

	/**
	 * Sets the label and status together without rerunning checkStatusTheme; the button background
	 * is left as it was.
	 */
	public void setStauts(int currentStatus, String status) {
		mBtApply.setText(status);
		mCurrentStatus = currentStatus;
	}

}
