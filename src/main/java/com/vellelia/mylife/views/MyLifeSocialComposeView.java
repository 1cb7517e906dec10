/*
 * Builds the screen for composing a social post, with four mode buttons (text, photo, video,
 * location) whose public show methods set which button is selected, whether the location label is
 * visible and where the text box sits relative to the preview border. Every clickable widget
 * reports to the controller as its click listener. The view keeps two pieces of state, a privacy
 * id and a lifestyle id, which are set only by the choices in the two dialogs and read back
 * through getters alongside the typed text. initValue uses the widgets found in initLayout, so
 * initLayout has to run first.
 */
package com.vellelia.mylife.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelia.mylife.datamodels.LifestyleData;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.widgets.ASButton;
import com.vellelia.mylife.widgets.ASImageButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.util.ArrayList;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class MyLifeSocialComposeView extends ASCoreView {

    TextView tvLocation, tvSetupSocialNetwork;
    ASImageButton btText, btPhoto, btVdo, btLocation;
    ImageButton btSelectLifeStyle, btSelectPrivacy;
    Button btFacebook, btTwitter;
    ASButton btShare;
    ImageView ivCompose, ivComposeBorder;
    EditText etCompose;
    LinearLayout loadingDialog;
    TextView tvLoading;

    /**
     * Privacy ids are kept as strings; showPrivacyDialog maps dialog index 0 to PUBLIC and index 1
     * to FRIENDS_ONLY.
     */
    private final String PUBLIC = "1", FRIENDS_ONLY = "3";
    /**
     * A post defaults to public until the user picks something else in the privacy dialog.
     */
    private String privacyId = PUBLIC;
    /**
     * Stays empty until a lifestyle is picked, so getLifeStyle returns "" if the dialog was never
     * used.
     */
    private String lifeStyleId = "";

    public MyLifeSocialComposeView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        // The layout has to be set before the lookups below, because findViewById searches the
        // current content view and returns null when the id is not found.
        act.setContentView(R.layout.mylife_social_compose);

        btText = (ASImageButton) act.findViewById(R.id.bt_compose_text);
        btPhoto = (ASImageButton) act.findViewById(R.id.bt_compose_photo);
        btVdo = (ASImageButton) act.findViewById(R.id.bt_compose_vdo);
        btLocation = (ASImageButton) act.findViewById(R.id.bt_compose_location);
        btSelectLifeStyle = (ImageButton) act.findViewById(R.id.bt_select_lifestyle);
        btSelectPrivacy = (ImageButton) act.findViewById(R.id.bt_select_privacy);
        btFacebook = (Button) act.findViewById(R.id.bt_share_fb);
        btTwitter = (Button) act.findViewById(R.id.bt_share_twitter);
        btShare = (ASButton) act.findViewById(R.id.bt_share);
        ivCompose = (ImageView) act.findViewById(R.id.iv_compose);
        ivComposeBorder = (ImageView) act.findViewById(R.id.iv_compose_border);
        etCompose = (EditText) act.findViewById(R.id.et_compose);
        tvLocation = (TextView) act.findViewById(R.id.tv_location);
        tvSetupSocialNetwork = (TextView) act.findViewById(R.id.tv_setup_social_network);

        // The loading overlay is only looked up here; callers show or hide it through
        // getDialogLoading and getTvLoading.
        loadingDialog = (LinearLayout) act.findViewById(R.id.linear_loading);
        tvLoading = (TextView) act.findViewById(R.id.txt_loading);
    }

    @Override
    protected void initValue() {
        // All eleven clickable widgets share the same controller listener, so the controller has
        // to tell them apart by the view that was clicked.
        btText.setOnClickListener(this.controller);
        btPhoto.setOnClickListener(this.controller);
        btVdo.setOnClickListener(this.controller);
        btLocation.setOnClickListener(this.controller);
        btSelectLifeStyle.setOnClickListener(this.controller);
        btSelectPrivacy.setOnClickListener(this.controller);
        btFacebook.setOnClickListener(this.controller);
        btTwitter.setOnClickListener(this.controller);
        btShare.setOnClickListener(this.controller);
        ivComposeBorder.setOnClickListener(this.controller);
        tvSetupSocialNetwork.setOnClickListener(this.controller);

        // The screen opens in text mode, with no preview and no location label.
        showText();

        // SHOW_IMPLICIT only asks for the soft keyboard, and the system may decline to show it.
        showKeyboard(etCompose, true);
    }

    @Override
    public void cleanUp() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * On show compose text
     */
    public void showText() {
        btText.setSelected(true);
        btPhoto.setSelected(false);
        btVdo.setSelected(false);
        btLocation.setSelected(false);
        btLocation.setSelected(false);
        showTextLocation(false);
        showPreviewImage(false);
        // INVISIBLE keeps the border's space in the layout, and the text box keeps its top and
        // bottom alignment to it.
        ivComposeBorder.setVisibility(View.INVISIBLE);
    }

    /**
     * On show compose photo
     */
    public void showPhotoTab() {
        btText.setSelected(false);
        btPhoto.setSelected(true);
        btVdo.setSelected(false);
        btLocation.setSelected(false);
        showTextLocation(false);
        // Photo and video modes lay out the same way, with the text box to the right of the
        // visible preview border; they differ only in which button is selected.
        showPreviewImage(true);
        ivComposeBorder.setVisibility(View.VISIBLE);
    }

    /**
     * On show compose video
     */
    public void showVdoTab() {
        btText.setSelected(false);
        btPhoto.setSelected(false);
        btVdo.setSelected(true);
        btLocation.setSelected(false);
        showTextLocation(false);
        showPreviewImage(true);
        ivComposeBorder.setVisibility(View.VISIBLE);
    }

    /**
     * On show compose location
     */
    public void showLocation() {
        btText.setSelected(false);
        btPhoto.setSelected(false);
        btVdo.setSelected(false);
        btLocation.setSelected(true);
        // Location is the only mode that shows the location label.
        showTextLocation(true);
        showPreviewImage(false);
        ivComposeBorder.setVisibility(View.INVISIBLE);
    }

    // Aligns the text box with the preview border; when shown, the text box sits right of the preview
    public void showPreviewImage(boolean isShow) {
        // A fresh params object replaces every earlier rule, so calling with false after photo
        // mode drops RIGHT_OF and the text box spans the full width again. Calling with true keeps
        // the top and bottom alignment and adds RIGHT_OF.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_TOP, ivComposeBorder.getId());
        param.addRule(RelativeLayout.ALIGN_BOTTOM, ivComposeBorder.getId());
        if (isShow) {
            // The location label is hidden whenever the preview is shown, so the two never appear
            // together.
            showTextLocation(false);
            param.addRule(RelativeLayout.RIGHT_OF, ivComposeBorder.getId());
        }
        etCompose.setLayoutParams(param);
    }

    public void showTextLocation(boolean isShow) {
        if (isShow) {
            tvLocation.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden label takes up no layout space.
            tvLocation.setVisibility(View.GONE);
        }
    }

    public void setPreviewImage(String pathPreviewImage) {
        // Loading is delegated to ImageHelper, which writes into the preview ImageView that
        // getPreviewImage also exposes.
        ImageHelper.loadImage(act, pathPreviewImage, ivCompose);
    }

    public ImageView getPreviewImage() {
        return this.ivCompose;
    }

    private void showKeyboard(View view, boolean isShow) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding needs the view's window token instead of the view itself.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setLocation(String location) {
        // The localized location title is prefixed to the text, so a location of "Home" shows that
        // title followed by ": Home".
        tvLocation.setText(act.getString(R.string.nav_title_location) + ": " + location);
    }

    public String getTextPost() {
        // Returns the raw text without trimming, so it can be empty or made of whitespace only.
        return etCompose.getText().toString();
    }

    public String getLifeStyle() {
        return lifeStyleId;
    }

    public String getPrivacy() {
        return privacyId;
    }

    public void showLifestyleDialog(final ArrayList<LifestyleData> list) {
        // The names are built in list order, so the dialog's index `which` points back to the same
        // position in `list`.
        String[] items = new String[list.size()];
        int i = 0;
        for (LifestyleData section : list) {
            items[i] = section.getName();
            i++;
        }

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(act);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The category id is stored rather than the displayed name. An empty list shows a
                // dialog with no items and leaves lifeStyleId unchanged.
                lifeStyleId = list.get(which).getCateId();
                setSelectedLifeStyle(true);
            }
        });
        builder.create();
        builder.show();
    }

    public void showPrivacyDialog() {
        // The two arrays are parallel: picking index 1 shows "Friends Only", stores FRIENDS_ONLY
        // ("3") and switches the icon through setSelectedPrivacy(1).
        final String[] items = new String[]{"Public", "Friends Only"};
        final String[] value = new String[]{PUBLIC, FRIENDS_ONLY};
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(act);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                privacyId = value[which];
                setSelectedPrivacy(which);
            }
        });
        builder.create();
        builder.show();
    }

    public void setSelectedLifeStyle(boolean selected) {
        btSelectLifeStyle.setSelected(selected);
    }

    /**
     * Any index other than 0 falls through to the friends-only icon.
     */
    public void setSelectedPrivacy(int index) {
        if (index == 0) {
            btSelectPrivacy.setImageResource(R.drawable.icon_public);
        } else {
            btSelectPrivacy.setImageResource(R.drawable.icon_friendonly);
        }
    }

    public void setSelectedFacebook(boolean selected) {
        btFacebook.setSelected(selected);
    }

    public void setSelectedTwitter(boolean selected) {
        btTwitter.setSelected(selected);
    }

    public LinearLayout getDialogLoading() {
        return loadingDialog;
    }

    public TextView getTvLoading() {
        return tvLoading;
    }
}
