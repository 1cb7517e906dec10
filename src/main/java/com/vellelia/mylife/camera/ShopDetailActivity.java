/*
 * Shows the detail screen for one shop item, which it reads as a serialized `ShopItem` from the
 * "shop_item" intent extra. It builds a `ShopDetailController` and hands back presses to it. It
 * also turns the confirm-dialog results raised by that controller into actions chosen by request
 * code. Code 5 follows a finished download: it copies the "type" extra into an activity result and
 * closes the screen. Code 5001 follows a delete request: it removes the matching sticker folder
 * from disk and refreshes the view.
 */
package com.vellelia.mylife.camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.vellelia.mylife.camera.datamodels.ShopItem;
import com.vellelia.mylife.camera.utils.CameraUtils;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.zalralia.library.ASCoreActivity;

public class ShopDetailActivity extends ASCoreActivity {

    ShopDetailController mController;
    private ShopItem mShopItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    @Override
    protected void initController() {
        mController = new ShopDetailController(this);
    }

    @Override
    protected void initValue() {
        mShopItem = (ShopItem) getIntent().getSerializableExtra("shop_item");
    }

    @Override
    protected void cleanUp() {

    }

    @Override
    public void onBackPressed() {
        // The controller sets result 2001 when the item is not downloaded and calls finish before
        // the default back handling runs.
        mController.onBackPress();
        super.onBackPressed();
    }

    @Override
    protected void onConfirmDialogResult(int requestCode, int resultCode) {
        super.onConfirmDialogResult(requestCode, resultCode);

        Log.d("ShopDebug", "Confirm Dialog Result");

        // Codes 5 and 5001 come from the controller's download-complete dialog and delete dialog.
        // Code 6, the download-failure dialog, matches no branch, so the screen stays open.
        if (requestCode == 5) {
            Intent data = getIntent();
            // A "type" of 1 maps to result 1001 and 2 maps to 1002. A missing extra reads as 0,
            // sets no result and still finishes.
            switch (data.getIntExtra("type", 0)) {
                case 1:

                    setResult(1001, data);
                    break;
                case 2:
                    setResult(1002, data);
                    break;
                default:
                    break;
            }
            Log.d("ShopDebug", data.getIntExtra("type", 0) + "");
            finish();
        } else if (requestCode == 401) {
            // Code 401 leaves the screen open.
            return;
        } else if (requestCode == 404) {
            finish();
        } else if (requestCode == 5001) {
            // Only resultCode 101 deletes anything; any other answer to the delete dialog leaves
            // the files in place.
            if (resultCode == 101) {
                File allStickersDir = new File(CameraUtils.PATH_STICKERS);
                File[] stickerDirs = allStickersDir.listFiles();
                for (File stickerDir : stickerDirs) {
                    try {
                        // Folder names are "<timestamp>-<url-encoded title>"
                        String dirName = stickerDir.getName();
                        // Drops everything up to the first "-". For example,
                        // "1700000000-Cute+Cats" becomes "Cute+Cats" and then decodes to "Cute
                        // Cats". A name with no "-" gives indexOf -1, so substring(0) keeps the
                        // whole name.
                        dirName = dirName.substring(dirName.indexOf("-") + 1);
                        dirName = URLDecoder.decode(dirName, "UTF-8");
                        // Every folder whose decoded title matches is deleted, and each match
                        // shows its own toast and refreshes the view.
                        if (dirName.equals(mShopItem.getTitle())) {
                            DeleteRecursive(stickerDir);
                            Toast.makeText(this, getString(R.string.delete_complete), Toast.LENGTH_SHORT).show();
                            mController.reinit();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Deletes depth-first, so each directory is emptied before its own delete is attempted. The
     * boolean results of delete are ignored.
     */
    void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);
        }

        fileOrDirectory.delete();
    }
}
