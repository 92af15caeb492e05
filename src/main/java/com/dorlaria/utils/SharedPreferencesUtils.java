/*
 * Reads and writes typed values in the app's default SharedPreferences, fetched from the app
 * instance on each call. Writes use apply, so reads see a new value at once while the disk write
 * finishes in the background.
 */
package com.dorlaria.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorlaria.app.BaseApp;

/**
 * 应用的默认偏好设置
 */
public class SharedPreferencesUtils {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApp.getInstance());
    }

    public static String getString(String key, String defValue) {
        // Reading a key that was stored under another type throws ClassCastException, so each key
        // must keep one type.
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Removing a key that is not there does nothing.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
