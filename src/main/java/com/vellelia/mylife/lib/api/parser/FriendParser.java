/*
 * Turns the JSON replies of friend and contact calls into data lists and response objects. Two
 * list parsers walk a "data" array: one builds address-book contacts with nested phone entries,
 * the other builds friend records and can also copy page totals into a caller-supplied response.
 * Within each record, required keys are read directly; a missing one escapes to the method's outer
 * catch, which discards everything parsed so far and returns an empty list. Optional keys sit in
 * their own inner try blocks and keep a default. The single-object parsers return a fresh empty
 * response on error, except the address-book post parser, which returns null.
 */
package com.vellelia.mylife.lib.api.parser;

import android.util.Log;

import com.vellelia.mylife.lib.api.data.friend.ContactData;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.data.friend.PhoneData;
import com.vellelia.mylife.lib.api.response.friend.AddFriendResponse;
import com.vellelia.mylife.lib.api.response.friend.CheckMobileExistResponse;
import com.vellelia.mylife.lib.api.response.friend.CheckStateFriendResponse;
import com.vellelia.mylife.lib.api.response.friend.GetFriendRequestResponse;
import com.vellelia.mylife.lib.api.response.friend.GetFriendSuggestResponse;
import com.vellelia.mylife.lib.api.response.friend.GetMyLifeContactResponse;
import com.vellelia.mylife.lib.api.response.friend.PostAddressBookResponse;
import com.vellelia.mylife.lib.api.response.friend.SearchFriendResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendParser {

    private static final String TAG = "FriendParser";
    private static final boolean LOGE = true;
    private static final boolean LOCAL_DEBUG = true;

    public static PostAddressBookResponse parsePostAddressBook(String postAddressBookJson) {
        // The response is created before parsing. If parsing fails it is replaced by null at the
        // catch, so callers of this method must check for null, unlike the other parsers in this
        // class.
        PostAddressBookResponse postAddressBookResponse = new PostAddressBookResponse();
        try {
            JSONObject jsonObject = new JSONObject(postAddressBookJson);
            postAddressBookResponse.setMessage(jsonObject.getString("message"));
        } catch (JSONException e) { 
        	if (LOGE) { Log.e(TAG, "> parsePostAddressBook # JSONException : " + e.toString()); };
        	postAddressBookResponse = null;
        }
        return postAddressBookResponse;
    }

    /*============================================ get address book ============================================*/
    public static ArrayList<ContactData> parseGetAddressBook(String getAddressBookJson) {
        ArrayList<ContactData> contactDataList = new ArrayList<ContactData>();
        try {
            JSONObject jsonObj = new JSONObject(getAddressBookJson);
            // A reply without a "data" array goes straight to the outer catch and yields an empty
            // list.
            JSONArray dataArray = jsonObj.getJSONArray("data");

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject resultObject = dataArray.getJSONObject(i);

                // get data contact
                String id = resultObject.getString("id");
                // These keys are required for every contact: one missing key in any record aborts
                // the whole address book, not just that contact.
                String contact_id = resultObject.getString("contact_id");
                String photo_id = resultObject.getString("photo_id");
                String title = resultObject.getString("title");
                String firstName = resultObject.getString("first_name");              
                String lastName = resultObject.getString("last_name");
                String middleName = resultObject.getString("middle_name");
                String suffix = resultObject.getString("suffix");
                String company = resultObject.getString("company");
                String department = resultObject.getString("department");
                String jobTitle = resultObject.getString("job_title");
                String birthday = resultObject.getString("birthday");
                String notes = resultObject.getString("notes");

                ArrayList<String> address = new ArrayList<String>();
                try {
                    // The address array is optional. A missing array leaves the list empty, and a
                    // failure midway keeps the entries already added.
                    JSONArray addressA = resultObject.getJSONArray("address");
                    for (int p = 0; p < addressA.length(); p++) {
                        address.add(addressA.getString(p));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing: "+ e.toString());
                }

                String displayName = "";
                String friendId = "";
                String avatar = "";

                // The three reads share one try. If display_name is present but friendId is
                // missing, displayName keeps its value while friendId and avatar stay "". If
                // display_name itself is missing, neither later key is read.
                try {
                    displayName = resultObject.getString("display_name");
                    friendId = resultObject.getString("friendId");
                    avatar = resultObject.getString("avatar");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing: " + e.toString());
                }

                //get data phone
                JSONArray jsonArrayPhone = resultObject.getJSONArray("phone");

                //get data email
                ArrayList<String> emails = new ArrayList<String>();
                // The single "email" value goes first, then the "emails" array is appended.
                // Duplicates are not removed, so an address present in both appears twice.
                try {
                    String email = resultObject.getString("email");
                    emails.add(email);
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing: "+ e.toString());
                }
                try {
                    JSONArray emailA = resultObject.getJSONArray("emails");
                    for (int x = 0; x < emailA.length(); x++) {
                        emails.add(emailA.getString(x));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Error parsing: "+ e.toString());
                }

                // get Phone obj
                ArrayList<PhoneData> phoneDataList = new ArrayList<PhoneData>();
                // Each phone entry must carry all eight keys. A missing one in any entry aborts
                // the whole address book.
                for (int j = 0; j < jsonArrayPhone.length(); j++) {
                    JSONObject resultObjectPhone = jsonArrayPhone.getJSONObject(j);

                    // get data phone
                    String type = resultObjectPhone.getString("type");
                    String number = resultObjectPhone.getString("number");
                    String sso_id = resultObjectPhone.getString("sso_id");
                    String display_name = resultObjectPhone.getString("display_name");
                    String voip_no = resultObjectPhone.getString("voip_no");
                    String sso_checking = resultObjectPhone.getString("sso_checking");
                    String operator = resultObjectPhone.getString("operator");
                    String map_oper = resultObjectPhone.getString("map_oper");

                    //create Array phone obj
                    PhoneData phoneResult = new PhoneData(type, number, sso_id, display_name, voip_no, sso_checking, operator, map_oper);
                    phoneDataList.add(phoneResult);
                }

                ContactData contactResult;
                // A display name that is empty or only whitespace falls back to first and last
                // name joined with no separator. For example, first_name "ab" and last_name "cd"
                // give "abcd". Otherwise the server's display name is used unchanged.
                if (displayName.trim().length() == 0) {
                    //create contact obj
                    contactResult = new ContactData(id, contact_id, photo_id, title, firstName, lastName, middleName, suffix, company, department, jobTitle, birthday, notes, address, emails, phoneDataList, firstName + lastName, friendId, avatar);
                } else {
                    //create contact obj
                    contactResult = new ContactData(id, contact_id, photo_id, title, firstName, lastName, middleName, suffix, company, department, jobTitle, birthday, notes, address, emails, phoneDataList, displayName, friendId, avatar);
                }
                //create Array contact obj
                contactDataList.add(contactResult);
            }

            //return Array contact obj
            return contactDataList;
        } catch (JSONException e) {
            Log.e(TAG, "Error parseGetAddressBook: " + e.toString());
            // Contacts already added are discarded, and a new empty list is returned.
            return contactDataList = new ArrayList<ContactData>();
        }
    }
    /*==========================================================================================================*/


    /*============================================ get myLife contact ==========================================*/
    public static ArrayList<FriendData> parseFriendData(String friendJson, Object friendFromResponse) {

        ArrayList<FriendData> friendDataList = new ArrayList<FriendData>();

        try {
            JSONObject jsonObj = new JSONObject(friendJson);
            // "data" is fetched before the totals are copied, so a reply without it also leaves
            // the caller's response untouched.
            JSONArray dataArray = jsonObj.getJSONArray("data");

            // Totals are copied only into the four listed response types. Any other object,
            // including null (instanceof is false for null), is ignored. A missing total only
            // prints a stack trace and parsing continues. If total_record exists but total_result
            // does not, the record total is still set.
            if(friendFromResponse instanceof GetMyLifeContactResponse) {
                GetMyLifeContactResponse tempFriendData = (GetMyLifeContactResponse) friendFromResponse;
                try {
                    tempFriendData.setTotalRecord(jsonObj.getString("total_record"));
                    tempFriendData.setTotalResult(jsonObj.getString("total_result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(friendFromResponse instanceof SearchFriendResponse) {
                SearchFriendResponse tempFriendData = (SearchFriendResponse) friendFromResponse;
                try {
                    tempFriendData.setTotalRecord(jsonObj.getString("total_record"));
                    tempFriendData.setTotalResult(jsonObj.getString("total_result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(friendFromResponse instanceof GetFriendSuggestResponse) {
                GetFriendSuggestResponse tempFriendData = (GetFriendSuggestResponse) friendFromResponse;
                try {
                    tempFriendData.setTotalRecord(jsonObj.getString("total_record"));
                    tempFriendData.setTotalResult(jsonObj.getString("total_result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if(friendFromResponse instanceof GetFriendRequestResponse) {
                GetFriendRequestResponse tempFriendData = (GetFriendRequestResponse) friendFromResponse;
                try {
                    tempFriendData.setTotalRecord(jsonObj.getString("total_record"));
                    tempFriendData.setTotalResult(jsonObj.getString("total_result"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject resultObject = dataArray.getJSONObject(i);

                // get data friend
                String user_id = resultObject.getString("user_id");
                String dissplay_name = resultObject.getString("display_name");
                String name = null;
                // name is optional and stays null when absent. This catch takes any Exception, not
                // only JSONException.
                try {
                    name = resultObject.getString("name");
                } catch (Exception e) {
                    Log.e(TAG, "Error parse tag name: " + e.toString());
                }
                String email = resultObject.getString("email");
                String gender = resultObject.getString("gender");
                String avatar = resultObject.getString("avatar");
                // The avatar URL is rewritten by its first "&w". With none, "&w=300&h=300" is
                // appended, for example "p?id=5" becomes "p?id=5&w=300&h=300". With one,
                // everything from that point is cut off and "&w=120&h=120" is appended, so
                // "p?id=5&w=50&h=50" becomes "p?id=5&w=120&h=120".
                if(!(avatar.indexOf("&w") != -1)) {
                    avatar = avatar + "&w=300&h=300";
                } else {
                    avatar = avatar.substring(0, avatar.indexOf("&w"));
                    avatar = avatar + "&w=120&h=120";
                }
                String link = resultObject.getString("link");
                String created_date = null;
                String updated_date = null;
                // Both timestamps share one try: with created_time present but updated_time
                // missing, created_date is set and updated_date stays null.
                try {
                    created_date = resultObject.getString("created_time");
                    updated_date = resultObject.getString("updated_time");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parse tag time: " + e.toString());
                }
                // Each flag and voip_no has its own try, so an absent or unreadable value keeps
                // its default of false or 0 without affecting the others.
                boolean is_friend = false;
                try {
                    is_friend = resultObject.getBoolean("is_friend");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parse tag is_friend: " + e.toString());
                }
                boolean is_request = false;
                try {
                    is_request = resultObject.getBoolean("is_request");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parse tag is_request: " + e.toString());
                }
                boolean friend_requested = false;
                try {
                    friend_requested = resultObject.getBoolean("friend_requested");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parse tag friend_requested: " + e.toString());
                }
                boolean theone_user = false;
                try {
                    theone_user = resultObject.getBoolean("theone_user");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parse tag theone_user: " + e.toString());
                }
                int voip_no = 0;
                try {
                    voip_no = resultObject.getInt("voip_no");
                } catch (JSONException e) {
                    Log.e(TAG, "Error parse tag voip_no: " + e.toString());
                }
                //create friend obj
                FriendData friendResult = new FriendData(user_id, name, dissplay_name, email, gender, avatar, link, created_date, updated_date, is_request, is_friend, friend_requested, theone_user, voip_no);

                //create Array friend obj
                friendDataList.add(friendResult);

            }

            return friendDataList;
        } catch (JSONException e) { //Error
            Log.e(TAG, "Error parseMyLifeContact: " + e.toString());
            // Records parsed before the failure are dropped. Totals already copied into the
            // caller's response stay set.
            return friendDataList = new ArrayList<FriendData>();
        }
    }

    public static AddFriendResponse parseAddFriend(String dataJson, String type) {
        AddFriendResponse addFriendResponse = null;

        try {
            addFriendResponse = new AddFriendResponse();
            JSONObject jsonObj = new JSONObject(dataJson);
            // The presence of an "error" key decides the branch. An error reply sets only the
            // error text.
            if(!jsonObj.has("error")) {
                addFriendResponse.setUserId(jsonObj.getString("user_id"));
                addFriendResponse.setFriendId(jsonObj.getString("friend_id"));
                // type is compared ignoring case. A value other than add, accept or ignore sets
                // only the two ids. A null type throws NullPointerException, which this catch does
                // not handle.
                if(type.equalsIgnoreCase("add")) {
                    addFriendResponse.setIdentifier(jsonObj.getString("id"));
                    addFriendResponse.setChannelId(jsonObj.getString("channel_id"));
                    addFriendResponse.setChannelType(jsonObj.getString("channel_type"));
                    addFriendResponse.setStatus(jsonObj.getString("status"));
                } else if(type.equalsIgnoreCase("accept")) {
                    addFriendResponse.setChannelId(jsonObj.getString("channel_id"));
                    addFriendResponse.setChannelType(jsonObj.getString("channel_type"));
                    addFriendResponse.setAcceptFriend(jsonObj.getBoolean("acceptFriend"));
                } else if(type.equalsIgnoreCase("ignore")) {
                    addFriendResponse.setIgnoreFriendRequest(jsonObj.getBoolean("ignoreFriendRequest"));
                }
            } else {
                addFriendResponse.setError(jsonObj.getString("error"));
            }
        } catch (JSONException e) { //Error
            Log.e(TAG, "Error parseAddFriend: " + e.toString());
            // Replacing the response drops the ids and fields set before the failing key.
            addFriendResponse = new AddFriendResponse();
        }

        return addFriendResponse;
    }

    public static CheckStateFriendResponse parseCheckStateFriend(String dataJson) {
        CheckStateFriendResponse checkStateFriendResponse = null;

        try {
            checkStateFriendResponse = new CheckStateFriendResponse();
            JSONObject jsonObj = new JSONObject(dataJson);

            checkStateFriendResponse.setFriend(jsonObj.getBoolean("is_friend"));
            // The reply's you_requested value is stored through setFriendRequested, and
            // friend_requested through setYouRequested, so the two keys map crosswise.
            checkStateFriendResponse.setFriendRequested(jsonObj.getBoolean("you_requested"));

            checkStateFriendResponse.setYouRequested(jsonObj.getBoolean("friend_requested"));

        } catch (JSONException e) { //Error
            Log.e(TAG, "Error parseCheckStateFriend: " + e.toString());
            checkStateFriendResponse = new CheckStateFriendResponse();
        }

        return checkStateFriendResponse;
    }

    public static CheckMobileExistResponse parseCheckMobileExist(String dataJson) {
        CheckMobileExistResponse checkMobileExistResponse = null;

        try {
            checkMobileExistResponse = new CheckMobileExistResponse();
            // All three fields are read from the nested "dataReturn" object. A reply without it
            // gives an empty response.
            JSONObject jsonObj = new JSONObject(dataJson).getJSONObject("dataReturn");

            checkMobileExistResponse.setUid(jsonObj.getString("uid"));
            checkMobileExistResponse.setStatus(jsonObj.getString("status"));

            checkMobileExistResponse.setRegisterByApp(jsonObj.getString("register_by_app"));

        } catch (JSONException e) { //Error
            Log.e(TAG, "Error parseCheckMobileExist: " + e.toString());
            checkMobileExistResponse = new CheckMobileExistResponse();
        }

        return checkMobileExistResponse;
    }

    /*==========================================================================================================*/

}
