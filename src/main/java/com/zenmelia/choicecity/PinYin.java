/*
 * Converts a string to lowercase pinyin without tones using pinyin4j, with the syllables joined
 * together.
 */
package com.zenmelia.choicecity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 城市名转拼音
 */
public class PinYin {

	/**
	 * 整个字符串的拼音(小写,不带声调)，多音字先按 pinyin4j 的词库(如"重庆"chongqing、"厦门"xiamen)，
	 * 词库里没有的取第一个读音，没有读音的字符原样保留。如"北京"返回"beijing"
	 */
	public static String getPinYin(String str) throws BadHanyuPinyinOutputFormatCombination {
		// Null input gives an empty string instead of reaching pinyin4j.
		if (str == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// WITH_V writes ü as v, so 绿 comes out as lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		// The empty separator joins syllables with nothing between them, giving beijing rather
		// than bei jing.
		return PinyinHelper.toHanYuPinyinString(str, format, "", true);
	}
}
