/*
 * Turns JSON text into campus, email, group and profile data models. The campus parsers read the
 * top-level object and pass the email_detail text to campusEmailDetailList, which passes each
 * entry's group_detail text to parseGroupDetailList, so nested arrays are parsed again from
 * strings. Groups are kept only when their path holds SharedInfo.sRootGroup, and emails only when
 * at least one group survives. Groups are then ordered by an alphanumeric comparator on group id.
 * Each level catches its own JSONException, logs it, and returns a default or partly filled result
 * instead of throwing.
 */
package com.vellelia.mylife.parsers;

import com.vellelia.mylife.datamodels.CampusInfoData;
import com.vellelia.mylife.datamodels.EmailDetailData;
import com.vellelia.mylife.datamodels.GroupDetailData;
import com.vellelia.mylife.datamodels.ProfileInfoData;
import com.vellelia.mylife.utils.SharedInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.zalralia.library.utils.ASLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoParser {
     /**
      * A missing key throws JSONException and drops the whole record to the empty default below.
      * Failures inside email parsing do not, since campusEmailDetailList catches its own.
      */
     public static CampusInfoData campusParseCampusInfo(String campusInfoData){
            try {
                JSONObject jOb = new JSONObject(campusInfoData);
                 return new CampusInfoData(
                    jOb.getString("id"),
                    jOb.getString("sso_id"),
                    jOb.getString("name"),
                    jOb.getString("surname"),
                    jOb.getString("created_at"),
                    jOb.getString("updated_by"),
                    jOb.getString("updated_at"),
                     campusEmailDetailList(jOb.getString("email_detail"))
                );
            } catch (JSONException e) {
                ASLog.d("koko", "Campus jsonError2 //" + e.getMessage());
                e.printStackTrace();
            }
        // Reached only after a JSONException: seven empty strings and a null email list, so
        // callers must handle null there.
        return new CampusInfoData("","","","","","","",null);
    }
   public static ArrayList<EmailDetailData> campusEmailDetailList(String emailDetail) {
       ArrayList<EmailDetailData> emailDetailList = new ArrayList<EmailDetailData>();

            try {
                JSONArray dataArray = new JSONArray(emailDetail);

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jObj = dataArray.getJSONObject(i);

                    // group_detail is read as JSON text and parsed again by parseGroupDetailList,
                    // which already filters to the root group.
                    ArrayList<GroupDetailData> arrayGroup = parseGroupDetailList(jObj.getString("group_detail"));

                    // Email entries whose groups all fall outside the root group are dropped, so
                    // the result can be shorter than the input array.
                    if (!arrayGroup.isEmpty()) {
                        emailDetailList.add(new EmailDetailData(
                                jObj.getString("id"),
                                jObj.getString("verify_email"),
                                jObj.getString("created_at"),
                                jObj.getString("expire_date"),
                                jObj.getString("expire_remark"),
                                jObj.getString("ban"),
                                arrayGroup));
                    }

                }
            }catch(JSONException e){
                // A bad entry stops the loop; entries added before it are still returned.
                ASLog.d("koko", "Campus jsonError //" + e.getMessage());
                e.printStackTrace();
            }
        return emailDetailList;
   }
    public static ArrayList<GroupDetailData> parseGroupDetailList(String groupDetail) {
        ArrayList<GroupDetailData> groupDetailList = new ArrayList<GroupDetailData>();

            try {
                JSONArray dataArray = new JSONArray(groupDetail);

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jObj = dataArray.getJSONObject(i);
                    ArrayList<String> groupPath = new ArrayList<String>();
                    // group_path must be an array; a missing or non-array value throws and ends
                    // the whole parse.
                    JSONArray jsonArray = jObj.getJSONArray("group_path");

                    for (int j = 0; j < jsonArray.length(); j++) {
                        groupPath.add(jsonArray.getString(j));
                    }
                    // Matching is on strings. With sRootGroup 5, a path holding "5", or the number
                    // 5 read back as "5", matches, but "05" does not.
                    if (groupPath.contains(Integer.toString(SharedInfo.sRootGroup))) {
                        groupDetailList.add(new GroupDetailData(
                                jObj.getString("group_id"),
                                jObj.getString("name_th"),
                                jObj.getString("name_en"),
                                jObj.getString("parent_group_id"),
                                groupPath,
                                jObj.getString("icon_url"),
                                jObj.getString("expire_date"),
                                jObj.getString("ban")
                        ));
                    }
                }

                // AlphanumericSorting is a non-static inner class and removePadding is an instance
                // method, so this static method needs an outer instance to build the comparator.
                GetInfoParser getInfoParser = new GetInfoParser();
                Collections.sort(groupDetailList, getInfoParser.new AlphanumericSorting());

            }catch(JSONException e){
                // On an exception the sort is skipped and the groups gathered so far come back
                // unsorted.
                ASLog.d("koko", "Campus jsonError3 //" + e.getMessage());
                e.printStackTrace();
            }
        return groupDetailList;
    }
    public static ProfileInfoData parseProfileInfoList(String profileInfoData) {
            try {
                JSONObject jOb = new JSONObject(profileInfoData);
                boolean isTheoneUser = false;
                boolean isFriend = false;
                boolean isRequest = false;
                boolean isFriendRequested = false;
                // getString turns a JSON boolean true into "true", so both true and "true" set a
                // flag. Any other value, such as "TRUE" or 1, leaves it false, while a missing key
                // sends the whole profile to the default.
                if(jOb.getString("theone_user").equals("true")){
                    isTheoneUser = true;
                }
                if(jOb.getString("is_friend").equals("true")){
                    isFriend = true;
                }
                if(jOb.getString("is_request").equals("true")){
                    isRequest = true;
                }
                if(jOb.getString("friend_requested").equals("true")){
                    isFriendRequested = true;
                }
                return new ProfileInfoData(
                        jOb.getString("display_name"),
                        jOb.getString("first_name"),
                        jOb.getString("last_name"),
                        jOb.getString("gender"),
                        isTheoneUser,
                        isFriend,
                        isRequest,
                        isFriendRequested
                );
            } catch (JSONException e) {
                ASLog.d("koko", "Campus jsonError //" + e.getMessage());
                e.printStackTrace();
            }
        return new ProfileInfoData("","","","",false,false,false,false);
    }
     /**
      * Same as campusParseCampusInfo, except the id key is read as "ssoid" rather than "sso_id".
      */
     public static CampusInfoData campusParseCampusInfoWithSsoid(String campusInfoData){
            try {
                JSONObject jOb = new JSONObject(campusInfoData);
                return new CampusInfoData(
                        jOb.getString("id"),
                        jOb.getString("ssoid"),
                        jOb.getString("name"),
                        jOb.getString("surname"),
                        jOb.getString("created_at"),
                        jOb.getString("updated_by"),
                        jOb.getString("updated_at"),
                        campusEmailDetailList(jOb.getString("email_detail"))
                );
            } catch (JSONException e) {
                ASLog.d("koko", "Campus jsonError4 //" + e.getMessage());
                e.printStackTrace();
            }
         return new CampusInfoData("","","","","","","",null);
    }
     /**
      * Orders group ids naturally: each string is split into alternating digit and non-digit runs.
      * Digit runs compare by value and the others by character code, so "g9" sorts before "g10" (9
      * < 10).
      */
     private class AlphanumericSorting implements Comparator<GroupDetailData> {

        @Override
        public int compare(GroupDetailData firstObjToCompare, GroupDetailData secondObjToCompare) {
            // Purely numeric ids lose leading zeros and surrounding spaces first, so " 007"
            // becomes "7". A null id makes trim throw inside removePadding, which then returns
            // null.
            String firstString = removePadding(firstObjToCompare.getGroupId());
            String secondString = removePadding(secondObjToCompare.getGroupId());
            // A null id compares equal to any other id.
            if (secondString == null || firstString == null) {
                return 0;
            }

            int lengthFirstStr = firstString.length();
            int lengthSecondStr = secondString.length();

            int index1 = 0;
            int index2 = 0;

            // Each pass takes one run from each string at the current indexes and compares them;
            // the loop ends as soon as either string is used up.
            while (index1 < lengthFirstStr && index2 < lengthSecondStr) {
                char ch1 = firstString.charAt(index1);
                char ch2 = secondString.charAt(index2);

                // Arrays are sized to the whole string; only the first loc1/loc2 slots are used.
                char[] space1 = new char[lengthFirstStr];
                char[] space2 = new char[lengthSecondStr];

                int loc1 = 0;
                int loc2 = 0;
                // Gathers characters while each one's digit-ness matches the run's first
                // character; reaching the end of the string breaks out with the run complete.
                do {
                    space1[loc1++] = ch1;
                    index1++;
                    if (index1 < lengthFirstStr)
                        ch1 = firstString.charAt(index1);
                    else break;
                } while (Character.isDigit(ch1) == Character.isDigit(space1[0]));

                do {
                    space2[loc2++] = ch2;
                    index2++;
                    if (index2 < lengthSecondStr)
                        ch2 = secondString.charAt(index2);
                    else break;
                } while (Character.isDigit(ch2) == Character.isDigit(space2[0]));

                String str1 = new String(space1, 0, loc1);
                String str2 = new String(space2, 0, loc2);

                int result;

                // A numeric run against a non-numeric run falls to the string comparison, where
                // '0'-'9' sort below letters.
                if (Character.isDigit(space1[0]) && Character.isDigit(space2[0])) {
                    // Digit runs of any length compare by numeric value.
                    BigInteger firstNumberToCompare = new BigInteger(str1);
                    BigInteger secondNumberToCompare = new BigInteger(str2);
                    result = firstNumberToCompare.compareTo(secondNumberToCompare);
                } else {
                    result = str1.compareTo(str2);
                }

                if (result != 0) {
                    return result;
                }
            }
            // All compared runs were equal, so the shorter string sorts first: for "a1" and "a01",
            // 1 equals 01 numerically, giving 2 - 3 = -1.
            return lengthFirstStr - lengthSecondStr;
        }
    }
    /**
     * Returns the decimal form of an int parsed from the trimmed string, dropping leading zeros
     * and a plus sign ("+012" gives "12"). Any failure, including null, non-digits or a value
     * outside int range, returns the argument unchanged.
     */
    private String removePadding(String string){
        String result="";
            try {
                int parsed = Integer.parseInt(string.trim());
                result += parsed;
            }
            catch (Exception e)
            {
                return string;
            }
        return result;
    }
}
