package com.alrovio.mobile.android.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.alrovio.mobile.android.util.file.SerializerObject;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Content ids are the stub server's catalogue (stubs/server/data/tv.json: channel 101). */
@RunWith(AppTestRunner.class)
public class StreamingTest {

	private static final String STREAM_101 = "http://media.example/stream/101.mp4";

	@Before
	public void setUp() {
		// Reset before every test so state from an earlier test is not seen.
		StubServer.start();
		StubServer.reset();
	}

	private static String playing(Activity player) {
		// The path the shadow VideoView recorded; it stays null until the activity sets one.
		return shadowOf((VideoView) player.findViewById(R.id.videoview_videoplayer)).getVideoPath();
	}

	private static VDOStreamingDisplay display(String contentId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VDOStreamingDisplay.class).putExtra("content_id", contentId)
				.putExtra("content_type", "tv").putExtra("product_id", "").putExtra("project_id", "1")
				.putExtra("scope", "platform").putExtra("lifestyle", "tv");
		// setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(VDOStreamingDisplay.class, intent).setup().get();
	}

	@Test
	public void aContentIdPlaysTheStreamOnThePlaylistTheProxyHandsOut() {
		VDOStreamingDisplay player = display("101");
		// The content-id path is waited on, unlike plain playback, which asserts straight after
		// setup.
		Screens.waitFor(() -> playing(player) != null);

		assertEquals(STREAM_101, playing(player));
	}

	@Test
	public void anUnknownContentIdSaysItCantPlayAndCloses() {
		// 999 is not in the stub catalogue, which holds channel 101.
		VDOStreamingDisplay player = display("999");
		// Finishing is the signal to check; the toast is read after it.
		Screens.waitFor(player::isFinishing);

		assertEquals("Can't Play", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void securePlaybackAsksTheStreamApiForTheSignedInUsersStream() {
		// The stub account's id and issued token go into the intent as sso_id and access_token.
		String uid = StubServer.addAccount("somchai@mail.example", "secret", "Somchai");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("url", "http://widget3.media.example/tvs/ws_stream/live_streaming.php");
		data.put("contentgroup", "live");
		data.put("content_id", "101");
		data.put("scope", "platform");
		data.put("project_id", "1");
		// Secure playback takes data as a serialized map, whereas plain playback takes the address
		// string itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("security", true)
				.putExtra("sso_id", uid).putExtra("access_token", StubServer.issueToken("somchai@mail.example"))
				.putExtra("ref", "tv").putExtra("data", SerializerObject.serializeObject(data));
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		Screens.waitFor(() -> playing(player) != null);

		assertEquals(STREAM_101, playing(player));
	}

	@Test
	public void plainPlaybackPlaysTheGivenAddress() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("data", STREAM_101);
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

		// No wait is needed because the given address is set during setup.
		assertEquals(STREAM_101, playing(player));
	}
}
