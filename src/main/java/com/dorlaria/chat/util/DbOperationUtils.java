/*
 * Static reads and deletes on the chat tables of the database BaseApp currently holds, so results
 * follow whichever user initDAOManager opened last.
 */
package com.dorlaria.chat.util;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * 聊天数据在当前用户数据库中的读写
 */
public class DbOperationUtils {

    /** The file record with the given client id, or null. */
    public static MpPhysicalFiles getMpPhysicalFilesByClientId(String clientId) {
        try {
            Dao<MpPhysicalFiles, String> dao = BaseApp.getInstance().getDaoManager().getDao(MpPhysicalFiles.class);
            // queryForId gives null for an unknown id, and a SQLException also ends as null after
            // printing. Callers therefore cannot tell a missing row from a failed query.
            return dao.queryForId(clientId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The stored message with the given client id, or null. */
    public static MpMsgHis getMsgHisByClientId(String clientId) {
        try {
            Dao<MpMsgHis, String> dao = BaseApp.getInstance().getDaoManager().getDao(MpMsgHis.class);
            return dao.queryForId(clientId);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteMsgHis(AbstractMsgHis his) {
        try {
            Dao<MpMsgHis, String> dao = BaseApp.getInstance().getDaoManager().getDao(MpMsgHis.class);
            // Deletes by clientId, the table's primary key; a failure is only printed.
            dao.deleteById(his.clientId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
