/*
 * Exposes the app's custom JPUSH_MESSAGE permission name as a string constant.
 */
package com.zenmelia.lanyangdianzi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zenmelia.lanyangdianzi.permission.JPUSH_MESSAGE";
    }
}
