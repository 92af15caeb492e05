/*
 * Wraps android.util.Log so that null messages print as "null" and long text is split into pieces.
 */
package com.belvafen.libybpay.util;

/**
 * 日志: android.util.Log that takes null and long messages.
 */
public class Log {

    private static final int CHUNK = 3000;

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    /** Logcat cuts long lines, so the text goes out in pieces. */
    public static void LogLong(String msg) {
        String text = String.valueOf(msg);
        // Example: 7000 characters go out as pieces of 3000, 3000 and 1000. Empty text logs
        // nothing.
        for (int i = 0; i < text.length(); i += CHUNK) {
            android.util.Log.d("LogLong", text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }
}
