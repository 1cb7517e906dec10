/*
 * Reads one key from a JSONObject and swallows JSONException, so a missing or unreadable key
 * yields a default: an empty string or false.
 */
package com.vellelia.mylife.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatParser {

    public static String getString(JSONObject jOb,String key_name){

        String Value="";

        try
        {
            Value = jOb.getString(key_name);
        }
        catch(JSONException e){}

        return Value;
    }

    public static boolean getBoolean(JSONObject jOb,String key_name){

        boolean Value = false;

        try
        {
            Value = jOb.getBoolean(key_name);
        }
        catch(JSONException e){}

        return Value;
    }
}
