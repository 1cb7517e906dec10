/*
 * Shows one sticker's detail screen: initLayout inflates the layout, binds its views and sends
 * download and delete clicks to the controller. updateView then fills the title, description and
 * thumbnail, and fetches the preview through Picasso into a callback. The controller drives the
 * rest through small setters that show or hide the loading panel, write the percentage text and
 * choose which of the two buttons is visible. useTempProgress moves the loading and button views
 * held by a StickerProgress into this layout.
 */
package com.vellelia.mylife.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vellelia.mylife.camera.datamodels.StickerProgress;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.utils.FileUtils;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;
import net.zalralia.library.utils.ASLog;

public class StickerDetailView extends ASCoreFragmentView {
	private ImageView ivPreview, ivThumb;
	private TextView tvBuy;
	private TextView tvDes;
	private TextView tvNavTitle;
	private ASButton btDownload;
	private ProgressBar prog;
	private Button btDelete;
	private RelativeLayout rlRoot;
	private LinearLayout llRootBtn, llLoading;
	private StickerProgress stickerProgressRemaining;
	private ScrollView svStickerdetailRoot;
	private Activity act;
	private TextView tvPercent;



	public StickerDetailView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		fragAct.setContentView(R.layout.stickershop_campus_detail);

		rlRoot = (RelativeLayout) fragAct.findViewById(R.id.stickerdetail_root_parent);
		llRootBtn = (LinearLayout) fragAct.findViewById(R.id.stickerdetail_root_btn);
		svStickerdetailRoot = (ScrollView) fragAct.findViewById(R.id.stickerdetail_root_scrollview);

		ivThumb = (ImageView) fragAct.findViewById(R.id.img_sticket_info);
		ivPreview = (ImageView) fragAct.findViewById(R.id.img_preview);
		tvBuy = (TextView) fragAct.findViewById(R.id.tv_title);
		tvDes = (TextView) fragAct.findViewById(R.id.tv_desc);
		tvNavTitle = (TextView) fragAct.findViewById(R.id.tv_nav_title);
		prog = (ProgressBar) fragAct.findViewById(R.id.pg_load);
		llLoading = (LinearLayout) fragAct.findViewById(R.id.root_progress);
		tvPercent = (TextView) fragAct.findViewById(R.id.tv_percent);
		btDownload = (ASButton) fragAct.findViewById(R.id.btn_download);
		btDelete = (Button) fragAct.findViewById(R.id.btn_delete);
		// Clicks on both buttons go to the controller, which receives the clicked view and can
		// tell them apart by its id.
		btDownload.setOnClickListener(controller);
		btDelete.setOnClickListener(controller);
	}

	/**
	 * Kept in a field because Picasso holds targets only weakly; a target created inside
	 * updateView could be garbage collected before the preview arrives, and then the callback
	 * would never fire.
	 */
	private Target target = new Target() {

		@Override
		public void onPrepareLoad(Drawable drawable) {
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
			// preview is shown at half the screen width
			final Bitmap bm = FileUtils.getResizedBitmapbyWidth(bitmap, fragAct.getScreenWidth() / 2);
			// The scaled copy is shown, not Picasso's bitmap; with a screen width of 1080 pixels
			// the preview is resized to 540 pixels wide.
			ivPreview.setImageBitmap(bm);

		}

		// After a failed load, ivPreview keeps whatever it showed before.
		@Override
		public void onBitmapFailed(Drawable drawable) {
		}
	};

	@Override
	protected void initValue() {
	}

	@Override
	public void cleanUp() {
	}

	public void updateView(String name, String urlThumb, String buy, String des, String urlPreview) {
		tvNavTitle.setText(name);

		// The price label is always set to Free; the buy argument is not read here.
		tvBuy.setText("Free");
		tvDes.setText(des);
		ImageHelper.loadImage(fragAct, urlThumb, ivThumb);

		// RGB_565 takes two bytes per pixel instead of four, which halves the memory of the
		// decoded preview; the result arrives later in target.
		Picasso.with(fragAct).load(urlPreview)
				.config(android.graphics.Bitmap.Config.RGB_565)
				.into(target);
	}

	public void setProgressBar(String percent) {
		tvPercent.setText(percent);
	}

	public void showLoading() {
		llLoading.setVisibility(View.VISIBLE);
	}

	public void dismissLoading() {
		llLoading.setVisibility(View.GONE);
	}

	/**
	 * Returns VISIBLE or GONE as set by the two methods above, or the layout's initial value if
	 * neither has run.
	 */
	public int getLoadingVisibility() {
		return llLoading.getVisibility();
	}

	/**
	 * After this call exactly one of the two buttons is visible: delete for an installed sticker,
	 * download otherwise.
	 */
	public void updateDownloadButton(boolean isDownloaded) {
		if (isDownloaded) {
			btDownload.setVisibility(View.GONE);
			btDelete.setVisibility(View.VISIBLE);
		} else {
			btDownload.setVisibility(View.VISIBLE);
			btDelete.setVisibility(View.GONE);
		}
	}

	/**
	 * The current panel and button row are detached before the replacements are attached, and
	 * every step after the removals reads stickerProgressRemaining, so it must not be null here.
	 */
	public void useTempProgress(){
		rlRoot.removeView(llLoading);
		svStickerdetailRoot.removeView(llRootBtn);
		rlRoot.addView(stickerProgressRemaining.getLlLoadingProgress());
		svStickerdetailRoot.addView(stickerProgressRemaining.getLlRootBtn());
		llLoading.setVisibility(View.VISIBLE);
		llLoading.invalidate();
		act = stickerProgressRemaining.getAct();
		ASLog.d("koko", "new act "+stickerProgressRemaining.getAct());
	}


}
