package com.vellelia.mylife.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.alrovio.mobile.android.mylifelite.spw.OpenScreens;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.mylifelite.spw.Screens;
import com.vellelia.mylife.lib.api.data.photowall.CommentInfoData;
import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.data.photowall.UserInfoData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiEndpoints;

@RunWith(AppTestRunner.class)
public class MorePhotoWallCommentTest {

	@Rule
	public final OpenScreens screens = new OpenScreens("somchai@mail.example", "p@ss word", "Somchai");
	private MainActivity main;

	@Before
	public void setUp() {
		main = screens.signIn();
	}

	/** Posts a photo to the user's wall, as the composer's photo post does; returns its id. */
	private static String postPhoto(String uid, String text) throws Exception {
		// Posts straight to the stub API, so the photo exists on the server before the screen
		// opens. Only desc is URL-encoded here; uid goes in as it stands.
		HttpURLConnection post = (HttpURLConnection) new URL("http://api.app.example/photos/photos.json").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("method=addPhotos&user_id=" + uid + "&desc=" + URLEncoder.encode(text, "UTF-8")
					+ "&image_source=http%3A%2F%2Fupload.service.example%2Fuploads%2Ffiles%2Fp.jpg&privacy_id=1&allow_comment=3")
					.getBytes(StandardCharsets.UTF_8));
		}
		String reply = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The reply must carry response.data.id, or this throws a JSONException.
		return new JSONObject(reply).getJSONObject("response").getJSONObject("data").getString("id");
	}

	private PhotoWallCommentActivity open(String id, String uid) {
		// The same user is owner and poster of the item, which is what lets the delete at the end
		// go through.
		UserInfoData me = new UserInfoData(uid, "Somchai", "Somchai", "", "");
		FeedData item = new FeedData(id, me, me, "Sunset", "", null, "", "photo", "", "", new ArrayList<CommentInfoData>(), null,
				null, false, "mylife");
		Intent intent = new Intent(main, PhotoWallCommentActivity.class);
		intent.putExtra("id", id);
		// The screen reads both the id extra and the whole feed item; both must name the same
		// post.
		intent.putExtra("photoWallDataObj", item);
		return screens.open(PhotoWallCommentActivity.class, intent);
	}

	@Test
	public void aCommentAndALikeReachThePhotoAndTheOwnerDeletesIt() throws Exception {
		String uid = MainActivity.sLoginConfig.getUserId();
		String id = postPhoto(uid, "Sunset");
		PhotoWallCommentActivity act = open(id, uid);
		assertEquals("Sunset", ((TextView) act.findViewById(R.id.tv_message)).getText().toString());

		((EditText) act.findViewById(R.id.et_comment)).setText("Lovely colours");
		act.findViewById(R.id.bt_send).performClick();
		Screens.waitFor(() -> ApiEndpoints.post(id).comments.size() == 1);
		assertEquals("Lovely colours", ApiEndpoints.post(id).comments.get(0).get("message"));
		String comments = act.getString(R.string.photo_wall_comments);
		// The count label is photo_wall_comments formatted with 1, and it updates only after the
		// server accepts the comment.
		Screens.waitFor(() -> String.format(comments, 1).equals(((TextView) act.findViewById(R.id.tv_comment_count)).getText().toString()));

		act.findViewById(R.id.bt_like).performClick();
		Screens.waitFor(() -> ApiEndpoints.post(id).likes.contains(uid));
		// After a like, the button stays disabled, so the same user cannot like twice.
		assertFalse(act.findViewById(R.id.bt_like).isEnabled());

		act.findViewById(R.id.bt_more).performClick();
		// The more button opens a confirm dialog; its positive button deletes the post.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.waitFor(act::isFinishing);
		// The caller is told through RESULT_OK with deleted=true, and the stub server no longer
		// has the post.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("deleted", false));
		assertNull(ApiEndpoints.post(id));
	}
}
