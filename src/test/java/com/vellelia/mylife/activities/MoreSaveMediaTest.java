package com.vellelia.mylife.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.utils.SharedInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MoreEndpoints;
import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class MoreSaveMediaTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	private MainActivity main;

	@Before
	public void setUp() {
		main = screens.signIn();
	}

	/** The screen as a chat bubble or a web page opens it for a picture or a video at url. */
	private SaveMediaActivity open(String kind, String url) {
		Intent intent = new Intent(main, SaveMediaActivity.class);
		intent.putExtra("url", url);
		intent.putExtra(kind, true);
		return screens.open(SaveMediaActivity.class, intent);
	}

	private static File[] saved(String prefix) {
		// Saved media go under Pictures/PROJECT_FOLDER_PATH; listFiles returns null when that
		// folder does not exist yet, which is mapped to an empty array.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), SharedInfo.PROJECT_FOLDER_PATH);
		File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
		return files == null ? new File[0] : files;
	}

	@Test
	public void aPictureIsSavedOrSharedToThePhotoWall() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 20x10 PNG, so the image loader can decode it into the preview's drawable.
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
		String url = MoreEndpoints.storeUpload("beach.png", png.toByteArray());
		SaveMediaActivity act = open("picture", url);
		ImageView preview = (ImageView) act.findViewById(R.id.img_preview);
		// Picasso hands the fetched picture to the preview on a short delay: move the main looper's clock on
		Screens.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return preview.getDrawable() != null;
		});

		act.findViewById(R.id.bt_shares).performClick();
		// Item 0 saves to storage: one toast and exactly one non-empty IMG_ file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("picture saved", ShadowToast.getTextOfLatestToast());
		assertEquals(1, saved("IMG_").length);
		assertTrue(saved("IMG_")[0].length() > 0);

		act.findViewById(R.id.bt_shares).performClick();
		// Item 1 hands the URL itself to the photo wall, flagged with is_url, and downloads
		// nothing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent wall = shadowOf(act).getNextStartedActivity();
		assertEquals(url, wall.getStringExtra("photo_path"));
		assertTrue(wall.getBooleanExtra("is_url", false));
	}

	@Test
	public void aVideoPlaysAndIsDownloaded() throws Exception {
		byte[] clip = "not really a video, but its bytes".getBytes("UTF-8");
		String url = MoreEndpoints.storeUpload("clip.mp4", clip);
		SaveMediaActivity act = open("video", url);
		// In video mode, the screen starts an ACTION_VIEW for the URL as soon as it opens.
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(url, play.getDataString());

		act.findViewById(R.id.bt_shares).performClick();
		// The download runs in the background; the file counts as done only once its length
		// matches the clip.
		Screens.waitFor(() -> saved("VID_").length == 1 && saved("VID_")[0].length() == clip.length);
		assertArrayEquals(clip, Files.readAllBytes(saved("VID_")[0].toPath()));
	}

	private static com.vellelia.mylife.lib.api.data.friend.ContactData contact(String name, String mobile, String friendId) {
		java.util.ArrayList<com.vellelia.mylife.lib.api.data.friend.PhoneData> phones = new java.util.ArrayList<>();
		// A contact with a single mobile number; an empty friendId means the person is not on
		// MyLife.
		phones.add(new com.vellelia.mylife.lib.api.data.friend.PhoneData("mobile", mobile, friendId, name, "", "", "truemove", ""));
		return new com.vellelia.mylife.lib.api.data.friend.ContactData(name, name, "", "", name, "", "", "", "", "", "", "", "",
				new java.util.ArrayList<String>(), new java.util.ArrayList<String>(), phones, name, friendId, "");
	}

	@Test
	public void aPictureIsSharedToFriendsByMobileAndChat() {
		String nok = StubServer.addAccount("nok@mail.example", "secret", "Nok");
		String url = MoreEndpoints.storeUpload("party.png", new byte[] {1, 2, 3});
		SaveMediaActivity act = open("picture", url);
		act.findViewById(R.id.bt_shares).performClick();
		// Item 2 picks friends through FindFriendActivity, started for a result with request code
		// 3007.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		org.robolectric.shadows.ShadowActivity.IntentForResult find = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(FindFriendActivity.class.getName(), find.intent.getComponent().getClassName());
		assertEquals(3007, find.requestCode);

		java.util.ArrayList<com.vellelia.mylife.lib.api.data.friend.ContactData> chosen = new java.util.ArrayList<>();
		chosen.add(contact("Aunt Pim", "0811111111", ""));
		chosen.add(contact("Nok", "0822222222", nok)); // on MyLife and reached by mobile too
		shadowOf(act).receiveResult(find.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("list_friend", chosen));
		String done = act.getString(R.string.msg_done);
		// The done dialog appears only after every SMS has been sent, so both numbers are checked
		// after it.
		Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& done.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(url, stubserver.AccountEndpoints.smsTo("0811111111").get(0).get("url"));
		assertEquals(url, stubserver.AccountEndpoints.smsTo("0822222222").get(0).get("url"));
	}
}
