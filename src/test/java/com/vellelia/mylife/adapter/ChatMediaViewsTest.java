package com.vellelia.mylife.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellelia.mylife.ChatPeerScreens;
import com.vellelia.mylife.ChatScreens;
import com.vellelia.mylife.activities.ChatPMActivity;
import com.vellelia.mylife.activities.MusicLibraryActivity;
import com.vellelia.mylife.activities.TVLibraryActivity;
import com.vellelia.mylife.activities.VideoPickerActivity;
import com.vellelia.mylife.datamodels.ConversationData;
import com.vellelia.mylife.datamodels.MusicLibraryData;
import com.vellelia.mylife.datamodels.TVContentData;
import com.vellelia.mylife.activities.PDFBrowseFileActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.activities.SaveMediaActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class ChatMediaViewsTest {

	@Rule
	public final ChatPeerScreens screens = new ChatPeerScreens();

	@Before
	public void setUp() throws Exception {
		// The peer's message opens the room with a known line to wait for.
		screens.bob.say(screens.uid, "m1", "send me the files");
	}

	private ChatPMActivity openRoom() {
		ChatPMActivity chat = screens.open(ChatPMActivity.class, ChatScreens.tapChat(screens.openChatTab(), "Bob"));
		ChatScreens.waitFor(() -> Screens.visibleTexts(chat).contains("send me the files"));
		return chat;
	}

	/** Picks the files as the gallery's multi-pick returns them. */
	private static void pickFromGallery(ChatPMActivity chat, String... paths) {
		chat.findViewById(R.id.ll_chat_photo).performClick();
		shadowOf(ChatScreens.dialog()).clickOnItem(1); // Gallery
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		// The result carries the picked paths as a string array under "all_path".
		assertEquals("spw.ACTION_MULTIPLE_PICK", pick.intent.getAction());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
	}

	private static List<ImageView> photos(ChatPMActivity chat) {
		List<ImageView> found = new ArrayList<ImageView>();
		collect(((PullToRefreshListView) chat.findViewById(R.id.list_chat_message)).getRefreshableView(), found);
		return found;
	}

	private static void collect(View view, List<ImageView> found) {
		// Counts only clickable ImageViews that have no id; any view with an id is left out.
		if (view instanceof ImageView && view.getId() == View.NO_ID && view.hasOnClickListeners()) {
			found.add((ImageView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	private static boolean failIconShown(View view) {
		// isShown is true only when the icon and all its ancestors are visible.
		if (view.getId() == R.id.iv_msg_fail && view.isShown()) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (failIconShown(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aPhotoFromTheGalleryIsUploadedAndSentAndAReceivedPhotoOpensFullScreen() throws Exception {
		ChatPMActivity chat = openRoom();
		File photo = new File(chat.getCacheDir(), "beach.jpg");
		byte[] bytes = "a small picture".getBytes();
		Files.write(photo.toPath(), bytes);
		pickFromGallery(chat, photo.getPath());

		// Blocks until a "pm" event containing "photo" reaches the peer.
		JSONObject sent = screens.bob.await("pm", "\"photo\"");
		InputStream in = new URL(sent.getString("media_url")).openStream();
		// The uploaded file must match the picked bytes exactly.
		assertArrayEquals(bytes, in.readAllBytes());
		in.close();

		screens.bob.emit("pm", new JSONObject().put("msg_id", "m2").put("receiver_id", screens.uid).put("msg", "")
				.put("media_type", "photo").put("media_url", sent.getString("media_url")));
		// Two clickable images: the sent photo, then the received one at index 1.
		ChatScreens.waitFor(() -> photos(chat).size() == 2);
		photos(chat).get(1).performClick();
		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(SaveMediaActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(sent.getString("media_url"), opened.getStringExtra("url"));
	}

	@Test
	public void aPhotoThatCannotBeUploadedIsMarkedFailed() throws Exception {
		ChatPMActivity chat = openRoom();
		// This file is never written, so its upload fails and no photo message may reach the peer.
		pickFromGallery(chat, new File(chat.getCacheDir(), "gone.jpg").getPath());
		ChatScreens.waitFor(() -> failIconShown(((PullToRefreshListView) chat.findViewById(R.id.list_chat_message)).getRefreshableView()));
		assertTrue(screens.bob.events.stream().noneMatch(e -> e[1].toString().contains("\"photo\"")));
	}

	@Test
	public void aPdfIsUploadedAndSentAndAReceivedPdfOpensInTheViewer() throws Exception {
		ChatPMActivity chat = openRoom();
		File pdf = new File(chat.getCacheDir(), "menu.pdf");
		Files.write(pdf.toPath(), "%PDF-1.4 menu".getBytes());
		chat.findViewById(R.id.ll_chat_pdf_browse).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(PDFBrowseFileActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("pdf_path", pdf.getPath())
				.putExtra("pdf_name", "menu.pdf").putExtra("pdf_size", pdf.length()));

		JSONObject sent = screens.bob.await("pm", "\"pdf\"");
		// The message is "name|size": "%PDF-1.4 menu" is 13 bytes, giving "menu.pdf|13".
		assertEquals("menu.pdf|" + pdf.length(), sent.getString("msg"));
		InputStream in = new URL(sent.getString("media_url")).openStream();
		assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
		in.close();

		screens.bob.emit("pm", new JSONObject().put("msg_id", "m2").put("receiver_id", screens.uid).put("msg", "menu.pdf|13")
				.put("media_type", "pdf").put("media_url", sent.getString("media_url")));
		ChatScreens.waitFor(() -> photos(chat).size() == 2);
		photos(chat).get(1).performClick();
		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(SocialActivity.class.getName(), opened.getComponent().getClassName());
		// Received PDFs open in SocialActivity through the document-viewer prefix, with the media
		// URL appended as is.
		assertEquals("http://docs.google.com/gview?embedded=true&url=" + sent.getString("media_url"), opened.getStringExtra("url"));
	}

	@Test
	public void aVideoAMusicShareAndATvShareAreSentAndAReceivedVideoPlays() throws Exception {
		ChatPMActivity chat = openRoom();
		File video = new File(chat.getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), "a short clip".getBytes());
		chat.findViewById(R.id.ll_chat_video).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(VideoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("video_path", video.getPath()));
		JSONObject sent = screens.bob.await("pm", "\"video\"");
		assertEquals("clip.mp4|" + video.length(), sent.getString("msg"));

		MusicLibraryData song = new MusicLibraryData();
		song.setThmCover("http://media.example/cover.jpg");
		song.setMusicId("42");
		chat.findViewById(R.id.ll_chat_music).performClick();
		pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(MusicLibraryActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("musiclib", song));
		// Music shares send "cover|||id": the cover URL, then "|||", then "42".
		assertEquals("http://media.example/cover.jpg|||42", screens.bob.await("pm", "\"music\"").getString("media_url"));

		chat.findViewById(R.id.ll_chat_tv).performClick();
		pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(TVLibraryActivity.class.getName(), pick.intent.getComponent().getClassName());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("tvlib",
				new TVContentData(7, "http://media.example/ch7.jpg", "", "Channel 7", "news", "", 0, "", "")));
		assertEquals("http://media.example/ch7.jpg|||7", screens.bob.await("pm", "\"tv\"").getString("media_url"));

		screens.bob.emit("pm", new JSONObject().put("msg_id", "m2").put("receiver_id", screens.uid).put("msg", sent.getString("msg"))
				.put("media_type", "video").put("media_url", sent.getString("media_url")));
		ListView messages = ((PullToRefreshListView) chat.findViewById(R.id.list_chat_message)).getRefreshableView();
		int[] received = {-1}; // the received clip's row: the clip Ann sent opens the same screen
		ChatScreens.waitFor(() -> {
			for (int i = 0; i < messages.getCount(); i++) {
				Object item = messages.getItemAtPosition(i);
				// Scans every row and keeps the last one with the received message id.
				if (item instanceof ConversationData && "m2".equals(((ConversationData) item).getMsgId())) {
					received[0] = i;
				}
			}
			return received[0] >= 0;
		});
		// Child views exist only for visible rows, so the row is scrolled into view first.
		messages.setSelection(received[0]);
		ChatScreens.waitFor(() -> messages.getFirstVisiblePosition() <= received[0] && received[0] <= messages.getLastVisiblePosition());
		List<ImageView> bubble = new ArrayList<ImageView>();
		// getChildAt counts from the first visible row, hence the offset.
		collect(messages.getChildAt(received[0] - messages.getFirstVisiblePosition()), bubble);
		bubble.get(0).performClick();
		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(SaveMediaActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(sent.getString("media_url"), opened.getStringExtra("url"));
		// The "video" extra tells the media screen to play the file rather than show it as a
		// photo.
		assertTrue(opened.hasExtra("video"));
	}
}
