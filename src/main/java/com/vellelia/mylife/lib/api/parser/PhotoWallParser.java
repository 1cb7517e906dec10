/*
 * Turns JSON text from the photo wall API into data objects for feeds, comments, likes, unlikes,
 * deletions and posted photos. The top-level parsers read nested values back as strings with
 * getString and pass that text to smaller parsers for users, pictures, comments, like and share
 * counts, pagination and neighbouring photos. Each parser catches its own JSONException, so a
 * failed nested part yields an empty list, an object of empty strings or null inside an otherwise
 * built result. All methods are static and share only the logging constants.
 */
package com.vellelia.mylife.lib.api.parser;

import android.util.Log;

import com.vellelia.mylife.lib.api.data.photowall.CommentInfoData;
import com.vellelia.mylife.lib.api.data.photowall.DeletePostData;
import com.vellelia.mylife.lib.api.data.photowall.FeedData;
import com.vellelia.mylife.lib.api.data.photowall.FeedDetailData;
import com.vellelia.mylife.lib.api.data.photowall.LikeCountData;
import com.vellelia.mylife.lib.api.data.photowall.LikeInfoData;
import com.vellelia.mylife.lib.api.data.photowall.NextPhotoData;
import com.vellelia.mylife.lib.api.data.photowall.PaginationData;
import com.vellelia.mylife.lib.api.data.photowall.PicturesInfoData;
import com.vellelia.mylife.lib.api.data.photowall.PrevPhotoData;
import com.vellelia.mylife.lib.api.data.photowall.SharesInfoData;
import com.vellelia.mylife.lib.api.data.photowall.UnlikeInfoData;
import com.vellelia.mylife.lib.api.data.photowall.UserInfoData;
import com.vellelia.mylife.lib.api.response.photowall.PostPhotoWallResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhotoWallParser {
	private static final String TAG = "PhotoWallParser";
	/**
	 * Gates the Log.e calls in this class; the parsers that have no logging block in their catch
	 * stay silent either way.
	 */
	private static final boolean LOGE = true;
	@SuppressWarnings("unused")
	private static final boolean LOCAL_DEBUG = true;

	/**
	 * Expects an object whose "data" member holds the feed items; that member is re-parsed from
	 * the text getString returns. Nested user, picture, comment, like and share failures are
	 * absorbed by their own parsers, but a missing key on an item itself ends the whole loop.
	 */
	public static List<FeedData> parseFeed(String jsonFeed) {
		List<FeedData> photoWallFeedList = new ArrayList<FeedData>();
		try {
			JSONObject jParse = new JSONObject(jsonFeed);
			JSONArray jAry = new JSONArray(jParse.getString("data"));
			for (int i = 0; i < jAry.length(); i++) {
				JSONObject jObj = jAry.getJSONObject(i);
				FeedData photoWallFeedData = new FeedData(
						jObj.getString("id"), parseUserInfo(jObj
								.getString("from")), parseUserInfo(jObj
								.getString("to")), jObj.getString("message"),
						jObj.getString("tags"), parseUserPictures(jObj
								.getString("pictures")), jObj
								.getString("link"), jObj.getString("type"),
						jObj.getString("created_time"),
						jObj.getString("updated_time"), parseComments(jObj
								.getString("comments")), parseUserLikes(jObj
								.getString("likes")), parseUserShares(jObj
								.getString("shares")), jObj
								.getBoolean("is_like"),
						jObj.getString("channel_type"));
				photoWallFeedList.add(photoWallFeedData);
			}
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parsingFeed # " + e.toString());
			// Replacing the list drops the items already added before the failing one, so the
			// caller gets an empty list rather than a partial feed; this method never returns
			// null.
			photoWallFeedList = new ArrayList<FeedData>();
		}
		return photoWallFeedList;
	}

	/**
	 * An empty avatar yields a user with every field empty, even when id and name are present, and
	 * any JSON failure gives the same blank user instead of null.
	 */
	public static UserInfoData parseUserInfo(String jsonUserInfo) {
		UserInfoData userInfo;
		try {
			JSONObject jOb = new JSONObject(jsonUserInfo);
			String uri = jOb.getString("avatar");
			if (uri.length() > 0) {
				// replace any size parameters with a fixed 120x120 avatar size
				if (uri.contains("&w")) {
					// Everything from the first "&w" onward is dropped, including any parameters
					// after it; for example "a.jpg?id=5&w=50&h=50" becomes
					// "a.jpg?id=5&w=120&h=120". A URL without "&w" is kept unchanged.
					int indexOfHeight = uri.indexOf("&w");
					uri = uri.substring(0, indexOfHeight);
					uri += "&w=120&h=120";
				}
				userInfo = new UserInfoData(jOb.getString("user_id"),
						jOb.getString("name"), jOb.getString("display_name"),
						jOb.getString("link"), uri);
			} else {
				userInfo = new UserInfoData("", "", "", "", "");
			}
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parseUserInfo # " + e.toString());
			userInfo = new UserInfoData("", "", "", "", "");
		}
		return userInfo;
	}

	public static PicturesInfoData parseUserPictures(String jsonPicturesInfo) {
		PicturesInfoData picturesInfo;
		try {
			JSONObject jOb = new JSONObject(jsonPicturesInfo);
			picturesInfo = new PicturesInfoData(jOb.getString("thumbnail"),
					jOb.getString("full_size"));
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parseUserPictures # " + e.toString());
			picturesInfo = new PicturesInfoData("", "");
		}
		return picturesInfo;
	}

	/**
	 * The wrapper's "count" is the same for every entry, so it is copied into each comment and is
	 * 0 when absent. A missing "data" array, or any entry lacking a key, returns an empty list and
	 * discards entries already read.
	 */
	public static List<CommentInfoData> parseComments(String jsonComment) {
		List<CommentInfoData> commentList = new ArrayList<CommentInfoData>();
		try {
			JSONObject jsonObj = new JSONObject(jsonComment);
			int commentCount = 0;
			if (jsonObj.has("count")) {
				commentCount = jsonObj.getInt("count");
			}
			JSONArray dataArray = jsonObj.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				JSONObject jObj = dataArray.getJSONObject(i);
				// Boolean.valueOf on the text gives true only for "true" in any case, so a value
				// such as "1" becomes false.
				commentList.add(new CommentInfoData(jObj.getString("id"), jObj
						.getString("user_id"), jObj.getString("name"), jObj
						.getString("display_name"), jObj.getString("avatar"),
						jObj.getString("message"), jObj.getString("link"),
						Boolean.valueOf(jObj.getString("is_like")), jObj
								.getString("created_time"), commentCount));
			}
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parseComments # " + e.toString());
			commentList = new ArrayList<CommentInfoData>();
		}
		return commentList;
	}

	/**
	 * The count stays a string; an unreadable input gives a count of "" rather than null or zero.
	 */
	public static LikeCountData parseUserLikes(String jsonLikesInfo) {
		LikeCountData likeInfo;
		try {
			JSONObject jOb = new JSONObject(jsonLikesInfo);
			likeInfo = new LikeCountData(jOb.getString("count"));
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parseUserLikes # " + e.toString());
			likeInfo = new LikeCountData("");
		}
		return likeInfo;
	}

	/**
	 * Same shape and fallback as the like count: "count" kept as text, "" on failure.
	 */
	public static SharesInfoData parseUserShares(String jsonShareInfo) {
		SharesInfoData sharesInfo;
		try {
			JSONObject jOb = new JSONObject(jsonShareInfo);
			sharesInfo = new SharesInfoData(jOb.getString("count"));
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parseUserShares # " + e.toString());
			sharesInfo = new SharesInfoData("");
		}
		return sharesInfo;
	}

	/**
	 * Reads a single feed object that is not wrapped in "data", and sets type and channel type to
	 * "". The same JSON text is then parsed again for the detail fields. Returns null if any base
	 * field is missing.
	 */
	public static FeedData parseFeedData(String jsonFeed) {
		FeedData feedData = null;
		try {
			JSONObject jParse = new JSONObject(jsonFeed);
			feedData = new FeedData(
					jParse.getString("id"), 
					parseUserInfo(jParse.getString("from")),
					parseUserInfo(jParse.getString("to")),
					jParse.getString("message"),
					jParse.getString("tags"), 
					parseUserPictures(jParse.getString("pictures")),
					jParse.getString("link"), 
					"",
					jParse.getString("created_time"),
					jParse.getString("updated_time"),
					parseComments(jParse.getString("comments")),
					parseUserLikes(jParse.getString("likes")),
					parseUserShares(jParse.getString("shares")),
					jParse.getBoolean("is_like"),
					"");

			// Detail failures are swallowed inside parseFeedDetailData, so the feed is still
			// returned but its detail may be null.
			FeedDetailData feedDetail = parseFeedDetailData(jsonFeed);
			feedData.setFeedDetail(feedDetail);

		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parsingFeed # " + e.toString());
		}

		return feedData;
	}

	/**
	 * Unlike parseComments, "is_like" is read with getBoolean and the total comment count is fixed
	 * at 0. Returns null on failure.
	 */
	public static CommentInfoData parseCommentData(String jsonComment) {
		CommentInfoData commentData = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonComment);
			commentData = new CommentInfoData(jsonObj.getString("id"), jsonObj
					.getString("user_id"), jsonObj.getString("name"), jsonObj
					.getString("display_name"), jsonObj.getString("avatar"),
					jsonObj.getString("message"), jsonObj.getString("link"),
					jsonObj.getBoolean("is_like"),
					jsonObj.getString("created_time"), 0);
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parseCommentData # " + e.toString());
		}
		return commentData;
	}

	/**
	 * Reads a flat object with no "data" wrapper; returns null if any of the five keys is missing.
	 */
	public static LikeInfoData parseLike(String jsonLike) {
		LikeInfoData likeResponse = null;
		try {
			JSONObject jsonResult = new JSONObject(jsonLike);
			likeResponse = new LikeInfoData(jsonResult.getString("id"),
					jsonResult.getString("user_id"),
					jsonResult.getString("ref_type"),
					jsonResult.getString("ref_id"),
					jsonResult.getString("status"));
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parseLike # " + e.toString());
		}
		return likeResponse;
	}

	public static UnlikeInfoData parseUnlike(String jsonUnlike) {
		UnlikeInfoData unlikeResponse = null;

		try {
			// The unlike result sits inside a "data" object, which is re-parsed from its text;
			// failures return null without logging.
			String jsonData = new JSONObject(jsonUnlike).getString("data");
			JSONObject jsonUserIdObject = new JSONObject(jsonData);

			unlikeResponse = new UnlikeInfoData(
					jsonUserIdObject.getString("user_id"));
		} catch (JSONException e) {
		}

		return unlikeResponse;
	}

	/**
	 * A missing top-level key makes the whole detail null. A failure inside the pagination,
	 * previous or next photo parsers only leaves that part null, because each catches its own
	 * exception.
	 */
	public static FeedDetailData parseFeedDetailData(String jsonFeedDetail) {
		FeedDetailData feedDetail = null;

		try {
			JSONObject jsonObj = new JSONObject(jsonFeedDetail);

			feedDetail = new FeedDetailData(jsonObj.getString("album_id"),
					jsonObj.getString("view_count"),
					jsonObj.getString("allow_post_comment"),
					parsePaginationData(jsonObj.getString("pagination")),
					parsePrevPhotoData(jsonObj.getString("prev_photo")),
					parseNextPhotoData(jsonObj.getString("next_photo")));

		} catch (JSONException e) {
		}

		return feedDetail;
	}

	/**
	 * Current and total stay strings; null on any failure.
	 */
	public static PaginationData parsePaginationData(String jsonPagination) {
		PaginationData pagination = null;

		try {
			JSONObject jsonObj = new JSONObject(jsonPagination);
			pagination = new PaginationData(jsonObj.getString("current"),
					jsonObj.getString("total"));
		} catch (JSONException e) {
		}

		return pagination;
	}

	public static PrevPhotoData parsePrevPhotoData(String jsonPrevPhoto) {
		PrevPhotoData prevPhoto = null;

		try {
			JSONObject jsonObj = new JSONObject(jsonPrevPhoto);

			// The thumbnail and full-size URLs come from the nested "pictures" object and are
			// stored flat alongside the photo's own fields.
			JSONObject jsonPicture = new JSONObject(jsonObj.getString("pictures"));

			prevPhoto = new PrevPhotoData(jsonObj.getString("id"),
					jsonObj.getString("album_id"),
					jsonObj.getString("message"),
					jsonPicture.getString("thumbnail"),
					jsonPicture.getString("full_size"),
					jsonObj.getString("view_count"),
					jsonObj.getString("created_time"),
					jsonObj.getString("updated_time"));
			
		} catch (JSONException e) {
		}

		return prevPhoto;
	}

	/**
	 * Same structure and null-on-failure rule as parsePrevPhotoData, producing the next-photo
	 * record.
	 */
	public static NextPhotoData parseNextPhotoData(String jsonNextPhoto) {
		NextPhotoData nextPhoto = null;

		try {
			JSONObject jsonObj = new JSONObject(jsonNextPhoto);
			JSONObject jsonPicture = new JSONObject(jsonObj.getString("pictures"));

			nextPhoto = new NextPhotoData(jsonObj.getString("id"),
					jsonObj.getString("album_id"),
					jsonObj.getString("message"),
					jsonPicture.getString("thumbnail"),
					jsonPicture.getString("full_size"),
					jsonObj.getString("view_count"),
					jsonObj.getString("created_time"),
					jsonObj.getString("updated_time"));
		} catch (JSONException e) {

		}

		return nextPhoto;
	}

	public static DeletePostData parseDeletePost(String jsonDeleteFeed) {
		DeletePostData deleteFeed = null;

		try {
			JSONObject jsonParse = new JSONObject(jsonDeleteFeed);

			// The deleted item's type and id sit inside a "data" object.
			JSONObject jsonData = new JSONObject(jsonParse.getString("data"));

			deleteFeed = new DeletePostData(jsonData.getString("type"),
					jsonData.getString("id"));
		} catch (JSONException e) {
		}

		return deleteFeed;
	}

	/**
	 * Fills a new response through setters; any missing string key discards everything set so far
	 * and returns null, while bad numeric text only resets that number to 0.
	 */
	public static PostPhotoWallResponse parsePostPhotoWall(String postPhotoWallJson) {
		PostPhotoWallResponse response = new PostPhotoWallResponse();

		try {
			JSONObject jsonObject = new JSONObject(postPhotoWallJson);

			response.setUserId(jsonObject.getString("user_id"));
			response.setUserIdPost(jsonObject.getString("user_id_post"));
			response.setCategoryId(jsonObject.getString("cate_id"));
			response.setSubCategoryId(jsonObject.getString("sub_cate_id"));
			response.setContentGroup(jsonObject.getString("content_group"));
			response.setTitle(jsonObject.getString("title"));
			response.setDescription(jsonObject.getString("desc"));
			response.setAlbumId(jsonObject.getString("album_id"));
			response.setImageName(jsonObject.getString("image_name"));
			response.setStatus(jsonObject.getString("status"));
			response.setPrivacyId(jsonObject.getString("privacy_id"));
			response.setTags(jsonObject.getString("tags"));

			boolean isAllowComment = false;
			// Only the exact text "1" allows comments; "0", "true" or any other value becomes
			// false.
			if (jsonObject.getString("allow_comment").equals("1")) {
				isAllowComment = true;
			}

			response.setAllowComment(isAllowComment);
			response.setPlaceId(jsonObject.getString("place_id"));
			response.setChannelId(jsonObject.getString("channel_id"));
			response.setChannelType(jsonObject.getString("channel_type"));
			response.setCreateDate(jsonObject.getString("create_date"));
			response.setUpdateDate(jsonObject.getString("update_date"));
			response.setIp(jsonObject.getString("ip"));
			response.setShareContent(jsonObject.getString("share_content"));
			response.setId(jsonObject.getString("id"));
			response.setImagePreviewUrl(jsonObject
					.getString("image_preview_path"));
			response.setTheoneLink(jsonObject.getString("theone_link"));
			response.setImageThumbSmallUrl(jsonObject
					.getString("image_thumb_125x125"));
			response.setImageThumbLargeUrl(jsonObject
					.getString("image_thumb_315x220"));
			response.setType(jsonObject.getString("type"));

			// Latitude and longitude share one try, so if lat is "10.5" but lon is "" both are
			// reset to 0.
			try {
				response.setLat(Double.valueOf(jsonObject.getString("lat")));
				response.setLon(Double.valueOf(jsonObject.getString("lon")));
			} catch (NumberFormatException nfe) {
				if (LOGE)
					Log.e(TAG, "> parsePostPhotoWall # NumberFormatException : " + nfe.toString());
				
				response.setLat(0d);
				response.setLon(0d);
			}

			try {
				// "12" becomes 12; empty or non-integer text becomes 0 without failing the whole
				// parse.
				response.setViewCount(Integer.valueOf(jsonObject
						.getString("view_count")));
			} catch (NumberFormatException nfe) {
				if (LOGE)
					Log.e(TAG, "> parsePostPhotoWall # NumberFormatException : " + nfe.toString());
				
				response.setViewCount(0);
			}
		} catch (JSONException e) {
			if (LOGE)
				Log.e(TAG, "> parsePostPhotoWall # JSONException : " + e.toString());

			// Callers must check for null here, unlike parseFeed, which returns an empty list.
			response = null;
		}

		return response;
	}

}
