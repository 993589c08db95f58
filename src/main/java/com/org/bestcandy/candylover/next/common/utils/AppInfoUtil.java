/*
 * Reads device facts through the CandyApplication instance: screen width and height in pixels from
 * its display metrics, and whether Wi-Fi is connected from ConnectivityManager.
 */
package com.org.bestcandy.candylover.next.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.org.bestcandy.candylover.next.application.CandyApplication;

public class AppInfoUtil {
    public static int getScreenWidth() {
        // Pixels in the current orientation, so width and height swap when the device rotates.
        return CandyApplication.getApplication().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return CandyApplication.getApplication().getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 判断wifi是否已连接
     *
     */
    public static boolean isWifiConnect() {
        ConnectivityManager cm = (ConnectivityManager) CandyApplication.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks only about the Wi-Fi network type, so a connected mobile network still yields
        // false.
        NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }
}
