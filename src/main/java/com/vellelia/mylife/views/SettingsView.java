/*
 * Builds the settings screen. It binds the profile header and each settings row from the layout,
 * sends row clicks to the controller, and offers setters that fill in profile data. initLayout has
 * to run before initValue, because initValue registers listeners on the views found there and
 * calls setBottomView and clearValues, which use them. SharedInfo flags decide whether the mobile,
 * theme and campus rows are shown, and they are read only while the screen is built. The font-size
 * row shows the label from font_sizes_arr at the index saved under font_size.
 */
package com.vellelia.mylife.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelia.mylife.helper.ImageHelper;
import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.widgets.ASTextView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import net.zalralia.library.ASCoreController;
import net.zalralia.library.ASCoreFragmentView;
import net.zalralia.library.utils.SharedPrefs;

public class SettingsView extends ASCoreFragmentView implements ProjectDirectory {

    private ImageView ivProfilePicture;
    private Button btProfilePicture;
    private ASTextView tvName;
    private TextView tvTelephone;
    private TextView tvEmail;

    private LinearLayout llDisplayName;
    private LinearLayout llFirstName;
    private LinearLayout llLastName;
    private LinearLayout llGender;
    private LinearLayout llBirthday;
    private LinearLayout llChangePassword;
    private LinearLayout llMobileSetting;
    private LinearLayout llNotificationSetting;
    private LinearLayout llSocialConnect;
    private LinearLayout llCampus;
    private LinearLayout llBottom;
    private LinearLayout llLifeStyle;
    private LinearLayout llPayment;
    private LinearLayout llTrueIservice;
    private LinearLayout llPrivacy;
    private LinearLayout llSettingSound;
    private LinearLayout llLogout;
    private LinearLayout llTheam;
    private LinearLayout llFont;

    private TextView tvDisplayName;
    private TextView tvFirstName;
    private TextView tvLastName;
    private TextView tvGender;
    private TextView tvBirthday;
    private TextView tvFontSize;
    private TextView tvFreecall_sms;

    public SettingsView(ASCoreController controller){
        super(controller);
    }

