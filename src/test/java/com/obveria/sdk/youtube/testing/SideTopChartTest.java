package com.obveria.sdk.youtube.testing;

import static org.junit.Assert.assertEquals;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** test's main(): the V3 top-chart search against the stub server's YouTube data, then "SUCCESS" in the log. */
@RunWith(AppTestRunner.class)
public class SideTopChartTest {

	/**
	 * Captured at construction so tearDown can restore the real System.err.
	 */
	private final PrintStream err = System.err;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		System.setErr(err);
	}

	@Test
	public void mainRunsTheTopChartSearch() throws Exception {
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// Autoflush is on, so a printed stack trace reaches the buffer at once.
		System.setErr(new PrintStream(errors, true, "utf-8"));

		test.main(new String[0]);

		// The search and the videos call parse what they get; a failed request or reply prints its stack trace
		assertEquals("", errors.toString("utf-8"));
		// Only the first message under the tag is checked.
		assertEquals("SUCCESS", ShadowLog.getLogsForTag("MuzeTestActivity").get(0).msg);
	}
}
