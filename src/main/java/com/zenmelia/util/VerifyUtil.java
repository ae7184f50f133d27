/*
 * Stateless regex checks for an 11-digit mobile number and an amount, plus a filter that strips
 * punctuation.
 */
package com.zenmelia.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class VerifyUtil {

	/** 11位手机号码 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/** 金额：整数或最多两位小数 */
	public static boolean isNumber(String str) {
		return str != null && Pattern.matches("^\\d+(\\.\\d{1,2})?$", str);
	}

	/** 去掉特殊字符 */
	public static String StringFilter(String str) {
		// Null input throws here; trimming runs after removal, so spaces left at the ends go too.
		return str.replaceAll("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\\"]", "").trim();
	}
}
