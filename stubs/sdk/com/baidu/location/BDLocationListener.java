// Stand-in for the Baidu location SDK's BDLocationListener (receives the fixes of a LocationClient).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** Some callers declare it, others do not, so it is optional here. The stand-in never calls it. */
    default void onReceivePoi(BDLocation location) {
    }
}
