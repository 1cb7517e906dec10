/*
 * Runs the detail screen's logic: it builds the view from the "shop_item" extra and handles the
 * download and delete buttons. A download names the file "<seconds>-<title>" (URL-encoded), picks
 * the sticker or frame folder by item type and starts `DownloadFileTask`. That task streams the
 * zip into the app's external downloads folder, extracts it, renames the extracted folder to that
 * name, and for frames creates thumbnails. The task reports through confirm dialog 5 or 6, and a
 * delete click raises dialog 5001. The activity answers these codes and calls `reinit` after
 * deleting.
 */
package com.vellelia.mylife.camera;

import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import com.vellelia.mylife.camera.datamodels.ShopItem;
import com.vellelia.mylife.camera.utils.BitmapHelper;
import com.vellelia.mylife.camera.utils.CameraUtils;
import com.vellelia.mylife.utils.FileUtils;
import com.vellelia.mylife.utils.SendLog;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.ASLog;

public class ShopDetailController extends ASCoreController {

    ShopDetailView mView;
    ShopItem mShopItem;

    public ShopDetailController(ASCoreActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // Reads the item from the same extra as the activity, so the two hold separate
        // deserialized copies.
        mShopItem = (ShopItem) act.getIntent().getSerializableExtra("shop_item");
        mView = new ShopDetailView(this);
        mView.setShopItem(mShopItem);
    }

    @Override
    protected void initValue() {

    }

