/*
 * Carries one parsed server reply: errorcode and msg as given, plus the response object kept as
 * JSON text that callers deserialize into their own types.
 */
package com.belvafen.libybpay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回: errorcode, msg, and the reply's "response" object as text ("" when there is none).
 */
public class ResponseBean {

    private String errorcode;
    private String msg;
    private String response;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /** The "item" list inside response, as text; null when there is none. */
    public String getResponseItem() {
        // Parses response on every call. A null response makes the JSONObject constructor throw
        // NullPointerException, and a missing item throws JSONException; both return null.
        try {
            return new JSONObject(response).getString("item");
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
