// Stand-in for the Baidu map demo's OverlayManager. The app only declares fields of this type.
package com.baidu.mapapi.overlayutil;

public abstract class OverlayManager {
}
