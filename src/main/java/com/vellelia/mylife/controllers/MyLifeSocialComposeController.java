/*
 * Runs the screen for writing a post. On start it loads the lifestyle category list and the user's
 * linked social accounts. Taps switch between text, photo, video and location modes, open the
 * matching pickers and keep what they return. The share button then sends a post according to the
 * mode in shareType: photos and videos are first uploaded through MyLifeApiService and the
 * returned URL is posted through the composer service, while text and location posts go straight
 * to it. Every successful post closes the activity; a failure hides the loading overlay and leaves
 * the screen open.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.View;

import com.vellelia.mylife.activities.ImagePickerActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SearchLocationActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.activities.VideoPickerActivity;
import com.vellelia.mylife.datamodels.GetLocationData;
import com.vellelia.mylife.datamodels.LifestyleData;
import com.vellelia.mylife.datamodels.SocialConnectedData;
import com.vellelia.mylife.httpservices.ComposerHttpService;
import com.vellelia.mylife.httpservices.PhotoWallHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestProgressListener;
import com.vellelia.mylife.lib.api.request.util.UploadMediaRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.util.UploadMediaResponse;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.ImageLoaderUtils;
import com.vellelia.mylife.utils.SavingMedia;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.MyLifeSocialComposeView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initView must run before initValue, because getLifestyle uses mView's loading dialog as soon as
 * it starts.
 */
public class MyLifeSocialComposeController extends ASCoreController {

    private MyLifeSocialComposeView mView;
    /**
     * Request codes matched in onActivityResult; the location search uses the literal 3005
     * instead.
     */
    private static final int RC_SELECT_PICTURE = 100;
    private static final int RC_SELECT_VIDEO = 101;
    /**
     * Output size handed to the image picker for the cropped photo.
     */
    private static final int PHOTO_HEIGHT = 768;
    private static final int PHOTO_WIDTH = 768;
    private ArrayList<LifestyleData> listLifestyle;
    private ArrayList<SocialConnectedData> socialConnectedList;

    /**
     * Camera target for the image picker, refreshed on every picker launch.
     */
    private Uri mPhotoCameraPath;
    /**
     * Starts as a temporary URI and is replaced by the URI the picker returns; its file path is
     * what a photo share uploads.
     */
    private Uri mPhotoCroppedPath;
    /**
     * Null until a video is picked, and sendShare checks for that before uploading.
     */
    private Uri mVideoPath;

    private ComposerHttpService service;
    private PhotoWallHttpService servicePhotowall;
    /**
     * Both are filled from the location search result; typeLocation starts at 0, which equals
     * TYPE_POST_LOCATION.
     */
    private GetLocationData location;
    private int typeLocation;

    private final int SHARE_TYPE_TEXT = 0;
    private final int SHARE_TYPE_PHOTO = 1;
    private final int SHARE_TYPE_VIDEO = 2;
    private final int SHARE_TYPE_LOCATION = 3;

    /**
     * The current compose mode, set by the tab buttons and read by sendShare and the border tap.
     */
    private int shareType = SHARE_TYPE_TEXT;

    /**
     * The select flags say whether a post goes to that network; the connect flags, set only by the
     * connection lookup, say whether the toggle may change.
     */
    private boolean selectFB = false;
    private boolean selectTwitter = false;
    private boolean connectFB = false;
    private boolean contectTwitter = false;

    private long MAX_VIDEO_SIZE = 5242880; // 5 MB

    /**
     * Values of the "type_location" extra, choosing between posting a location and adding a
     * check-in.
     */
    private final int TYPE_POST_LOCATION = 0;
    private final int TYPE_ADD_LOCATION = 1;

    public MyLifeSocialComposeController(ASCoreActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mView = new MyLifeSocialComposeView(this);
    }

