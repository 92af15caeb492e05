/*
 * Maps request ids to relative URLs read from xml resources and sends requests by id.
 * registerRequestHandler must run first to fill the shared map. request then joins MP_HOST with
 * the stored path and posts the body. It reports the reply or the error through EventBus as a
 * RequestCompleteEvent or RequestErrorEvent that carries the same id.
 */
package com.dorlaria.request;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求中心：从应用的 xml 资源中读取请求定义（根元素 requests，每个 request 有 id 与相对 MP_HOST 的 url），
 * 按请求号发送，结果以 RequestCompleteEvent / RequestErrorEvent 发出
 */
public class RequestCenter {

    private static final RequestCenter instance = new RequestCenter();

    /**
     * Id to relative URL; a later definition of the same id replaces the earlier one.
     */
    private final Map<Integer, String> urls = new HashMap<>();

    public static RequestCenter getInstance() {
        return instance;
    }

    /** Reads the request definitions of every xml resource of xmlRClass; other xml files are skipped. */
    public void registerRequestHandler(Context ctx, Class<?> xmlRClass) throws Exception {
        // Only the int fields of the R class are resource ids; all other fields are skipped.
        for (Field field : xmlRClass.getFields()) {
            if (field.getType() != int.class) {
                continue;
            }
            XmlResourceParser parser = ctx.getResources().getXml(field.getInt(null));
            try {
                int type = parser.next();
                while (type != XmlPullParser.END_DOCUMENT) {
                    if (type == XmlPullParser.START_TAG) {
                        // A root element other than requests ends the scan of this file, so
                        // unrelated xml resources add nothing.
                        if (parser.getDepth() == 1 && !"requests".equals(parser.getName())) {
                            break;
                        }
                        if ("request".equals(parser.getName())) {
                            // Request elements are taken at any depth. A missing or non-numeric id
                            // makes parseInt throw, which leaves the method once the finally block
                            // has closed the parser.
                            urls.put(Integer.parseInt(parser.getAttributeValue(null, "id")),
                                    parser.getAttributeValue(null, "url"));
                        }
                    }
                    type = parser.next();
                }
            } finally {
                parser.close();
            }
        }
    }

    /** Sends request id with body; the reply's fields arrive as the response of a RequestCompleteEvent. */
    public void request(final int id, JSONObject body) {
        RequestUtils.rest(UrlConstants.MP_HOST + urls.get(id), body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                RequestCompleteEvent event = new RequestCompleteEvent();
                event.what = id;
                event.response = new HashMap<>();
                // Keys whose value is JSON null are dropped, so handlers see them as absent, as
                // getCheckResult does for a missing errMsg.
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!json.isNull(key)) {
                        event.response.put(key, json.opt(key));
                    }
                }
                EventBus.getDefault().post(event);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RequestErrorEvent event = new RequestErrorEvent();
                event.what = id;
                event.exception = error;
                event.errMsg = error.getMessage();
                EventBus.getDefault().post(event);
            }
        });
    }
}
