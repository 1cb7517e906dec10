package com.vellelia.mylife.lib.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrovio.mobile.android.mylifelite.spw.AppTestRunner;
import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.request.photowall.AddCommentRequest;
import com.vellelia.mylife.lib.api.request.photowall.DeletePostRequest;
import com.vellelia.mylife.lib.api.request.photowall.GetCommentListRequest;
import com.vellelia.mylife.lib.api.request.photowall.GetFeedDetailRequest;
import com.vellelia.mylife.lib.api.request.photowall.GetFeedRequest;
import com.vellelia.mylife.lib.api.request.photowall.PostPhotoWallRequest;
import com.vellelia.mylife.lib.api.request.photowall.SetLikeRequest;
import com.vellelia.mylife.lib.api.request.util.UploadMediaRequest;
import com.vellelia.mylife.lib.api.response.photowall.AddCommentResponse;
import com.vellelia.mylife.lib.api.response.photowall.DeletePostResponse;
import com.vellelia.mylife.lib.api.response.photowall.GetCommentListResponse;
import com.vellelia.mylife.lib.api.response.photowall.GetFeedDetailResponse;
import com.vellelia.mylife.lib.api.response.photowall.GetFeedResponse;
import com.vellelia.mylife.lib.api.response.photowall.PostPhotoWallResponse;
import com.vellelia.mylife.lib.api.response.util.UploadMediaResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class PhotoWallApiTest {

	/**
	 * JUnit deletes this folder after each test, so files need no cleanup.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String ann;
	private String token;

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		ann = StubServer.addAccount("ann@example.com", "secret", "Ann Lee");
		token = StubServer.issueToken("ann@example.com");
	}

	/**
	 * newFile fails if the name already exists in the folder, so each name is used once per test.
	 */
	private File file(String name, String content) throws Exception {
		File file = folder.newFile(name);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	private static byte[] download(String url) throws Exception {
		// Reads the served file back over HTTP so the test compares bytes, not just the returned
		// URL.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Media types 0, 1 and 2 come back with keys "photo", "video" and "audio". Uploads run with
	 * the progress listener, and started > 0 shows onStart reported a positive size.
	 */
	private UploadMediaResponse upload(UploadMediaRequest request, int mediaType) {
		request.setShortUrl("0");
		request.setUserId(ann);
		request.setMediaType(mediaType);
		Api api = Api.run(request, true);
		assertTrue(api.started > 0);
		return (UploadMediaResponse) api.response;
	}

	private List<FeedData> feed() {
		GetFeedRequest request = new GetFeedRequest();
		request.setAccessToken(token);
		request.setUserId(ann);
		request.setStartIndex("0");
		return ((GetFeedResponse) Api.call(request)).getFeedDataList();
	}

	@Test
	public void eachMediaTypeIsUploadedAndServedBack() throws Exception {
		UploadMediaRequest photo = new UploadMediaRequest();
		// The photo goes up from a stream and the others from files, so both input kinds are
		// covered.
		photo.setInputStream(new ByteArrayInputStream("jpeg bytes".getBytes("UTF-8")));
		UploadMediaResponse photoUp = upload(photo, 0);
		assertEquals("photo", photoUp.getKey());
		assertArrayEquals("jpeg bytes".getBytes("UTF-8"), download(photoUp.getUrl()));

		UploadMediaRequest video = new UploadMediaRequest();
		video.setFile(file("clip.mp4", "mp4 bytes"));
		UploadMediaResponse videoUp = upload(video, 1);
		assertEquals("video", videoUp.getKey());
		assertArrayEquals("mp4 bytes".getBytes("UTF-8"), download(videoUp.getUrl()));

		UploadMediaRequest audio = new UploadMediaRequest();
		audio.setFile(file("voice.aac", "aac bytes"));
		audio.setUserIdAudio(ann);
		UploadMediaResponse audioUp = upload(audio, 2);
		assertEquals("audio", audioUp.getKey());
		assertArrayEquals("aac bytes".getBytes("UTF-8"), download(audioUp.getUrl()));
	}

	@Test
	public void aPostShowsInTheFeedGetsLikesAndCommentsAndIsDeleted() throws Exception {
		UploadMediaRequest photo = new UploadMediaRequest();
		photo.setFile(file("beach.jpg", "jpg bytes"));
		String url = upload(photo, 0).getUrl();

		PostPhotoWallRequest post = new PostPhotoWallRequest();
		post.setUserId(ann);
		post.setAccessToken(token);
		post.setPrivacy("1");
		post.setClientIp("127.0.0.1");
		post.setImageUrl(url);
		post.setApiKey("key");
		post.setDescription("At the beach");
		post.setAllowComment("1");
		post.setShare("");
		post.setCateId("1");
		PostPhotoWallResponse posted = Api.call(post);
		// The post's preview URL is the uploaded image URL unchanged.
		assertEquals(url, posted.getImagePreviewUrl());

		List<FeedData> feed = feed();
		assertEquals(1, feed.size());
		assertEquals(posted.getId(), feed.get(0).getId());
		assertEquals("At the beach", feed.get(0).getMessage());
		// Counts are strings; a new post starts at "0".
		assertEquals("0", feed.get(0).getLikes().getCount());

		SetLikeRequest like = new SetLikeRequest();
		like.setAccessToken(token);
		like.setPhotoId(posted.getId());
		like.setLike(true);
		// The same request is sent again with like false further down to take the like back.
		Api.call(like);
		AddCommentRequest comment = new AddCommentRequest();
		comment.setAccessToken(token);
		comment.setPhotoId(posted.getId());
		comment.setMessage("Nice!");
		comment.setNoCache("1");
		assertEquals("Nice!", ((AddCommentResponse) Api.call(comment)).getCommentData().getMessage());

		GetFeedDetailRequest detail = new GetFeedDetailRequest();
		detail.setAccessToken(token);
		detail.setPhotoId(posted.getId());
		detail.setNoCache("1");
		FeedData item = ((GetFeedDetailResponse) Api.call(detail)).getFeedData();
		assertEquals("1", item.getLikes().getCount());
		assertTrue(item.isLike());
		// With a single post the pagination total is "1" and there is no previous photo.
		assertEquals("1", item.getFeedDetail().getPagination().getTotal());
		assertNull(item.getFeedDetail().getPrevPhoto());

		GetCommentListRequest comments = new GetCommentListRequest();
		comments.setAccessToken(token);
		comments.setPhotoId(posted.getId());
		comments.setStart("0");
		assertEquals("Nice!", ((GetCommentListResponse) Api.call(comments)).getCommentList().get(0).getMessage());

		like.setLike(false);
		Api.call(like);
		assertEquals("0", feed().get(0).getLikes().getCount());

		DeletePostRequest delete = new DeletePostRequest();
		delete.setAccessToken(token);
		delete.setApiKey("key");
		delete.setClientIp("127.0.0.1");
		delete.setPhotoId(posted.getId());
		assertEquals(posted.getId(), ((DeletePostResponse) Api.call(delete)).getDeleteData().getId());
		assertTrue(feed().isEmpty());
	}
}
