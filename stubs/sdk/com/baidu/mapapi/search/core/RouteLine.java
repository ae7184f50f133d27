// Stand-in for the Baidu map SDK's RouteLine. The app only declares a (raw) field of this type.
package com.baidu.mapapi.search.core;

public class RouteLine {
}
