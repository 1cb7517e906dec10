/*
 * Drives the profile settings screen: on start it fetches the user's profile, keeps one copy as
 * shown and one as edited, and fills the view from the shown copy. Taps on settings rows open
 * text, gender, date or password dialogs, or start other activities. The dialog callbacks write
 * the chosen value into the edited copy and send it with updateProfile. Each profile, avatar and
 * password request first installs its own response handler on the one shared service and then
 * shows a progress dialog. On failure a Retry/Cancel dialog carries a request code, which
 * retryAfterCommunicationError and cancelAfterCommunicationError use to resend or roll back.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vellelia.mylife.activities.CampusBindAccountActivity;
import com.vellelia.mylife.activities.ImagePickerActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.MobileSettingActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.activities.SoundSettingActivity;
import com.vellelia.mylife.activities.ThemeActivity;
import com.vellelia.mylife.datamodels.ResultDataData;
import com.vellelia.mylife.datamodels.SettingsData;
import com.vellelia.mylife.dialogs.ChangePassInputTextDialogFragment;
import com.vellelia.mylife.dialogs.DatePickerDialogFragment;
import com.vellelia.mylife.dialogs.GenderDialogFragment;
import com.vellelia.mylife.dialogs.InputTextDialogFragment;
import com.vellelia.mylife.helper.ChatHub;
import com.vellelia.mylife.httpservices.SettingsHttpService;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.ImageLoaderUtils;
import com.vellelia.mylife.utils.LoginUtil;
import com.vellelia.mylife.utils.SavingMedia;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.SettingsView;
import com.alrovio.mobile.android.mylifelite.spw.R;
import com.alrovio.mobile.android.util.encryption.Base64;
import com.alrovio.mobile.android.util.file.CacheObj;
import com.alrovio.mobile.android.util.file.UtilFileObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentActivity;
import net.zalralia.library.utils.DeviceUtility;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for its own dialogs and as the date-set listener for the
 * birthday picker, since it passes itself to each of them.
 */
