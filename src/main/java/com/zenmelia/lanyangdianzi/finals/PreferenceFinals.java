package com.zenmelia.lanyangdianzi.finals;

/**
 * 偏好设置key
 */
public class PreferenceFinals {
	/** 是否第一次使用app */
	public static final String KEY_IS_FIRST = "isFirst";
	/** 设备密度 */
	public static final String KEY_DEN = "density";
	/** 设备宽 */
	public static final String KEY_WIDTH = "width";
	/** 设备高 */
	public static final String KEY_HEIGHT = "height";
	/** 用户信息 */
	public static final String KEY_USER = "user";
}
