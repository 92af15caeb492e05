/*
 * Sends JSON requests through the app's HTTP manager, optionally tagged so that a group can be
 * cancelled together.
 */
package com.dorlaria.request;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorlaria.app.BaseApp;

import org.json.JSONObject;

/**
 * 通用JSON请求
 */
public class RequestUtils {

    public static void rest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        // Untagged, so this request cannot be cancelled by tag.
        rest(url, body, listener, errorListener, null);
    }

    /** POSTs body to url; a non-null tag lets the request be cancelled with cancelAll(tag). */
    public static void rest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, String tag) {
        // Volley's JsonObjectRequest uses POST when body is non-null and GET when it is null.
        JsonObjectRequest req = new JsonObjectRequest(url, body, listener, errorListener);
        if (tag != null) {
            req.setTag(tag);
        }
        BaseApp.getInstance().getHttpManager().add(req);
    }
}
