/*
 * Fetches TV listings: getTVFeed pages a general feed by offset and limit, while getTv pages
 * campus TV by group using the campus API key.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class TvNativeHttpService extends HTTPService{
    public void getTVFeed(String offset,String limit){
        RequestObject reg = new RequestObject(SharedInfo.API_TV, "API: Get TV Feed");
        reg.setGetParams("offset",offset,"limit",limit,"format","json");
        send(reg);
    }

    public void getTv(String access_token,String id,String start ,String limit){
        RequestObject reg = new RequestObject(SharedInfo.API_TV_CAMPUS, "API: Get TV Feed");
        // A null or empty id sends an empty group_id_list; otherwise the root group comes first,
        // joined to id by "|".
        String groupList  = "";
        if(id!=null && !id.equals("")){
            groupList = SharedInfo.sRootGroup + "|"+id;
        }
        reg.setGetParams("access_token",access_token,"apiKey",SharedInfo.API_KEY_CAMPUS,"group_limit",limit,"group_start",start,"group_id_list",groupList);
        send(reg);
    }
}
