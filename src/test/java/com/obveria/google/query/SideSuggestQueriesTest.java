package com.obveria.google.query;

import static org.junit.Assert.assertEquals;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

/** SuggestQueries' main(): it prints the suggestion host's phrases for "test", one a line. */
@RunWith(AppTestRunner.class)
public class SideSuggestQueriesTest {

	/**
	 * Captured at construction so tearDown can restore the real System.out.
	 */
	private final PrintStream out = System.out;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		System.setOut(out);
	}

	@Test
	public void mainPrintsTheSuggestions() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer before it is read.
		System.setOut(new PrintStream(printed, true, "utf-8"));

		SuggestQueries.main(new String[0]);

		// An exact match: order, count and the final newline all count.
		assertEquals("test\ntest drive\ntest your brain\ntesting 123\ntest pattern\ntested and approved\n",
				printed.toString("utf-8"));
	}
}
