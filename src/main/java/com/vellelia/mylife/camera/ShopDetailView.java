/*
 * Binds the detail layout's widgets, sends download and delete clicks to the controller and draws
 * a `ShopItem`. `setShopItem` fills in the cover, preview, price and title. For sticker items it
 * shows either the download or the delete button depending on downloaded state; for other items it
 * only disables and relabels the download button once the item is downloaded. The preview is also
 * loaded through Picasso into a held `Target` that scales it to half the screen width.
 */
package com.vellelia.mylife.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vellelia.mylife.camera.datamodels.ShopItem;
import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.utils.FileUtils;
import com.vellelia.mylife.widgets.ASButton;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class ShopDetailView extends ASCoreView {

    ImageView imgThumb;
    ImageView imgPreview;
    TextView tvTitle;
    TextView tvDesc;
    TextView tvPercent;
    TextView tvNavTitle;
    ProgressBar pg;
    ASButton btnDownload;
    LinearLayout root_pg;
    private TextView btnDelete;

    public ShopDetailView(ASCoreController controller) {
        super(controller);
    }

    @Override
    protected void initLayout() {
        act.setContentView(R.layout.sticker_detail_activity);

        imgThumb = (ImageView) act.findViewById(R.id.img_sticket_info);
        imgPreview = (ImageView) act.findViewById(R.id.img_preview);
        tvTitle = (TextView) act.findViewById(R.id.tv_title);
        tvDesc = (TextView) act.findViewById(R.id.tv_desc);
        tvNavTitle = (TextView) act.findViewById(R.id.tv_nav_title);
        pg = (ProgressBar) act.findViewById(R.id.pg_load);
        btnDownload = (ASButton) act.findViewById(R.id.btn_download);
        root_pg = (LinearLayout) act.findViewById(R.id.root_progress);
        tvPercent = (TextView) act.findViewById(R.id.tv_percent);
        btnDelete = (TextView) act.findViewById(R.id.btn_delete);

        // The controller's onClick switches on btn_download and btn_delete, so these ids must
        // match its cases.
        btnDownload.setOnClickListener(controller);
        btnDelete.setOnClickListener(controller);
    }

    @Override
    protected void initValue() {
        // The title text view stays hidden; the title is still shown in the navigation bar.
        tvTitle.setVisibility(View.GONE);
    }

    @Override
    public void cleanUp() {

    }

    public void setShopItem(ShopItem shopItem) {

        ImageHelper.loadImage(act, shopItem.getCoverUrl(), imgThumb);
        ImageHelper.loadImage(act, shopItem.getPreviewUrl(), imgPreview);
        // The preview is requested twice. The Picasso target later replaces the image with the
        // resized bitmap, and it is kept in a field because Picasso holds targets only weakly.
        Picasso.with(act).load(shopItem.getPreviewUrl()).config(Bitmap.Config.RGB_565).into(target);
        // The description view shows the price, not a description.
        tvDesc.setText(shopItem.getPrice());
        tvTitle.setText(shopItem.getTitle());
        tvNavTitle.setText(shopItem.getTitle());

        // For stickers ("S"), exactly one of download and delete is visible, chosen by downloaded
        // state.
        if (shopItem.getType().equals("S")) {

            if (shopItem.isDownloaded()) {
                btnDownload.setVisibility(View.GONE);
                btnDelete.setVisibility(View.VISIBLE);
            } else {
                btnDownload.setVisibility(View.VISIBLE);
                btnDelete.setVisibility(View.GONE);
            }

        } else {
            // For other types, only the downloaded case changes widgets: alpha 100 out of 255 dims
            // the disabled button. A not-downloaded item leaves the buttons as the layout set
            // them.
            if (shopItem.isDownloaded()) {
                btnDownload.setEnabled(false);
                btnDownload.getBackground().setAlpha(100);
                btnDownload.setText("Downloaded");
                btnDelete.setVisibility(View.GONE);
            }
        }
    }

    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

            // For example, a screen width of 1080 scales the preview to 540 pixels wide.
            Bitmap bm = FileUtils.getResizedBitmapbyWidth(bitmap, act.getScreenWidth() / 2);
            imgPreview.setImageBitmap(bm);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

}