public class SettingsController extends ASCoreController implements DialogInterface.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Request codes that tag each error dialog, so the retry and cancel paths know which operation
     * failed; RC_IMAGE_PICKER instead tags the image picker's activity result.
     */
    private static final int RC_LOAD_PROFILE = 42;
    private static final int RC_UPDATE_PROFILE = 43;
    private static final int RC_IMAGE_PICKER = 44;
    private static final int RC_UPLOAD_AVATAR = 45;
    private static final int RC_CHANGE_PASSWORD = 46;

    /**
     * Width and height requested from the image picker for the cropped avatar.
     */
    private static final int AVATAR_WIDTH = 768;
    private static final int AVATAR_HEIGHT = 768;
    /**
     * Font size chooser, built once in initValue and shown from the font size row.
     */
    AlertDialog.Builder alertDialog;
    private SettingsView mView;
    private SettingsHttpService mService;
    private Gson mGson;
    private InputTextDialogFragment mInputTextDialogFragment;
    private GenderDialogFragment mGenderDialogFragment;
    private ChangePassInputTextDialogFragment mChangePassInputTextDialogFragment;
    /**
     * mSettingsData is the baseline shown on screen and used for comparisons and rollback;
     * mNewSettingsData collects edits and is what updateProfile sends. setProfileData keeps them
     * as separate objects.
     */
    private SettingsData.Data mSettingsData, mNewSettingsData;
    /**
     * Value the open dialog started with, so saveText can skip unchanged input.
     */
    private String mDefaultText;
    /**
     * Id of the last tapped row; saveText uses it to pick which field the entered text goes into.
     */
    private int mSettingClicked;
    /**
     * Camera output and crop target URIs for the avatar; the crop path is replaced by the picker's
     * result and then uploaded.
     */
    private Uri mPhotoCameraPath, mPhotoCroppedPath;
    /**
     * Tells the shared positive-button callback whether the open dialog is the password dialog or
     * a plain text dialog.
     */
    private boolean isChangePass = false;


    public SettingsController(ASCoreFragmentActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mView = new SettingsView(this);
    }

    @Override
    protected void initValue() {
        // The service must exist before loadProfile, which sets its handler and sends the first
        // request.
        mService = new SettingsHttpService();
        mGson = new Gson();
        loadProfile();

        alertDialog = new AlertDialog.Builder(fragAct);
        final String[] sizes = fragAct.getResources().getStringArray(R.array.font_sizes_arr);
        alertDialog.setItems(sizes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mView.setFontSize(sizes[which]);
                // The index of the chosen entry is stored under font_size, not its label, while
                // the view shows the label.
                SharedPrefs.setPreference(fragAct, "font_size", which);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the profile behind a progress dialog. The handler is set before the request because
     * the service answers each request through the handler set when it was sent.
     */
    private void loadProfile() {
        mService.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onComplete(String result) {

                fragAct.dismissProgressDialog();
                String s = result;
                // an empty "mobile" string is turned into an empty item list so it parses as an object
                s = s.replace("\"mobile\":\"\"", "\"mobile\": {\"item\":[]}");
                SettingsData settingsData = mGson.fromJson(s, SettingsData.class);

                // Any code other than the string 200, including a null code, counts as failure and
                // offers a retry.
                if (!"200".equals(settingsData.code)) {
                    SendLog.sendError("loadProfile", "statusCode : " + settingsData.code);
                    showErrorDialog(settingsData.display_msg, RC_LOAD_PROFILE);
                } else {
                    SettingsData.Data data = settingsData.data;
                    if (data != null) {
                        // Edits start from the parsed object itself, while setProfileData stores a
                        // separate copy as the baseline.
                        mNewSettingsData = data;
                        setProfileData(data);

                    } else {
                        showErrorDialog("No data in successful response", RC_LOAD_PROFILE);
                        fragAct.finish();
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable, String errorMessage) {
                SendLog.sendError("loadProfile", "throwable : " + throwable + " , content : " + errorMessage);
                fragAct.dismissProgressDialog();
                showErrorDialog(fragAct.getString(R.string.http_error), RC_LOAD_PROFILE);
            }

            @Override
            public void onCompleteBindKey(String key, String data) {
            }
        });
        fragAct.showProgressDialog(null, fragAct.getString(R.string.loading), true);
        // The access token is read from MainActivity's static login config at the moment the
        // request is sent.
        mService.loadProfile(MainActivity.sLoginConfig.getAccessToken());
    }

    /**
     * Every error dialog offers Retry and Cancel, and the request code passed here is what the two
     * handlers below switch on.
     */
    protected void showErrorDialog(String message, int requestCode) {
        fragAct.showConfirmDialog(null, message, "Retry", "Cancel", null, requestCode, true);
    }

    /**
     * Resends the operation tagged by the code; for updates, mNewSettingsData still holds the edit
     * that failed, so the same change is tried again. Codes not listed do nothing.
     */
    public void retryAfterCommunicationError(int requestCode) {
        switch (requestCode) {
            case RC_LOAD_PROFILE:
                loadProfile();
                break;
            case RC_UPDATE_PROFILE:
                updateProfile();
                break;
            case RC_UPLOAD_AVATAR:
                updateProfilePicture();

                break;
            case RC_CHANGE_PASSWORD:
                changePass();
                break;
        }
    }

    /**
     * Rolls back after the user gives up: a failed load closes the screen, a failed upload clears
     * the shown picture, and a failed update resets the edits to a copy of the shown baseline. A
     * failed password change has no rollback step.
     */
    public void cancelAfterCommunicationError(int requestCode) {
        if (requestCode == RC_LOAD_PROFILE) {
            fragAct.finish();
        } else if (requestCode == RC_UPLOAD_AVATAR) {
            mView.setProfilePicture(null);
        } else if (requestCode == RC_UPDATE_PROFILE) {
            mNewSettingsData = new SettingsData.Data(mSettingsData);
        }
    }

    /**
     * Shows the cropped image right away, before the server confirms it, then uploads the file at
     * the crop URI's path. mPhotoCroppedPath must already be set, as onActivityResult does.
     */
    private void updateProfilePicture() {
        String path = mPhotoCroppedPath.getPath();
        mView.setProfilePicture(mPhotoCroppedPath.toString());
        mService.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onComplete(String result) {
                fragAct.dismissProgressDialog();
                ResultDataData uploadData = mGson.fromJson(result, ResultDataData.class);
                // On a non-200 code the early preview stays until the user retries or cancels, and
                // cancel clears it.
                if (!"200".equals(uploadData.code)) {
                    SendLog.sendError("updateProfilePicture", "statusCode : " + uploadData.code);
                    showErrorDialog(uploadData.display_msg, RC_UPLOAD_AVATAR);
                    return;
                }
                // Evicts the cached server avatar so the next load fetches the new picture, and
                // returns the crop URI in the screen's result.
                ImageLoaderUtils.removeFromCache(fragAct, getAvatarUrl());
                fragAct.setResult(Activity.RESULT_OK, new Intent(null, mPhotoCroppedPath));
            }

            @Override
            public void onFail(Throwable throwable, String errorMessage) {
                SendLog.sendError("updateProfilePicture", "throwable : " + throwable + " , content : " + errorMessage);
                fragAct.dismissProgressDialog();
                showErrorDialog(fragAct.getString(R.string.http_error), RC_UPLOAD_AVATAR);
            }

            @Override
            public void onCompleteBindKey(String key, String data) {
            }
        });
        fragAct.showProgressDialog(null, fragAct.getString(R.string.loading), true);

        File file = new File(path);

        mService.uploadAvatar(file, MainActivity.sLoginConfig.getUserId(), MainActivity.sLoginConfig.getAccessToken());
    }

    /**
     * Sends the whole edited profile, not only the field that changed.
     */
    private void updateProfile() {
        mService.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onComplete(String result) {
                fragAct.dismissProgressDialog();
                ResultDataData settingsData = mGson.fromJson(result, ResultDataData.class);

                if (!"200".equals(settingsData.code)) {
                    SendLog.sendError("updateProfile", "statusCode : " + settingsData.code);
                    showErrorDialog(settingsData.display_msg, RC_UPDATE_PROFILE);
                } else {
                    // On success the local contact backup is refreshed from the edited profile:
                    // the display name fills both name slots, and the remaining fields get blank,
                    // false or zero defaults.
                    FriendData mFriendData = new FriendData(mNewSettingsData.userid, mNewSettingsData.display, mNewSettingsData.display, mNewSettingsData.email, mNewSettingsData.gender, mNewSettingsData.avatar, "", "", "", false, false, false, false, 0);
                    ContactUtils contactUtil = new ContactUtils(fragAct, MainActivity.sLoginConfig.getUserId());
                    contactUtil.backupProfile(mFriendData);
                    fragAct.setResult(Activity.RESULT_OK);
                    // Makes the saved values the new baseline for later comparisons and rollbacks.
                    setProfileData(mNewSettingsData);
                }


            }

            @Override
            public void onFail(Throwable throwable, String errorMessage) {
                SendLog.sendError("updateProfile", "throwable : " + throwable + " , content : " + errorMessage);
                fragAct.dismissProgressDialog();
                showErrorDialog(fragAct.getString(R.string.http_error), RC_UPDATE_PROFILE);
            }

            @Override
            public void onCompleteBindKey(String key, String data) {
            }
        });
        fragAct.showProgressDialog(null, fragAct.getString(R.string.dialog_update), true);

        mService.updateProfile(mNewSettingsData, MainActivity.sLoginConfig.getUserId(), MainActivity.sLoginConfig.getAccessToken());
    }

    /**
     * The copy keeps the baseline intact when mNewSettingsData is edited later.
     */
    private void setProfileData(SettingsData.Data data) {
        mSettingsData = new SettingsData.Data(data);
        mView.setDisplayName(data.display);
        mView.setFirstName(data.first_name);
        mView.setLastName(data.last_name);
        mView.setBirthday(data.birthday);
        mView.setEmail(data.email);
        mView.setGender(data.gender);
        // Only the first mobile number is shown; a null mobile, a null or empty item array, or a
        // null first entry all show null. The replacement in loadProfile is what lets an empty
        // mobile string parse into an empty array here.
        String telephone = null;
        if (null != data.mobile) {
            String[] item = data.mobile.item;
            if (null != item && 0 < item.length && null != item[0]) {
                telephone = item[0];
            }
        }
        mView.setTelephone(telephone);
        // The picture comes from the server avatar URL for the logged-in user, not from the
        // profile data.
        mView.setProfilePicture(getAvatarUrl());
    }

    private String getAvatarUrl() {
        return SharedInfo.URL_AVATAR_LARGE_NOCACHE(MainActivity.sLoginConfig.getUserId());
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public void onClick(View v) {
        // Stored before the switch so the dialog callback later knows which row opened the text
        // dialog.
        mSettingClicked = v.getId();
        switch (mSettingClicked) {
            case R.id.ll_display_name:
                // Each text row clears isChangePass so the positive button saves text instead of
                // changing the password.
                isChangePass = false;
                showInputDialog(R.string.setting_display_name, mSettingsData.display);
                break;
            case R.id.bt_profile_picture:
                showImagePickerDialog();
                break;
            case R.id.ll_first_name:
                isChangePass = false;
                showInputDialog(R.string.setting_first_name, mSettingsData.first_name);
                break;
            case R.id.ll_last_name:
                isChangePass = false;
                showInputDialog(R.string.setting_last_name, mSettingsData.last_name);
                break;
            case R.id.ll_gender:
                showGenderDialog();
                break;
            case R.id.ll_birthday:
                showDatePickerDialog(R.string.setting_birthday, mSettingsData.birthday);
                break;
            case R.id.ll_change_password:
                // The password dialog starts empty and sets the flag read by the positive button.
                isChangePass = true;
                showInputPassDialog(R.string.setting_change_password, "");
                break;
            case R.id.ll_mobile_setting:
                Intent intentMobileSetting = new Intent(fragAct, MobileSettingActivity.class);
                fragAct.startActivity(intentMobileSetting);
                break;
            case R.id.ll_notification_setting:
                // Web-based settings pages open in SocialActivity with a title and a URL built
                // from the user id and access token.
                String url = SharedInfo.URL_NOTIFICATION_SETTING(MainActivity.sLoginConfig.getUserId(), MainActivity.sLoginConfig.getAccessToken());
                Intent intentWeb = new Intent(fragAct, SocialActivity.class);
                intentWeb.putExtra("title", fragAct.getString(R.string.setting_notification));
                intentWeb.putExtra("url", url);
                fragAct.startActivity(intentWeb);
                break;
            case R.id.ll_setting_sound:
                Intent settingSound = new Intent(fragAct, SoundSettingActivity.class);
                fragAct.startActivity(settingSound);
                break;
            case R.id.ll_social_connect:
                String urlSocialConnect = "";
                // Only this URL gets the token URL-encoded as UTF-8; if the encoding exception is
                // thrown, the URL stays empty and the page still opens.
                try {
                    urlSocialConnect = SharedInfo.URL_SOCIAL_SETTING(MainActivity.sLoginConfig.getUserId(), URLEncoder.encode(MainActivity.sLoginConfig.getAccessToken(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Intent intentSocial = new Intent(fragAct, SocialActivity.class);
                intentSocial.putExtra("title", fragAct.getString(R.string.nav_title_socialsetting));
                intentSocial.putExtra("url", urlSocialConnect);
                fragAct.startActivity(intentSocial);
                break;
            case R.id.ll_campus:
                Intent intentCampus = new Intent(fragAct, CampusBindAccountActivity.class);
                fragAct.startActivity(intentCampus);
                break;
            case R.id.ll_payment:
                String urlPaymentSetting = SharedInfo.URL_PAYMENT_SETTING(MainActivity.sLoginConfig.getUserId(), MainActivity.sLoginConfig.getAccessToken());
                Intent intentPayment = new Intent(fragAct, SocialActivity.class);
                intentPayment.putExtra("title", fragAct.getString(R.string.nav_title_paymentsetting));
                intentPayment.putExtra("url", urlPaymentSetting);
                fragAct.startActivity(intentPayment);
                break;
            case R.id.ll_true_iservice:
                String urlTrueIservice = SharedInfo.URL_TRUE_ISERVICE;
                Intent intentTrueIservice = new Intent(fragAct, SocialActivity.class);
                intentTrueIservice.putExtra("title", fragAct.getString(R.string.nav_title_trueiservice));
                intentTrueIservice.putExtra("url", urlTrueIservice);
                fragAct.startActivity(intentTrueIservice);
                break;
            case R.id.ll_privacy:
                String urlPrivacy = SharedInfo.URL_GENERAL_SETTING_PRIVACY(MainActivity.sLoginConfig.getUserId(), MainActivity.sLoginConfig.getAccessToken());
                Intent intentPrivacy = new Intent(fragAct, SocialActivity.class);
                intentPrivacy.putExtra("title", fragAct.getString(R.string.nav_title_privacysetting));
                intentPrivacy.putExtra("url", urlPrivacy);
                fragAct.startActivity(intentPrivacy);
                break;
            case R.id.ll_theam:
                Intent intentTheam = new Intent(fragAct, ThemeActivity.class);
                // 4009 is the code matched in onActivityResult, where a successful theme change
                // closes settings.
                fragAct.startActivityForResult(intentTheam, 4009);
                break;
            case R.id.ll_font_size:
                alertDialog.show();
                break;
            case R.id.ll_logout:
                // Logout here only asks for confirmation, using request code 3009 for the confirm
                // dialog.
                fragAct.showConfirmDialog(fragAct.getString(net.londatiga.android.R.string.app_name), fragAct.getString(R.string.msg_logout), "OK", "Cancel", null, 3009, true);
                break;
        }
    }

    private void showImagePickerDialog() {
        // Fresh camera and crop URIs are made for every pick, and the picker gets both along with
        // the avatar size.
        mPhotoCameraPath = SavingMedia.getOutputMediaFileUri(1);
        mPhotoCroppedPath = SavingMedia.getTempUri();
        ImagePickerActivity.startImagePicker(mPhotoCameraPath, mPhotoCroppedPath, AVATAR_WIDTH, AVATAR_HEIGHT, fragAct, RC_IMAGE_PICKER, true, true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the picker's returned URI as the crop path and drops any cached image for that URI
        // so the preview is not stale, then uploads it.
        if ((requestCode == RC_IMAGE_PICKER) && resultCode == Activity.RESULT_OK) {
            mPhotoCroppedPath = data.getData();
            ImageLoaderUtils.removeFromCache(fragAct, mPhotoCroppedPath.toString());
            updateProfilePicture();
        } else if ((requestCode == 4009 && resultCode == Activity.RESULT_OK)) {
            fragAct.setResult(2011);
            fragAct.finish();
        }
    }

    /**
     * Remembers the starting text so unchanged input is skipped, and registers this controller as
     * the button listener.
     */
    private void showInputDialog(int setting, String text) {
        mDefaultText = text;
        mInputTextDialogFragment = InputTextDialogFragment.newInstance(setting, text, this);
        mInputTextDialogFragment.show(fragAct.getSupportFragmentManager(), "input_dialog");
    }

    private void showInputPassDialog(int setting, String text) {
        mDefaultText = text;
        mChangePassInputTextDialogFragment = mChangePassInputTextDialogFragment;
        mChangePassInputTextDialogFragment = ChangePassInputTextDialogFragment.newInstance(setting, text, this);
        mChangePassInputTextDialogFragment.show(fragAct.getSupportFragmentManager(), "input_dialog");
    }

    /**
     * Maps the stored gender to the dialog's preselected item: 1 for male, 2 for female, 0 for
     * anything else, including null.
     */
    private void showGenderDialog() {
        int selected = 0;
        if ("male".equals(mSettingsData.gender)) {
            selected = 1;
        } else if ("female".equals(mSettingsData.gender)) {
            selected = 2;
        }
        mGenderDialogFragment = GenderDialogFragment.newInstance(selected, this);
        mGenderDialogFragment.show(fragAct.getSupportFragmentManager(), "gender_dialog");
    }

    private void showDatePickerDialog(int setting, String date) {
        DatePickerDialogFragment fragment = DatePickerDialogFragment.newInstance(setting, date, this);
        fragment.show(fragAct.getSupportFragmentManager(), "date_picker_dialog");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // One listener serves the text, password and gender dialogs; Android's button constants
        // are negative, so they cannot clash with the item indexes 1 and 2.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The password and text dialogs share BUTTON_POSITIVE, so isChangePass decides
                // which action runs.
                if (isChangePass) {
                    changePass();
                    break;
                } else
                    saveText(mSettingClicked);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
            // gender dialog items: 1 = male, 2 = female
            case 1:
                saveGender("male");
                break;
            case 2:
                saveGender("female");
                break;
        }
    }

    /**
     * The login name decides the account type sent with the request: a name containing @ is email,
     * one starting with 08 or 09 is mobile, and any other name gets the remaining type. The name
     * is trimmed first.
     */
    private void changePass() {
        String base64Old = "", base64New = "";
        String userName = MainActivity.sLoginConfig.getUserName().trim();
        String userType;
        if (userName.contains("@")) {
            userType = "email";
        } else if (userName.startsWith("08") || userName.startsWith("09")) {
            userType = "mobile";
        } else {
            userType = "truecard";
        }

        mService.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onComplete(String result) {
                fragAct.dismissProgressDialog();
                try {
                    // A status of "1" means success. A missing or other status falls into the catch,
                    // which then looks for an "error" object to show the password rule message.
                    String staCode = new JSONObject(result).getJSONObject("dataReturn").getString("status");
                    // The status is trimmed and compared ignoring case, so a padded 1 also counts
                    // as success.
                    if (staCode.toString().trim().equalsIgnoreCase("1")) {
                        Toast.makeText(fragAct, "Password Changed ", Toast.LENGTH_SHORT).show();
                    } else {
                        throw new JSONException("status " + staCode);
                    }
                } catch (Exception e) {
                    try {
                        // Only the presence of the error object is checked, and its content is not
                        // read; a fixed password rule message is shown instead. If that object is
                        // missing too, the exception is only printed and nothing is shown.
                        new JSONObject(result).getJSONObject("dataReturn").getJSONObject("error");
                        String errMsg = fragAct.getString(R.string.forgot_password_condtion_password);
                        fragAct.showConfirmDialog(fragAct.getString(net.londatiga.android.R.string.app_name), errMsg, "OK", null, null, 3018, false);
                        SendLog.sendError("changePass", "errorMsg : " + errMsg);
                    } catch (JSONException err) {
                        err.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable, String errorMessage) {
                SendLog.sendError("changePass", "throwable : " + throwable + " , content : " + errorMessage);
                fragAct.dismissProgressDialog();
                showErrorDialog(fragAct.getString(R.string.http_error), RC_CHANGE_PASSWORD);
            }

            @Override
            public void onCompleteBindKey(String key, String data) {
            }
        });
        // Both passwords are trimmed, turned into UTF-8 bytes and Base64-encoded, read from the
        // password dialog that the positive button confirmed; a retry reads the same dialog again.
        try {
            base64Old = Base64.encodeBytes(mChangePassInputTextDialogFragment.getInputTextOld().trim().getBytes("UTF-8"), 1);
            base64New = Base64.encodeBytes(mChangePassInputTextDialogFragment.getInputTextNew().trim().getBytes("UTF-8"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        fragAct.showProgressDialog(null, fragAct.getString(R.string.loading), true);
        mService.changePassword(MainActivity.sLoginConfig.getUserId(), base64Old, base64New, userType, userName);
    }

    /**
     * Sends an update only when the choice differs from the shown gender, so picking the same
     * gender does nothing.
     */
    private void saveGender(String gender) {
        if (!gender.equals(mSettingsData.gender)) {
            mNewSettingsData.gender = gender;
            updateProfile();
        }
    }

    /**
     * Empty text, or text equal to the dialog's starting value, sends nothing; otherwise the
     * tapped row picks which field receives the text.
     */
    private void saveText(int setting) {
        String text = mInputTextDialogFragment.getInputText();
        if (0 != text.length() && !text.equals(mDefaultText)) {
            switch (setting) {
                case R.id.ll_display_name:
                    mNewSettingsData.display = text;
                    break;
                case R.id.ll_first_name:
                    mNewSettingsData.first_name = text;
                    break;
                case R.id.ll_last_name:
                    mNewSettingsData.last_name = text;
                    break;
                default:
                    break;
            }
            updateProfile();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based, so year 2000, month 0, day 5 becomes 2000-01-05.
        String birthday = String.format("%d-%02d-%02d", year, month + 1, day);
        // Compared against the edited copy rather than the baseline, so picking a date that is
        // already pending sends nothing.
        if (!birthday.equals(mNewSettingsData.birthday)) {
            saveBirthday(birthday);
        }
    }

    private void saveBirthday(String birthday) {
        mNewSettingsData.birthday = birthday;
        updateProfile();
    }

    public void closeDialog() {
        fragAct.finish();
    }

    /**
     * Clears this user's stored flags and cached chat, photo and theme data, deletes the saved
     * login config file, asks the server to reset this device for the user, and disconnects chat.
     */
    public void logoutMyLife() {

        SharedInfo.load_theme = false;

        // The mobile activation flag is keyed per user id, so only this user's entry is cleared.
        SharedPrefs.setPreference(fragAct, "mobile_activated//" + MainActivity.sLoginConfig.getUserId(), "");

        // reset setting
        SharedPrefs.setPreference(fragAct, "first_choose_import", true);
        SharedPrefs.setPreference(fragAct, "getchat", "");
        SharedPrefs.setPreference(fragAct, "getgroupchat", "");
        SharedPrefs.setPreference(fragAct, "photo_wall_home", "");
        SharedPrefs.setPreference(fragAct, "get_info", "");
        SharedPrefs.setPreference(fragAct, "theam_name", "");
        SharedPrefs.setPreference(fragAct, "loadtheam", false);
        SharedInfo.theme_name = "";

        String CACHE_NAME = fragAct.getString(R.string.truelifelogin_cache_name);
        CacheObj cache = new CacheObj(fragAct, CACHE_NAME);
        String fObjectConfigName = fragAct.getString(R.string.truelifelogin_fobject_login_file_config);
        // The login config sits under the app's files directory, in the cache id's cache/setting
        // folder.
        String fObjectConfigPath = fragAct.getFilesDir() + "/" + cache.getcacheId() + "/cache/setting";

        UtilFileObject file = new UtilFileObject(fObjectConfigPath + "/" + fObjectConfigName);

        // The file is deleted and the screen closed with result 5000 only when that folder exists;
        // the server reset and chat disconnect below run in both cases.
        if (UtilFileObject.chkDir(fObjectConfigPath)) {
            file.delete();
            LoginUtil.setLoginPhoneNumber(fragAct, "");
            Intent in = new Intent();
            fragAct.setResult(5000, in);
            fragAct.finish();
        }

        // The reset request's result and failure are both ignored.
        mService.setServiceResponseHandler(new OnHttpResponse() {
            @Override
            public void onComplete(String result) {
            }

            @Override
            public void onFail(Throwable throwable, String errorMessage) {

            }

            @Override
            public void onCompleteBindKey(String key, String data) {
            }
        });

        mService.resetUserId(DeviceUtility.getDeviceId(fragAct), MainActivity.sLoginConfig.getUserId(), android.os.Build.MODEL);

        SharedInfo.currentUserId = null;
        // Disconnect Chat
        (ChatHub.getInstance()).disconnect();
    }
}
