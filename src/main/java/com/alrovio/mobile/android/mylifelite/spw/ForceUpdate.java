/*
 * Decides whether the installed app version is older than a minimum version held as JSON in shared
 * preferences under "forceupdate", and if so shows a dialog that opens an update URL.
 * checkFoceUpdateLocal checks the cached JSON and then requests fresh JSON from the server. On
 * success the response replaces the cache and checkFoceUpdateAPI runs the same check again. The
 * static flag SharedInfo.isShowPopupFoceUpdate is reset in the constructor, set when a dialog is
 * shown and cleared when OK is tapped, so the server pass does not stack a second dialog on one
 * the cached pass already opened.
 */
package com.alrovio.mobile.android.mylifelite.spw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vellelia.mylife.httpservices.FoceUpdateHttpService;
import com.vellelia.mylife.parsers.ChatParser;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;

import java.util.regex.Pattern;

import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceUpdate {
	private Context mContext;
	private FoceUpdateHttpService mService;

	public ForceUpdate(Context c) {
		mContext = c;
		SharedInfo.isShowPopupFoceUpdate = false;
	}

	/**
	 * The cached check runs first, so an already-known minimum blocks the user before the network
	 * answers; the request is sent whether or not the cached JSON parsed.
	 */
	public void checkFoceUpdateLocal() {

		String currentVersion = getAppVersion(mContext);

		// On first run the default "" makes new JSONObject throw JSONException, which is caught,
		// so no dialog is shown and only the server request follows.
		String lastVersionJson = SharedPrefs.getPreferenceString(mContext,
				"forceupdate", "");

		try {
			JSONObject jObj = new JSONObject(lastVersionJson);
			JSONObject jObjApp = new JSONObject(ChatParser.getString(jObj,
					"app"));
			JSONObject jObjControl = new JSONObject(ChatParser.getString(
					jObjApp, "version_ctrl"));

			String minimum = ChatParser.getString(jObjControl,
					"minimum_version");
			String updateEndpoint = ChatParser.getString(jObjControl,
					"update_endpoint");
			String description = ChatParser.getString(jObjApp, "description");

			// An empty minimum_version means no forced update is required.
			if (!minimum.equals("")) {
				// A positive result means the minimum sorts after the installed version, e.g.
				// minimum "2.1" against installed "2.0".
				if (compare(minimum, currentVersion) > 0) {
					SharedInfo.isShowPopupFoceUpdate = true;
					showForceupdateDialog(description, updateEndpoint);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		getApiFoceupdate(mContext, currentVersion);
	}

	public void checkFoceUpdateAPI(Context context) {

		String currentVersion = getAppVersion(context);

		String lastVersionJson = SharedPrefs.getPreferenceString(context,
				"forceupdate", "");

		try {
			JSONObject jObj = new JSONObject(lastVersionJson);
			JSONObject jObjApp = new JSONObject(ChatParser.getString(jObj,
					"app"));
			JSONObject jObjControl = new JSONObject(ChatParser.getString(
					jObjApp, "version_ctrl"));

			String minimum = ChatParser.getString(jObjControl,
					"minimum_version");
			String updateEndpoint = ChatParser.getString(jObjControl,
					"update_endpoint");
			String description = ChatParser.getString(jObjApp, "description");

			if (!minimum.equals("")) {
				if (compare(minimum, currentVersion) > 0) {

					// Skipped when the cached pass already showed a dialog that has not been
					// acknowledged yet.
					if (!SharedInfo.isShowPopupFoceUpdate) {
						SharedInfo.isShowPopupFoceUpdate = true;
						showForceupdateDialog(description, updateEndpoint);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Positive when v1 is newer than v2, negative when older, zero when the normalised strings are
	 * equal.
	 */
	private int compare(String v1, String v2) {
		String s1 = normalisedVersion(v1);
		String s2 = normalisedVersion(v2);

		int cmp = s1.compareTo(s2);
		return cmp;
	}

	private String normalisedVersion(String version) {
		return normalisedVersion(version, ".", 4);
	}

	// Right-pads each version part to a fixed width so versions compare as strings
	private String normalisedVersion(String version, String sep, int maxWidth) {
		// Pattern.LITERAL makes "." split on a literal dot rather than the regex any-character.
		String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
		StringBuilder sb = new StringBuilder();
		for (String s : split) {
			// "%4s" pads each part with leading spaces to width 4, so "1.10" becomes "   1  10"
			// and "1.9" becomes "   1   9"; the third column then holds '1' against ' ', so 1.10
			// sorts after 1.9.
			sb.append(String.format("%" + maxWidth + 's', s));
		}
		return sb.toString();
	}

	private void getApiFoceupdate(final Context context, String currentVersion) {

		final String url = SharedInfo.GET_URL_FOCEUPDATE(currentVersion, "", "",
				"");

		mService = new FoceUpdateHttpService();
		mService.getFoceUpdate(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				SendLog.sendError("ad content", "throwable : " + throwable
						+ " , content : " + content);
			}

			@Override
			public void onSuccess(int statusCode, String result) {
				super.onSuccess(statusCode, result);
				// The raw response becomes the new cache before the recheck, so the next cached
				// check on launch uses it.
				SharedPrefs
						.setPreference(context, "forceupdate", result);

				checkFoceUpdateAPI(context);
			}
		});

	}

	/**
	 * The app looks up its own package, so NameNotFoundException is rethrown unchecked instead of
	 * being returned to callers.
	 */
	private String getAppVersion(Context c) {
		try {
			PackageInfo packageInfo = c.getPackageManager().getPackageInfo(
					c.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public void showForceupdateDialog(String msg, final String url) {
		if (mContext != null) {
			// setCancelable(false) stops the back key from dismissing the dialog, so OK is the
			// only way out.
			AlertDialog builder = new AlertDialog.Builder(mContext)
					.setTitle("App Update Avaliable").setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {

									// Clearing the flag lets a later server check show the dialog
									// again.
									SharedInfo.isShowPopupFoceUpdate = false;
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW, Uri.parse(url));
									mContext.startActivity(browserIntent);
								}
							}).create();

			builder.show();
		}
	}

}
