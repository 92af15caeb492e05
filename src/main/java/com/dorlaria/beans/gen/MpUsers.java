/*
 * User row; AbstractMsgChatItem loads the sender by a message's fromId to show the avatar. Only
 * annotated fields are columns, so the login fields below live only on the object.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户
 */
@DatabaseTable(tableName = "MP_USERS")
public class MpUsers {

    /**
     * Primary key; BaseApp.getCurrentUserId returns it for the signed-in user.
     */
    @DatabaseField(id = true, columnName = "USER_ID")
    public long userId;
    @DatabaseField(columnName = "USER_NAME")
    public String userName;
    @DatabaseField(columnName = "USER_CODE")
    public String userCode;
    @DatabaseField(columnName = "AVATAR")
    public String avatar;
    @DatabaseField(columnName = "TEL_NO")
    public String telNo;
    @DatabaseField(columnName = "AUTH_STATUS")
    public String authStatus;

    // Sent with a login; not stored.
    public String password;
    public String uuid;
    public String phoneModel;
    public String phoneVendor;
    public String sysVersion;
    public String osVersion;
    public String osName;
    public String pushChannelId;
}
