/*
 * Searches for users in one of three modes: by name, by gender and age range, or by email.
 * validateRequest checks the shared token, page and limit, then the fields the chosen search type
 * needs. transportData builds the base query with type search, appends the parameters and channel
 * for the chosen mode, and sends a GET. As with the other friend lists,
 * FriendParser.parseFriendData is called by reflection with the JSON and the new response. An
 * ArrayList result becomes the friend list; any other result leaves it null.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.friend.FriendData;
import com.vellelia.mylife.lib.api.request.friend.SearchFriendRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.friend.SearchFriendResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;

class SearchFriendProcessor extends CommandProcessor {

    private static final String TAG = "SearchFriendProcessor";
    private static final boolean LOCAL_DEBUG = true;
    private static final boolean LOGD = LOCAL_DEBUG;
    private static final boolean LOGW = LOCAL_DEBUG;

    @Override
    protected boolean validateRequest() {
        SearchFriendRequest objRequest = (SearchFriendRequest) getRequest();
        // Each search type has its own required fields. For example, SearchTypeGenderAge with
        // gender set but ageMax null returns false, while SearchTypeEmail needs only the email. A
        // null search type also returns false, which matters because the switch below would throw
        // NullPointerException on it.
        return (objRequest.getAccessToken() != null &&
                objRequest.getLimit() != null &&
                objRequest.getPage() != null &&
                objRequest.getSearchType() != null &&
                ((objRequest.getSearchType() == SearchFriendRequest.SearchType.SearchTypeName &&
                        objRequest.getFilterValue() != null) ||
                        (objRequest.getSearchType() == SearchFriendRequest.SearchType.SearchTypeGenderAge &&
                                objRequest.getGender() != null && objRequest.getAgeMin() != null && objRequest.getAgeMax() != null) ||
                        (objRequest.getSearchType() == SearchFriendRequest.SearchType.SearchTypeEmail &&
                                objRequest.getEmail() != null))
                );
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        SearchFriendRequest objRequest = (SearchFriendRequest) getRequest();

        String shortUrl = "http://api.app.example/friends/friend.json";
        String fullUrl = shortUrl + convertParametersToString(
                "type", "search",
                "access_token", objRequest.getAccessToken(),
                "page", objRequest.getPage(),
                "limit", objRequest.getLimit()
        );

        // Runs after the base parameters, so each case adds to a query that already holds the
        // type, token, page and limit.
        switch (objRequest.getSearchType()) {
            case SearchTypeName:
                // Free text is URL-encoded as UTF-8, so a name such as Ann Lee goes out as
                // Ann+Lee. encode declares UnsupportedEncodingException, which is an IOException
                // and so fits the throws clause of transportData.
                fullUrl += "&filter_value=" + URLEncoder.encode(objRequest.getFilterValue(), "UTF-8");
                fullUrl += "&channel=mylife";
                break;

            case SearchTypeGenderAge:
                // Gender and ages are appended without encoding, unlike the name and email.
                fullUrl += "&gender=" + objRequest.getGender();
                fullUrl += "&age_min=" + objRequest.getAgeMin();
                fullUrl += "&age_max=" + objRequest.getAgeMax();
                fullUrl += "&channel=mylife";
                break;

            case SearchTypeEmail:
                // Email search uses channel all, while name and gender-age search use channel
                // mylife.
                fullUrl += "&email=" + URLEncoder.encode(objRequest.getEmail(), "UTF-8");
                fullUrl += "&channel=all";
                break;
        }

        String jsonResponse = doHttpGet(fullUrl, null);
        Log.d(TAG, "> transportData # " + TAG + ": " + jsonResponse);

        SearchFriendResponse objResponse = new SearchFriendResponse();
        Class<?> clsParser = ReflectionHelper.getClassForName("com.vellelia.mylife.lib.api.parser.FriendParser");
        Method methodParseFeed = ReflectionHelper.getMethod(clsParser, "parseFriendData", String.class, Object.class);
        Object objResult = ReflectionHelper.invoke(methodParseFeed, null, jsonResponse, objResponse);
        // Only an ArrayList result is kept; null or any other type leaves the friend list null
        // after a warning.
        if (objResult instanceof ArrayList<?>) {
            @SuppressWarnings("unchecked")
            ArrayList<FriendData> listData = (ArrayList<FriendData>) objResult;
            objResponse.setFriendList(listData);
        } else {
            Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            objResponse.setFriendList(null);
        }

        return objResponse;
    }
}
