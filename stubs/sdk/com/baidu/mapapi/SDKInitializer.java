// Stand-in for the Baidu map SDK's SDKInitializer. The stand-in map needs no engine or key check.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** Nothing to load: the stand-in map keeps its state in plain objects. */
    public static void initialize(Context context) {
    }
}
