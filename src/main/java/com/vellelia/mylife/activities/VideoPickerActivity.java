package com.vellelia.mylife.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.vellelia.mylife.utils.NetworkUtility;
import com.vellelia.mylife.utils.SendLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a camera-or-gallery chooser for a video and returns the picked file to the caller through
 * setResult: its Uri as the result data and its path in the "video_path" extra. A file larger
 * than the given size is refused and the caller gets RESULT_CANCELED.
 */
public class VideoPickerActivity extends Activity {

	/**
	 * Local code for the chooser. The caller's own request code is the one passed to
	 * startVideoPicker.
	 */
	private static final int RC_PICK_VIDEO = 1;

	/**
	 * Limit in bytes. 0 or an absent extra means no size check on the picked file.
	 */
	public static final String EXTRA_MAX_SIZE = "max_size";
	public static final String EXTRA_VIDEO_PATH = "video_path";

	/*
	 * Starts the activity with given parameters
	 */
	public static void startVideoPicker(long maxSize, Activity activity, int requestCode) {
		Intent intent = new Intent(activity, VideoPickerActivity.class);
		intent.putExtra(EXTRA_MAX_SIZE, maxSize);
		activity.startActivityForResult(intent, requestCode);
	}

	/*
	 * Starts the activity with given parameters; the result goes to the fragment.
	 */
	public static void startVideoPicker(long maxSize, Fragment fragment, int requestCode) {
		// The fragment must be attached, because the intent is built from its activity.
		Intent intent = new Intent(fragment.getActivity(), VideoPickerActivity.class);
		intent.putExtra(EXTRA_MAX_SIZE, maxSize);
		fragment.startActivityForResult(intent, requestCode);
	}

	// Largest accepted file in bytes
	private long mMaxSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives 0, which turns the size check below off.
		mMaxSize = getIntent().getLongExtra(EXTRA_MAX_SIZE, 0);

		// The chooser opens only on the first create, not after recreation.
		if (savedInstanceState == null) {
			showVideoChooser();
		}
	}

	private void showVideoChooser() {
		// The camera records up to the size limit.
		Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		captureIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, mMaxSize);

		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
		galleryIntent.setType("video/*");

		// Chooser of filesystem options, with the camera as an extra option.
		Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
		startActivityForResult(chooserIntent, RC_PICK_VIDEO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancel, another request code, or a result without a Uri all end as RESULT_CANCELED.
		if (requestCode == RC_PICK_VIDEO && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			File video = getFile(data.getData());
			// Covers a failed copy (null) and a path that the media store lists but that is not on
			// disk.
			if (video == null || !video.exists()) {
				Toast.makeText(this, "Video not found", Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
			} else if (mMaxSize > 0 && video.length() > mMaxSize) {
				// Whole megabytes by integer division. For example, 10485760 shows "10 MB", and a
				// limit under 1048576 shows "0 MB".
				Toast.makeText(this, "Video is larger than " + (mMaxSize / (1024 * 1024)) + " MB",
						Toast.LENGTH_LONG).show();
				setResult(RESULT_CANCELED);
			} else {
				// send video path to parent activity
				Intent result = new Intent();
				// Always a file Uri, even for a content pick, because the file may be the cache
				// copy.
				result.setData(Uri.fromFile(video));
				result.putExtra(EXTRA_VIDEO_PATH, video.getAbsolutePath());
				setResult(RESULT_OK, result);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		// Every outcome finishes the screen, so it never stays open after the chooser.
		finish();
	}

	/**
	 * A file Uri is used as is. A content Uri gives the media store's file path, or, where the
	 * provider has no path, a copy in the cache folder. Null when the video cannot be read.
	 */
	private File getFile(Uri uri) {
		// Any scheme other than content is taken as a plain path. Whether the file exists is
		// checked by the caller.
		if (!"content".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		String path = null;
		// A provider with no DATA value gives a null path, which leads to the copy below.
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Video.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		if (path != null) {
			return new File(path);
		}
		// There is one fixed name, so each pick that needs a copy overwrites the previous one.
		File copy = new File(getCacheDir(), "picked_video.mp4");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			// Reads in 8192-byte chunks. A read may return fewer bytes, so only the count read is
			// written.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Null makes onActivityResult report the video as not found.
			return null;
		}
		return copy;
	}

	@Override
	protected void onStart() {
		super.onStart();
		SendLog.sendView("VideoPickerActivity");
		// Traffic is counted from each start until the matching onStop.
		NetworkUtility.startTrafficStats(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		NetworkUtility.logTrafficStats(this);
	}
}
