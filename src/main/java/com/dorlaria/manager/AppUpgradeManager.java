/*
 * Checks the app shop for a newer version of this app and turns the reply into a message for the
 * user. checkUpdateForAppShop sends request REQ_CHECK_UPDATE with the package name as appCode. The
 * reply comes back through the request events, and the screen that handles it passes the fields to
 * getCheckResult, which compares versions with isNewer.
 */
package com.dorlaria.manager;

import android.content.Context;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.request.RequestCenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 应用升级：向应用商店查询本应用的最新版本
 */
public class AppUpgradeManager {

    /** Request id of the version check (res/xml/requests.xml). */
    public static final int REQ_CHECK_UPDATE = 1301;

    private static final AppUpgradeManager instance = new AppUpgradeManager();

    public static AppUpgradeManager getInstance() {
        return instance;
    }

    /**
     * Asks the app shop for the newest version of this app; the answer arrives as request REQ_CHECK_UPDATE.
     * isUserCheck: the user asked for it.
     */
    public void checkUpdateForAppShop(boolean isUserCheck) {
        JSONObject body = new JSONObject();
        try {
            body.put("appCode", BaseApp.getInstance().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestCenter.getInstance().request(REQ_CHECK_UPDATE, body);
    }

    /** What to tell the user about the answer: the newer version, that the app is up to date, or the error. */
    public String getCheckResult(Context ctx, HashMap<String, Object> response) {
        // A failed reply returns the server's errMsg, which is null when the reply carried none,
        // since null and missing fields are not put into the map.
        if (!"S".equals(response.get("errCode"))) {
            return (String) response.get("errMsg");
        }
        String newest = (String) response.get("versionName");
        if (isNewer(newest, ApkInfoUtil.getVersionName(ctx))) {
            return ctx.getString(R.string.upgrade_new_version, newest);
        }
        return ctx.getString(R.string.upgrade_latest);
    }

    /** True when version is later than current, comparing the dot-separated numbers in turn (a missing one is 0). */
    public static boolean isNewer(String version, String current) {
        // Example: "1.10" against "1.9" compares 10 with 9 in the second place and gives true,
        // while "1.2" against "1.2.0" ends with every place equal and gives false. Each part must
        // be a plain number, or parseInt throws.
        String[] a = version.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
