package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.datamodels.MusicLibraryData;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.datamodels.YoutubeVideoInfo;
import com.vellelia.mylife.utils.SharedInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The music and TV libraries a chat opens (request codes 3011 and 3014) to pick something to send. */
@RunWith(AppTestRunner.class)
public class EnjoyLibrariesTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");

	/**
	 * SharedInfo fields are static and outlive a test. Clearing the campus data first keeps an
	 * earlier test's value from deciding what this one shows.
	 */
	@Before
	public void setUp() {
		SharedInfo.sCampusGetInfoData = null; // loaded afresh by the Friends tab
	}

	@Test
	public void theMusicLibraryReturnsTheSongPickedInItsPreview() {
		MusicLibraryActivity library = screens.open(MusicLibraryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MusicLibraryActivity.class));
		// The list fills after a reply arrives. Waiting on the first song makes the check on the
		// second one meaningful.
		Screens.waitFor(() -> Screens.visibleTexts(library).contains("Morning Song"));
		assertTrue(Screens.visibleTexts(library).contains("Monsoon"));

		library.findViewById(R.id.iv_cover1).performClick();
		// The cover starts the preview for a result instead of answering the chat itself. The
		// library finishes only once that result comes back.
		ShadowActivity.IntentForResult preview = shadowOf(library).getNextStartedActivityForResult();
		assertEquals(3012, preview.requestCode);
		MusicPreviewActivity player = screens.open(MusicPreviewActivity.class, preview.intent);
		assertTrue(Screens.visibleTexts(player).contains("The Early Birds"));
		player.findViewById(R.id.bt_send).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

		// Robolectric does not pass results between activities. Handing the player's result intent
		// back by hand is what makes the library finish and forward the song.
		shadowOf(library).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
		assertTrue(library.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
		MusicLibraryData song = (MusicLibraryData) shadowOf(library).getResultIntent().getSerializableExtra("musiclib");
		assertEquals("Morning Song", song.getSongName());
		assertEquals("http://media.example/music/m1_128.mp3", song.getUrl());
	}

	@Test
	public void theTvLibraryReturnsTheChannelSentFromItsInfo() {
		MainActivity main = screens.signIn();
		Screens.waitForReplies(); // the Friends tab's campus groups, asked for again once her campus mail is verified

		TVLibraryActivity library = screens.open(TVLibraryActivity.class, new Intent(main, TVLibraryActivity.class));
		Screens.waitForReplies(); // the channels
		ListView list = ((PullToRefreshListView) library.findViewById(R.id.lv_tv_native)).getRefreshableView();
		// The child count includes the pull-to-refresh header views. A real row exists only once
		// it passes the header count, and the first one sits at index getHeaderViewsCount().
		Screens.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		assertTrue(Screens.visibleTexts(library).contains("News 24"));

		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_to_info).performClick();
		ShadowActivity.IntentForResult info = shadowOf(library).getNextStartedActivityForResult();
		// The info screen is opened for its own request code, and its result is forwarded under
		// "tvlib" as for a song.
		assertEquals(3017, info.requestCode);
		TvInfoActivity channel = screens.open(TvInfoActivity.class, info.intent);
		channel.findViewById(R.id.bt_send_tv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(channel).getResultCode());

		shadowOf(library).receiveResult(info.intent, Activity.RESULT_OK, shadowOf(channel).getResultIntent());
		assertTrue(library.isFinishing());
		assertEquals("News 24", ((TVContentData) shadowOf(library).getResultIntent().getSerializableExtra("tvlib")).getChannelName());
	}

	@Test
	public void aYoutubeVideosInfoOpenedToSendReturnsTheVideo() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), YoutubeChannelInfoActivity.class);
		open.putExtra("youtube_info", new YoutubeVideoInfo("News 24", "", "News 24 all day news",
				"http://static.example/tv/101.jpg", "tv000000101", ""));
		open.putExtra("isshowbuttonsend", true); // as the TV library opens its channels' info
		open.putExtra("watch", false);
		YoutubeChannelInfoActivity info = screens.open(YoutubeChannelInfoActivity.class, open);
		assertTrue(Screens.visibleTexts(info).contains("Send"));

		info.findViewById(R.id.bt_send_tv).performClick();
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals("News 24", ((YoutubeVideoInfo) shadowOf(info).getResultIntent().getSerializableExtra("tvlib")).getTitle());
	}
}
