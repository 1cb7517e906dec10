package com.vellelia.mylife.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.vellelia.mylife.activities.MainActivity;
import com.vellelia.mylife.datamodels.ContactDeviceData;
import com.vellelia.mylife.lib.api.MyLifeApiService;
import com.vellelia.mylife.lib.api.MyLifeRequestListener;
import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.data.friend.PhoneData;
import com.vellelia.mylife.lib.api.request.friend.GetAddressBookRequest;
import com.vellelia.mylife.lib.api.request.friend.GetMyLifeContactRequest;
import com.vellelia.mylife.lib.api.request.friend.PostAddressBookRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.GetAddressBookResponse;
import com.vellelia.mylife.lib.api.response.friend.GetMyLifeContactResponse;
import com.vellelia.mylife.lib.api.response.friend.PostAddressBookResponse;
import com.vellelia.mylife.parsers.ChatParser;
import com.alrovio.mobile.android.util.UtilGenerator;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import net.zalralia.library.utils.ASLog;
import net.zalralia.library.utils.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the device address book, posts it, and merges it with the user's friend list. The chain
 * runs postContact, then getContact, then getFriend (one request per page), then
 * toMergeContactTask. Each step starts the next from its network callback, on both success and
 * connection error, so one failure does not stop the chain.
 */
public class ContactUtils {

    private static final String TAG = "ContactUtils";

    /**
     * Separates fields in each line of the text built in file_format. The same value goes into the
     * "#delimeter" header line, so a reader of that text can split on whatever is declared there.
     */
    private final String delimeter = "||";

    private List<HashMap<String, String>> contact_list = null;
    private List<HashMap<String, String>> email_list = null;
    private List<HashMap<String, String>> addr_list = null;
    private List<HashMap<String, String>> im_list = null;

    private Context context = null;
    private String user_id = "";
    private StringBuilder file_format = null;

    private String mMessage;
    private String mImei;

    private ArrayList<ContactDeviceData> contactsDeviceList;
    private ArrayList<ContactData> contactsDataList;
    private ArrayList<FriendData> friendsDataList;
    private ArrayList<FriendData> mTempFriendsDataList;

    private OnContactListener mOnContactListener = null;

    private int total = 0;
    /**
     * Both lists are created again for each device contact that gets written. Each
     * ContactDeviceData keeps the reference handed to it, so reusing one list would make every
     * entry share the last contact's data.
     */
    ArrayList<String> emailsDevice;
    ArrayList<String> phonesDevice;
    private String nickName;
    /**
     * Set to false only once the device cursor has returned at least one row. toMergeContactTask
     * uses it to drop the server address book when the device has no contacts.
     */
    boolean noContactsDevice = true;
    /**
     * Holds the last merged list so other code can read it without a listener. It points at the
     * same list given to onMergeContactFunction.
     */
    public static ArrayList<ContactData> sContactDataList;

    /**
     * Number of friend pages already requested. getFriend sends page mCurrentPage + 1. The counter
     * goes back to 0 only when paging ends in onSuccess, not after a connection error.
     */
    private int mCurrentPage = 0;

    public interface OnContactListener {

        void onPostContactResponse(String message);

        void onGetContactResponse(ArrayList<ContactData> contactsData);
        void onMergeContactFunction(ArrayList<ContactData> contactsData);

        void onGetFriendResponse(ArrayList<FriendData> friendList);

        void onGetDeviceContactResponse(int code
                , String message
                , int total
                , String contactPhonebook
                , ArrayList<ContactDeviceData> contactList);

        void onLoadingFriendsProgress(String message);
    }

    public ContactUtils(Context pContext, String user_id) {
        this.context = pContext;
        this.user_id = user_id;
        this.mImei = getIMEI(pContext);
    }

    /**
     * Ignores ctx and uses the context field, so the constructor must set that field before it
     * calls this method.
     */
    public String getIMEI(Context ctx) {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyMgr.getDeviceId();
        return imei;
    }

