/*
 * Runs the screen that previews one photo and posts it to the photo wall with a message, privacy
 * setting, lifestyle category and optional Facebook or Twitter sharing. On start it reads the
 * intent extras, shows the photo, and loads two things: lifestyle categories for the picker and
 * the user's connected social networks, which turn the share toggles on. When the user shares, a
 * photo given as a URL is posted straight away; a local file is first uploaded, and the URL that
 * comes back is then posted. On a successful post it either relaunches the camera preview or
 * returns the post details to the caller, and it finishes the activity in both cases.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.vellelia.mylife.activities.ImagePickerActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.camera.CameraPreviewActivity;
import com.vellelia.mylife.datamodels.LifestyleData;
import com.vellelia.mylife.datamodels.SocialConnectedData;
import com.vellelia.mylife.httpservices.ComposerHttpService;
import com.vellelia.mylife.httpservices.PhotoWallHttpService;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.MyLifeRequestProgressListener;
import com.vellelia.mylife.lib.api.request.photowall.PostPhotoWallRequest;
import com.vellelia.mylife.lib.api.request.util.UploadMediaRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.PostPhotoWallResponse;
import com.vellelia.mylife.lib.api.response.util.UploadMediaResponse;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SavingMedia;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.CameraPhotoPreviewView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.io.File;
import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.DeviceUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraPhotoPreviewController extends ASCoreController {

    /**
     * Tag for the debug logs written while posting.
     */
    private static final String TAG = CameraPhotoPreviewController.class.getSimpleName();
    // View
    private CameraPhotoPreviewView mView;

    // Http Service
    private PhotoWallHttpService mHttpPhotoWallService;
    /**
     * Fetches the lifestyle categories in getLifestyle.
     */
    private ComposerHttpService mHttpComposeerService;

    // Data models
    private ArrayList<LifestyleData> mListLifestyle;
    /**
     * Rebuilt as a new list each time a social-connection response arrives, so earlier entries are
     * never kept.
     */
    private ArrayList<SocialConnectedData> mSocialConnectedList;
    /**
     * Holds a local file path or a remote image URL, depending on mIsURL.
     */
    private String mPhotoPath;

    // Social sharing state
    private boolean mSharedFb = false;
    /**
     * mSharedFb and mSharedTwit decide what goes into the post's share string. mFacebookAble and
     * mTwitterAble gate the toggle buttons and only become true when getSocial reports a
     * connection of that type.
     */
    private boolean mSharedTwit = false;
    private boolean mFacebookAble = false;
    private boolean mTwitterAble = false;

    /**
     * Decides how a successful post leaves the screen: relaunch the camera preview, or return a
     * result to the caller.
     */
    private boolean isFromInternalCamera;
    private boolean mIsURL;
    /**
     * Temporary URI handed to the image picker as its second target.
     */
    private Uri sPhotoPath;

    public CameraPhotoPreviewController(ASCoreActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share:
                mView.hideKeyboard();
                // A URL needs no upload, so the loading dialog is shown here.
                // uploadImageToPhotoWall shows the dialog itself.
                if (mIsURL) {
                    mView.showRlLoadingDialog();
                    sendPhotoToPhotoWall(mPhotoPath);
                } else {
                    uploadImageToPhotoWall(mPhotoPath);
                }

                break;
            case R.id.tv_compose_edit_img:
                showCameraOrGalleryDialog();
                break;
            case R.id.bt_select_lifestyle:
                mView.showLifestyleDialog(mListLifestyle);
                break;
            case R.id.bt_select_privacy:
                mView.showPrivacyDialog();
                break;
            case R.id.bt_share_fb:
                // Without a connected Facebook account the button does nothing. Otherwise the flag
                // and the icon are flipped together so they stay in step.
                if (mFacebookAble) {
                    if (mSharedFb) {
                        mSharedFb = false;
                        mView.setFbOff();
                    } else {
                        mSharedFb = true;
                        mView.setFbOn();
                    }
                }
                break;
            case R.id.bt_share_twitter:
                // Works the same way as the Facebook toggle, gated by mTwitterAble.
                if (mTwitterAble) {
                    if (mSharedTwit) {
                        mSharedTwit = false;
                        mView.setTwitOff();
                    } else {
                        mSharedTwit = true;
                        mView.setTwitOn();
                    }
                }
                break;
            case R.id.tv_setup_social_network:
                // The settings URL is built from the logged-in user's id and access token and
                // opened in SocialActivity.
                String url = SharedInfo.URL_SOCIAL_SETTING(
                        MainActivity.sLoginConfig.getUserId(),
                        MainActivity.sLoginConfig.getAccessToken());
                Intent intentSocial = new Intent(act, SocialActivity.class);
                intentSocial.putExtra("title", act.getString(R.string.nav_title_socialsetting));
                intentSocial.putExtra("url", url);
                act.startActivity(intentSocial);
                break;
        }
    }

    /**
     * Upload callback: progress goes to the view as a percentage, a failure is toasted and the
     * loading dialog is hidden, and a completed upload's image URL is passed on to
     * sendPhotoToPhotoWall.
     */
    private OnHttpResponse uploadResponseHandler = new OnHttpResponse() {

        @Override
        public void onStart(long bytesTotal) {

        }

        @Override
        public void onProgress(float progress) {
            // The fraction is cast to int after scaling, which truncates; 0.457 becomes "45".
            mView.setProgressUploadPhoto("" + ((int) (progress * 100)));
        }

        @Override
        public void onFail(Throwable throwable, String content) {
            Log.e("CameraPhoto", "Upload failed", throwable);
            Toast.makeText(act, R.string.upload_error, Toast.LENGTH_LONG).show();
            mView.hideRlLoadingDialog();
        }

        @Override
        public void onComplete(String imageUrl) {
            sendPhotoToPhotoWall(imageUrl);
        }

        @Override
        public void onCompleteBindKey(String imageUrl, String data) {

        }

    };

    @Override
    protected void initView() {
        mView = new CameraPhotoPreviewView(this);
    }

    @Override
    protected void initValue() {
        // Both flags default to false when the extra is absent.
        isFromInternalCamera = act.getIntent().getBooleanExtra("from_internal_camera", false);
        mIsURL = act.getIntent().getBooleanExtra("is_url", false);

        mHttpPhotoWallService = new PhotoWallHttpService();

        // The intent must carry extras here: getExtras() returns null otherwise and this call
        // would throw.
        mPhotoPath = act.getIntent().getExtras().getString("photo_path");
        if (mIsURL) {
            mView.setPhotoUrl(mPhotoPath);
        } else {
            mView.setPhotoPath(mPhotoPath);
        }

        // The list is created before getLifestyle runs so that its callback can append to it.
        mListLifestyle = new ArrayList<>();
        mHttpComposeerService = new ComposerHttpService();
        getLifestyle();

        // Load the connected social networks to enable sharing toggles.
        mHttpPhotoWallService.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {
                SendLog.sendError("getSocial:getAllConnection", "throwable : " + throwable + " , content : " + content);
                mView.hideRlLoadingDialog();
            }

            @Override
            public void onComplete(String response) {
                mSocialConnectedList = new ArrayList<SocialConnectedData>();
                try {
                    JSONObject json = new JSONObject(response);
                    String statusCode = json.getString("code");
                    // On success, "datas" is itself a JSON string whose "item" field holds the
                    // array string of connections.
                    if (statusCode.equals("200")) { // case success.
                        String datas = json.getString("datas");
                        datas = new JSONObject(datas).getString("item");
                        JSONArray jAry = new JSONArray(datas);
                        int i;
                        for (i = 0; i < jAry.length(); i++) {
                            JSONObject jObj = jAry.getJSONObject(i);
                            // Every key is read with getString, so a missing one throws
                            // JSONException, stops the loop and skips the toggle setup below.
                            SocialConnectedData socialConnected = new SocialConnectedData(jObj.getString("id"),
                                    jObj.getString("user_id"), jObj.getString("channel_id"), jObj.getString("create_date"),
                                    jObj.getString("last_update"),
                                    jObj.getString("sn_type"), jObj.getString("sn_user_id"), jObj.getString("sn_access_token"));
                            mSocialConnectedList.add(socialConnected);
                        }

                        // sn_type is matched case-insensitively and other types are ignored. A
                        // connected network is shared by default: its flag is set at once, while
                        // the icon and the able-flag are set on the UI thread.
                        for (i = 0; i < mSocialConnectedList.size(); i++) {
                            if (mSocialConnectedList.get(i).getSnType().equalsIgnoreCase("twitter")) {
                                mSharedTwit = true;
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.setTwitOn();
                                        mTwitterAble = true;
                                    }
                                });
                            } else if (mSocialConnectedList.get(i).getSnType().equalsIgnoreCase("facebook")) {
                                mSharedFb = true;
                                act.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mView.setFbOn();
                                        mFacebookAble = true;
                                    }
                                });
                            }
                        }
                    } else {
                        SendLog.sendError("getSocial:getAllConnection", "statusCode : " + statusCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a non-200 status and on a parse error alike, closing the
                    // progress dialog shown by getLifestyle.
                    act.dismissProgressDialog();
                }
            }

            @Override
            public void onCompleteBindKey(String key, String data) {
            }
        });
        // Starts the request only after the handler above is registered, so the reply is always
        // handled.
        mHttpPhotoWallService.getSocial(MainActivity.sLoginConfig.getUserId());
    }

    @Override
    public void cleanUp() {

    }

    /**
     * Shows the loading dialog, uploads the file at imagePath, and on success chains into
     * sendPhotoToPhotoWall with the returned URL.
     */
    public void uploadImageToPhotoWall(String imagePath) {
        mView.showRlLoadingDialog();
        File uploadFile = new File(imagePath);
        UploadMediaRequest request = new UploadMediaRequest();
        request.setFile(uploadFile);
        request.setShortUrl("0");
        request.setUserId(MainActivity.sLoginConfig.getUserId());
        request.setMediaType(0);
        request.setListener(new MyLifeRequestProgressListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                // The cast assumes the service answers this request with an UploadMediaResponse.
                UploadMediaResponse res = (UploadMediaResponse) response;
                sendPhotoToPhotoWall(res.getUrl());
            }

            @Override
            public void onStart(long byteTotal) {

            }

            @Override
            public void onProgress(float progress) {
                mView.setProgressUploadPhoto("" + ((int) (progress * 100)));
            }

            @Override
            public void onConnectionError(Exception e) {
                // Logs the exception's cause, tells the user, and hides the loading dialog so the
                // screen can be used again.
                Log.e("CameraPhoto", "Upload failed", e.getCause());
                Toast.makeText(act, R.string.upload_error, Toast.LENGTH_LONG).show();
                mView.hideRlLoadingDialog();
            }
        });

        MyLifeApiService.execute(request);
    }

    private void sendPhotoToPhotoWall(String imageUrl) {
        Log.d(TAG, "> sendPhotoToPhotoWall # image URL: " + imageUrl);

        // Check share
        String share = "";
        if (mSharedFb) {
            share = share + "facebook";
        }
        if (mSharedTwit) {
            if (share.trim().length() != 0) {
                share = share + "|twitter";
            } else {
                share = share + "twitter";
            }
        }
        // The device's network IP is sent as the client IP of the post.
        String ipAddress = DeviceUtility.getNetworkIp(true);

        PostPhotoWallRequest request = new PostPhotoWallRequest();
        request.setUserId(MainActivity.sLoginConfig.getUserId());
        request.setAccessToken(MainActivity.sLoginConfig.getAccessToken());
        // The view's privacy value is sent both as the privacy and as the allow-comment setting.
        request.setPrivacy(mView.getPrivacy());
        request.setClientIp(ipAddress);
        request.setImageUrl(imageUrl);
        request.setApiKey(SharedInfo.API_KEY);
        request.setDescription(mView.getMessage());
        request.setAllowComment(mView.getPrivacy());
        request.setShare(share);
        request.setCateId(mView.getLifeStyle());
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse resp) {
                PostPhotoWallResponse response = (PostPhotoWallResponse) resp;
                Log.d(TAG, "> onSuccess : " + response.toString());
                mView.hideRlLoadingDialog();
                // FLAG_ACTIVITY_CLEAR_TOP with NEW_TASK brings back an existing camera preview and
                // removes the activities above it. The post's description travels back as
                // "result".
                if (isFromInternalCamera) {
                    Intent returnToCamera = new Intent(act, CameraPreviewActivity.class);
                    returnToCamera.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    returnToCamera.putExtra("from_photo_sharing", true);
                    returnToCamera.putExtra("result", response.getDescription());
                    act.startActivity(returnToCamera);
                    act.finish();
                } else {
                    // Without the internal camera, the post's ids, description, preview URL and
                    // date are returned to the caller as a RESULT_OK result.
                    Intent returnToCameraFragment = new Intent();
                    returnToCameraFragment.putExtra("user_id", response.getUserId());
                    returnToCameraFragment.putExtra("id", response.getId());
                    returnToCameraFragment.putExtra("desc", response.getDescription());
                    returnToCameraFragment.putExtra("image_preview_path", response.getImagePreviewUrl());
                    returnToCameraFragment.putExtra("create_date", response.getCreateDate());

                    act.setResult(Activity.RESULT_OK, returnToCameraFragment);
                    act.finish();
                }
            }

            @Override
            public void onConnectionError(Exception e) {
                Log.d(TAG, "> onConnectionError # " + e.toString());
                SendLog.sendError("sendPhotoToPhotoWall", "onConnectionError : " + e.toString());
                // On error the activity stays open with the loading dialog hidden, so the user can
                // tap share again.
                mView.hideRlLoadingDialog();
            }
        });

        MyLifeApiService.execute(request);
    }

    /**
     * Creates an output media URI and a temporary URI, keeps the latter in sPhotoPath, and opens
     * the image picker with a 768 by 768 size.
     */
    private void showCameraOrGalleryDialog() {
        Uri photo_path = SavingMedia.getOutputMediaFileUri(1);
        sPhotoPath = SavingMedia.getTempUri();
        ImagePickerActivity.startImagePicker(photo_path, sPhotoPath, 768, 768, act, 1, true, true);
    }

    private void getLifestyle() {
        // This dialog is closed by whichever of the lifestyle and social callbacks finishes first.
        act.showProgressDialog("", "Loading", true);
        mHttpComposeerService.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {
                SendLog.sendError("getLifestyle", "throwable : " + throwable + " , content : " + content);
                act.dismissProgressDialog();
            }

            @Override
            public void onComplete(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // The reply nests its status: "response" is a JSON string whose "status_code"
                    // and "data" are read, and data's "result" holds the array string.
                    JSONObject response2 = new JSONObject(json.getString("response"));
                    String statusCode = response2.getString("status_code");
                    if (statusCode.equals("200")) { // case success.
                        String data = response2.getString("data");
                        data = new JSONObject(data).getString("result");
                        JSONArray jAry = new JSONArray(data);
                        for (int i = 0; i < jAry.length(); i++) {
                            JSONObject jObj = jAry.getJSONObject(i);
                            LifestyleData lifestyle = new LifestyleData(
                                    jObj.getString("cate_id"), jObj.getString("name"),
                                    jObj.getString("parent_cate_id"),
                                    jObj.getString("root_cate_id"),
                                    jObj.getString("icon"), jObj.getString("status"),
                                    jObj.getString("sso_lifestyle_id"));
                            // Appends to the list that the lifestyle dialog shows when
                            // bt_select_lifestyle is tapped.
                            mListLifestyle.add(lifestyle);
                        }
                    } else {
                        SendLog.sendError("getLifestyle", "statusCode : " + statusCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    act.dismissProgressDialog();
                }
            }
        });
        mHttpComposeerService.getLifestyle();
    }

}
