/*
 * Handles the actions offered for one contact: chat, SMS, free call, viewing the profile or
 * avatar, and closing. initValue reads the contact's details from the launching intent. The chat
 * and SMS actions either hand a chat item back to the caller with result code 80 or start the chat
 * screen themselves, depending on whether a non-blank "user_type_mem" extra was passed. The
 * free-call button sends a call-notice private message through MyLifeApiService when the stored
 * "free_call_status_is_on" preference is true. Otherwise it shows dialog 1009, where result -101
 * opens the mobile settings screen. Most actions finish the screen with a fade-out transition.
 */
package com.vellelia.mylife.controllers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.vellelia.mylife.activities.ChatPMActivity;
import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.activities.MobileSettingActivity;
import com.vellelia.mylife.activities.SaveMediaActivity;
import com.vellelia.mylife.activities.SocialActivity;
import com.vellelia.mylife.datamodels.ItemChatData;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.request.chat.SendPMRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.utils.SharedInfo;
import com.vellelia.mylife.views.ContactActionView;
import com.alrovio.mobile.android.mylifelite.spw.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;
import net.zalralia.library.utils.SharedPrefs;

public class ContactActionController extends ASCoreController {

	ContactActionView mView;
	
	private String displayName;
	private String friendId;
	/**
	 * Either "SSO" or "MOBILE", and it decides which id the chat item carries.
	 */
	private String friendType;
	private String status;
	private String phoneNumber;
	private String userId;
	private String userType;
	/**
	 * When non-blank, chat and SMS return the chat item to the caller instead of opening the chat
	 * screen here.
	 */
	String userTypeMem;
	private String displayImg;
	
	/**
	 * Only checked for blank in the SMS action.
	 */
	private String msisdn;
	private String ssoid;
	
	ItemChatData itemChat;
	Intent intent;
	Intent intentSocial;
	
	public ContactActionController(ASCoreActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		mView = new ContactActionView(this);
	}

	@Override
	protected void initValue() {
		displayName		= act.getIntent().getStringExtra("display_name");
		status			= act.getIntent().getStringExtra("status");
		phoneNumber		= act.getIntent().getStringExtra("mobile");
		friendId		= act.getIntent().getStringExtra("friend_id");
		userId			= act.getIntent().getStringExtra("user_id");
        userType		= act.getIntent().getStringExtra("user_type");
        displayImg		= act.getIntent().getStringExtra("display_image");
        userTypeMem		= act.getIntent().getStringExtra("user_type_mem");
        
        msisdn = "";
        msisdn	= act.getIntent().getStringExtra("msisdn");

        // A null friend id keeps "SSO". Only an empty or whitespace-only id switches to "MOBILE";
        // for example, friend_id "  " with mobile "123" gives friendId "123" and type "MOBILE".
        friendType = "SSO";
        ssoid = act.getIntent().getStringExtra("ssoid");
        // A contact without a friend id is addressed by its mobile number
        if ( friendId != null  && friendId.toString().trim().length() == 0 ) {
        	friendId = phoneNumber;
        	friendType = "MOBILE";
        }
 	}

	@Override
	public void cleanUp() {

	}

