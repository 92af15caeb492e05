package com.dorlaria.chat.manager;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.util.MsgRequestManager;

/**
 * 即时消息客户端
 */
public class VPIMClient {

    private static VPIMClient instance;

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
}
