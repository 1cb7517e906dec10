/*
 * Requests one page of a YouTube playlist feed as JSON.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class YoutubeChannelHttpService extends HTTPService {
    public void getFeed(int start,int max_result){
        RequestObject reg = new RequestObject(SharedInfo.URL_YOUTUBE_PLAYLIST_STORE, "API: Get Youtube Channel");
        // Both ints become decimal strings, so start 1 with max_result 25 sends start-index=1 and
        // max-results=25.
        reg.setGetParams("alt","json","max-results",String.valueOf(max_result),"start-index",String.valueOf(start));
        send(reg);
    }
}