    public void onConfirmDialogResult( int dialogId, int resultCode ) {
        switch( dialogId ){
            case 1009:

                switch( resultCode ){
                    // Result -101 opens the mobile settings screen, and any other answer leaves
                    // the screen open with nothing done.
                    case -101:
                        Intent intentMobile = new Intent( act, MobileSettingActivity.class);
                        act.startActivity( intentMobile );
                        break;
                }
                break;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dialog_chat:
			// A MOBILE contact's chat item carries the ssoid extra rather than the phone-based
			// friendId.
			if ( friendType.equalsIgnoreCase("MOBILE") ) {
				itemChat = new ItemChatData("", displayName, ssoid, friendType, "", "", "", "", status, "", "", userId, userType, "android");
			} else {
				itemChat = new ItemChatData("", displayName, friendId, friendType, "", "", "", "", status, "", "", userId, userType, "android");
			}
			
			// Here the item travels back in the result intent with code 80. The other branch
			// starts ChatPMActivity itself and reports 80 with no data.
			if ( userTypeMem != null  && userTypeMem.toString().trim().length() != 0 ) {
			    
			        intent = new Intent(act, ChatPMActivity.class);
		            intent.putExtra("item", itemChat);
		            act.setResult( 80, intent );
		            act.finish();
			        act.overridePendingTransition(0, R.anim.fade_out );
				    		
			} else {
			
				intent = new Intent(act, ChatPMActivity.class);
	            intent.putExtra("item", itemChat);
	            act.startActivity(intent);
	            act.setResult( 80 );
	            act.finish();
	            act.overridePendingTransition(0, R.anim.fade_out );
			
			}
			break;
		
		case R.id.bt_dialog_sms:
			// An absent or blank msisdn extra returns RESULT_OK and closes the screen.
			if ( msisdn == null || msisdn.trim().length() == 0 ) {
				Intent i = new Intent();
				act.setResult(Activity.RESULT_OK, i);
			    act.finish();
			} else {
				// The phone number is used as the item's display name.
				itemChat = new ItemChatData("", phoneNumber, friendId, friendType, "", "", "", "", status, "", "", userId, userType, "android");
			
				if ( userTypeMem != null  && userTypeMem.toString().trim().length() != 0 ) {
					intent = new Intent(act, ChatPMActivity.class);
					intent.putExtra("item", itemChat);
					act.setResult( 80, intent );
					act.finish();
				} else {
					act.finish();
	                act.overridePendingTransition(0, R.anim.fade_out );
					intent = new Intent(act, ChatPMActivity.class);
					intent.putExtra("item", itemChat);
					act.startActivity(intent);
				}
			}
			act.finish();
	        act.overridePendingTransition(0, R.anim.fade_out );
			break;
			
		case R.id.bt_dialog_freecall:
            // When free calling is off, startVoIP only shows dialog 1009 and the screen stays
            // open for its answer.
            startVoIP();
			break;
			
		case R.id.bt_close:
			act.finish();
	        act.overridePendingTransition(0, R.anim.fade_out );
			break;
			
		case R.id.ll_display_name:
			// Only SSO contacts open a profile page; MOBILE contacts just close the screen.
			if ( friendType.toString().trim().equalsIgnoreCase("SSO") ) {
				intentSocial = new Intent(act, SocialActivity.class);
				intentSocial.putExtra("title", "Profile");
				intentSocial.putExtra("url", SharedInfo.URL_PROFILE_UID(friendId, MainActivity.sLoginConfig.getAccessToken()));
				act.startActivity(intentSocial);
			}
			act.finish();
			act.overridePendingTransition(0, R.anim.fade_out );
			break;
		
		case R.id.iv_display:
			
			// Replaces the display_image extra with the large avatar URL built from friendId.
			displayImg = SharedInfo.URL_AVATAR_LARGE(friendId);
			Intent intentSave = new Intent(act, SaveMediaActivity.class);
			intentSave.putExtra("picture", "picture");
			intentSave.putExtra("url", displayImg);
			act.startActivity(intentSave);
			act.finish();
			act.overridePendingTransition(0, R.anim.fade_out );
			break;
		
		case R.id.tv_status:

			// Unlike the display-name tap, this opens the profile for any friend type.
			intentSocial = new Intent(act, SocialActivity.class);
			intentSocial.putExtra("title", "Profile");
			intentSocial.putExtra("url", SharedInfo.URL_PROFILE_UID(friendId, MainActivity.sLoginConfig.getAccessToken()));
			act.startActivity(intentSocial);
			act.finish();
			act.overridePendingTransition(0, R.anim.fade_out );
			break;
		}
	}

    private void startVoIP(){

        // Defaults to false when the preference has never been stored.
        boolean enableVoIp = SharedPrefs.getPreferenceBoolean( act, "free_call_status_is_on", false );

        if ( enableVoIp) {

            // Both formats use the device's default locale and time zone. The message reads "<own
            // name> <call_to> <contact name> <when> dd-MM-yyyy <time> HH:mm".
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
            Date now = new Date();
            String strDate = sdf.format(now);
            String strTime = sdf1.format(now);
            String msg = MainActivity.sLoginConfig.getName() +
                    " " + act.getString(R.string.call_to ) + " " +
                    this.displayName + " " + act.getString(R.string.when) + " " + strDate +
                    " " + act.getString(R.string.time ) + " " + strTime;

            sendMessage("message", msg);
            // The screen closes as soon as execute returns, without waiting for the response.
            act.finish();
            act.overridePendingTransition(0, R.anim.fade_out);
        }else{
            act.showConfirmDialog( act.getString(net.londatiga.android.R.string.app_name),
                    "Please activate \"Free Call & SMS Setting\" to get extra benefit.",
                    act.getString(R.string.cancel), "Go to activate", null, 1009, false );
        }
    }

    /**
     * Only the "message" type sets chat type 0 and the body. Any other type sends a request
     * carrying just the user id, friend id and sender name.
     */
    public void sendMessage(final String type, String message ){

        SendPMRequest request = new SendPMRequest();

        request.setUserId( MainActivity.sLoginConfig.getUserId() );
        request.setFriendId( this.friendId );
        request.setSenderDisplayName( MainActivity.sLoginConfig.getName() );

        if ( type.equalsIgnoreCase( "message" ) ) {
            request.setChatType( 0 );
            request.setMsg( message );
        }

        // Success is only logged. A connection error is reported through SendLog with the
        // exception's cause and message, and the user sees nothing in either case.
        request.setListener( new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse response) {
                Log.d( "ContactActionController", "onSuccess");

            }

            @Override
            public void onConnectionError( Exception e) {
                SendLog.sendError( "sendChatMessage" , "throwable : " + e.getCause() + " , content : " + e.getMessage() );
            }
        });

        MyLifeApiService.execute( request );
    }
}