    @Override
    public void cleanUp() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_download:
                downloadItem();
                break;
            case R.id.btn_delete:
                // Request code 5001 sends the answer to the activity's onConfirmDialogResult,
                // where resultCode 101 deletes the folder.
                act.showConfirmDialog(act.getString(net.londatiga.android.R.string.app_name), "Do you want to delete \"" + mShopItem.getTitle() + "\" ?", act.getString(R.string.msg_delete), act.getString(R.string.cancel), null, 5001, true);
                break;
        }
    }

    public void downloadItem() {

        // Seconds since the epoch. For example, 1700000000 with the title "Cute Cats" gives
        // "1700000000-Cute Cats", which encodes to "1700000000-Cute+Cats". This string becomes the
        // zip name and the final folder name, and the activity later strips it back to the title.
        long time = System.currentTimeMillis() / 1000;
        String url = mShopItem.getFileUrl();
        String zipFilename = time + "-" + mShopItem.getTitle();
        String type = mShopItem.getType();
        String path;

        // Only type "S" goes to the sticker folder; every other type, including "F", goes to the
        // frame folder.
        if (type.equals("S")) {
            path = CameraUtils.PATH_STICKERS;
        } else {
            path = CameraUtils.PATH_FRAMES;
        }

        try {
            zipFilename = URLEncoder.encode(zipFilename, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        SendLog.downloadSticker(zipFilename);

        // Parameters are read by index in doInBackground: 0 is the URL, 1 the name, 2 the
        // destination folder and 3 the type.
        new DownloadFileTask().execute(url, zipFilename, path, type);
    }

    /**
     * Called after a delete: marking the item not downloaded and re-rendering brings the download
     * button back for stickers.
     */
    public void reinit() {
        mShopItem.setDownloaded(false);
        mView.setShopItem(mShopItem);
    }


    /**
     * Accepts files, never directories, whose lowercased name ends in "png" and contains no "._".
     * For example, "a.PNG" passes, while "._a.png" and the "thumb" folder do not.
     */
    class PngFilter implements FileFilter {
        private String[] extension = {"png"};

        @Override
        public boolean accept(File pathname) {
            if (!pathname.isDirectory()) {
                String path = pathname.getName().toLowerCase();
                for (String anExt : extension) {
                    if (path.endsWith(anExt) && !path.contains("._")) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Takes string parameters, publishes progress as percentage strings and returns whether the
     * download succeeded.
     */
    class DownloadFileTask extends AsyncTask<String, String, Boolean> {

        protected void onPreExecute() {
            super.onPreExecute();
            act.showPercentageProgressDialog(act.getString(R.string.downloading),false);
        }

        @Override
        protected Boolean doInBackground(String... sUrl) {

            String aurl = sUrl[0];
            String filename = sUrl[1] + ".zip";
            // The zip goes to "<app external downloads>/myLife/<name>.zip". If that folder cannot
            // be opened for writing, the FileOutputStream throws and the task returns false.
            String filePath = act.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/myLife/" + filename;

            String destPath = sUrl[2];

            InputStream input = null;
            OutputStream output = null;

            try {
                URL url = new URL(aurl);
                URLConnection conexion = url.openConnection();
                // This connection is used only to learn the content length; the bytes are read
                // through a separate url.openStream().
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file

                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // `total` is a long, so `total * 100` cannot overflow int. For example, 512000
                    // of 2048000 bytes gives "25".
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // Any exception during the download returns false before extraction, which leads
                // to failure dialog 6.
                return false;
            }

            act.setProgressDialogText(null, act.getString(R.string.extracting));
            // Extraction runs on the background thread once the zip is fully written.
            String resultPath = FileUtils.extractZipFile(filePath, destPath, true);
            // Starting the search at length-2 skips a trailing slash, so renamePath is the parent
            // folder with its slash. For example, "/a/stickers/pack/" gives "/a/stickers/", and
            // the folder becomes "/a/stickers/1700000000-Cute+Cats".
            String renamePath = resultPath.substring(0, resultPath.lastIndexOf("/", resultPath.length() - 2) + 1);

            FileUtils.renameFile(resultPath, renamePath + sUrl[1]);

            ASLog.d("ShopDebug", "## params[1] : " + sUrl[1]);
            ASLog.d("ShopDebug", "## DestPath : " + destPath);
            ASLog.d("ShopDebug", "## ResultPath : " + resultPath);
            ASLog.d("ShopDebug", "## RenamePath : " + renamePath);

            // From here on, resultPath holds the parent folder, so the frame paths below append
            // the encoded name themselves.
            resultPath = renamePath;

            String type = sUrl[3];

            // Only an exact "F" gets thumbnails, although downloadItem sends any non-"S" type to
            // the frame folder.
            if (type.equals("F")) {

                // Frame Thumbnail generating
                act.setProgressDialogText(null,act.getString(R.string.create_thumbnail));
                // Frame_1x1 and Frame_4x3 are handled the same way: create a "thumb" subfolder if
                // it is missing, then write a thumbnail of each PNG in the frame folder into it.
                File frame_1x1 = new File(resultPath + sUrl[1] + "/Frame_1x1");

                if (frame_1x1.exists()) {
                    File thumbDir = new File(frame_1x1.getPath() + "/thumb");
                    if (!thumbDir.exists()) {
                        thumbDir.mkdir();
                    }

                    // The listing is of the frame folder itself; the filter rejects the "thumb"
                    // subfolder because it is a directory.
                    File[] imageFiles = new File(frame_1x1.getPath()).listFiles(new PngFilter());
                    for (File image : imageFiles) {
                        BitmapHelper.saveBitmapAsThumbnail(act, image.getPath(), thumbDir.getPath());
                    }
                }

                File frame_4x3 = new File(resultPath + sUrl[1] + "/Frame_4x3");

                if (frame_4x3.exists()) {
                    File thumbDir = new File(frame_4x3.getPath() + "/thumb");
                    if (!thumbDir.exists()) {
                        thumbDir.mkdir();
                    }

                    File[] imageFiles = new File(frame_4x3.getPath()).listFiles(new PngFilter());
                    for (File image : imageFiles) {
                        BitmapHelper.saveBitmapAsThumbnail(act, image.getPath(), thumbDir.getPath());
                    }
                }
            }

            return true;
        }

        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Turns the percentage string from doInBackground back into an int for the dialog.
            act.setPercentageProgressDialog(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            act.dismissProgressDialog();
            // Dialog 5 makes the activity set a result and finish; dialog 6 matches no branch
            // there.
            if (result) {
                act.showConfirmDialog("", act.getString(R.string.download_complete), act.getString(R.string.ok), null, null, 5, false);
            } else {
                act.showConfirmDialog("", act.getString(R.string.download_fail), act.getString(R.string.ok), null, null, 6, true);
            }
        }
    }

    /**
     * Result 2001 is set only when the item was not downloaded. The activity's onBackPressed still
     * calls the default handling after this.
     */
    public void onBackPress() {
        if (!mShopItem.isDownloaded()) {
            act.setResult(2001);
        }
        act.finish();
    }
}
