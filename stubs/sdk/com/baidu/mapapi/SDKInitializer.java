/* Stand-in for the Baidu location and map search SDK (a device and a server that cannot be had here): nothing to initialise. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
