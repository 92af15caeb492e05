/*
 * Stand-in for Tencent Bugly's CrashReport, a crash-report service whose SDK would send reports to an outside
 * server (not served here). It only records what the app gives it; nothing is sent.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String appId;
    private static String userId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // The context and isDebug are ignored: Bugly's initCrashReport starts catching crashes,
        // and this one catches none.
        CrashReport.appId = appId;
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }
}
