package com.obveria.musicplayer.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.google.android.youtube.player.YouTubePlayerView;
import com.obveria.musicplayer.youtube.MuzePlayerViewActivity;
import com.obveria.sdk.youtube.utils.Utilities;
import com.obveria.youtube.search.activities.MuzeYouTubeSearchActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.fragments.EnjoyFragment;
import com.vellelia.mylife.utils.SharedInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The Enjoy tab's music as the Muze YouTube player (SharedInfo.MUZE_PLAYER); videos are stubs/server/data/youtube.json's. */
@RunWith(AppTestRunner.class)
public class EnjoyMuzeTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	private final boolean muze = SharedInfo.MUZE_PLAYER;

	@Before
	public void setUp() {
		SharedInfo.MUZE_PLAYER = true;
	}

	@After
	public void tearDown() {
		SharedInfo.MUZE_PLAYER = muze;
	}

	/** Signs in and shows the Enjoy tab's music. */
	private MainActivity openMusic() {
		MainActivity main = screens.signIn();
		Screens.waitFor(() -> Screens.visibleTexts(main).contains("Somchai"));
		main.findViewById(R.id.tabbar_enjoy).performClick();
		Screens.waitFor(() -> EnjoyFragment.getInstance().getView() != null);
		main.findViewById(R.id.bt_hmusic).performClick();
		return main;
	}

	private static String playing(MuzePlayerViewActivity player) {
		YouTubePlayerView view = (YouTubePlayerView) player.findViewById(R.id.youtube_view);
		return view.getChildCount() == 0 ? null : ((TextView) view.getChildAt(0)).getText().toString();
	}

	private MuzePlayerViewActivity openStarted(Intent started) {
		MuzePlayerViewActivity player = screens.build(MuzePlayerViewActivity.class, started);
		Screens.waitFor(() -> playing(player) != null);
		return player;
	}

	@Test
	public void theFeedAndItsTopChartPlayTheVideoTapped() {
		MainActivity main = openMusic();
		ListView feed = (ListView) main.findViewById(R.id.muze_list_contentYouTube);
		Screens.waitFor(() -> feed.getAdapter() != null && feed.getCount() > feed.getHeaderViewsCount());
		assertEquals(8, 5 + feed.getCount() - feed.getHeaderViewsCount()); // five in the top pager, the rest listed

		feed.performItemClick(null, feed.getHeaderViewsCount(), 0);
		MuzePlayerViewActivity player = openStarted(shadowOf(main).getNextStartedActivity());
		assertEquals(11, playing(player).length());

		ViewPager topChart = (ViewPager) main.findViewById(R.id.muze_topchart_pager);
		Screens.waitFor(() -> topChart.findViewWithTag(0) != null);
		topChart.findViewWithTag(0).performClick();
		MuzePlayerViewActivity top = openStarted(shadowOf(main).getNextStartedActivity());
		assertEquals("Mrn0Sng1a2B", playing(top));
	}

	@Test
	public void theSearchSuggestsQueriesAndPlaysAFoundVideo() {
		MainActivity main = openMusic();
		main.findViewById(R.id.muze_youtube_search_icon).performClick();
		MuzeYouTubeSearchActivity search = screens.build(MuzeYouTubeSearchActivity.class, shadowOf(main).getNextStartedActivity());

		AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.muze_youtube_search_autoCompleteText);
		box.setText("karaoke th");
		Screens.waitFor(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
		assertEquals("karaoke thai", box.getAdapter().getItem(0));

		box.setText("karaoke thai");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.findViewById(R.id.muze_youtube_search_lv_details);
		Screens.waitFor(() -> results.getAdapter() != null);
		ListAdapter found = results.getAdapter();
		assertEquals(1, found.getCount());

		results.performItemClick(null, 0, 0);
		MuzePlayerViewActivity player = openStarted(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("KaRaOkE0007", playing(player));

		// a search that finds nothing empties the list
		box.setText("no such song anywhere");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.waitFor(() -> results.getAdapter() != found);
		assertEquals(0, results.getCount());
	}

	@Test
	public void aVideoLengthWithoutSecondsIsShownInWholeMinutes() {
		assertEquals("4:00", Utilities.parseYouTubeDuration("PT4M0S"));
		assertEquals("4:00", Utilities.parseYouTubeDuration("PT4M"));
		assertEquals(Utilities.parseYouTubeDuration("PT1H0M0S"), Utilities.parseYouTubeDuration("PT1H"));
	}
}
