/*
 * Converts Chinese text to lowercase toneless pinyin with pinyin4j, either as whole syllables or
 * as initials. Each character is first mapped to its list of readings, and combine then joins the
 * lists left to right as a cartesian product, so a string of polyphonic characters yields every
 * reading combination. Duplicates are removed through a set, which leaves the result order
 * unspecified.
 */
package com.zenmelia.util;

import android.text.TextUtils;

import java.util.HashSet;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具
 */
public class PinYing {
	
	/**
	 * 得到单个字符的全部拼音(小写,不带声调),由方法chineseToPinYinF&&chineseToPinYinS调用<br>
	 * ASCII 可显示字符原样返回<br>
	 * 如'中'返回zhong
	 * 
	 * @return String[]
	 */
	public static String[] chineseToPinYin(char c)
			throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 设置声调
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);// 设置大小写
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		// Codes 32 to 125, space through '}', come back unchanged as a one-element array. Other
		// characters go to pinyin4j, which returns null for a character that is not Chinese.
		if (c >= 32 && c <= 125) {// ASCII 可显示字符
			return new String[] { String.valueOf(c) };
		} else {
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		}
	}

	/**
	 * 返回字符串完整的拼音结果(小写)<br>
	 * 如果字符串中包含多音字,返回所有读音的组合<br>
	 * 如'中国'返回"zhongguo"
	 */
	public static String[] chineseToPinYinF(String c)
			throws BadHanyuPinyinOutputFormatCombination {
		// Empty or null input returns null. Characters with no reading are skipped, and if none
		// has a reading the result is an empty array.
		if (TextUtils.isEmpty(c))
			return null;

		char[] arr = c.toCharArray();
		String[] chinesePY = null;
		for (int i = 0; i < arr.length; i++) {
			String[] temChinesePY = chineseToPinYin(arr[i]);
			if (chinesePY != null)
				chinesePY = combine(chinesePY, temChinesePY, true);
			else
				chinesePY = temChinesePY;
		}
		HashSet<String> set = new HashSet<String>();
		for (int i = 0; chinesePY != null && i < chinesePY.length; i++)
			set.add(chinesePY[i]);
		return set.toArray(new String[0]);
	}

	/**
	 * 返回字符串拼音首字母的结果(小写)<br>
	 * 如果字符串中包含多音字,返回所有读音首字母的组合<br>
	 * 如'中国'返回"zg"
	 */
	public static String[] chineseToPinYinS(String c)
			throws BadHanyuPinyinOutputFormatCombination {
		if (TextUtils.isEmpty(c))
			return null;

		char[] arr = c.toCharArray();
		String[] chinesePY = null;
		for (int i = 0; i < arr.length; i++) {
			String[] temChinesePY = chineseToPinYin(arr[i]);
			if (chinesePY != null)
				chinesePY = combine(chinesePY, temChinesePY, false);
			else {
				// Only the first character's readings are cut to their first letter here; readings
				// of later characters are cut inside combine with flag false.
				for (int j = 0; temChinesePY != null && j < temChinesePY.length; j++)
					temChinesePY[j] = temChinesePY[j].substring(0, 1);
				chinesePY = temChinesePY;
			}
		}
		HashSet<String> set = new HashSet<String>();
		for (int i = 0; chinesePY != null && i < chinesePY.length; i++)
			set.add(chinesePY[i]);
		return set.toArray(new String[0]);
	}

	/**
	 * 将字符串数据两两组合
	 * 
	 * @param t1
	 * @param t2
	 * @param flag true 拼接完整拼音, false 只拼接t2的首字母
	 * @return 组合结果, t2为空时返回t1
	 */
	protected static String[] combine(String[] t1, String[] t2, boolean flag) {
		String[] retVal;
		if (t2 == null || t2.length == 0) {
			retVal = t1;
		} else {
			// Every t1 entry is joined with every t2 entry in order, so {a,b} with {x,y} gives
			// {ax, ay, bx, by}.
			retVal = new String[t1.length * t2.length];
			int count = 0;
			for (int i = 0; i < t1.length; i++) {
				for (String element : t2) {
					if (flag)
						retVal[count] = t1[i] + element;
					else
						retVal[count] = t1[i] + element.substring(0, 1);
					count++;
				}
			}

		}

		return retVal;

	}

}
