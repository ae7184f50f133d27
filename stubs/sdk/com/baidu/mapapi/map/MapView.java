// Stand-in for the Baidu map SDK's MapView: a plain View (usable in layouts) that owns a BaiduMap.
// It draws no map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs in the background of the stand-in map, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    /** Drops everything shown on the map. */
    public void onDestroy() {
        map.clear();
    }
}
