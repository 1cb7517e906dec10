/*
 * Serializable holder for one phone entry's eight string fields. It is built either from a number
 * alone or from all eight values, changed through plain setters, and written out as a flat JSON
 * object by toJSONObject.
 */
package com.vellelia.mylife.lib.api.data.friend;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone data.
 */
public class PhoneData implements Serializable
{
    private String type;
    private String number;
    /**
     * The underscore field names are the same strings used as keys in toJSONObject.
     */
    private String sso_id;
    private String display_name;
    private String voip_no;
    private String sso_checking;
    private String operator;
    private String map_oper;

    /**
     * Only number is set, so the other seven fields stay null and are left out of toJSONObject's
     * output.
     */
    public PhoneData(String number) {
        this.number = number;
    }

    /**
     * All eight parameters are strings, so passing two of them in the wrong order still compiles.
     * Each one may be null.
     */
    public PhoneData(String type, String number, String sso_id, String display_name, String voip_no, String sso_checking, String operator, String map_oper) {
        this.type = type;
        this.number = number;
        this.sso_id = sso_id;
        this.display_name = display_name;
        this.voip_no = voip_no;
        this.sso_checking = sso_checking;
        this.operator = operator;
        this.map_oper = map_oper;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSso_id() {
        return sso_id;
    }

    public void setSso_id(String sso_id) {
        this.sso_id = sso_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getVoip_no() {
        return voip_no;
    }

    public void setVoip_no(String voip_no) {
        this.voip_no = voip_no;
    }

    public String getSso_checking() {
        return sso_checking;
    }

    public void setSso_checking(String sso_checking) {
        this.sso_checking = sso_checking;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getMap_oper() {
        return map_oper;
    }

    public void setMap_oper(String map_oper) {
        this.map_oper = map_oper;
    }
    
    /**
     * Convert data to JSONObject.
     */
    public JSONObject toJSONObject() {
        // A new object is built on every call, so callers may change the result without affecting
        // this instance.
        JSONObject jsonObj = new JSONObject();
        
        try {
            // org.json's put with a null value removes the key instead of storing JSON null. A
            // field that is null is therefore absent from the output rather than present with a
            // null value.
            jsonObj.put("type", this.type);
            jsonObj.put("sso_id", this.sso_id);
            jsonObj.put("display_name", this.display_name);
            jsonObj.put("number", this.number);
            jsonObj.put("voip_no", this.voip_no);
            jsonObj.put("sso_checking", this.sso_checking);
            jsonObj.put("operator", this.operator);
            jsonObj.put("map_oper", this.map_oper);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return jsonObj;
    } 
}
