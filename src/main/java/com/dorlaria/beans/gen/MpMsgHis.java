package com.dorlaria.beans.gen;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息历史
 */
@DatabaseTable(tableName = "MP_MSG_HIS")
public class MpMsgHis extends AbstractMsgHis {
}
