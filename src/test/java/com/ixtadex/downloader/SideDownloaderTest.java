package com.ixtadex.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubserver.StubServer;

/** The downloader's main(): it fetches the stub server's sample video into file.mp4 and prints its progress. */
@RunWith(AppTestRunner.class)
public class SideDownloaderTest {

	/**
	 * A relative path, because main() writes file.mp4 into the working directory. tearDown deletes
	 * it.
	 */
	private final File file = new File("file.mp4");
	private final PrintStream out = System.out;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
	}

	@After
	public void tearDown() {
		// Restores the real System.out, which was captured at construction.
		System.setOut(out);
		file.delete();
	}

	@Test
	public void mainDownloadsTheVideo() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "utf-8"));

		Main.main(new String[0]);

		byte[] served = new URL("http://media.example/videos/sample.mp4").openStream().readAllBytes();
		assertArrayEquals(served, Files.readAllBytes(file.toPath()));
		String text = printed.toString("utf-8");
		// 65536 bytes / 1048576 = 0.0625 MB. The message is matched with its exact spelling as
		// main() prints it.
		assertTrue(text, text.contains("Start dowload file length (Mb)0.0625"));
		assertTrue(text, text.contains("Downlaoded " + served.length + "\n"));
		assertTrue(text, text.endsWith("Finish download\n"));
		assertEquals(65536, served.length);
	}
}