    @Override
    protected void initValue() {
        listLifestyle = new ArrayList<LifestyleData>();
        service = new ComposerHttpService();
        servicePhotowall = new PhotoWallHttpService();

        // Both requests start together; the loading overlay shown by getLifestyle is hidden when
        // the connection lookup completes or either request fails.
        getLifestyle();
        getAllConnection();
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share:
                sendShare();
                break;
            case R.id.iv_compose_border:
                // Tapping the preview area reopens the picker for the photo and video modes only;
                // text and location modes ignore it.
                if (shareType == SHARE_TYPE_PHOTO) {
                    showImagePickerDialog();
                } else if (shareType == SHARE_TYPE_VIDEO) {
                    showImageVideoDialog();
                }
                break;
            case R.id.bt_select_lifestyle:
                mView.showLifestyleDialog(listLifestyle);
                break;
            case R.id.bt_select_privacy:
                mView.showPrivacyDialog();
                break;
            case R.id.bt_share_fb:
                // Until getAllConnection finds a Facebook account, connectFB is false and the
                // toggle does nothing.
                if (connectFB) {
                    selectFB = selectFB ? false : true;
                    mView.setSelectedFacebook(selectFB);
                }
                break;
            case R.id.bt_share_twitter:
                if (contectTwitter) {
                    selectTwitter = selectTwitter ? false : true;
                    mView.setSelectedTwitter(selectTwitter);
                }
                break;
            case R.id.tv_setup_social_network: {
                // The settings page URL is built from the logged-in user's id and access token and
                // opened in SocialActivity.
                String url = SharedInfo.URL_SOCIAL_SETTING(MainActivity.sLoginConfig
                        .getUserId(), MainActivity.sLoginConfig.getAccessToken());

                Intent intentSocial = new Intent(act, SocialActivity.class);
                intentSocial.putExtra("title",
                        act.getString(R.string.nav_title_socialsetting));
                intentSocial.putExtra("url", url);
                act.startActivity(intentSocial);
                break;
            }
            case R.id.bt_compose_text:
                mView.showText();
                shareType = SHARE_TYPE_TEXT;
                break;
            case R.id.bt_compose_photo:
                mView.showPhotoTab();
                shareType = SHARE_TYPE_PHOTO;
                // Switching to the photo tab opens the picker at once, so a photo is chosen before
                // the share button is used.
                showImagePickerDialog();
                break;
            case R.id.bt_compose_vdo:
                mView.showVdoTab();
                shareType = SHARE_TYPE_VIDEO;
                showImageVideoDialog();
                break;
            case R.id.bt_compose_location: {
                mView.showLocation();
                shareType = SHARE_TYPE_LOCATION;

                Intent intentLocation = new Intent(act, SearchLocationActivity.class);
                // The result comes back to onActivityResult under request code 3005.
                act.startActivityForResult(intentLocation, 3005);
                break;
            }
            default:
                break;
        }
    }

    public boolean onBackPressed() {
        return mView.onBackPressed();
    }

    public String getPath(Uri uri) {
        // try to retrieve the file path from the media store first
        String[] projection = {
                MediaColumns.DATA
        };
        String picturePath;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = act.getContentResolver().query(
                    uri,
                    projection,
                    null,
                    null,
                    null
                    );
            cursor.moveToFirst();
            picturePath = cursor.getString(0);
            cursor.close();
        } else {
            // this is our fallback here
            picturePath = uri.getPath();
        }
        return picturePath;
    }

    public Bitmap getThumnailFormVideo(String url) {
        // MICRO_KIND: 96 x 96
        File file = new File(url);
        // ThumbnailUtils returns null when it cannot read a frame, and the preview then shows no
        // image.
        Bitmap thumnail = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                MediaStore.Video.Thumbnails.MICRO_KIND);
        return thumnail;
    }

    /**
     * Only successful results of the three known request codes are handled; cancelled pickers
     * leave the earlier choice as it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SELECT_PICTURE && resultCode == Activity.RESULT_OK) {
            // The returned URI replaces the temporary one set when the picker was launched.
            mPhotoCroppedPath = data.getData();
            // The cached image for this URI string is removed so the preview shows the new crop
            // and not an older one stored under the same key.
            ImageLoaderUtils.removeFromCache(act, mPhotoCroppedPath.toString());
            mView.setPreviewImage(mPhotoCroppedPath.toString());
        } else if (requestCode == 3005
                && resultCode == Activity.RESULT_OK) {
            location = new GetLocationData();
            location.setChannelType(data
                    .getStringExtra("channeltype_location"));
            location.setDescription(data.getStringExtra("des_location"));
            location.setDistance(data.getStringExtra("distance_location"));
            location.setLat(data.getStringExtra("lat_location"));
            location.setLid(data.getStringExtra("id_location"));
            location.setLon(data.getStringExtra("lon_location"));
            location.setPlaceType(data
                    .getStringExtra("placetype_location"));
            location.setTitle(data.getStringExtra("title_location"));
            // If the extra is absent, this is -1, which matches neither location type, so
            // sendShare then sends nothing.
            typeLocation = data.getIntExtra("type_location", -1);

            mView.setLocation(location.getTitle());
        } else if (requestCode == RC_SELECT_VIDEO && resultCode == Activity.RESULT_OK) {

            mVideoPath = data.getData();

            // The preview shows a small frame taken from the chosen video's file path.
            mView.getPreviewImage().setImageBitmap(getThumnailFormVideo(getPath(mVideoPath)));

        }
    }

    // ---- private and tool

    private void showImagePickerDialog() {
        // A new camera target and temporary crop URI are made each time the picker opens.
        mPhotoCameraPath = SavingMedia.getOutputMediaFileUri(1);
        mPhotoCroppedPath = SavingMedia.getTempUri();

        ImagePickerActivity.startImagePicker(mPhotoCameraPath, mPhotoCroppedPath, PHOTO_WIDTH,
                PHOTO_HEIGHT, act, RC_SELECT_PICTURE, true, true);
    }

    private void showImageVideoDialog() {

        VideoPickerActivity.startVideoPicker(MAX_VIDEO_SIZE, act, RC_SELECT_VIDEO);
    }

    // ---- load lifestyle

    private void getLifestyle() {
        mView.getDialogLoading().setVisibility(View.VISIBLE);
        // Each request keeps the handler set when it is sent, so requests on the same service may
        // overlap.
        service.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {

                SendLog.sendError("getLifestyle", "throwable : " + throwable + " , content : "
                        + content);

                mView.getDialogLoading().setVisibility(View.GONE);

            }

            @Override
            public void onComplete(String content) {

                try {

                    // The outer "response" field holds JSON text, which is parsed again. The
                    // status code is compared as the string "200".
                    JSONObject obj = new JSONObject(content);
                    JSONObject responseObj = new JSONObject(obj.getString("response"));
                    String statusCode = responseObj.getString("status_code");

                    if (statusCode.equals("200")) {

                        // "data" and its "result" array are also stored as strings, so each one is
                        // parsed a second time.
                        JSONObject dataObj = new JSONObject(responseObj.getString("data"));
                        String results = dataObj.getString("result");

                        JSONArray jsonArray = new JSONArray(results);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // Each entry must carry all seven keys read below; a missing key
                            // throws JSONException and ends the loop, keeping the entries already
                            // added.
                            JSONObject object = jsonArray.getJSONObject(i);

                            LifestyleData lifestyle = new LifestyleData(object
                                    .getString("cate_id"),
                                    object.getString("name"), object
                                            .getString("parent_cate_id"), object
                                            .getString("root_cate_id"), object
                                            .getString("icon"), object
                                            .getString("status"),
                                    object
                                            .getString("sso_lifestyle_id"));

                            // These entries become the choices in the lifestyle dialog.
                            listLifestyle.add(lifestyle);
                        }
                    } else {
                        SendLog.sendError("getLifestyle", "statusCode : " + statusCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        service.getLifestyle();
    }

    // ---- get all conection

    private void getAllConnection() {
        servicePhotowall.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {

                SendLog.sendError("getAllConnection", "throwable : " + throwable + " , content : "
                        + content);

                mView.getDialogLoading().setVisibility(View.GONE);
            }

            @Override
            public void onComplete(String content) {
                // The list is rebuilt on every response, so only the latest lookup counts.
                socialConnectedList = new ArrayList<SocialConnectedData>();

                try {

                    JSONObject obj = new JSONObject(content);
                    // This service wraps its reply differently from the lifestyle one: "code",
                    // then "datas" holding an "item" array.
                    String statusCode = obj.getString("code");

                    if (statusCode.equals("200")) {

                        JSONObject dataObj = new JSONObject(obj.getString("datas"));
                        String item = dataObj.getString("item");

                        JSONArray jsonArray = new JSONArray(item);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);

                            SocialConnectedData socialConnected = new SocialConnectedData(object
                                    .getString("id"), object
                                    .getString("user_id"), object
                                    .getString("channel_id"), object
                                    .getString("create_date"), object
                                    .getString("last_update"), object
                                    .getString("sn_type"), object
                                    .getString("sn_user_id"), object
                                    .getString("sn_access_token"));

                            socialConnectedList.add(socialConnected);
                        }

                        // Any entry whose sn_type is "twitter" or "facebook", in any letter case,
                        // marks that network as connected and selected by default. For example, a
                        // Facebook and a Twitter entry make later posts carry "1|2". Other types
                        // are ignored.
                        for (int j = 0; j < socialConnectedList.size(); j++) {
                            if (socialConnectedList.get(j).getSnType().equalsIgnoreCase("twitter")) {
                                selectTwitter = true;
                                contectTwitter = true;
                                mView.setSelectedTwitter(true);
                            } else if (socialConnectedList.get(j).getSnType()
                                    .equalsIgnoreCase("facebook")) {
                                selectFB = true;
                                connectFB = true;
                                mView.setSelectedFacebook(true);
                            }
                        }
                    } else {
                        SendLog.sendError("getAllConnection", "statusCode : " + statusCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The overlay is hidden here even after a parse error or a status other than
                    // 200.
                    mView.getDialogLoading().setVisibility(View.GONE);
                }
            }
        });

        servicePhotowall.getSocial(MainActivity.sLoginConfig.getUserId());
    }

    // ---- sent tab share

    private void sendShare() {
        // Dispatches on the current tab. Photo and video shares finish later, in the upload
        // callbacks.
        switch (shareType) {
            case SHARE_TYPE_TEXT:
                shareComposerText();
                break;
            case SHARE_TYPE_PHOTO:
                // Uploads the file behind the picked crop URI; the post itself is sent after the
                // upload succeeds.
                uploadImage(mPhotoCroppedPath.getPath());
                break;
            case SHARE_TYPE_VIDEO:
                if (mVideoPath != null) {
                    uploadVideo(getPath(mVideoPath));
                }
                break;
            case SHARE_TYPE_LOCATION:
                // The null check matters because typeLocation starts at TYPE_POST_LOCATION before
                // any location is picked.
                if (location != null && typeLocation == TYPE_POST_LOCATION) {
                    shareComposerLocation();
                } else if (typeLocation == TYPE_ADD_LOCATION) {
                    shareComposerAddLocation();
                }
                break;
            default:
                break;
        }
    }

    private void shareComposerText() {
        // An empty text field shows a notice and sends nothing. Text, location and check-in posts
        // need text, but photo and video posts do not.
        if (mView.getTextPost().equals("")) {
            act.showConfirmDialog(act.getString(R.string.title_share),
                    act.getString(R.string.msg_share), act.getString(R.string.button_ok), null,
                    null, 0, true);
        } else {
            mView.getDialogLoading().setVisibility(View.VISIBLE);

            String shareContent = "";

            // Turns the network toggles into the channel string: Facebook alone gives "1", Twitter
            // alone "2", both "1|2", neither "".
            if (selectFB && selectTwitter) {
                shareContent = "1|2";
            } else if (selectFB) {
                shareContent = "1";
            } else if (selectTwitter) {
                shareContent = "2";
            }

            // Replaces the handler on the shared composer service before the request is sent.
            service.setServiceResponseHandler(new OnHttpResponse() {

                @Override
                public void onFail(Throwable throwable, String content) {

                    SendLog.sendError("shareComposerText", "throwable : " + throwable
                            + " , content : " + content);

                    mView.getDialogLoading().setVisibility(View.GONE);
                }

                @Override
                public void onComplete(String content) {
                    mView.getDialogLoading().setVisibility(View.GONE);

                    // Closing the activity on success returns to the caller, whose
                    // onActivityResult refreshes its feed.
                    act.finish();
                }
            });

            // The lifestyle value fills two slots, and the five location slots stay empty with
            // post type "text"; shareComposerLocation fills those slots with location values and
            // "location".
            service.sendComposer(MainActivity.sLoginConfig.getUserId(), mView.getTextPost(), mView
                    .getPrivacy(), "", mView.getLifeStyle(), mView.getLifeStyle(), shareContent,
                    "", "", "", "", "", "text");
        }
    }

    private void shareComposerPhoto(String imageURL) {

        // No overlay is shown here, because the upload's onStart has already shown it and it stays
        // up until this request ends.
        String shareContent = "";

        if (selectFB && selectTwitter) {
            shareContent = "1|2";
        } else if (selectFB) {
            shareContent = "1";
        } else if (selectTwitter) {
            shareContent = "2";
        }

        service.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {

                SendLog.sendError("shareComposerPhoto", "throwable : " + throwable
                        + " , content : " + content);

                mView.getDialogLoading().setVisibility(View.GONE);
            }

            @Override
            public void onComplete(String content) {
                mView.getDialogLoading().setVisibility(View.GONE);

                act.finish();
            }
        });

        // imageURL is the address returned by the upload, not a local path.
        service.sendComposerPhoto(MainActivity.sLoginConfig.getUserId(), mView.getTextPost(),
                imageURL, mView.getPrivacy(), "", mView.getLifeStyle(), shareContent);

    }

    /**
     * Receives the URL returned by uploadVideo, despite the parameter name.
     */
    private void shareComposerVideo(String path) {

        String shareContent = "";

        if (selectFB && selectTwitter) {
            shareContent = "1|2";
        } else if (selectFB) {
            shareContent = "1";
        } else if (selectTwitter) {
            shareContent = "2";
        }

        service.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {

                // Unlike the other share failures, this one only hides the overlay and logs
                // nothing.
                mView.getDialogLoading().setVisibility(View.GONE);
            }

            @Override
            public void onComplete(String content) {
                mView.getDialogLoading().setVisibility(View.GONE);

                act.finish();
            }
        });

        service.sendComposerVideo(MainActivity.sLoginConfig.getUserId(), mView.getTextPost(), path,
                mView.getPrivacy(), "", mView.getLifeStyle(), shareContent);

    }

    /**
     * Called only when location is non-null, through sendShare's check.
     */
    private void shareComposerLocation() {
        if (mView.getTextPost().equals("")) {
            act.showConfirmDialog(act.getString(R.string.title_share),
                    act.getString(R.string.msg_share), act.getString(R.string.button_ok), null,
                    null, 0, true);
        } else {
            mView.getDialogLoading().setVisibility(View.VISIBLE);

            String shareContent = "";

            if (selectFB && selectTwitter) {
                shareContent = "1|2";
            } else if (selectFB) {
                shareContent = "1";
            } else if (selectTwitter) {
                shareContent = "2";
            }

            service.setServiceResponseHandler(new OnHttpResponse() {

                @Override
                public void onFail(Throwable throwable, String content) {

                    SendLog.sendError("shareComposerLocation", "throwable : " + throwable
                            + " , content : " + content);

                    mView.getDialogLoading().setVisibility(View.GONE);
                }

                @Override
                public void onComplete(String content) {
                    mView.getDialogLoading().setVisibility(View.GONE);

                    act.finish();
                }
            });

            // The same call as a text post, with the lat, lon, place type, title and description
            // of the picked place and the type "location".
            service.sendComposer(MainActivity.sLoginConfig.getUserId(), mView.getTextPost(), mView
                    .getPrivacy(), "", mView.getLifeStyle(), mView.getLifeStyle(), shareContent,
                    location.getLat(), location.getLon(), location.getPlaceType(),
                    location.getTitle(), location.getDescription(), "location");
        }

    }

    /**
     * Sends a check-in for the picked place, passing the title in two slots.
     */
    private void shareComposerAddLocation() {
        if (mView.getTextPost().equals("")) {
            act.showConfirmDialog(act.getString(R.string.title_share),
                    act.getString(R.string.msg_share), act.getString(R.string.button_ok), null,
                    null, 0, true);
        } else {
            mView.getDialogLoading().setVisibility(View.VISIBLE);

            String shareContent = "";

            if (selectFB && selectTwitter) {
                shareContent = "1|2";
            } else if (selectFB) {
                shareContent = "1";
            } else if (selectTwitter) {
                shareContent = "2";
            }

            service.setServiceResponseHandler(new OnHttpResponse() {

                @Override
                public void onFail(Throwable throwable, String content) {

                    SendLog.sendError("shareComposerAddLocation", "throwable : " + throwable
                            + " , content : " + content);

                    mView.getDialogLoading().setVisibility(View.GONE);
                }

                @Override
                public void onComplete(String content) {
                    mView.getDialogLoading().setVisibility(View.GONE);

                    act.finish();
                }
            });

            service.addPlaceCheckin(MainActivity.sLoginConfig.getUserId(), mView.getTextPost(), mView
                    .getPrivacy(), "", mView.getLifeStyle(), shareContent, location.getLat(),
                    location.getLon(), location.getPlaceType(), location.getTitle(), location
                            .getTitle(), location.getDescription(), "location");
        }
    }

    /**
     * If no file exists at imagePath, nothing happens: no overlay and no request.
     */
    public void uploadImage(String imagePath) {

        File file = new File(imagePath);
        if (file.exists()) {

            UploadMediaRequest request = new UploadMediaRequest();
            request.setFile(file);
            request.setShortUrl("0");
            request.setUserId(MainActivity.sLoginConfig.getUserId());
            // Media type 0 marks an image; uploadVideo sends 1.
            request.setMediaType(0);
            request.setListener(new MyLifeRequestProgressListener() {
                @Override
                public void onSuccess(CommandResponse response) {
                    // The cast relies on the upload request producing an UploadMediaResponse.
                    final UploadMediaResponse res = (UploadMediaResponse) response;
                    shareComposerPhoto(res.getUrl());

                }

                @Override
                public void onStart(long byteTotal) {
                    mView.getDialogLoading().setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(float status) {
                    // Progress runs from 0 to 1 and is shown as a whole percent, so 0.5 shows as
                    // "50" followed by "%".
                    String loadStatus = "" + ((int) (status * 100));
                    mView.getTvLoading().setText(
                            String.format(act.getString(R.string.uploading), loadStatus) + "%");
                }

                @Override
                public void onConnectionError(Exception e) {
                    // Logs the exception's cause, then hides the overlay so the user can try
                    // again.
                    Log.e("MyLifeSocialComposeController", "Upload failed",
                            e.getCause());
                    mView.getDialogLoading().setVisibility(View.GONE);
                }
            });
            MyLifeApiService.execute(request);
        }
    }

    /**
     * Same flow as uploadImage with media type 1; on success shareComposerVideo posts the returned
     * URL.
     */
    public void uploadVideo(String path) {
        File file = new File(path);
        if (file.exists()) {

            UploadMediaRequest request = new UploadMediaRequest();
            request.setMediaType(1);
            request.setShortUrl("0");
            request.setFile(file);
            request.setUserId(MainActivity.sLoginConfig.getUserId());
            request.setListener(new MyLifeRequestProgressListener() {
                @Override
                public void onSuccess(CommandResponse response) {
                    final UploadMediaResponse res = (UploadMediaResponse) response;
                    shareComposerVideo(res.getUrl());

                }

                @Override
                public void onStart(long byteTotal) {
                    mView.getDialogLoading().setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(float status) {
                    String loadStatus = "" + ((int) (status * 100));
                    mView.getTvLoading().setText(
                            String.format(act.getString(R.string.uploading), loadStatus) + "%");
                }

                @Override
                public void onConnectionError(Exception e) {
                    mView.getDialogLoading().setVisibility(View.GONE);
                }
            });
            MyLifeApiService.execute(request);
        }
    }

}
