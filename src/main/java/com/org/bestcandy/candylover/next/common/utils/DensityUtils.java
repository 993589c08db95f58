/*
 * Converts between dp or sp units and pixels using the application's display metrics, rounding to
 * the nearest integer.
 */
package com.org.bestcandy.candylover.next.common.utils;

import android.content.Context;

import com.org.bestcandy.candylover.next.application.CandyApplication;

/**
 * 密度转换工具类
 */
public class DensityUtils {

    public static int dp2px(int dpValue) {
        Context context = CandyApplication.getApplication();
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative results: 10
        // dp at density 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(int pxValue) {
        Context context = CandyApplication.getApplication();
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(int spValue) {
        Context context = CandyApplication.getApplication();
        // scaledDensity also carries the user's font-size setting, so sp results change with it
        // while dp results do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(int pxValue) {
        Context context = CandyApplication.getApplication();
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Example: 42 px at scaledDensity 3 is 14, plus 0.5 gives 14.5, which the cast cuts to 14.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
