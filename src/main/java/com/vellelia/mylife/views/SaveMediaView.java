/*
 * Shows a picture or a video named by the intent extras "url" plus either "picture" or "video". A
 * picture loads into a zoomable preview. A video hides no controls, shows a play button and is
 * handed straight to an outside player. Share and play clicks go to the controller, which reads
 * the state back through getUrl, getType and getTmpBitmap.
 */
package com.vellelia.mylife.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.TouchImageView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class SaveMediaView extends ASCoreView {
	
	ASButton btnShare;
	TouchImageView imagePreview;
	ImageView btnPlay;
	TextView tvNavTitle;
	boolean isPicture;
	Bitmap tempBitmap;
	private String url;
	private Thread thread;
	public SaveMediaView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.save_media_layout);
		btnShare	=	(ASButton) act.findViewById(R.id.bt_shares);
		imagePreview	=	(TouchImageView) act.findViewById(R.id.img_preview);
		btnPlay	=	(ImageView) act.findViewById(R.id.img_play);
		tvNavTitle	=	(TextView) act.findViewById(R.id.tv_nav_title);
		tvNavTitle	=	(TextView) act.findViewById(R.id.tv_nav_title);
		
		btnShare.setOnClickListener(controller);
		btnPlay.setOnClickListener(controller);
	}

	@Override
	protected void initValue() {
		Intent intent	=	act.getIntent();
		url	=	intent.getStringExtra("url");
		
		// With neither extra set, isPicture stays false and nothing is loaded.
		if (intent.hasExtra("picture")) {
			isPicture	=	true;
			tvNavTitle.setText("Picture");
			btnPlay.setVisibility(View.GONE);
			ImageHelper.loadImage(act, url,imagePreview);
		}else if(intent.hasExtra("video")){
			isPicture	=	false;
			tvNavTitle.setText("Video");
			btnPlay.setVisibility(View.VISIBLE);
			if (url!=null && url.length()>0) {
				Intent vdoIntent = new Intent(Intent.ACTION_VIEW);
				vdoIntent.setDataAndType(Uri.parse(url), "video/*");
				act.startActivity(vdoIntent);
			}
		}
	}

	@Override
	public void cleanUp() {
		
	}
	public String getUrl() {
		return url;
	}
	
	/**
	 * Requires that the preview currently holds a BitmapDrawable, for example after updatePreview
	 * or a finished load.
	 */
	public Bitmap getTmpBitmap() {
		tempBitmap = ((BitmapDrawable) imagePreview.getDrawable()).getBitmap();
		return tempBitmap;
	}
	
	/**
	 * True for a picture, false for a video or when no type was given.
	 */
	public boolean getType() {
		return isPicture;
	}
	
	public void updatePreview(Bitmap bm) {
		imagePreview.setImageBitmap(bm);
	}
}
