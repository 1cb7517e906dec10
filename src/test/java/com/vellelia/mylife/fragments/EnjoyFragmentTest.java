package com.vellelia.mylife.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obveria.musicplayer.activities.MuzeMediaPlayerActivity;
import com.obveria.youtube.search.activities.MuzeYouTubeSearchActivity;
import com.vellelia.mylife.activities.ChatEXActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SaveMediaActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.activities.TvInfoActivity;
import com.vellelia.mylife.activities.VideoPlayerActivity;
import com.vellelia.mylife.activities.YoutubeChannelInfoActivity;
import com.vellelia.mylife.datamodels.ExclusiveContentData;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.datamodels.YoutubeVideoInfo;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASSpinner;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.EnjoyEndpoints;
import stubserver.StubServer;

/** The Enjoy tab as the main screen shows it; catalogues are stubs/server/data's store.json, tv.json, campus.json and youtube.json. */
@RunWith(AppTestRunner.class)
public class EnjoyFragmentTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	private final boolean[] flags = { SharedInfo.SPW_STORE, SharedInfo.MUZE_PLAYER, SharedInfo.FILTER_TV,
			SharedInfo.CATEGORY_EXCLUSIVE, SharedInfo.YOUTUBE_PLAYLIST_STORE };

	@Before
	public void setUp() {
		SharedInfo.sCampusGetInfoData = null; // loaded afresh by the Friends tab
	}

	@After
	public void tearDown() {
		SharedInfo.SPW_STORE = flags[0];
		SharedInfo.MUZE_PLAYER = flags[1];
		SharedInfo.FILTER_TV = flags[2];
		SharedInfo.CATEGORY_EXCLUSIVE = flags[3];
		SharedInfo.YOUTUBE_PLAYLIST_STORE = flags[4];
	}

	/**
	 * Signs in, waits for the Friends tab to load the campus groups, and opens the Enjoy tab; returns once every
	 * reply to the tabs' loads has been handled.
	 */
	private MainActivity openEnjoy() {
		MainActivity main = screens.signIn();
		Screens.waitFor(() -> SharedInfo.sCampusGetInfoData != null && Screens.visibleTexts(main).contains("Somchai"));
		main.findViewById(R.id.tabbar_enjoy).performClick();
		Screens.waitFor(() -> EnjoyFragment.getInstance().getView() != null);
		Screens.waitForReplies();
		return main;
	}

	private static PullToRefreshListView pullList(int id) {
		return (PullToRefreshListView) EnjoyFragment.getInstance().getView().findViewById(id);
	}

	private static ListView list(int id) {
		return pullList(id).getRefreshableView();
	}

	/** The list's items, as the adapter hands them to the rows. */
	private static List<Object> items(int id) {
		ListView list = list(id);
		List<Object> items = new ArrayList<Object>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			items.add(list.getItemAtPosition(i));
		}
		return items;
	}

	private static List<String> tvNames() {
		List<String> names = new ArrayList<String>();
		for (Object item : items(R.id.lv_tv_native)) {
			names.add(((TVContentData) item).getChannelName());
		}
		return names;
	}

	/** The list's first row, laid out. */
	private static View firstRow(int id) {
		ListView list = list(id);
		Screens.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
		return list.getChildAt(list.getHeaderViewsCount());
	}

	/** The laid-out row of the list whose name (tv_display_ch_name) is this. */
	private static View row(int id, String name) {
		ListView list = list(id);
		View[] found = new View[1];
		Screens.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				View title = list.getChildAt(i).findViewById(R.id.tv_display_ch_name);
				if (title != null && name.equals(((TextView) title).getText().toString())) {
					found[0] = list.getChildAt(i);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** A pull from the list's end (load more) or start (refresh): what the list does as the user lets go. */
	@SuppressWarnings("unchecked")
	private static void pull(int id, Mode mode) {
		PullToRefreshListView ptr = pullList(id);
		Mode old = ptr.getMode();
		ptr.setMode(mode);
		try {
			Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			listener.setAccessible(true);
			((OnRefreshListener<ListView>) listener.get(ptr)).onRefresh(ptr);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		ptr.setMode(old);
	}

	/** A finger put down and lifted a little to the left. */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 97, 50, 0));
	}

	@Test
	public void theStoreShowsBannersAndPagesAndOpensTheirLinks() {
		MainActivity main = openEnjoy();
		Screens.waitFor(() -> Screens.visibleTexts(main).contains("Notebook"));
		assertTrue(Screens.visibleTexts(main).contains("Campus hoodie"));

		ListView store = list(R.id.lv_spw_store);
		store.performItemClick(firstRow(R.id.lv_spw_store), store.getHeaderViewsCount(), 0);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://static.example/store/c1", opened.getStringExtra("url"));

		ViewFlipper banner = (ViewFlipper) main.findViewById(R.id.pager_spw);
		Screens.waitFor(() -> banner.getChildCount() == 2);
		tap(banner);
		assertEquals("http://static.example/store/deals", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

		pull(R.id.lv_spw_store, Mode.PULL_FROM_END);
		Screens.waitForReplies();
		int studyApp = store.getHeaderViewsCount() + 2; // the next page is added below the first
		assertEquals(studyApp + 1, store.getCount() - store.getFooterViewsCount());
		store.setSelection(studyApp);
		Screens.waitFor(() -> Screens.visibleTexts(main).contains("Study app"));
		store.performItemClick(store.getChildAt(studyApp - store.getFirstVisiblePosition()), studyApp, 2);
		opened = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=example.study", opened.getDataString());
	}

	@Test
	public void theTvTabPagesTheChannelsAndWatchPlaysTheStream() {
		MainActivity main = openEnjoy();
		main.findViewById(R.id.bt_htv).performClick();
		assertEquals(12, tvNames().size()); // ten at most of each group: two of the root's, ten of the campus's
		assertTrue(tvNames().contains("SPU Channel"));
		assertFalse(tvNames().contains("Weather Today"));

		pull(R.id.lv_tv_native, Mode.PULL_FROM_END);
		Screens.waitForReplies();
		assertEquals(13, tvNames().size());
		assertEquals("Weather Today", tvNames().get(12));

		list(R.id.lv_tv_native).setSelection(0);
		row(R.id.lv_tv_native, "News 24").findViewById(R.id.tv_to_watch).performClick();
		TvInfoActivity tv = screens.build(TvInfoActivity.class, shadowOf(main).getNextStartedActivity());
		VideoView video = (VideoView) tv.findViewById(R.id.player_smartvideoview_video);
		Screens.waitFor(() -> shadowOf(video).getVideoURIString() != null);
		assertEquals("http://media.example/stream/101.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void theTvFilterNarrowsTheChannelsByName() {
		SharedInfo.FILTER_TV = true;
		SharedInfo.MUZE_PLAYER = true; // the search icon's switch
		MainActivity main = openEnjoy();
		main.findViewById(R.id.bt_htv).performClick();
		assertEquals(13, tvNames().size());

		main.findViewById(R.id.muze_youtube_search_icon).performClick();
		EditText filter = (EditText) main.findViewById(R.id.tv_filter_content);
		assertEquals(View.VISIBLE, filter.getVisibility());
		filter.setText("sport");
		Screens.waitFor(() -> tvNames().equals(List.of("Sport One")));

		filter.setText("opera");
		Screens.waitFor(() -> tvNames().isEmpty());
		assertEquals(View.VISIBLE, main.findViewById(R.id.result_filter).getVisibility());
	}

	@Test
	public void thePlaylistVariantOpensAVideosInfoAndPlaysIt() {
		SharedInfo.YOUTUBE_PLAYLIST_STORE = true;
		MainActivity main = openEnjoy();
		main.findViewById(R.id.bt_htv).performClick();
		Screens.waitFor(() -> items(R.id.lv_youtube_native).size() == 14);

		firstRow(R.id.lv_youtube_native).findViewById(R.id.rl_to_info).performClick();
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(YoutubeChannelInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("News 24", ((YoutubeVideoInfo) info.getSerializableExtra("youtube_info")).getTitle());
		YoutubeChannelInfoActivity screen = screens.open(YoutubeChannelInfoActivity.class, info);
		assertTrue(Screens.visibleTexts(screen).contains("News 24"));

		firstRow(R.id.lv_youtube_native).findViewById(R.id.tv_to_watch).performClick();
		Intent watch = shadowOf(main).getNextStartedActivity();
		assertTrue(watch.getBooleanExtra("watch", false));
		YoutubeChannelInfoActivity player = screens.open(YoutubeChannelInfoActivity.class, watch);
		VideoView video = (VideoView) player.findViewById(R.id.player_smartvideoview_video);
		assertEquals("http://www.youtube.com/videoplayback?id=tv000000101&quality=medium", shadowOf(video).getVideoURIString());
	}

	@Test
	public void theExclusiveTabListsTheCampusContentAndOpensItsChat() {
		MainActivity main = openEnjoy();
		Screens.waitFor(() -> main.findViewById(R.id.bt_enjoy_exclusive).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.bt_enjoy_exclusive).performClick();
		Screens.waitForReplies();
		Screens.waitFor(() -> Screens.visibleTexts(main).contains("Semester calendar"));
		assertTrue(Screens.visibleTexts(main).contains("Open house"));
		assertFalse(Screens.visibleTexts(main).contains("Exam rules")); // another campus's

		firstRow(R.id.lv_exclusive_content).findViewById(R.id.rl_to_info).performClick();
		ShadowActivity.IntentForResult chat = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ChatEXActivity.class.getName(), chat.intent.getComponent().getClassName());
		assertEquals(8, chat.requestCode);
		assertEquals("Semester calendar", ((ExclusiveContentData) chat.intent.getSerializableExtra("exclusive_info")).getTitle());
	}

	@Test
	public void exclusiveCategoriesAndTheTextFilterNarrowTheList() {
		SharedInfo.CATEGORY_EXCLUSIVE = true;
		SharedInfo.MUZE_PLAYER = true; // the search icon's switch
		MainActivity main = openEnjoy();
		Screens.waitFor(() -> main.findViewById(R.id.bt_enjoy_exclusive).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.bt_enjoy_exclusive).performClick();
		Screens.waitForReplies(); // the list shows the cached search first, then the new one
		assertEquals(2, items(R.id.lv_exclusive_content).size());

		ASSpinner categories = (ASSpinner) main.findViewById(R.id.sp_filter_category);
		Screens.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
		categories.setSelection(2); // All, News, Activities
		Screens.waitFor(() -> items(R.id.lv_exclusive_content).size() == 1);
		assertEquals("Open house", ((ExclusiveContentData) items(R.id.lv_exclusive_content).get(0)).getTitle());

		categories.setSelection(0);
		Screens.waitFor(() -> items(R.id.lv_exclusive_content).size() == 2);
		main.findViewById(R.id.muze_youtube_search_icon).performClick();
		((EditText) main.findViewById(R.id.tv_filter_content)).setText("nothing like it");
		Screens.waitFor(() -> items(R.id.lv_exclusive_content).isEmpty());
	}

	@Test
	public void aBanFromTheCampusShowsTheBannedDialogInsteadOfTheList() {
		MainActivity main = openEnjoy();
		Screens.waitFor(() -> main.findViewById(R.id.bt_enjoy_exclusive).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.bt_enjoy_exclusive).performClick();
		Screens.waitForReplies(); // the list shows the cached search first, then the new one
		assertEquals(2, items(R.id.lv_exclusive_content).size());

		EnjoyEndpoints.setBanned(screens.uid, "3", true);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Screens.waitForReplies();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your account cannot view this content.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		pull(R.id.lv_exclusive_content, Mode.PULL_FROM_START);
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertEquals("Your account cannot view this content.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aServerErrorOnTheExclusiveListIsShownInAToast() {
		MainActivity main = openEnjoy();
		Screens.waitFor(() -> main.findViewById(R.id.bt_enjoy_exclusive).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.bt_enjoy_exclusive).performClick();
		Screens.waitForReplies(); // the list shows the cached search first, then the new one
		assertEquals(2, items(R.id.lv_exclusive_content).size());

		StubServer.reset(); // the server forgets the session: the token is no longer valid
		pull(R.id.lv_exclusive_content, Mode.PULL_FROM_START);
		Screens.waitFor(() -> "Invalid or expired access token.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theMusicWebPageOpensItsLinksInTheAppsScreens() throws Exception {
		SharedInfo.SPW_STORE = false;
		MainActivity main = openEnjoy();
		main.findViewById(R.id.bt_hmusic).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_webviews).getVisibility());
		WebView web = (WebView) EnjoyFragment.getInstance().getChildFragmentManager().findFragmentByTag("hmusic").getView()
				.findViewById(R.id.webview);
		assertEquals(SharedInfo.URL_HMUSIC, shadowOf(web).getLastLoadedUrl());
		WebViewClient links = shadowOf(web).getWebViewClient();

		links.shouldOverrideUrlLoading(web, "rtsp://media.example/music/m1.sdp");
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("Enjoy", live.getStringExtra("nav_title"));
		VideoPlayerActivity player = screens.open(VideoPlayerActivity.class, live);
		assertEquals("rtsp://media.example/music/m1.sdp",
				shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

		links.shouldOverrideUrlLoading(web, "app://" + URLEncoder.encode(
				"{\"method\":\"newpage\",\"parameters\":{\"title\":\"Rain\",\"url\":\"http://api.service.example/enjoy/music?song=m2\"}}", "UTF-8"));
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Rain", page.getStringExtra("title"));
		assertEquals("http://api.service.example/enjoy/music?song=m2&m_ssoid=" + MainActivity.sLoginConfig.getUserId()
				+ "&m_accesstoken=" + MainActivity.sLoginConfig.getAccessToken(), page.getStringExtra("url"));

		links.shouldOverrideUrlLoading(web, "app://{\"method\":\"mediaPlayer\",\"parameters\":{\"url\":\"http://media.example/music/m2.mp3\"}}");
		Intent media = shadowOf(main).getNextStartedActivity();
		assertEquals(SaveMediaActivity.class.getName(), media.getComponent().getClassName());
		assertEquals("http://media.example/music/m2.mp3", media.getStringExtra("url"));

		links.shouldOverrideUrlLoading(web, "http://media.example/stream/m2.mp4");
		media = shadowOf(main).getNextStartedActivity();
		assertEquals(SaveMediaActivity.class.getName(), media.getComponent().getClassName());
		assertEquals("http://media.example/stream/m2.mp4", media.getStringExtra("url"));
		assertEquals("video", media.getStringExtra("video"));
	}

	/** Searches the Muze music (MUZE_PLAYER on) and opens the player on the found play list from the now-playing icon. */
	private MuzeMediaPlayerActivity playSearch(String query, int found) {
		SharedInfo.MUZE_PLAYER = true; // the Muze music tab's switch
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		MainActivity main = openEnjoy();
		main.findViewById(R.id.bt_hmusic).performClick();
		main.findViewById(R.id.muze_youtube_search_icon).performClick();
		ActivityController<MuzeYouTubeSearchActivity> search = screens.keep(Robolectric.buildActivity(MuzeYouTubeSearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup());
		AutoCompleteTextView box = (AutoCompleteTextView) search.get().findViewById(R.id.muze_youtube_search_autoCompleteText);
		box.setText(query);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.get().findViewById(R.id.muze_youtube_search_lv_details);
		Screens.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == found);

		search.pause().resume(); // back on the search screen (from a video watched, say)
		View nowPlaying = search.get().findViewById(R.id.muze_youtube_playing);
		assertEquals(View.VISIBLE, nowPlaying.getVisibility());
		nowPlaying.performClick();
		return screens.open(MuzeMediaPlayerActivity.class, shadowOf(search.get()).getNextStartedActivity());
	}

	private static String playerTitle(MuzeMediaPlayerActivity player) {
		return ((TextView) player.findViewById(R.id.muze_player_txtTitle)).getText().toString();
	}

	@Test
	public void theMuzePlayerPlaysTheSearchsPlayListAndGoesToTheNextAndPauses() {
		MuzeMediaPlayerActivity player = playSearch("official music video", 3);
		Screens.waitFor(player::isPlaying);
		assertEquals("Morning Song (Official Music Video)", playerTitle(player));

		player.findViewById(R.id.muze_btn_next).performClick();
		Screens.waitFor(() -> playerTitle(player).equals("Rain (Official Music Video)") && player.isPlaying());
		player.findViewById(R.id.muze_btn_playback).performClick();
		Screens.waitFor(() -> !player.isPlaying());
		player.onBackPressed();
	}

	@Test
	public void aWithdrawnVideoLeavesTheMuzePlayerWaitingForNext() {
		MuzeMediaPlayerActivity player = playSearch("early birds", 3); // the acoustic one is withdrawn: its watch page has no streams
		assertEquals("Morning Song (Acoustic)", playerTitle(player));
		assertFalse(player.isPlaying());

		player.findViewById(R.id.muze_btn_next).performClick();
		Screens.waitFor(() -> playerTitle(player).equals("Morning Song (Official Music Video)") && player.isPlaying());
		player.onBackPressed();
	}
}
