package com.zenmelia.choicecity;

import com.zenmelia.util.PinYing;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 城市名转拼音
 */
public class PinYin {

	/**
	 * 整个字符串的拼音(小写,不带声调)，多音字取第一个读音，没有读音的字符原样保留。
	 * 如"北京"返回"beijing"
	 */
	public static String getPinYin(String str) throws BadHanyuPinyinOutputFormatCombination {
		StringBuilder sb = new StringBuilder();
		if (str == null) {
			return sb.toString();
		}
		for (char c : str.toCharArray()) {
			String[] py = PinYing.chineseToPinYin(c);
			if (py != null && py.length > 0) {
				sb.append(py[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
