package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.fragments.MoreTabTest;
import com.vellelia.mylife.utils.SharedInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiEndpoints;

@RunWith(AppTestRunner.class)
public class MorePhotoWallTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	private MyLifeSocialActivity feed;
	private MainActivity main;

	@Before
	public void setUp() {
		main = MoreTabTest.openMoreTab(screens);
	}

	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String loadedUrl(Activity act) {
		return shadowOf(findWebView(act.getWindow().getDecorView())).getLastLoadedUrl();
	}

	static WebView findWebView(android.view.View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The More tab's MyLife Social cell, then the compose button. */
	private MyLifeSocialComposeActivity openCompose() {
		MoreTabTest.cell(main, "MyLife Social").performClick();
		feed = screens.open(MyLifeSocialActivity.class, shadowOf(main).getNextStartedActivity());
		String uid = MainActivity.sLoginConfig.getUserId();
		Screens.waitFor(() -> loadedUrl(feed) != null);
		assertEquals(SharedInfo.URL_SOCIAL(uid, MainActivity.sLoginConfig.getAccessToken()), loadedUrl(feed));
		feed.findViewById(R.id.bt_compose).performClick();
		ShadowActivity.IntentForResult started = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(3006, started.requestCode);
		MyLifeSocialComposeActivity compose = screens.open(MyLifeSocialComposeActivity.class, started.intent);
		Screens.waitFor(() -> true);
		return compose;
	}

	private static List<ApiEndpoints.Post> posts() {
		return ApiEndpoints.posts();
	}

	@Test
	public void aTextPostShowsInTheFeedAndAnEmptyOneIsRefused() throws Exception {
		MyLifeSocialComposeActivity act = openCompose();
		act.findViewById(R.id.bt_share).performClick();
		String prompt = act.getString(R.string.msg_share);
		assertEquals(prompt, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, posts().size());

		((EditText) act.findViewById(R.id.et_compose)).setText("Hello from the More tab");
		Screens.waitFor(() -> { // the lifestyles arrive from the server
			act.findViewById(R.id.bt_select_lifestyle).performClick();
			return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length > 0;
		});
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		act.findViewById(R.id.bt_share).performClick();
		Screens.waitFor(act::isFinishing);
		assertEquals(1, posts().size());
		assertEquals("text", posts().get(0).type);
		assertTrue(posts().get(0).allowComment);
		String page = fetch(loadedUrl(feed));
		assertTrue(page, page.contains("Hello from the More tab") && page.contains("<span class=\"category\">Food</span>"));

		// Back on the feed, which reloads the page.
		shadowOf(feed).receiveResult(act.getIntent(), Activity.RESULT_CANCELED, null);
	}

	@Test
	public void aPhotoPostIsUploadedAndPosted() throws Exception {
		MyLifeSocialComposeActivity act = openCompose();
		act.findViewById(R.id.bt_compose_photo).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		File picture = new File(act.getCacheDir(), "wall.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 9, 9, (byte) 0xff, (byte) 0xd9});
		}
		shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent(null, Uri.fromFile(picture)));
		((EditText) act.findViewById(R.id.et_compose)).setText("At the beach");
		act.findViewById(R.id.bt_share).performClick();
		Screens.waitFor(act::isFinishing);
		ApiEndpoints.Post post = posts().get(0);
		assertEquals("photo", post.type);
		assertEquals("At the beach", post.description);
		assertTrue(post.picture.startsWith("http"));
		String uid = MainActivity.sLoginConfig.getUserId();
		String photos = fetch("http://api.social.example/web/mystuff/photos?user_id=" + uid + "&access_token="
				+ java.net.URLEncoder.encode(MainActivity.sLoginConfig.getAccessToken(), "UTF-8"));
		assertTrue(photos, photos.contains("At the beach"));
	}

	@Test
	public void aPostAtAPlaceFoundNearby() throws Exception {
		MyLifeSocialComposeActivity act = openCompose();
		android.location.LocationManager locations = (android.location.LocationManager) act.getSystemService(
				android.content.Context.LOCATION_SERVICE);
		android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(13.7560);
		here.setLongitude(100.5020);
		shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(here);

		act.findViewById(R.id.bt_compose_location).performClick();
		ShadowActivity.IntentForResult search = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(3005, search.requestCode);
		SearchLocationActivity places = screens.open(SearchLocationActivity.class, search.intent);
		android.widget.ListView list = (android.widget.ListView) places.findViewById(R.id.lv_location);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Democracy Monument", ((android.widget.TextView) row.findViewById(R.id.tv_location_name)).getText().toString());
		row.findViewById(R.id.ll_search_row).performClick();
		assertTrue(places.isFinishing());
		shadowOf(act).receiveResult(search.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
		screens.close(places);

		((EditText) act.findViewById(R.id.et_compose)).setText("Here now");
		act.findViewById(R.id.bt_share).performClick();
		Screens.waitFor(act::isFinishing);
		assertEquals("location", posts().get(0).type);
		assertEquals("Here now", posts().get(0).description);
	}

	@Test
	public void aVideoPostIsUploadedAndShownAmongTheClips() throws Exception {
		MyLifeSocialComposeActivity act = openCompose();
		act.findViewById(R.id.bt_compose_vdo).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(VideoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		File video = new File(act.getCacheDir(), "party.mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write("a short clip".getBytes(StandardCharsets.UTF_8));
		}
		shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent(null, Uri.fromFile(video)));
		((EditText) act.findViewById(R.id.et_compose)).setText("Party time");
		act.findViewById(R.id.bt_share).performClick();
		Screens.waitFor(act::isFinishing);
		assertEquals("video", posts().get(0).type);
		assertEquals("a short clip", fetch(posts().get(0).picture));
		String clips = fetch(SharedInfo.URL_MY_STUFF_CLIPS(MainActivity.sLoginConfig.getUserId(),
				MainActivity.sLoginConfig.getAccessToken()));
		assertTrue(clips, clips.contains("Party time"));
	}

	@Test
	public void aVideoShareWithThePickerCancelledPostsNothing() throws Exception {
		MyLifeSocialComposeActivity act = openCompose();
		act.findViewById(R.id.bt_compose_vdo).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(VideoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		shadowOf(act).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		((EditText) act.findViewById(R.id.et_compose)).setText("No clip after all");
		act.findViewById(R.id.bt_share).performClick();
		Screens.waitForReplies();
		assertFalse(act.isFinishing());
		assertEquals(0, posts().size());
	}
}
