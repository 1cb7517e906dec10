/*
 * Drives the about screen. initView builds the AboutView, and initValue fills in the app's
 * version, so initValue relies on initView having run first. onClick sends each tapped row, chosen
 * by view id, to its own intent: a phone call, the feedback screen, a web page inside
 * SocialActivity, an external browser, or an email chooser.
 */
package com.vellelia.mylife.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.activities.FeedbackActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.views.AboutView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

public class AboutController extends ASCoreController {
	AboutView mView;

	public AboutController(ASCoreActivity act) {
		super(act);
	}

	@Override
	public void cleanUp() {

	}

	@Override
	protected void initView() {
		mView = new AboutView(this);
	}

	@Override
	protected void initValue() {
		mView.setVersion(getVersionName());
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_care_center:
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// ACTION_CALL starts the call directly instead of opening the dialer. The number
				// comes from a string resource after the tel: prefix, and if no app can handle the
				// intent the catch shows a long toast instead.
				callIntent.setData(Uri.parse("tel:"+act.getString(R.string.about_care_center_tel)));
				act.startActivity(callIntent);
			} catch (ActivityNotFoundException activityException) {
				Toast.makeText(act, act.getString(R.string.no_phone), Toast.LENGTH_LONG)
						.show();
			}
			break;

		case R.id.ll_feedback:		
			
			Intent inFeedback = new Intent(act, FeedbackActivity.class);
			act.startActivity(inFeedback);
			
			break;	
		case R.id.ll_mylifebytrue:
			Intent inMylifeByTrue = new Intent(act, SocialActivity.class);
			// SocialActivity is given the page address under the key "url" and the screen title
			// under the key "title", both read from string resources.
			inMylifeByTrue.putExtra("url", act.getString(R.string.about_url_mylifebytrue));
			inMylifeByTrue.putExtra("title", act.getString(R.string.about));
			act.startActivity(inMylifeByTrue);
			
			break;
		case R.id.ll_appname:
		       String url = mView.getUrl();
	           if (!url.startsWith("http://") && !url.startsWith("https://"))
	              url = "http://" + url;

	           Intent intentUrl = new Intent(Intent.ACTION_VIEW);
	           intentUrl.setData(Uri.parse(url));
			
			act.startActivity(intentUrl);
			break;
		case R.id.ll_email:
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { mView.getEmail() });
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			// The chooser lets the user pick the mail app. The recipient is the single address
			// taken from the view, and the subject is left empty.
			act.startActivity(Intent.createChooser(emailIntent,"Email:"));
			break;
		
		default:
			break;
		}
	}



	/**
	 * Looks up the versionName of this app's own package. If the package cannot be found, it
	 * prints the stack trace and returns null, and that null is what initValue passes to
	 * setVersion.
	 */
	private String getVersionName() {
		String app_ver = null;
		try {
			app_ver = act.getPackageManager().getPackageInfo(
					act.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return app_ver;
	}

}
