/*
 * Sends two VoIP requests that differ only in the JSON path appended to the VoIP base URL and in
 * the log label.
 */
package com.vellelia.mylife.httpservices;

import com.vellelia.mylife.utils.SharedInfo;

public class VoipHttpService extends HTTPService {
    public void callVoIP(String apiId,String access_token){
        RequestObject reg = new RequestObject(SharedInfo.URL_VOIP + "/users/mobile/voip.json", "API: Post VoIP");
        // The apiId argument is sent under the name apiKey.
        reg.setGetParams("apiKey",apiId,"access_token",access_token);
        send(reg);
    }
    public void getStatusVoIP(String apiId,String access_token){
        RequestObject reg = new RequestObject(SharedInfo.URL_VOIP + "/users/mobile/voipstatus.json", "API: Get VoIP Status");
        reg.setGetParams("apiKey",apiId,"access_token",access_token);
        send(reg);
    }
}
