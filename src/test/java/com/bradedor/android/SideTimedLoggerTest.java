package com.bradedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.Screens;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.SideEndpoints;
import stubserver.StubServer;

/** TimedLogger keeps the lines it is given and uploads them to the log service every N seconds. */
@RunWith(AppTestRunner.class)
public class SideTimedLoggerTest {

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@Test
	public void startUploadsTheLinesEveryDelay() throws Exception {
		TimedLogger logger = new TimedLogger(RuntimeEnvironment.getApplication(), "log-token");
		logger.start(2.5f);
		logger.log("first");
		logger.log("second");

		// 2000 ms of looper time is short of the 2.5 s delay, so nothing may be uploaded yet. The
		// real sleep gives an early upload time to reach the server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Thread.sleep(300);
		assertTrue(SideEndpoints.logLines("log-token").isEmpty());

		// The extra 500 ms reaches 2.5 s, the first upload, which carries both lines.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Screens.waitFor(() -> SideEndpoints.logLines("log-token").size() == 2);
		logger.log("third");
		// A further full delay is needed before the next upload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Screens.waitFor(() -> SideEndpoints.logLines("log-token").size() == 3);

		List<String> lines = SideEndpoints.logLines("log-token");
		assertTrue(lines.get(0), lines.get(0).endsWith(" first"));
		assertTrue(lines.get(1), lines.get(1).endsWith(" second"));
		// Each uploaded line has a prefix and a space. The text after the first space must be
		// exactly the logged line.
		assertEquals("third", lines.get(2).substring(lines.get(2).indexOf(' ') + 1));
	}
}
