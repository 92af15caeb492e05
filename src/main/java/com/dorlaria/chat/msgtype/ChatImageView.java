/*
 * Image message kind: uses the right-hand layout for the current user's own messages and the
 * left-hand one otherwise, and claims both layouts back.
 */
package com.dorlaria.chat.msgtype;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 图片消息（IMAGE）：自己发的在右边，别人的在左边
 */
public abstract class ChatImageView extends AbstractMsgChatItem {

    /** The picture's file id, read from the message content when bound. */
    protected String clientId;

    @Override
    public boolean isSupport(AbstractMsgHis msg) {
        return msg != null && "IMAGE".equals(msg.msgType);
    }

    @Override
    public int getViewType(AbstractMsgHis msg) {
        // Example: signed in as 42, a USER message from 42 goes right; one from 42 with another
        // fromType goes left.
        return "USER".equalsIgnoreCase(msg.fromType) && msg.fromId == BaseApp.getCurrentUserId()
                ? R.layout.item_chat_image_right : R.layout.item_chat_image_left;
    }

    @Override
    public boolean isSupport(int layoutId) {
        return layoutId == R.layout.item_chat_image_left || layoutId == R.layout.item_chat_image_right;
    }
}
