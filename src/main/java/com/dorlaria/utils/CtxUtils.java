/*
 * Asks the package manager which activities answer an implicit intent with this action; any match
 * gives true.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 上下文工具
 */
public class CtxUtils {

    /** True when some activity handles the action. */
    public static boolean isIntentExisting(Context context, String action) {
        return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
    }
}
