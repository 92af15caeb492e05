/*
 * Keeps weak references to the activities passed to addActivity, so the list does not keep them
 * alive. finishAll finishes every one still reachable and not already finishing, then empties the
 * list.
 */
package com.belvafen.libybpay.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付流程中打开的界面, finished together by finishAll.
 */
public class ActivityCollector {

    private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public static void finishAll() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
