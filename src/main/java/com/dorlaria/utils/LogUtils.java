/*
 * Logs errors under one tag; a null message prints as "null".
 */
package com.dorlaria.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "dorlaria";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
