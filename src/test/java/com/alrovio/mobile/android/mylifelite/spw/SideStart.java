package com.alrovio.mobile.android.mylifelite.spw;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradedor.android.TimedLogger;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.SideEndpoints;
import stubserver.StubServer;

/**
 * The side programs' start commands (see README): each method starts the stub server and runs one program's
 * main(), e.g. -Dtest=SideStart#downloader; logger shows TimedLogger at work. Surefire's default includes don't
 * match its name.
 */
@RunWith(AppTestRunner.class)
public class SideStart {

	@Before
	public void setUp() {
		StubServer.start();
		// Sends the programs' android.util.Log output to standard output.
		ShadowLog.stream = System.out;
	}

	/** com.ixtadex.downloader.Main: downloads http://media.example/videos/sample.mp4 to file.mp4. */
	@Test
	public void downloader() {
		com.ixtadex.downloader.Main.main(new String[0]);
	}

	/** com.obveria.google.query.SuggestQueries: prints the suggestions for "test". */
	@Test
	public void suggestQueries() throws Exception {
		com.obveria.google.query.SuggestQueries.main(new String[0]);
	}

	/** com.obveria.sdk.youtube.testing.test: the V3 top-chart search, then "SUCCESS" in the log. */
	@Test
	public void youtubeTest() {
		com.obveria.sdk.youtube.testing.test.main(new String[0]);
	}

	/** TimedLogger: lines logged, uploaded every 5 seconds, then read back from the log service. */
	@Test
	public void logger() throws Exception {
		TimedLogger logger = new TimedLogger(RuntimeEnvironment.getApplication(), "demo-token") {};
		// The 5 is the upload period in seconds, per the class comment.
		logger.start(5);
		logger.log("app started");
		logger.log("main screen shown");
		// Moves the main looper's clock 5 seconds, one upload period, so the timed upload is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The upload itself goes over the network, so the log service is polled until both lines
		// are there.
		Screens.waitFor(() -> SideEndpoints.logLines("demo-token").size() == 2);
		for (String line : SideEndpoints.logLines("demo-token")) {
			System.out.println("log service, demo-token: " + line);
		}
	}
}
