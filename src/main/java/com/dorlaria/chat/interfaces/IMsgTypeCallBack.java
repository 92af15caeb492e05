package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 聊天列表对消息操作的回调
 */
public interface IMsgTypeCallBack {

    /** The message is being sent again. */
    void onReSendClickListener(AbstractMsgHis his);

    /** The message at position was deleted from the history. */
    void onDeleteClickListener(AbstractMsgHis his, int position);
}
