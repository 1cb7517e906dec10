/*
 * Builds campus student and content requests on HTTPService. Each method puts the access token,
 * and in most cases SharedInfo.API_KEY_CAMPUS, into a RequestObject for one SharedInfo endpoint,
 * then sends it with send or sendGet. The search methods send only when the group list is non-null
 * or SharedInfo.NOT_CALL_SEARCH is false, so with that flag set a null group list makes the call a
 * no-op. Group ids and flags are read from static SharedInfo fields at call time.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.ProjectDirectory;
import com.vellelia.mylife.utils.SharedInfo;

public class CampusAccoutHttpService extends HTTPService implements
        ProjectDirectory {

    public void getInfo(String access_token) {
        RequestObject req = new RequestObject(
                SharedInfo.API_STUDENT_GET_INFO,
                "API: Get student info");
        req.setGetParams(
                "access_token", access_token,
                "apiKey",SharedInfo.API_KEY_CAMPUS,
                "format", "json");
        this.sendGet(req);
    }

    public void verifyEmail(String access_token, String email, String status, String ip) {
        RequestObject req = new RequestObject(
                SharedInfo.API_STUDENT_VERIFY_EMAIL,
                "API: Get student info");
        // When SHOW_BT_MYCAMPUS_CONNECT is true, the request uses the root group and verify_type
        // "email", and adds is_child=true. When it is false, it uses sGroupId and verify_type
        // "none", and the final pair is two empty strings.
        req.setPostParams(
                "access_token", access_token,
                "apiKey",SharedInfo.API_KEY_CAMPUS,
                "email", email,
                "status", status,
                "ip", ip,
                "format", "json",
                "group_id", SharedInfo.SHOW_BT_MYCAMPUS_CONNECT ? Integer.toString(SharedInfo.sRootGroup) : Integer.toString(SharedInfo.sGroupId),
                "verify_type", SharedInfo.SHOW_BT_MYCAMPUS_CONNECT ? "email" : "none",
                SharedInfo.SHOW_BT_MYCAMPUS_CONNECT ? "is_child" : "",
                SharedInfo.SHOW_BT_MYCAMPUS_CONNECT ? "true" : ""
        );
        this.send(req);
    }

    public void searchStudentByName(
            String access_token,
            String group_id_list,
            String fname,
            int limit) {

        // For example, NOT_CALL_SEARCH true with a null group_id_list skips the request, while
        // NOT_CALL_SEARCH false sends it even with a null list.
        if (group_id_list != null || !SharedInfo.NOT_CALL_SEARCH) {
            RequestObject req = new RequestObject(
                    SharedInfo.API_STUDENT_SEARCH,
                    "API: Get search student");
            req.setGetParams(
                    "access_token", access_token,
                    "apiKey", SharedInfo.API_KEY_CAMPUS,
                    "group_id_list", group_id_list,
                    "format", "json",
                    "parent_group_id", Integer.toString(SharedInfo.sRootGroup),
                    "type", "search",
                    "limit", limit + "",
                    "nocache", "1",
                    "channel", "mylife",
                    "name", fname);

            this.sendGet(req);
        }
    }

    public void searchStudentByGender(
            String access_token,
            String group_id_list,
            int limit,
            String gender,
            String minAge,
            String maxAge) {

        // minAge and maxAge go out as the age_min and age_max strings exactly as given.
        if (group_id_list != null || !SharedInfo.NOT_CALL_SEARCH) {
            RequestObject req = new RequestObject(
                    SharedInfo.API_STUDENT_SEARCH,
                    "API: Get search student");
            req.setGetParams(
                    "access_token", access_token,
                    "apiKey", SharedInfo.API_KEY_CAMPUS,
                    "group_id_list", group_id_list,
                    "format", "json",
                    "parent_group_id", Integer.toString(SharedInfo.sRootGroup),
                    "type", "search",
                    "limit", limit + "",
                    "nocache", "1",
                    "channel", "mylife",
                    "gender", gender,
                    "age_min", minAge,
                    "age_max", maxAge);

            this.sendGet(req);
        }
    }

    /**
     * Uses the same search endpoint as the name and gender searches, but with channel "all"
     * instead of "mylife".
     */
    public void searchStudentByEmail(
            String access_token,
            String group_id_list,
            String email,
            int limit) {

        if (group_id_list != null || !SharedInfo.NOT_CALL_SEARCH) {
            RequestObject req = new RequestObject(
                    SharedInfo.API_STUDENT_SEARCH,
                    "API: Get search student");
            req.setGetParams(
                    "access_token", access_token,
                    "apiKey", SharedInfo.API_KEY_CAMPUS,
                    "group_id_list", group_id_list,
                    "format", "json",
                    "parent_group_id", Integer.toString(SharedInfo.sRootGroup),
                    "type", "search",
                    "limit", limit + "",
                    "nocache", "1",
                    "channel", "all",
                    "email", email);

            this.sendGet(req);
        }
    }

    public void searchContent(
            String access_token,
            String group_id_list,
            int index,
            int limit) {

        if (group_id_list != null || !SharedInfo.NOT_CALL_SEARCH) {
            RequestObject req = new RequestObject(
                    SharedInfo.API_CONTENT_SEARCH,
                    "API: Get exclusive content");
            // index is sent as the page number.
            req.setGetParams(
                    "access_token", access_token,
                    "apiKey", SharedInfo.API_KEY_CAMPUS,
                    "group_id_list", group_id_list,
                    "page", index + "",
                    "limit", limit + "",
                    "format", "json");

            this.sendGet(req);
        }
    }

    public void registerAccessToken(String access_token) {
        RequestObject req = new RequestObject(
                SharedInfo.REGISTER_ACCESSTOKEN_CAMPUS,
                "API: Get exclusive content");
        // Only the access token is sent, without the campus apiKey.
        req.setGetParams(
                "access_token", access_token);

        this.send(req);
    }

    public void searchSuggest(String access_token, String groupId, int page){
        // The request object is built before the check, so it is simply dropped when the search is
        // skipped.
        RequestObject req = new RequestObject(
                SharedInfo.API_SEARCH_SUGGEST,
                "API: Get search suggest");
        if (groupId != null || !SharedInfo.NOT_CALL_SEARCH) {
            // The list joins the root group and groupId with "|"; for example, root 12 and "34"
            // give "12|34". A null groupId becomes the text "null". The page size is fixed at 20.
            req.setGetParams(
                    "apiKey", SharedInfo.API_KEY_CAMPUS,
                    "access_token", access_token,
                    "group_id_list", (SharedInfo.sRootGroup+ "") + "|" + groupId,
                    "page", Integer.toString(page),
                    "limit", "20");
            this.send(req);
        }
    }

    public void getContentCategory(String access_token, String groupId){
        RequestObject req = new RequestObject(
                SharedInfo.API_CONTENT_CATEGORY,
                "API: Get content category");
            // Sent without the NOT_CALL_SEARCH check, so a null groupId still goes out.
            req.setGetParams(
                    "access_token", access_token,
                    "apiKey", SharedInfo.API_KEY_CAMPUS,
                    "group_id_list", groupId);
        this.sendGet(req);
    }
}
