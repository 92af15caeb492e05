/*
 * Shared columns of a chat message row. Subclasses annotated with a table, such as MpMsgHis, store
 * it, and MsgRequestManager also sends it to the server as JSON.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * 消息历史的字段，表为 MpMsgHis
 */
public abstract class AbstractMsgHis implements Serializable {

    /** sendStatus: sent, failed, being sent. */
    public static final int SEND_OK = 1;
    public static final int SEND_FAIL = 2;
    public static final int SEND_ING = 3;

    /**
     * String primary key created on the device (getDefaultMsgBean uses a random UUID), so a
     * message has an id before the server answers.
     */
    @DatabaseField(id = true, columnName = "CLIENT_ID")
    public String clientId;
    /**
     * Filled from the server reply's msgId once a send is answered.
     */
    @DatabaseField(columnName = "MSG_ID")
    public long msgId;
    @DatabaseField(columnName = "FROM_TYPE")
    public String fromType;
    @DatabaseField(columnName = "FROM_ID")
    public long fromId;
    @DatabaseField(columnName = "TO_ID")
    public long toId;
    @DatabaseField(columnName = "MODULE_TYPE")
    public String moduleType;
    @DatabaseField(columnName = "MSG_TYPE")
    public String msgType;
    @DatabaseField(columnName = "MESSAGE_CONTENT")
    public String messageContent;
    @DatabaseField(columnName = "DISPLAY_TEXT")
    public String displayText;
    @DatabaseField(columnName = "SEND_STATUS")
    public int sendStatus;
    @DatabaseField(columnName = "SEND_DATE")
    public Date sendDate;
}
