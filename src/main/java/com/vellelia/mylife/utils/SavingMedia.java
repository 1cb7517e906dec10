package com.vellelia.mylife.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names new photo files in the app's picture folder. Type 1 is an image, 2 a video; other types
 * give null, and so does a folder that cannot be made.
 */
public class SavingMedia {

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	public static Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	public static File getOutputMediaFile(int type) {
		if (type == MEDIA_TYPE_VIDEO) {
			return newFile("VID_", ".mp4");
		}
		if (type != MEDIA_TYPE_IMAGE) {
			return null;
		}
		return newFile("IMG_", ".jpg");
	}

	/**
	 * A fresh file for a cropped photo.
	 */
	public static Uri getTempUri() {
		File file = newFile("TEMP_", ".jpg");
		return file == null ? null : Uri.fromFile(file);
	}

	private static File newFile(String prefix, String extension) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SharedInfo.PROJECT_FOLDER_PATH);
		// exists is checked first because mkdirs returns false for a folder that is already there.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// Milliseconds in the name keep two files made within one second from sharing a name. The
		// file itself is not created here.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
		return new File(dir, prefix + timeStamp + extension);
	}
}