    /**
     * Builds a JSON-like array text by hand from string maps. Keys and values are not escaped, and
     * a null value becomes the text "null". Example: [{type=mobile, number=0812}] gives
     * [{"type":"mobile","number":"0812"}]. A null list gives an empty string, not "[]".
     */
    private static String generateJSONFormat(List<HashMap<String, String>> data) {
        StringBuffer json = new StringBuffer();

        if (data != null) {
            json.append("[");

            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    json.append("{");

                    HashMap<String, String> obj = data.get(i);
                    Set<String> key_set = obj.keySet();
                    // Key order follows HashMap iteration order, so field order in the output is
                    // not fixed.
                    Object[] key_obj = key_set.toArray();

                    for (int j = 0; j < key_obj.length; j++) {
                        json.append("\"" + key_obj[j] + "\":\"" + String.valueOf(obj.get(String.valueOf(key_obj[j]))) + "\"");
                        if (j + 1 < key_obj.length) json.append(",");
                    }

                    if (i + 1 == data.size()) {
                        json.append("}");
                    } else {
                        json.append("},");
                    }
                }
            }

            json.append("]");
        }

        return json.toString();
    }

    /**
     * Maps a Phone.TYPE_* code to a label. It is also called for email, postal and IM rows, whose
     * TYPE codes overlap the Phone values by number, so those rows get phone-style labels. An
     * unlisted code returns null.
     */
    private static String getTypeName(int type_id, Cursor pCur) {
        String string = null;
        switch (type_id) {
            case Phone.TYPE_HOME:
                string = "home";
                break;
            case Phone.TYPE_MOBILE:
                string = "mobile";
                break;
            case Phone.TYPE_WORK:
                string = "work";
                break;
            case Phone.TYPE_FAX_WORK:
                string = "fax_work";
                break;
            case Phone.TYPE_FAX_HOME:
                string = "fax_home";
                break;
            case Phone.TYPE_OTHER:
                string = "other";
                break;
            case Phone.TYPE_OTHER_FAX:
                string = "other_fax";
                break;
            case Phone.TYPE_CUSTOM:
                // For a custom type the label text is stored in DATA3 of the same row, so pCur
                // must already be on that row.
                string = pCur.getString(pCur.getColumnIndex(Phone.DATA3));
                break;
        }

        return string;
    }

    /**
     * Starts the text sent to the server with header lines. The "#field" line lists seven columns
     * in the order each contact line is written in getDeviceContacts, so the two must change
     * together.
     */
    private void initFileFormat() {
        file_format = new StringBuilder();
        file_format.append("#datetime : " + UtilGenerator.getDateTime("yyyy-MM-dd") + "\n");
        file_format.append("#device : android\n");
        file_format.append("#uid : " + this.mImei + "\n");
        file_format.append("#user_id : " + this.user_id + "\n");
        file_format.append("#delimeter : " + delimeter + "\n");
        file_format.append("#field : First_Name" + delimeter + "contact_id" + delimeter + "job_title" + delimeter + "Phone" + delimeter + "Address" + delimeter + "Email" + delimeter + "IM" + "\n");
    }

    public void toPostContactTask(String mobileNumber, String contactFormat) {
        postContact(mobileNumber, contactFormat);
    }

    public void toGetFriendTask(String type) {
        getFriend(type);
    }

    public void toGetContactTask(String mobileNumber) {
        getContact(mobileNumber);
    }

    /**
     * Final step of the chain. It appends one ContactData per friend to the address book list,
     * sorts the whole list by display name ignoring case, and hands it to the listener.
     * mOnContactListener must be set before this runs, because it is called without a null check.
     */
    public void toMergeContactTask() {
        // When contact import is off, or the device had no contacts, the server address book is
        // thrown away and only friends are shown.
        if (!SharedPrefs.getPreferenceBoolean(context, "import_contacts", true) || noContactsDevice){
            contactsDataList = new ArrayList<>();
        }

        if (contactsDataList == null) {
            contactsDataList = new ArrayList<>();
        }

        if (friendsDataList != null) {
            for (FriendData friendsData : friendsDataList) {
                ArrayList<String> address = new ArrayList<String>();
                ArrayList<String> emails = new ArrayList<String>();
                emails.add(friendsData.getEmail());
                // A friend becomes a ContactData with blank contact fields, one email, no phones,
                // and the friend's profile fields.
                contactsDataList.add(new ContactData("", "", "", "", "", "", "", "", "", "", "", ""
                        , "", address, emails, new ArrayList<PhoneData>()
                        , friendsData.getUserId(), friendsData.getGender(), friendsData.getAvatar()
                        , friendsData.getLink(), friendsData.getCreatedDate()
                        , friendsData.getLastUpdate(), friendsData.getDisplayName(), "", ""));
            }
        }

        Collections.sort(contactsDataList, new Comparator<ContactData>() {
            @Override
            public int compare(ContactData result1, ContactData result2) {
                // Throws if any entry has a null display name. Entries from the server must carry
                // one.
                return result1.getDisplayName().compareToIgnoreCase(result2.getDisplayName());
            }
        });

        sContactDataList = contactsDataList;
        mOnContactListener.onMergeContactFunction(contactsDataList);
    }

    /**
     * Uploads the device address book text. Whether the upload succeeds or fails, it then asks for
     * the server address book for the logged-in phone number.
     */
    private void postContact(final String mobileNumber, final String contactFormat) {
        PostAddressBookRequest request = new PostAddressBookRequest();
        request.setUserId(MainActivity.sLoginConfig.getUserId());
        request.setDeviceUid(mImei);
        request.setMobileNumber(mobileNumber);
        request.setContact(contactFormat);
        request.setTimestamp("" + System.currentTimeMillis());
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse resp) {
                PostAddressBookResponse response = (PostAddressBookResponse) resp;
                // mMessage is kept because getContact reports its result only when a post response
                // message was set earlier.
                mMessage = response.getMessage();

                if (mMessage != null) {
                    mOnContactListener.onPostContactResponse(mMessage);
                }

                toGetContactTask(LoginUtil.getLoginPhoneNumber(context));
            }

            @Override
            public void onConnectionError(Exception e) {
                toGetContactTask(LoginUtil.getLoginPhoneNumber(context));
                SendLog.sendError("postContact", "error : " + e.toString());
            }
        });
        MyLifeApiService.execute(request);
    }

    /**
     * Gets the server-side address book and then always moves on to loading friends of type "my".
     */
    private void getContact(String mobileNumber) {
        GetAddressBookRequest request = new GetAddressBookRequest();
        request.setUserId(MainActivity.sLoginConfig.getUserId());
        request.setMobile(mobileNumber);
        request.setDeviceUid(mImei);
        request.setTimestamp("" + System.currentTimeMillis());
        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse res) {
                GetAddressBookResponse response = (GetAddressBookResponse) res;

                contactsDataList = response.getContactList();

                // This checks mMessage from the post step, not anything in this response. If the
                // post failed or returned no message, onGetContactResponse is skipped, but
                // contactsDataList is still stored for the merge.
                if (mMessage != null) {
                    mOnContactListener.onGetContactResponse(contactsDataList);
                }
                toGetFriendTask("my");
            }

            @Override
            public void onConnectionError(Exception e) {
                toGetFriendTask("my");
                SendLog.sendError("getContact", "throwable : " + e.getCause() + " , content : " + e.toString());
            }
        });
        MyLifeApiService.execute(request);
    }

    /**
     * Loads friends page by page, 300 per page, into friendsDataList. When the last page arrives
     * it starts the merge. The same request object is reused for each page and only its page
     * number changes.
     */
    private void getFriend(String type) {
        // Because the temp list is set to null just before, the clear below never runs.
        // friendsDataList starts empty on every call.
        mTempFriendsDataList = null;
        friendsDataList = new ArrayList<FriendData>();
        if (mTempFriendsDataList != null) {
            mTempFriendsDataList.clear();
        }
        final GetMyLifeContactRequest request = new GetMyLifeContactRequest();
        request.setType(type);
        request.setLimit("300");
        request.setNoCache("1");

        try {
            // The access token is URL-encoded here. If encoding fails, the request goes out with
            // no token.
            request.setAccessToken(URLEncoder.encode(MainActivity.sLoginConfig.getAccessToken(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        request.setListener(new MyLifeRequestListener() {
            @Override
            public void onSuccess(CommandResponse res) {
                GetMyLifeContactResponse response = (GetMyLifeContactResponse) res;

                if (response.getTotalRecord() != null) {
                    SharedInfo.totalRecord_friendsML = response.getTotalRecord();
                }

                mTempFriendsDataList = response.getMyLifeContactList();

                if (mTempFriendsDataList != null) {
                    friendsDataList.addAll(mTempFriendsDataList);
                }

                // Integer division plus one. Example: 650 records gives 650/300 + 1 = 3 pages. An
                // exact 600 gives 3 as well, so one extra, empty page is requested. A total that
                // is not a number throws here.
                int maxPage = (Integer.parseInt(SharedInfo.totalRecord_friendsML) / 300) + 1;

                if (maxPage > mCurrentPage) {
                    // Sets the page before the request is sent and raises the counter afterwards,
                    // so the number sent is always the counter plus one.
                    request.setPage(mCurrentPage + 1 + "");
                    MyLifeApiService.execute(request);
                    mCurrentPage++;
                } else {
                    if (friendsDataList != null) {
                        toMergeContactTask();
                        mCurrentPage = 0;
                    }
                }

                // Sends one progress message per friend loaded so far on every page. The messages
                // repeat, and they do not follow the server's record count.
                for (int j = 0; j < friendsDataList.size(); j++) {
                    if (mOnContactListener != null) {
                        mOnContactListener.onLoadingFriendsProgress("Update friend list " + j + " / " + SharedInfo.totalRecord_friendsML);
                    }
                }
            }

            @Override
            public void onConnectionError(Exception e) {
                toMergeContactTask();
                Log.d(TAG, "Get myLife contact Fail " + e.toString());
                SendLog.sendError("getFriend", "throwable : " + e.getCause() + " , content : " + e.getMessage());
            }
        });
        // Sends the first page. The counter goes up after execute, so the callback's check
        // compares against pages already requested.
        request.setPage(mCurrentPage + 1 + "");
        MyLifeApiService.execute(request);
        mCurrentPage++;

        if (mOnContactListener != null) {
            // This check runs right after the request is sent, so it reads the total from an
            // earlier load, not from this one.
            if (SharedInfo.totalRecord_friendsML.equals("0")) {
                mOnContactListener.onLoadingFriendsProgress("Update friend list");
            }
        }
    }

    /**
     * Reads all device contacts on a new background thread, builds the upload text and the
     * ContactDeviceData list, and reports through the listener from that thread. If the device has
     * no contacts, it goes straight to loading friends.
     */
    public void getDeviceContacts() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                ContentResolver cr = context.getContentResolver();
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "display_name COLLATE LOCALIZED ASC");

                initFileFormat();

                contactsDeviceList = new ArrayList<>();

                if (cur != null && cur.getCount() > 0) {
                    ContactUtils.this.total = cur.getCount();
                    // Phone numbers already seen, after formatting is stripped. It is used to skip
                    // contacts that share a number with one handled before.
                    Vector<String> number_list = new Vector<String>();

                    while (cur.moveToNext()) {
                        String number = "";

                        contact_list = new ArrayList<HashMap<String, String>>();
                        email_list = new ArrayList<HashMap<String, String>>();
                        addr_list = new ArrayList<HashMap<String, String>>();
                        im_list = new ArrayList<HashMap<String, String>>();

                        // Only contacts with at least one phone number are read. The others are
                        // counted in total but never written.
                        if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                            String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                            String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            // inname is never set to true, so only innumber decides whether a
                            // contact is skipped.
                            boolean innumber = false;
                            boolean inname = false;

                            Cursor pCur = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                            // grab phone
                            if (pCur != null && pCur.getCount() > 0) {
                                while (pCur.moveToNext()) {
                                    HashMap<String, String> contact_object = new HashMap<String, String>();

                                    int type_id = pCur.getInt(pCur.getColumnIndex(Phone.TYPE));
                                    String type = getTypeName(type_id, pCur);

                                    number = pCur.getString(pCur.getColumnIndex(Phone.NUMBER));
                                    // Strips brackets, spaces and hyphens so the same number
                                    // written differently compares equal. Example: "(081)
                                    // 234-5678" becomes "0812345678".
                                    number = number.replace("(", "");
                                    number = number.replace(")", "");
                                    number = number.replace(" ", "");
                                    number = number.replace("-", "");

                                    contact_object.put("type", String.valueOf(type));
                                    contact_object.put("number", String.valueOf(number));

                                    for (int i = 0; i < number_list.size(); i++) {
                                        if (number.equals(number_list.get(i))) {
                                            // innumber is not reset between a contact's phone
                                            // rows. Once any of its numbers has been seen, the
                                            // rest of its numbers are not added to number_list.
                                            innumber = true;
                                        }
                                    }

                                    if (!innumber)
                                        number_list.add(number);

                                    contact_list.add(contact_object);
                                }
                            }
                            // If the query returns null, this throws. Closing is done outside the
                            // null check for every sub-cursor below.
                            pCur.close();

                            // grab email
                            Cursor emailCur = cr.query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = ?", new String[]{id}, null);
                            if (emailCur != null && emailCur.getCount() > 0) {
                                while (emailCur.moveToNext()) {
                                    HashMap<String, String> contact_object = new HashMap<String, String>();

                                    int type_id = emailCur.getInt(emailCur.getColumnIndex(Email.TYPE));
                                    String type = getTypeName(type_id, emailCur);

                                    String email = emailCur.getString(emailCur.getColumnIndex(Email.DATA1));

                                    contact_object.put("type", type);
                                    contact_object.put("email", email);

                                    email_list.add(contact_object);
                                }
                            }
                            emailCur.close();

                            // grab address
                            Cursor addrCur = cr.query(StructuredPostal.CONTENT_URI, null,
                                    StructuredPostal.CONTACT_ID + " = ? AND " + StructuredPostal.MIMETYPE + " = ?",
                                    new String[]{id, StructuredPostal.CONTENT_ITEM_TYPE}, null
                            );
                            if (addrCur != null && addrCur.getCount() > 0) {
                                while (addrCur.moveToNext()) {
                                    HashMap<String, String> contact_object = new HashMap<String, String>();

                                    String address = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.STREET));
                                    String city = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.CITY));
                                    String province = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.REGION));
                                    String zipcode = addrCur.getString(addrCur.getColumnIndex(StructuredPostal.POSTCODE));

                                    String type = "";
                                    try {
                                        int type_id = addrCur.getInt(addrCur.getColumnIndex(StructuredPostal.TYPE));
                                        type = getTypeName(type_id, addrCur);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Falls back to "home" when the TYPE column is missing or
                                        // cannot be read.
                                        type = "home";
                                    }

                                    contact_object.put("type", String.valueOf(type));
                                    contact_object.put("addr", String.valueOf(address));
                                    contact_object.put("city", String.valueOf(city));
                                    contact_object.put("province", String.valueOf(province));
                                    contact_object.put("zipcode", String.valueOf(zipcode));

                                    addr_list.add(contact_object);
                                }
                            }
                            addrCur.close();

                            Cursor imCur = cr.query(Data.CONTENT_URI, null,
                                    Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                                    new String[]{id, Im.CONTENT_ITEM_TYPE}, null
                            );
                            if (imCur != null && imCur.getCount() > 0) {
                                while (imCur.moveToNext()) {
                                    HashMap<String, String> contact_object = new HashMap<String, String>();

                                    String email = imCur.getString(imCur.getColumnIndex(Im.DATA));

                                    int type_id = imCur.getInt(imCur.getColumnIndex(Im.TYPE));
                                    String type = getTypeName(type_id, imCur);

                                    contact_object.put("type", type);
                                    // "name" gets the type label, not the account. The account
                                    // value goes under "account".
                                    contact_object.put("name", type);
                                    contact_object.put("account", email);

                                    im_list.add(contact_object);
                                }
                            }
                            imCur.close();

                            // Contacts whose phone number matched an earlier contact are left out
                            // of both the upload text and the device list.
                            if (!inname && !innumber) {

                                String[] proj = new String[]{Phone.DATA,};
                                String where = Data.CONTACT_ID + " = ?";
                                String[] params = new String[]{String.valueOf(id)};

                                Cursor nickname = context.getContentResolver().query(Data.CONTENT_URI, proj, where, params, null);

                                while (nickname.moveToNext()) {
                                    // number holds the last phone row read for this contact, with
                                    // every non-digit removed. It is compared with the first phone
                                    // entry, which has only hyphens removed. Example: with one row
                                    // "0812345678", both sides match.
                                    String phoneNoFromContactBook = number.replaceAll("\\D", "");
                                    if (contact_list.size() > 0) {
                                        if ((contact_list.get(0)).get("number").replace("-", "").trim().equals(phoneNoFromContactBook.trim())) {
                                            // nickName is a field and is not cleared between
                                            // contacts. If nothing matches here, the previous
                                            // contact's value is written again. It also takes the
                                            // DATA value of the last matching data row of any
                                            // mimetype.
                                            nickName = nickname.getString(nickname.getColumnIndex(Phone.DATA));
                                        }
                                    }
                                }

                                nickname.close();

                                // One line per contact, fields in the same order as the "#field"
                                // header: name, id, nickName, then phone, address, email and IM as
                                // JSON-like text.
                                file_format.append(
                                        name + delimeter + id
                                                + delimeter + nickName
                                                + delimeter + generateJSONFormat(contact_list)
                                                + delimeter + generateJSONFormat(addr_list)
                                                + delimeter + generateJSONFormat(email_list)
                                                + delimeter + generateJSONFormat(im_list) + "\n");

                                emailsDevice = new ArrayList<String>();
                                phonesDevice = new ArrayList<String>();

                                for (int i = 0; i < contact_list.size(); i++) {
                                    phonesDevice.add(contact_list.get(i).get("number"));
                                }

                                for (int i = 0; i < email_list.size(); i++) {
                                    emailsDevice.add(email_list.get(i).get("email"));
                                }

                                // Called with no null check, so a listener must be set before this
                                // method runs whenever a contact reaches this point.
                                mOnContactListener.onLoadingFriendsProgress("Update Phonebook " + cur.getPosition() + "/" + cur.getCount());

                                ContactDeviceData contactsDeviceData = new ContactDeviceData(id, name, phonesDevice, emailsDevice, nickName);
                                contactsDeviceList.add(contactsDeviceData);

                            }
                        }
                    }
                    cur.close();
                    noContactsDevice = false;

                    if (mOnContactListener != null) {
                        // The code is always 200 here. total is the full cursor count, including
                        // contacts that were skipped.
                        mOnContactListener.onGetDeviceContactResponse(200, "Success", total, file_format.toString(), contactsDeviceList);
                    }

                }
                // The flag is only cleared after at least one contact row, so friends are loaded
                // here only when the device has no contacts. Otherwise the next step is left to
                // the listener.
                if (noContactsDevice){
                    // The requests need a Looper thread, so the next step runs on the main one.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            toGetFriendTask("my");
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Saves each device contact's emails to the private file "<user_id>device" as
     * {"data":{"<contactId>":["email",...]}}. Any earlier file is replaced.
     */
    public void backupEmailDevice(ArrayList<ContactDeviceData> contactsDeviceDataList) {
        JSONObject dataObj = new JSONObject();
        JSONObject dataObjMail = new JSONObject();
        for (ContactDeviceData data : contactsDeviceDataList) {
            try {
                JSONArray emailArray = new JSONArray();
                for (String email : data.getEmails()) {
                    emailArray.put(email);
                }
                // A later contact with the same id replaces the earlier entry.
                dataObjMail.put(data.getId(), emailArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            dataObj.put("data", dataObjMail);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonDataStr = dataObj.toString();

        try {
            FileOutputStream fOut = context.openFileOutput(user_id + "device", Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(jsonDataStr);

            osw.flush();
            osw.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Saves the merged contact list to the private file named after user_id as {"data":[...]}.
     * readBackupContactList reads it back through parseContactsData.
     */
    public void backupContactList(ArrayList<ContactData> contactList) {

        JSONObject dataObj = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (ContactData data : contactList) {

            jsonArray.put(data.toJSONObject());
        }

        try {
            dataObj.put("data", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonDataStr = dataObj.toString();

        try {
            FileOutputStream fOut = context.openFileOutput(user_id, Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(jsonDataStr);

            osw.flush();
            osw.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Saves the profile to "<user_id>profile". The keys written here are the ones
     * parseFriendsDataAsOne reads back.
     */
    public void backupProfile(FriendData profileData) {
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("user_id", profileData.getUserId());
            dataObj.put("display_name", profileData.getDisplayName());
            dataObj.put("email", profileData.getEmail());
            dataObj.put("gender", profileData.getGender());
            dataObj.put("avatar", profileData.getAvatar());
            dataObj.put("link", profileData.getLink());
            dataObj.put("name", profileData.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonDataStr = dataObj.toString();

        try {
            FileOutputStream fOut = context.openFileOutput(user_id + "profile", Context.MODE_PRIVATE);
            OutputStreamWriter osw = new OutputStreamWriter(fOut);
            osw.write(jsonDataStr);

            osw.flush();
            osw.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Returns null if the profile file is missing, cannot be read, or does not parse.
     */
    public FriendData readBackupProfile() {
        FriendData data = null;
        try {
            FileInputStream fIn = context.openFileInput(user_id + "profile");
            InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            isr.close();
            reader.close();

            data = parseFriendsDataAsOne(sb.toString());
        } catch (IOException ioe) {
            ioe.printStackTrace();
            ASLog.d("koko", "io exception backup profile " + ioe.getMessage());
        }
        return data;
    }

    /**
     * Throws FileNotFoundException when no backup has been written yet for this user_id.
     */
    public ArrayList<ContactData> readBackupContactList() throws IOException {
        FileInputStream fIn = context.openFileInput(user_id);
        InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        StringBuilder sb = new StringBuilder();
        String line;

        // Lines are joined with no separator. That is fine for the one-line JSON these backups
        // write.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        isr.close();
        reader.close();

        ArrayList<ContactData> readContactData = parseContactsData(sb.toString());
        return readContactData;

    }

    /**
     * Returns an empty string when the file is missing or cannot be read.
     */
    public String readBackupEmailDevice() {
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream fIn = context.openFileInput(user_id + "device");
            InputStreamReader isr = new InputStreamReader(fIn, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            String line;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            isr.close();
            reader.close();
        } catch (FileNotFoundException e) {
            ASLog.d("koko", "file error " + e.getMessage());
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            ASLog.d("koko", "encode error " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            ASLog.d("koko", "io error " + e.getMessage());
            e.printStackTrace();
        }
        return sb.toString();
    }

    public void setContactListener(OnContactListener listener) {
        this.mOnContactListener = listener;
    }

    /**
     * Parses the backup written by backupContactList. If any required key is missing, parsing
     * stops and the list holds only the contacts read before that. The keys address, display_name,
     * friendId, avatar, email and emails are optional.
     */
    private ArrayList<ContactData> parseContactsData(String data) {
        ArrayList<ContactData> list = new ArrayList<ContactData>();
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONArray dataArray = jsonObj.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject resultObject = dataArray.getJSONObject(i);
                ContactData result = null;
                String id, contact_id, photo_id, title, displayName, first_name, last_name, middle_name, suffix, company
                        , department, nickName, birthday, notes, friendId, avatar;
                displayName = "";
                friendId = "";
                avatar = "";

                id = resultObject.getString("id");
                contact_id = resultObject.getString("contact_id");
                photo_id = resultObject.getString("photo_id");
                title = resultObject.getString("title");

                first_name = resultObject.getString("first_name");
                last_name = resultObject.getString("last_name");
                middle_name = resultObject.getString("middle_name");
                suffix = resultObject.getString("suffix");

                company = resultObject.getString("company");
                department = resultObject.getString("department");
                // The stored "job_title" value is passed on in the nickName position.
                nickName = resultObject.getString("job_title");

                birthday = resultObject.getString("birthday");
                notes = resultObject.getString("notes");

                ArrayList<String> address = new ArrayList<String>();
                try {
                    JSONArray addressArray = resultObject.getJSONArray("address");
                    for (int j = 0; j < addressArray.length(); j++) {
                        address.add(addressArray.getString(j));
                    }
                } catch (JSONException e) {
                }

                try {
                    displayName = resultObject.getString("display_name");
                    // These three are read in one try block. If display_name is present but
                    // friendId is missing, avatar is left blank.
                    friendId = resultObject.getString("friendId");
                    avatar = resultObject.getString("avatar");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONArray phoneDataArray = resultObject.getJSONArray("phone");

                ArrayList<String> emails = new ArrayList<String>();
                try {
                    String email = resultObject.getString("email");
                    emails.add(email);
                } catch (JSONException e) {
                }

                try {
                    JSONArray emailArray = resultObject.getJSONArray("emails");
                    for (int j = 0; j < emailArray.length(); j++) {
                        emails.add(emailArray.getString(j));
                    }
                } catch (JSONException e) {
                }

                ArrayList<PhoneData> phoneList = new ArrayList<PhoneData>();
                for (int j = 0; j < phoneDataArray.length(); j++) {
                    JSONObject resultPhoneObject = phoneDataArray.getJSONObject(j);
                    String type, number, sso_id, display_name, voip_no, sso_checking, operator, map_oper;

                    type = resultPhoneObject.getString("type");
                    number = resultPhoneObject.getString("number");
                    sso_id = resultPhoneObject.getString("sso_id");
                    display_name = resultPhoneObject.getString("display_name");
                    voip_no = resultPhoneObject.getString("voip_no");
                    sso_checking = resultPhoneObject.getString("sso_checking");
                    operator = resultPhoneObject.getString("operator");
                    map_oper = resultPhoneObject.getString("map_oper");

                    PhoneData phoneResult =
                            new PhoneData(type, number, sso_id, display_name, voip_no, sso_checking, operator, map_oper);
                    phoneList.add(phoneResult);
                }

                // With no display name, first and last name are joined with no space. Example:
                // "Ann" + "Lee" gives "AnnLee".
                if (displayName.trim().length() == 0) {
                    result = new ContactData(id, contact_id, photo_id, title, first_name, last_name, middle_name
                            , suffix, company, department, nickName, birthday, notes, address, emails, phoneList
                            , first_name + last_name, friendId, avatar);
                } else {
                    result = new ContactData(id, contact_id, photo_id, title, first_name, last_name, middle_name
                            , suffix, company, department, nickName, birthday, notes, address, emails, phoneList
                            , displayName, friendId, avatar);
                }

                list.add(result);
            }
        } catch (JSONException e) {
            ASLog.d("koko", "backup contact error " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            ASLog.d("koko", "backup contact error " + e.getMessage());
        }
        return list;
    }

    /**
     * Parses a page of friends and updates the shared total record count. The progress number
     * counts from page * 300. Example: page 1, item 5 reports 305.
     */
    private ArrayList<FriendData> parseFriendsDataList(String data, OnContactListener listener, int page) {
        ArrayList<FriendData> list = new ArrayList<FriendData>();
        try {
            JSONObject jsonObj = new JSONObject(data);
            JSONArray dataArray = jsonObj.getJSONArray("data");

            try {
                SharedInfo.totalRecord_friendsML = jsonObj.getString("total_record");
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject resultObject = dataArray.getJSONObject(i);
                FriendData result = null;
                String friend_id, display_name, created_date, email, name, gender, avatar, link, last_update;
                boolean is_request, is_friend, friend_requested;

                friend_id = ChatParser.getString(resultObject, "user_id");
                display_name = ChatParser.getString(resultObject, "display_name");
                email = ChatParser.getString(resultObject, "email");
                gender = ChatParser.getString(resultObject, "gender");
                avatar = ChatParser.getString(resultObject, "avatar");

                // Adds a 300x300 size when the URL has no width parameter. If it has one,
                // everything from "&w" onward is replaced with 120x120, including any later
                // parameters.
                if (avatar.indexOf("&w") == -1) {
                    avatar += "&w=300&h=300";
                } else {
                    avatar = avatar.substring(0, avatar.indexOf("&w")) + "&w=120&h=120";
                }

                link = ChatParser.getString(resultObject, "link");
                name = ChatParser.getString(resultObject, "name");
                created_date = ChatParser.getString(resultObject, "created_time");
                last_update = ChatParser.getString(resultObject, "updated_time");

                is_friend = ChatParser.getBoolean(resultObject, "is_friend");
                is_request = ChatParser.getBoolean(resultObject, "is_request");
                friend_requested = ChatParser.getBoolean(resultObject, "friend_requested");

                result = new FriendData(friend_id, name, display_name, email, gender, avatar, link
                        , created_date, last_update, is_request, is_friend, friend_requested, false, 0);
                list.add(result);

                if (listener != null) {
                    listener.onLoadingFriendsProgress("Friends Loading " + (i + (page * 300)) + " / " + SharedInfo.totalRecord_friendsML);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses one profile as saved by backupProfile. display_name, email, gender and avatar are
     * required and their absence gives null. name, times and the booleans fall back to empty or
     * false.
     */
    private FriendData parseFriendsDataAsOne(String data) {
        FriendData result;
        try {
            JSONObject jsonObj = new JSONObject(data);

            String friend_id, display_name, created_date, email, name, gender, avatar, link, last_update;
            boolean is_request, is_friend, friend_requested;

            // Defaults are set first because the optional groups below can stop partway and leave
            // later fields unread.
            name = created_date = last_update = "";
            is_friend = is_request = friend_requested = false;

            friend_id = ChatParser.getString(jsonObj, "user_id");
            display_name = jsonObj.getString("display_name");
            email = jsonObj.getString("email");
            gender = jsonObj.getString("gender");
            avatar = jsonObj.getString("avatar");

            if (avatar.indexOf("&w") == -1) {
                avatar += "&w=300&h=300";
            } else {
                // Unlike the list parser, this always resizes to 300x300.
                avatar = avatar.substring(0, avatar.indexOf("&w")) + "&w=300&h=300";
            }

            link = ChatParser.getString(jsonObj, "link");

            try {
                name = jsonObj.getString("name");
                created_date = jsonObj.getString("created_time");
                last_update = jsonObj.getString("updated_time");
            } catch (Exception e) {
            }

            try {
                is_friend = jsonObj.getBoolean("is_friend");
                is_request = jsonObj.getBoolean("is_request");
                friend_requested = jsonObj.getBoolean("friend_requested");
            } catch (Exception e) {
            }

            result = new FriendData(friend_id, name, display_name, email, gender, avatar, link
                    , created_date, last_update, is_request, is_friend, friend_requested, false, 0);

        } catch (JSONException e) {
            ASLog.d("koko", "in parse error " + e.getMessage());
            e.printStackTrace();
            result = null;
        }
        return result;
    }

}
