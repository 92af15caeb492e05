/*
 * Converts dp to pixels by screen density, rounded: 10 dp at density 1.5 gives 15.
 */
package com.dorlaria.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DimensionUtils {

    public static int dip2Pixel(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
