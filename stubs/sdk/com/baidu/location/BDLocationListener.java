/* Stand-in for the Baidu location and map search SDK (a device and a server that cannot be had here): receives fixes from LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
