/*
 * Requests the campus theme with one GET call.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class ThemeHttpService extends HTTPService {

    public void getTheme(String apiKey, String token, String id ,String os){
        RequestObject reg = new RequestObject(SharedInfo.API_CAMPUS_THEME, "API: gettheme");
        // The root group is prefixed with no empty check, so an empty id still yields sRootGroup
        // followed by "|".
        reg.setGetParams("apiKey",apiKey,"access_token",token,"group_id_list",SharedInfo.sRootGroup+"|"+id,"os",os);
        send(reg);

    }
}
