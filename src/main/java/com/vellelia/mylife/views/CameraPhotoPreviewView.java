/*
 * Shows a photo, loaded from a local path or a URL, alongside a caption box and sharing options
 * before the photo is posted. initLayout binds the views and initValue routes every button click
 * to the controller, which then reads back the caption, lifestyle id and privacy through getters.
 * The lifestyle and privacy values live in this class and change only through the two list
 * dialogs. A loading overlay, whose text shows upload percent, can be shown or hidden by the
 * controller.
 */
package com.vellelia.mylife.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.datamodels.LifestyleData;
import com.vellelia.mylife.helper.ImageHelper;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class CameraPhotoPreviewView extends ASCoreView {
	private Button btShare;
	private TextView tvComposeEditImg;
	private ImageView ivCompose;
	private EditText etCompose;
	RelativeLayout rlLoadingDialog;
	File imgFile;

	private String photoPath;
	private Button btShareFb;
	private Button btShareTwitter;
	private ImageButton btSelectLifestyle;
	private ImageButton btSelectPrivacy;
	/**
	 * Stays empty until a lifestyle is picked in showLifestyleDialog; getLifeStyle returns
	 * whatever is held.
	 */
	private String lifeStyleId = "";
	private final String PUBLIC = "public";
	private final String FRIENDS_ONLY = "friends";
	private TextView tvSetupSocial_network;
	/**
	 * Starts as public and changes only when an entry is picked in showPrivacyDialog.
	 */
	private String privacy = PUBLIC;

	public CameraPhotoPreviewView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.camera_photo_preview);
		btShare = (Button) act.findViewById(R.id.bt_share);
		ivCompose = (ImageView) act.findViewById(R.id.iv_compose);
		tvComposeEditImg = (TextView) act.findViewById(R.id.tv_compose_edit_img);
		etCompose = (EditText) act.findViewById(R.id.et_compose);
		rlLoadingDialog = (RelativeLayout) act.findViewById(R.id.loading_dialog);
		// The label is looked up inside the overlay, not the whole activity.
		tvLoading = (TextView) rlLoadingDialog.findViewById(R.id.tv_loading);
		btShareFb = (Button) act.findViewById(R.id.bt_share_fb);
		btShareTwitter = (Button) act.findViewById(R.id.bt_share_twitter);
		btSelectLifestyle = (ImageButton) act.findViewById(R.id.bt_select_lifestyle);
		btSelectPrivacy = (ImageButton) act.findViewById(R.id.bt_select_privacy);
		tvSetupSocial_network = (TextView) act.findViewById(R.id.tv_setup_social_network);
	}

	/**
	 * Assigned in initLayout; setProgressUploadPhoto writes to it.
	 */
	TextView tvLoading;

	@Override
	protected void initValue() {
		btShare.setOnClickListener(controller);
		tvComposeEditImg.setOnClickListener(controller);
		btShareFb.setOnClickListener(controller);
		btShareTwitter.setOnClickListener(controller);
		btSelectLifestyle.setOnClickListener(controller);
		btSelectPrivacy.setOnClickListener(controller);
		tvSetupSocial_network.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {
	}

	/**
	 * The bitmap is decoded at full size and only when the file exists; for a missing path the
	 * image view keeps its previous content.
	 */
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
		imgFile = new File(this.photoPath);
		if (imgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			ivCompose.setImageBitmap(myBitmap);
		}
	}
	
	public void setPhotoUrl(String photoUrl) {
		ImageHelper.loadImage(act, photoUrl, R.drawable.image_border, ivCompose);
	}

	public void hideRlLoadingDialog() {
		rlLoadingDialog.setVisibility(View.GONE);
	}

	public void showRlLoadingDialog() {
		rlLoadingDialog.setVisibility(View.VISIBLE);
	}

	public String getMessage() {
		// Trimmed, so a caption of only spaces comes back empty.
		return etCompose.getText().toString().trim();
	}

	/**
	 * The selected state is the only record of this toggle; nothing in this class reads it back.
	 */
	public void setFbOn() {
		btShareFb.setSelected(true);
	}

	public void setFbOff() {
		btShareFb.setSelected(false);
	}

	public void setTwitOn() {
		btShareTwitter.setSelected(true);
	}

	public void setTwitOff() {
		btShareTwitter.setSelected(false);
	}

	public String getLifeStyle() {
		return lifeStyleId;

	}

	public String getPrivacy() {
		return privacy;
	}

	/**
	 * Item names are built in the same order as the list, so the tapped index maps back to its
	 * entry, e.g. with names [A, B], tapping B gives which = 1 and stores list.get(1).getCateId().
	 */
	public void showLifestyleDialog(final ArrayList<LifestyleData> list) {
		String[] items = new String[list.size()];
		int size = list.size();
		for (int i = 0; i < size; i++) {
			items[i] = list.get(i).getName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				lifeStyleId = list.get(which).getCateId();
				btSelectLifestyle.setSelected(true);
			}
		});
		builder.create();
		builder.show();
	}

	public void showPrivacyDialog() {
		// The label and value arrays are parallel: index 0 is public, index 1 friends-only.
		String[] items = { "Public", "Friends Only" };
		final String[] value = { PUBLIC, FRIENDS_ONLY };
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				privacy = value[which];
				setSelectedPrivacy(which);
			}
		});
		builder.create();
		builder.show();

	}

    /**
     * Position 0 shows the public icon; any other position shows the friends-only icon.
     */
    public void setSelectedPrivacy(int menuPosition){
        if(menuPosition == 0){
            btSelectPrivacy.setImageResource(R.drawable.icon_public);
        }else{
            btSelectPrivacy.setImageResource(R.drawable.icon_friendonly);
        }
    }

	/**
	 * The caption box is disabled and focus moves to the overlay, so no more text can be typed;
	 * nothing in this class enables it again.
	 */
	public void hideKeyboard() {
		etCompose.setFocusable(false);
		etCompose.setClickable(false);
		etCompose.setEnabled(false);
		rlLoadingDialog.requestFocus();
	}

	/**
	 * Given "45", the overlay reads "Uploading 45%".
	 */
	public void setProgressUploadPhoto(String numPercen) {
		tvLoading.setText("Uploading " + numPercen + "%");
	}
}
