package com.vellelia.mylife.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.ContactDeviceData;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.utils.ContactUtils;
import com.vellelia.mylife.utils.LoginUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FriendContactSyncService extends Service implements ContactUtils.OnContactListener{
    /**
     * Sync period in milliseconds: 60 × 1000 = 60 seconds.
     */
    private final static int INTERVAL_UPDATE_CONTACTS = 60 * 1000;

    ContactUtils contactUtils;
    Timer timer;
    ArrayList<ContactDeviceData> listContactsDevice;

    /********************
     * Functions
     ********************/
    public FriendContactSyncService() {
    }

    /********************
     * Override Functions
     ********************/
    @Override
    public void onCreate() {
        super.onCreate();

        // The constructor needs the user id from the login config. Any failure is treated as
        // nobody logged in, so the service stops and no timer is made.
        try {
            // Prepare variables
            contactUtils = new ContactUtils(this, MainActivity.sLoginConfig.getUserId());
            contactUtils.setContactListener(this);
        }catch (Exception e){
            // Nothing logged in yet
            // In this case, there is nothing to sync
            this.stopSelf();
            return;
        }

        // Start timer
        timer = new Timer();
        // First run after 1 second, then every 60 seconds on the Timer's own background thread.
        timer.schedule(new FriendContactSyncTimer(), 1000, INTERVAL_UPDATE_CONTACTS);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        return null;
    }

    /********************
     * Classes
     ********************/
    class FriendContactSyncTimer extends TimerTask {
        @Override
        public void run() {
            // Create new contact and sync
            contactUtils.getDeviceContacts();
        }
    }

    @Override
    public void onPostContactResponse(String conflict) {

    }

    @Override
    public void onGetContactResponse(ArrayList<ContactData> contact) {

    }

    @Override
    public void onGetFriendResponse(ArrayList<FriendData> friendDataList) {

    }

    @Override
    public void onGetDeviceContactResponse(int res_code, String desc, int toal, final String file_format, ArrayList<ContactDeviceData> listContactsDevice) {
        // As the friends tab does: the device contacts are posted from the main thread, which
        // the requests of the chain need, and kept for the email backup after the merge.
        this.listContactsDevice = listContactsDevice;
        final String phoneNumber = LoginUtil.getLoginPhoneNumber(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                contactUtils.toPostContactTask(phoneNumber, file_format);
            }
        });
    }

    @Override
    public void onMergeContactFunction(ArrayList<ContactData> ContactMergeDataList) {
        // The merged list and the device emails are backed up, as the friends tab keeps them.
        if (ContactMergeDataList == null || ContactMergeDataList.size() == 0) {
            return;
        }
        contactUtils.backupContactList(ContactMergeDataList);
        if (listContactsDevice != null) {
            contactUtils.backupEmailDevice(listContactsDevice);
        }
    }

    @Override
    public void onLoadingFriendsProgress(String s) {

    }
}
