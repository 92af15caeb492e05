/*
 * Sends chat messages and records their state. Each send is saved as SEND_ING, posted to the
 * server as JSON, then saved again as SEND_OK or SEND_FAIL. The outcome is broadcast on the
 * EventBus under REQ_SEND_MSG, and a screen picks out its own shares by the flag carried in the
 * success event.
 */
package com.dorlaria.chat.util;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.RequestUtils;
import com.dorlaria.request.UrlConstants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 消息请求：把消息存入用户的消息历史并发送，结果以请求号 REQ_SEND_MSG 的 RequestCompleteEvent / RequestErrorEvent 发出
 */
public class MsgRequestManager {

    /** The what of a send's result; a RequestCompleteEvent's response holds clientId and flag. */
    public static final int REQ_SEND_MSG = 7001;

    /**
     * Dates such as sendDate are written in this pattern rather than Gson's default.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /** Sends a message of the history again. */
    public void sendMessage(AbstractMsgHis msg, long userId, String clientId) {
        send(msg, userId, clientId, null);
    }

    /** Keeps a new message in the history and sends it; flag comes back with the result. */
    public void shareMsg(long userId, AbstractMsgHis msg, String flag) {
        // Unlike sendMessage, the clientId reported back is the message's own.
        send(msg, userId, msg.clientId, flag);
    }

    private void send(final AbstractMsgHis msg, long userId, final String clientId, final String flag) {
        // Saved as in flight before the request, so the history shows the message as sending while
        // the request is out.
        msg.sendStatus = AbstractMsgHis.SEND_ING;
        DBSyncHandler.push(DBSyncHandler.OP_SAVE, msg);
        try {
            // The body is userId plus msg, the message serialized by GSON and parsed again so it
            // nests as an object rather than a string.
            JSONObject body = new JSONObject().put("userId", userId).put("msg", new JSONObject(GSON.toJson(msg)));
            RequestUtils.rest(UrlConstants.MP_HOST + "com.dorlaria.chat.svr.sendMessage.biz.ext", body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Only errCode "S" counts as success; any other value passes errMsg on
                            // as the failure reason. msgId is copied either way and is 0 when
                            // absent.
                            boolean ok = "S".equals(response.optString("errCode"));
                            msg.msgId = response.optLong("msgId");
                            sendComplete(msg, clientId, flag, ok ? null : response.optString("errMsg"));
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures are turned into a message by ContactRequestUtil.
                            // The JSON failure below ends the send at once, before any request
                            // goes out.
                            sendComplete(msg, clientId, flag, ContactRequestUtil.dealRequestVolleyError(String.valueOf(error)));
                        }
                    });
        } catch (JSONException e) {
            sendComplete(msg, clientId, flag, e.getMessage());
        }
    }

    /** Keeps the send's end in the history and tells the screens; a null errMsg means sent. */
    public void sendComplete(AbstractMsgHis msg, String clientId, String flag, String errMsg) {
        msg.sendStatus = errMsg == null ? AbstractMsgHis.SEND_OK : AbstractMsgHis.SEND_FAIL;
        DBSyncHandler.push(DBSyncHandler.OP_SAVE, msg);
        // Success events carry clientId and flag (null for a plain resend); error events carry
        // only errMsg.
        if (errMsg == null) {
            RequestCompleteEvent event = new RequestCompleteEvent();
            event.what = REQ_SEND_MSG;
            event.response = new HashMap<>();
            event.response.put("clientId", clientId);
            event.response.put("flag", flag);
            EventBus.getDefault().post(event);
        } else {
            RequestErrorEvent event = new RequestErrorEvent();
            event.what = REQ_SEND_MSG;
            event.errMsg = errMsg;
            EventBus.getDefault().post(event);
        }
    }
}
