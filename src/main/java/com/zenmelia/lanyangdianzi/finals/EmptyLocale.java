/*
 * Gathers the four locales the app supports, each taken straight from the matching
 * java.util.Locale constant.
 */
package com.zenmelia.lanyangdianzi.finals;

import java.util.Locale;

/**
 * Class describe:app所有语言类型
 */
public final class EmptyLocale {

	public static final Locale SIMPLE = Locale.SIMPLIFIED_CHINESE;
	public static final Locale TRADITION = Locale.TRADITIONAL_CHINESE;
	public static final Locale ENGLISH = Locale.ENGLISH;
	public static final Locale JAPAN = Locale.JAPANESE;
}
