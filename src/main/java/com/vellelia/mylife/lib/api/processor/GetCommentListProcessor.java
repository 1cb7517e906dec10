/*
 * Loads one page of comments on a photo. The request must carry the access token, the photo id and
 * the start value. transportData builds a GET query with type "photo" and a fixed limit of 10, and
 * optionally adds nocache and timestamp. It passes the reply to PhotoWallParser.parseComments,
 * invoked statically by reflection, and puts the resulting list into a GetCommentListResponse.
 */
package com.vellelia.mylife.lib.api.processor;

import android.util.Log;

import com.vellelia.mylife.lib.api.api_utils.ReflectionHelper;
import com.vellelia.mylife.lib.api.data.photowall.CommentInfoData;
import com.vellelia.mylife.lib.api.request.photowall.GetCommentListRequest;
import com.vellelia.mylife.lib.api.response.CommandResponse;
import com.vellelia.mylife.lib.api.response.photowall.GetCommentListResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

class GetCommentListProcessor extends CommandProcessor {

    private static final String TAG = "GetCommentListProcessor";
    private static final boolean LOGD = true;
    private static final boolean LOGW = true;
    private static final boolean LOCAL_DEBUG = true;

    @Override
    protected boolean validateRequest() {
        GetCommentListRequest request = (GetCommentListRequest)getRequest();
        // start must be non-null because it is always sent; it is passed as a string and never
        // checked as a number.
        return (request.getAccessToken() != null && request.getPhotoId() != null
                && request.getStart() != null);
    }

    @Override
    protected CommandResponse transportData() throws IOException {
        GetCommentListRequest request = (GetCommentListRequest)getRequest();

        // Access Web API
        String sUrl = ApiUrl.COMMENT_URL;
        // The page size is fixed at "10", so the caller controls only start; a request with start
        // "20" still asks for at most ten comments.
        sUrl += convertParametersToString(
                "type", "photo",
                "access_token", request.getAccessToken(),
                "id", request.getPhotoId(),
                "start", request.getStart(),
                "limit", "10"
        );
        // nocache is added whenever it is non-null, even when it is empty.
        if (request.getNoCache() != null) {
            sUrl += "&nocache=" + request.getNoCache();
        }
        // The timestamp is skipped when it is null or blank after trimming, so "  " adds nothing,
        // while " 5 " is appended untrimmed, spaces included.
        if (request.getTimeStamp() != null && !request.getTimeStamp().trim().equals("")) {
            sUrl += "&timestamp=" + request.getTimeStamp();
        }
        String sGetCommentListResult = doHttpGet(sUrl, null);
        if (LOCAL_DEBUG) Log.d(TAG, "> transprortData # GetCommentListProcessor: " + sGetCommentListResult);

        // Default response object
        GetCommentListResponse response = new GetCommentListResponse();

        // Java Reflection - PhotoWallParser.parseComments(String getCommentListResult)
        String sClassName = "com.vellelia.mylife.lib.api.parser.PhotoWallParser";
        Class<?> photoWallParserClass = ReflectionHelper.getClassForName(sClassName);
        Method parseCommentsMethod = ReflectionHelper.getMethod(photoWallParserClass,
                "parseComments", String.class);
        Object[] argValues = new Object[] {sGetCommentListResult};
        // Unchecked cast to List<CommentInfoData>; only the List type is verified at runtime, not
        // the types of its elements.
        List<CommentInfoData> commentList = (List<CommentInfoData>)ReflectionHelper.invoke(parseCommentsMethod, null, argValues);
        // False only for a null parser result, which leaves the comment list null in the response.
        if (commentList instanceof List<?>) {
            response.setCommentList(commentList);
        } else {
            if (LOGW) Log.w(TAG, "> transprortData # Parser returns invalid response object !");
            response.setCommentList(null);
        }

        return response;
    }

}
