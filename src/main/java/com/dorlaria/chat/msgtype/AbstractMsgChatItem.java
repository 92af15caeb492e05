/*
 * One kind of chat row in a RecyclerView. isSupport(msg) decides whether this kind handles a
 * message, getViewType names the row layout used as the view type, and isSupport(layoutId) maps a
 * view type back to the kind that must build it, so the two must agree. The protected helpers fill
 * the shared parts: the avatar, time and failed-send icon, and a delete menu that reports through
 * IMsgTypeCallBack.
 */
package com.dorlaria.chat.msgtype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.city.utils.TimeUtil;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.ImageLoaderUtils;

/**
 * 聊天列表中的一种消息：是否支持、用哪个布局（布局 id 即 view type），以及绑定到 RecyclerView 的 holder
 */
public abstract class AbstractMsgChatItem {

    /**
     * Not assigned in this class, yet initBaseInfo passes it to the avatar loader, so a subclass
     * sets it before binding.
     */
    protected Context mContext;

    public abstract boolean isSupport(AbstractMsgHis msg);

    /** The layout of the message's row, used as its view type. */
    public abstract int getViewType(AbstractMsgHis msg);

    public abstract boolean isSupport(int layoutId);

    public abstract void onBindViewHolder(Context con, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msg,
                                          IMsgTypeCallBack msgTypeCallBack);

    /** The sender's avatar, the time label and the send state: the state icon shows when the send failed. */
    protected void initBaseInfo(RecyclerView.ViewHolder holder, AbstractMsgHis msg, int position, IMsgTypeCallBack msgTypeCallBack) {
        // The sender is looked up by fromId; when no row is found, the loader gets a null avatar
        // URL.
        MpUsers sender = (MpUsers) DAOUtils.getEntity(MpUsers.class, msg.fromId);
        ImageLoaderUtils.loadAvatar(mContext, (ImageView) holder.itemView.findViewById(R.id.img_chat_item_avatar),
                sender == null ? null : sender.avatar);
        ((TextView) holder.itemView.findViewById(R.id.text_chat_item_time)).setText(TimeUtil.getConversationDate(msg.sendDate));
        // Only SEND_FAIL shows the icon, and SEND_ING and SEND_OK hide it. Both branches are
        // needed because row views are reused.
        holder.itemView.findViewById(R.id.img_chat_item_state)
                .setVisibility(msg.sendStatus == AbstractMsgHis.SEND_FAIL ? View.VISIBLE : View.GONE);
    }

    /** A long press on target opens the message's menu, which deletes it from the history. */
    protected void initLongClickListener(final Context con, String msgType, long userId, RecyclerView.ViewHolder holder,
                                         View target, final int position, final AbstractMsgHis msg,
                                         final IMsgTypeCallBack msgTypeCallBack) {
        target.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(con).setItems(new String[]{con.getString(R.string.chat_msg_delete)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row leaves the database before the callback, so the callback
                                // only drops it from the list; position is the one captured at
                                // bind time.
                                DbOperationUtils.deleteMsgHis(msg);
                                if (msgTypeCallBack != null) {
                                    msgTypeCallBack.onDeleteClickListener(msg, position);
                                }
                            }
                        }).show();
                // Returning true consumes the press, so no click fires after it.
                return true;
            }
        });
    }
}
