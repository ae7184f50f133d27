// Stand-in for the Baidu map SDK's GeoCoder. The app only declares fields of this type.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
}
