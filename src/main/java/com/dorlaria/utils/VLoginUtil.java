/*
 * Sets up and clears the signed-in state. initLoginData prepares the user's database, saves the
 * user and the employees, and stores the id prefix and the file root. It then calls
 * initDefaultLoginData to make the user current and remember it. logout clears the current user
 * and the stored login keys and posts a LogoutEvent.
 */
package com.dorlaria.utils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.file.FilePathConstants;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 登录数据：当前用户与上次登录的用户
 */
public class VLoginUtil {

    /** Makes user the current one and remembers it as the last user. */
    public static void initDefaultLoginData(MpUsers user) {
        BaseApp.getInstance().setCurrentUser(user);
        SharedPreferencesUtils.setLong("LAST_USER_ID", user.userId);
        SharedPreferencesUtils.setString("LAST_USER_ACCOUNT", user.userCode);
        SharedPreferencesUtils.setString("LAST_USER_AVATAR", user.avatar);
    }

    /** A full login: the user's database with the user and employees, the id prefix, the file root. */
    public static void initLoginData(MpUsers user, List<MpEmployeeUserV> employees, long clientIdPrefix) {
        // Comes before the saves below, so they follow the database setup for this user id.
        BaseApp.getInstance().initDAOManager(user.userId);
        DBSyncHandler.push(DBSyncHandler.OP_SAVE, user);
        DBSyncHandler.push(DBSyncHandler.OP_SAVE, employees);
        ClientIdGen.saveIdPrefix(clientIdPrefix);
        FilePathConstants.initRootPath(BaseApp.getInstance(), user.userCode);
        // Runs last, so the user becomes current only after everything else is set up.
        initDefaultLoginData(user);
    }

    /** Ends the session; the last account and avatar stay for the next login, and open screens close. */
    public static void logout() {
        BaseApp.getInstance().setCurrentUser(null);
        SharedPreferencesUtils.remove("userPwd");
        SharedPreferencesUtils.remove("LAST_USER_ID");
        EventBus.getDefault().post(new LogoutEvent());
    }
}