    @Override
    protected void initLayout() {
        fragAct.setContentView(R.layout.setting);

        ivProfilePicture = (ImageView)fragAct.findViewById(R.id.iv_profile_picture);
        btProfilePicture = (Button)fragAct.findViewById(R.id.bt_profile_picture);
        tvName = (ASTextView)fragAct.findViewById(R.id.tv_name);
        tvTelephone = (TextView)fragAct.findViewById(R.id.tv_tel);
        tvEmail = (TextView)fragAct.findViewById(R.id.tv_email);

        llDisplayName = (LinearLayout)fragAct.findViewById(R.id.ll_display_name);
        tvDisplayName = (TextView)fragAct.findViewById(R.id.tv_display_name);
        llFirstName = (LinearLayout)fragAct.findViewById(R.id.ll_first_name);
        tvFirstName = (TextView)fragAct.findViewById(R.id.tv_first_name);
        llLastName = (LinearLayout)fragAct.findViewById(R.id.ll_last_name);
        tvLastName = (TextView)fragAct.findViewById(R.id.tv_last_name);
        llGender = (LinearLayout)fragAct.findViewById(R.id.ll_gender);
        tvGender = (TextView)fragAct.findViewById(R.id.tv_gender);
        llBirthday = (LinearLayout)fragAct.findViewById(R.id.ll_birthday);
        tvBirthday = (TextView)fragAct.findViewById(R.id.tv_birthday);
        llChangePassword = (LinearLayout)fragAct.findViewById(R.id.ll_change_password);
        llMobileSetting = (LinearLayout)fragAct.findViewById(R.id.ll_mobile_setting);
        llNotificationSetting = (LinearLayout)fragAct.findViewById(R.id.ll_notification_setting);
        llSocialConnect = (LinearLayout)fragAct.findViewById(R.id.ll_social_connect);
        llCampus = (LinearLayout)fragAct.findViewById(R.id.ll_campus);
        llBottom = (LinearLayout)fragAct.findViewById(R.id.ll_bottom);
        llLifeStyle = (LinearLayout)fragAct.findViewById(R.id.ll_lifestyle);
        llPayment = (LinearLayout)fragAct.findViewById(R.id.ll_payment);
        llTrueIservice = (LinearLayout)fragAct.findViewById(R.id.ll_true_iservice);
        llPrivacy = (LinearLayout)fragAct.findViewById(R.id.ll_privacy);
        llSettingSound = (LinearLayout)fragAct.findViewById(R.id.ll_setting_sound);
        llLogout = (LinearLayout)fragAct.findViewById(R.id.ll_logout);
        llTheam = (LinearLayout)fragAct.findViewById(R.id.ll_theam);
        llFont = (LinearLayout)fragAct.findViewById(R.id.ll_font_size);
        tvFontSize = (TextView)fragAct.findViewById(R.id.tv_font_size);
        tvFreecall_sms = (TextView)fragAct.findViewById(R.id.tv_frecall_sms);

        // GONE removes the mobile-setting row from the layout entirely; the flag is checked only
        // when the layout is built.
        if(SharedInfo.HIDE_SMS){
            llMobileSetting.setVisibility(View.GONE);
        }else{
            llMobileSetting.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initValue() {
        // The controller is the one click listener for all these views, so it has to tell them
        // apart by the view it receives.
        btProfilePicture.setOnClickListener(controller);
        llDisplayName.setOnClickListener(controller);
        llFirstName.setOnClickListener(controller);
        llLastName.setOnClickListener(controller);
        llGender.setOnClickListener(controller);
        llBirthday.setOnClickListener(controller);
        llChangePassword.setOnClickListener(controller);
        llMobileSetting.setOnClickListener(controller);
        llNotificationSetting.setOnClickListener(controller);
        llSocialConnect.setOnClickListener(controller);
        llLifeStyle.setOnClickListener(controller);
        llPayment.setOnClickListener(controller);
        llTrueIservice.setOnClickListener(controller);
        llPrivacy.setOnClickListener(controller);
        llSettingSound.setOnClickListener(controller);
        llLogout.setOnClickListener(controller);
        llTheam.setOnClickListener(controller);
        llCampus.setOnClickListener(controller);
        llFont.setOnClickListener(controller);

        // Theme and campus rows are shown or removed according to SharedInfo flags, in the same
        // way as the mobile row.
        if(SharedInfo.THEMES_ENABLE){
            llTheam.setVisibility(View.VISIBLE);
        }else{
            llTheam.setVisibility(View.GONE);
        }

        if(SharedInfo.CAMPUS_CONNECT_ENABLE){
            llCampus.setVisibility(View.VISIBLE);
        }else{
            llCampus.setVisibility(View.GONE);
        }




        // Backgrounds are set first, then clearValues resets the profile fields until the
        // controller supplies real data.
        setBottomView();
        clearValues();


        // Index 1 is used when no font_size has been saved. The stored index goes straight into
        // the array, so it must lie within its bounds; a saved 0, for example, shows sizes[0].
        String[] sizes = fragAct.getResources().getStringArray(R.array.font_sizes_arr);
        int oldSizeIndex= SharedPrefs.getPreferenceInt(fragAct, "font_size", 1);
        tvFontSize.setText(sizes[oldSizeIndex]);
    }

    /**
     * Updates only the label; saving the chosen size is left to the caller.
     */
    public void setFontSize(String str){
        tvFontSize.setText(str);
    }

    /**
     * Passing null hides telephone and email and blanks the name and birthday fields. Gender keeps
     * its previous text, because setGender ignores null.
     */
    private void clearValues() {
        setDisplayName(null);
        setTelephone(null);
        setEmail(null);
        setFirstName(null);
        setLastName(null);
        setGender(null);
        setBirthday(null);
    }

    @Override
    public void cleanUp() {

    }

    /**
     * One value fills both the header name and the display-name row.
     */
    public void setDisplayName(String displayName){
        tvName.setText(displayName);
        tvDisplayName.setText(displayName);
    }
    public void setFirstName(String firstName){
        tvFirstName.setText(firstName);
    }
    public void setLastName(String lastName){
        tvLastName.setText(lastName);
    }
    public void setBirthday(String birthday){
        tvBirthday.setText(birthday);
    }
    /**
     * A null or empty email hides the line with GONE so it takes no space; the old text stays set
     * but is not seen.
     */
    public void setEmail(String email){
        if( email != null && !email.isEmpty()){
            tvEmail.setText(email);

            tvEmail.setVisibility(View.VISIBLE);
        }else{
            tvEmail.setVisibility(View.GONE);
        }
    }
    /**
     * Only "male" or "female", in any letter case, changes the label, and it is shown capitalized.
     * Any other value, or null, leaves the previous label.
     */
    public void setGender(String gender){
        if(gender != null){
            if(gender.equalsIgnoreCase("female")){
                tvGender.setText("Female");
            }else if(gender.equalsIgnoreCase("male")){
                tvGender.setText("Male");
            }
        }
    }
    /**
     * Same show or hide rule as setEmail.
     */
    public void setTelephone(String telephone){
        if(telephone != null && !telephone.isEmpty()) {
            tvTelephone.setText(telephone);
            tvTelephone.setVisibility(View.VISIBLE);
        }else{
            tvTelephone.setVisibility(View.GONE);
        }
    }


    public void setProfilePicture(String profilePicture){
        // Passes the default_person drawable to ImageHelper.loadImage together with the given
        // picture reference and the target ImageView.
        ImageHelper.loadImage(fragAct, profilePicture, R.drawable.default_person, ivProfilePicture);
    }


    /**
     * Gives the social, campus and theme rows the middle rounded white background.
     */
    public void setBottomView(){
        llSocialConnect.setBackgroundResource(R.drawable.bt_round_white_middle);
        llCampus.setBackgroundResource(R.drawable.bt_round_white_middle);
        llTheam.setBackgroundResource(R.drawable.bt_round_white_middle);
    }


}
