/*
 * Application class holding process-wide state reached through the static getInstance(): the
 * signed-in user, one started Volley request queue, and the database helper of one user at a time.
 * onCreate reopens the database of the last user found in preferences. Later logins switch
 * databases with initDAOManager, which has to be called separately from setCurrentUser. The
 * factory methods for the IM client and share manager let a subclass supply its own types.
 */
package com.dorlaria.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.DAOHelper;
import com.dorlaria.file.UploadFileReceiveManager;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.ShareManager;

import java.io.File;

/**
 * 应用基类：当前用户、网络队列、当前用户的数据库
 */
public class BaseApp extends Application {

    private static BaseApp instance;

    private MpUsers currentUser;
    private RequestQueue httpManager;
    private DAOHelper daoManager;
    private UploadFileReceiveManager uploadFileReceiveManager;

    public BaseApp() {
        // Set here, because subclasses register request handlers before super.onCreate().
        instance = this;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cached responses go to a "volley" folder under the app cache. start() launches the
        // dispatcher threads; without it, queued requests never run.
        httpManager = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        httpManager.start();
        // The last user's database is reopened, so the welcome page can look the user up.
        long lastUserId = SharedPreferencesUtils.getLong("LAST_USER_ID", 0L);
        // The stored id defaults to 0, meaning there was no earlier user, so no database is
        // opened.
        if (lastUserId > 0L) {
            initDAOManager(lastUserId);
        }
    }

    public static long getCurrentUserId() {
        // Returns 0 when no one is signed in; callers compare this value with message sender ids.
        return instance.currentUser == null ? 0L : instance.currentUser.userId;
    }

    public MpUsers getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(MpUsers currentUser) {
        this.currentUser = currentUser;
    }

    public Context getApplicationInstance() {
        return this;
    }

    public RequestQueue getHttpManager() {
        return httpManager;
    }

    public DAOHelper getDaoManager() {
        return daoManager;
    }

    /** Opens the given user's database, closing another user's. */
    public void initDAOManager(long userId) {
        if (daoManager != null) {
            // Example: with user 5's helper open, a call with 5 returns early, while a call with 7
            // closes user 5's database before opening user 7's.
            if (daoManager.getUserId() == userId) {
                return;
            }
            daoManager.close();
        }
        daoManager = new DAOHelper(this, userId);
    }

    /** The IM client; VPIMClient.getInstance() calls this once and keeps it. */
    public VPIMClient getVPIMClient() {
        return new VPIMClient();
    }

    public ShareManager getShareManager() {
        return new ShareManager();
    }

    public UploadFileReceiveManager getUploadFileReceiveManager() {
        if (uploadFileReceiveManager == null) {
            uploadFileReceiveManager = new UploadFileReceiveManager();
        }
        return uploadFileReceiveManager;
    }
}
