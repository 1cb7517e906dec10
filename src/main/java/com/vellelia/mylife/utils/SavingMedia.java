package com.vellelia.mylife.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Names new photo files in the app's picture folder. Type 1 is an image; other types give null,
 * and so does a folder that cannot be made.
 */
public class SavingMedia {

	public static final int MEDIA_TYPE_IMAGE = 1;

	public static Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	public static File getOutputMediaFile(int type) {
		if (type != MEDIA_TYPE_IMAGE) {
			return null;
		}
		return newFile("IMG_");
	}

	/**
	 * A fresh file for a cropped photo.
	 */
	public static Uri getTempUri() {
		File file = newFile("TEMP_");
		return file == null ? null : Uri.fromFile(file);
	}

	private static File newFile(String prefix) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SharedInfo.PROJECT_FOLDER_PATH);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
		return new File(dir, prefix + timeStamp + ".jpg");
	}
}
