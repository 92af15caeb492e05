/*
 * Chat client shared across the app: getInstance asks BaseApp once and keeps the result, so an app
 * subclass that overrides getVPIMClient picks the client type. The client hands out one lazily
 * made MsgRequestManager, marks stored messages as resending by clientId, and builds new outgoing
 * message beans.
 */
package com.dorlaria.chat.manager;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.db.DBSyncHandler;

import java.util.Date;
import java.util.UUID;

/**
 * 即时消息客户端
 */
public class VPIMClient {

    private static VPIMClient instance;

    /**
     * CityShareActivity casts getMsgRequestManager's result to JMMsgRequestManager, so in that app
     * this field must hold that type.
     */
    protected MsgRequestManager mMsgRequestManager;

    /** The app's client, asked of the app once and kept. */
    public static synchronized VPIMClient getInstance() {
        if (instance == null) {
            instance = BaseApp.getInstance().getVPIMClient();
        }
        return instance;
    }

    public MsgRequestManager getMsgRequestManager() {
        if (mMsgRequestManager == null) {
            mMsgRequestManager = new MsgRequestManager();
        }
        return mMsgRequestManager;
    }

    /** Marks the stored message as being sent again, while its file uploads. */
    public void addPendingMsg(String clientId) {
        MpMsgHis his = DbOperationUtils.getMsgHisByClientId(clientId);
        // An unknown clientId changes nothing.
        if (his != null) {
            his.sendStatus = AbstractMsgHis.SEND_ING;
            DBSyncHandler.push(DBSyncHandler.OP_SAVE, his);
        }
    }

    /**
     * A new message from the user (fromType USER); a null clientId gets a new one, a null sendDate is now.
     */
    public AbstractMsgHis getDefaultMsgBean(String clientId, long toId, long fromId, String moduleType, String msgType,
                                           long msgId, int sendStatus, String messageContent, String displayText,
                                           Date sendDate) {
        MpMsgHis msg = new MpMsgHis();
        // Example: a null clientId gives a fresh UUID string, which becomes the row's primary key;
        // passing an existing id keeps the same key as the stored row.
        msg.clientId = clientId != null ? clientId : UUID.randomUUID().toString();
        msg.toId = toId;
        msg.fromId = fromId;
        msg.fromType = "USER";
        msg.moduleType = moduleType;
        msg.msgType = msgType;
        msg.msgId = msgId;
        msg.sendStatus = sendStatus;
        msg.messageContent = messageContent;
        msg.displayText = displayText;
        msg.sendDate = sendDate != null ? sendDate : new Date();
        return msg;
    }
}
