package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.fragments.MoreTabTest;
import com.vellelia.mylife.utils.SharedInfo;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.AccountEndpoints;

@RunWith(AppTestRunner.class)
public class MoreScreensTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	private MainActivity main;

	@Before
	public void setUp() {
		main = MoreTabTest.openMoreTab(screens);
	}

	/**
	 * Builds the screen, then lets pending work run once before the test reads it.
	 */
	private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
		T screen = screens.build(type, intent);
		Screens.waitFor(() -> true);
		return screen;
	}

	@Test
	public void gamesListTheirDetailPageAndDownloadThroughTheDownloadManager() {
		MoreTabTest.cell(main, "Games").performClick();
		GamesActivity games = open(GamesActivity.class, shadowOf(main).getNextStartedActivity());
		PullToRefreshListView list = (PullToRefreshListView) games.findViewById(R.id.lv_more_game);
		// More than two rows must arrive. Some rows have no tv_game_name, so the search below
		// skips them.
		Screens.waitFor(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() > 2);
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		View row = null;
		for (int i = 0; i < adapter.getCount() && row == null; i++) {
			View v = adapter.getView(i, null, list.getRefreshableView());
			if (v.findViewById(R.id.tv_game_name) != null
					&& "Jungle Run".equals(((TextView) v.findViewById(R.id.tv_game_name)).getText().toString())) {
				row = v;
			}
		}
		// row stays null if "Jungle Run" is not listed, and this line then throws.
		row.findViewById(R.id.bt_detail_game).performClick();
		// The detail page is started asynchronously after the click.
		Screens.waitFor(() -> shadowOf(games).peekNextStartedActivity() != null);
		Intent page = shadowOf(games).getNextStartedActivity();
		assertEquals("http://static.example/games/g1.html", page.getStringExtra("url"));
		GameDetailActivity detail = open(GameDetailActivity.class, page);
		assertEquals("http://static.example/games/g1.html", MorePhotoWallTest.loadedUrl(detail));
		detail.onBackPressed(); // no earlier page in the web view: back leaves the detail
		assertTrue(detail.isFinishing());

		row.findViewById(R.id.bt_download_game).performClick();
		// A download needs confirmation; the positive button queues exactly one request for the
		// game's apk URL.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownloadManager downloads = (DownloadManager) games.getSystemService(Context.DOWNLOAD_SERVICE);
		Screens.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
		assertEquals("http://static.example/games/g1.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

	@Test
	public void aboutOpensFeedbackWhichSendsTheTopicAndCommentAndTheServerRefusesAnEmptyOne() {
		main.findViewById(R.id.bt_info).performClick();
		AboutActivity about = open(AboutActivity.class, shadowOf(main).getNextStartedActivity());
		assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().length() > 0);
		about.findViewById(R.id.ll_feedback).performClick();
		Intent feedbackIntent = shadowOf(about).getNextStartedActivity();

		FeedbackActivity empty = open(FeedbackActivity.class, feedbackIntent);
		// The empty send still reaches the stub server, but nothing is recorded.
		empty.findViewById(R.id.bt_send_feedback).performClick();
		Screens.waitForReplies();
		assertEquals(0, AccountEndpoints.feedbackSent().size());

		// A new screen from the same feedback intent, not the one that sent the empty form.
		FeedbackActivity feedback = open(FeedbackActivity.class, feedbackIntent);
		feedback.findViewById(R.id.rl_topic).performClick();
		// Item 2 of the topic list is sent as "Bug Report".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		((EditText) feedback.findViewById(R.id.edt_comment)).setText("The sticker shop is great");
		feedback.findViewById(R.id.bt_send_feedback).performClick();
		Screens.waitFor(() -> AccountEndpoints.feedbackSent().size() == 1);
		Map<String, String> sent = AccountEndpoints.feedbackSent().get(0);
		assertEquals("Bug Report", sent.get("topic"));
		assertEquals("The sticker shop is great", sent.get("comment"));
		assertEquals(MainActivity.sLoginConfig.getUserId(), sent.get("user_id"));
		String thanks = feedback.getString(R.string.msg_feedback_success);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& thanks.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Confirming the thanks dialog finishes the feedback screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(feedback::isFinishing);
	}

	@Test
	public void myStuffAndNotificationsShowTheUsersPages() throws Exception {
		String uid = MainActivity.sLoginConfig.getUserId();
		String token = MainActivity.sLoginConfig.getAccessToken();
		MoreTabTest.cell(main, "My Stuff").performClick();
		MyStuffActivity stuff = open(MyStuffActivity.class, shadowOf(main).getNextStartedActivity());
		stuff.findViewById(R.id.rl_mystuff_photo).performClick();
		Intent photos = shadowOf(stuff).getNextStartedActivity();
		// SharedInfo builds the URL from the user id and token. The intent extra and the page the
		// web view loads must both be that URL.
		assertEquals(SharedInfo.URL_MY_STUFF_PHOTOS(uid, token), photos.getStringExtra("url"));
		SocialActivity page = open(SocialActivity.class, photos);
		assertEquals(SharedInfo.URL_MY_STUFF_PHOTOS(uid, token), MorePhotoWallTest.loadedUrl(page));
		assertTrue(MorePhotoWallTest.fetch(photos.getStringExtra("url")).contains("My Photos"));
		stuff.findViewById(R.id.rl_mystuff_clip).performClick();
		assertEquals(SharedInfo.URL_MY_STUFF_CLIPS(uid, token), shadowOf(stuff).getNextStartedActivity().getStringExtra("url"));

		MoreTabTest.cell(main, "Notifications").performClick();
		NotificationActivity notifications = open(NotificationActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals(SharedInfo.URL_NOTIFICATION(uid, token), MorePhotoWallTest.loadedUrl(notifications));
		assertTrue(MorePhotoWallTest.fetch(SharedInfo.URL_NOTIFICATION(uid, token)).contains("No notifications."));
	}

	@Test
	public void theProfileShowsTheUsersPageEditOpensSettingsAndBackCloses() throws Exception {
		// Nothing in the app starts ProfileActivity (the manifest declares it): it is started here after sign-in.
		String url = SharedInfo.URL_PROFILE(MainActivity.sLoginConfig.getUserId(), MainActivity.sLoginConfig.getAccessToken());
		ProfileActivity profile = open(ProfileActivity.class, new Intent(main, ProfileActivity.class));
		assertEquals(url, MorePhotoWallTest.loadedUrl(profile));
		assertTrue(MorePhotoWallTest.fetch(url).contains("<h1>Somchai</h1>"));

		profile.findViewById(R.id.bt_edit).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		// Back finishes the profile, even with settings started for a result.
		profile.findViewById(R.id.bt_back).performClick();
		assertTrue(profile.isFinishing());
	}
}
