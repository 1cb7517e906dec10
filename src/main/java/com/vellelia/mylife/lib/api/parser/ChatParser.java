/*
 * Converts the JSON replies of two chat calls, sending a private message and asking for trigger
 * history, into response objects by copying top-level keys one to one. Each method creates its
 * response first. On a JSONException it logs through Log.e when LOGE is set, then returns a fresh
 * empty response in place of the partly filled one, so a parse error gives an empty object rather
 * than null.
 */
package com.vellelia.mylife.lib.api.parser;

import android.util.Log;

import com.vellelia.mylife.lib.api.response.chat.SendPMResponse;
import com.vellelia.mylife.lib.api.response.chat.TriggerHistoryResponse;

import org.json.JSONException;
import org.json.JSONObject;

class ChatParser {

    private static final String TAG = "ChatParser";
    private static final boolean LOGE = true;
    private static final boolean LOCAL_DEBUG = true;

    public static SendPMResponse parseSendPM(String jsonSendPM) {
        SendPMResponse sendPMResponse = null;
        try {
            sendPMResponse = new SendPMResponse();
            JSONObject jsonObject = new JSONObject(jsonSendPM);

            sendPMResponse.setCode(jsonObject.getString("code"));
            sendPMResponse.setDescription(jsonObject.getString("description"));
            sendPMResponse.setExecuteTime(jsonObject.getString("execute_time"));
            sendPMResponse.setMethod(jsonObject.getString("method"));
            sendPMResponse.setLogPrefix(jsonObject.getString("log_prefix"));
            // pm_id is read only on success, meaning code "200" and description "ok" in any letter
            // case. getString also turns a numeric 200 into "200", so either form matches. Any
            // other reply leaves pmId unset.
            if (sendPMResponse.getCode().equals("200") && sendPMResponse.getDescription().equalsIgnoreCase("ok")) {
                sendPMResponse.setPmId(jsonObject.getString("pm_id"));
            }
        } catch (JSONException e) {
            if (LOGE) { Log.e(TAG, "> parseSendPM # JSONException : " + e.toString()); };
            // Starting over drops every field set before the failure. For example, a reply that
            // has code and description but no log_prefix comes back wholly empty.
            sendPMResponse = new SendPMResponse();
        }
        return sendPMResponse;
    }

    public static TriggerHistoryResponse parseTriggerHistory(String jsonTriggerHistory) {
        TriggerHistoryResponse triggerHistoryResponse = null;
        try {
            triggerHistoryResponse = new TriggerHistoryResponse();
            JSONObject jsonObject = new JSONObject(jsonTriggerHistory);

            triggerHistoryResponse.setCode(jsonObject.getString("code"));
            triggerHistoryResponse.setDescription(jsonObject.getString("description"));
            triggerHistoryResponse.setActionType(jsonObject.getString("action_type"));
            // getInt fails on a value it cannot read as a number, and, like any missing key here,
            // that resets the whole response.
            triggerHistoryResponse.setHistoryCount(jsonObject.getInt("history_count"));
            triggerHistoryResponse.setMinTimeStamp(jsonObject.getString("min_timestamp"));
            triggerHistoryResponse.setMaxTimeStamp(jsonObject.getString("max_timestamp"));
            triggerHistoryResponse.setRef(jsonObject.getString("ref"));
            triggerHistoryResponse.setLogPrefix(jsonObject.getString("log_prefix"));
            triggerHistoryResponse.setMethod(jsonObject.getString("method"));
            triggerHistoryResponse.setExecuteTime(jsonObject.getString("execute_time"));
        } catch (JSONException e) {
            if (LOGE) { Log.e(TAG, "> parseChatGroup # JSONException : " + e.toString()); }
            triggerHistoryResponse = new TriggerHistoryResponse();
        }
        return triggerHistoryResponse;
    }

}
