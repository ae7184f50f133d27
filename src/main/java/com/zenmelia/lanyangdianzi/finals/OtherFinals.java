/*
 * Holds shared storage paths, the broadcast action that FinishBroadcast listens for, and request
 * defaults; the paths are built once, when the class loads, from the external storage directory.
 */
package com.zenmelia.lanyangdianzi.finals;

import android.os.Environment;

/**
 * 其它一些常量
 */
public class OtherFinals {

	/** 路径的总汇 */
	public static final String PATH_SD = Environment
			.getExternalStorageDirectory().getPath() + "/lanyangdainzi/";
	/** 图片的地方 */
	public static final String DIR_IMG = PATH_SD + "image/";
	/** 缓存的地方 */
	public static final String DIR_CACHE = PATH_SD + "cache/";

	// 广播
	public static final String BROAD_ACTION = "com.zenmelia.Empty.finshAllActivity";

	/**
	 * Kept as text so it fits the String-valued request parameter maps.
	 */
	public static final String PAGE_SIZE = "10";
	public static final String SAHRE_URL = "http://www.baidu.com";
}
