/*
 * Forwards debug, info and error messages to android.util.Log only while IsDebug.IsDebugStatus is
 * true; otherwise each call does nothing.
 */
package com.first.work.logjar.utils;

import com.first.work.http.utils.IsDebug;

/**
 * android.util.Log that prints only in development mode (IsDebug).
 */
public class Log {

    public static void d(String tag, String msg) {
        if (IsDebug.IsDebugStatus) {
            // String.valueOf prints a null message as "null" instead of passing null to
            // android.util.Log.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (IsDebug.IsDebugStatus) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (IsDebug.IsDebugStatus) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
