/*
 * Builds the about screen. initLayout sets the layout and looks up its rows and text views, and
 * initValue routes clicks on all five rows to the controller. The getters return the texts shown
 * for URL, email and care center so the controller can act on a tapped row. initValue uses views
 * found in initLayout, so it must run after it.
 */
package com.vellelia.mylife.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreView;

public class AboutView extends ASCoreView implements ProjectDirectory {
	LinearLayout llAppname;
	LinearLayout llEmail;
	LinearLayout llCareCenter;
	LinearLayout llMyLifebytrue;
	LinearLayout llFeedback;

	TextView tvVersion;
	TextView tvUrl;
	TextView tvEmail;
	TextView tvCareCenter;
	TextView tvAppName;

	public AboutView(ASCoreController controller) {
		super(controller);
	}

	@Override
	protected void initLayout() {
		act.setContentView(R.layout.about);
		llAppname = (LinearLayout) act.findViewById(R.id.ll_appname);
		llEmail = (LinearLayout) act.findViewById(R.id.ll_email);
		llCareCenter = (LinearLayout) act.findViewById(R.id.ll_care_center);
		llMyLifebytrue = (LinearLayout) act.findViewById(R.id.ll_mylifebytrue);
		llFeedback = (LinearLayout) act.findViewById(R.id.ll_feedback);
		tvVersion = (TextView) act.findViewById(R.id.tv_version);
		tvUrl = (TextView) act.findViewById(R.id.tv_url);
		tvEmail = (TextView) act.findViewById(R.id.tv_email);
		tvCareCenter = (TextView) act.findViewById(R.id.tv_care_center);
		tvAppName = (TextView) act.findViewById(R.id.tv_appname);
		// hide feedback if not logged in
		if (MainActivity.sLoginConfig == null) {
			llFeedback.setVisibility(View.GONE);
			llMyLifebytrue.setBackgroundResource(R.drawable.bt_round_white_bottom);
		}
	}

	@Override
	protected void initValue() {

		// One controller listens to every row, so it has to tell them apart by view id.
		llAppname.setOnClickListener(controller);
		llEmail.setOnClickListener(controller);
		llCareCenter.setOnClickListener(controller);
		llMyLifebytrue.setOnClickListener(controller);
		llFeedback.setOnClickListener(controller);
	}

	@Override
	public void cleanUp() {

	}

	public void setVersion(String version) {

		this.tvVersion.setText(version);

	}

	public String getUrl() {

		return tvUrl.getText().toString();
	}

	public String getEmail() {

		return tvEmail.getText().toString();
	}

	public String getCareCenter() {

		return tvCareCenter.getText().toString();
	}
}
