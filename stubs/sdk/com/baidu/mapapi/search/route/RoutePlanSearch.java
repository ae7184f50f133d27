// Stand-in for the Baidu map SDK's RoutePlanSearch. The app only declares fields of this type.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {
}
