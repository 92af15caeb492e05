/*
 * Static helpers for the payment screens: null-or-empty and length checks, upper-case MD5, a
 * mobile number pattern, toasts that skip a null context, and activity starts that can set the
 * target class on a given intent.
 */
package com.belvafen.libybpay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 工具类
 */
public class Utils {

    /** true for null and "". */
    public static boolean isNull(Object value) {
        // Only the empty String itself matches, so a blank string such as " " counts as not null.
        return value == null || "".equals(value);
    }

    /** true when s has at least n characters. */
    public static boolean checkLength(String s, int n) {
        // Example: "12345" with n 4 is true, and null is always false.
        return s != null && s.length() >= n;
    }

    /** MD5 as upper-case hex. */
    public static String getMD5Str(String s) {
        return Md5Encrypt.md5(s).toUpperCase();
    }

    /** 11 digits starting with 1. */
    public static boolean isMobileNO(String s) {
        // matches needs the whole string to fit: a 1 followed by exactly ten digits passes, and
        // twelve digits fail.
        return s != null && s.matches("1\\d{10}");
    }

    public static void showShortToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }

    public static void start_Activity(Activity activity, Class<?> cls, Intent intent) {
        // Overwrites any component already set on the intent.
        intent.setClass(activity, cls);
        activity.startActivity(intent);
    }

    public static void start_Activity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void start_Activity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
