/*
 * Wraps android.util.Log so each level writes only when BuildConfig.DEBUG is true, and accepts any
 * object as tag and message.
 */
package com.zenmelia.lanyangdianzi.log;

import com.zenmelia.lanyangdianzi.BuildConfig;

/**
 * 日志：调试版才输出
 */
public class Log {

	public static void v(Object tag, Object msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf turns a null tag or message into the text "null" instead of throwing.
			android.util.Log.v(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void d(Object tag, Object msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void i(Object tag, Object msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.i(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void e(Object tag, Object msg) {
		if (BuildConfig.DEBUG) {
			android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
		}
	}
}
