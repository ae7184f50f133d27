// Stand-in for the Baidu map SDK's MapPoi (a point of interest on the map). The app only receives it.
package com.baidu.mapapi.map;

public class MapPoi {
}
