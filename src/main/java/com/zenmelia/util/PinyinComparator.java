/*
 * Orders FriendObj items by the first character of their letter. Empty letters come first, then
 * letters starting with a character between 'A' and 'z', then the rest, and each group is sorted
 * by raw char value.
 */
package com.zenmelia.util;

import android.text.TextUtils;

import com.zenmelia.lanyangdianzi.obj.FriendObj;

import java.util.Comparator;

public class PinyinComparator implements Comparator<FriendObj> {

	@Override
	public int compare(FriendObj o1, FriendObj o2) {
		// 根据名称的首字母的Ascii值做排序
		if (TextUtils.isEmpty(o1.getLetter())) {
			// An empty letter sorts first; two empty letters are equal.
			return TextUtils.isEmpty(o2.getLetter()) ? 0 : -1;
		} else if (TextUtils.isEmpty(o2.getLetter())) {
			return 1;
		} else {
			// 非字母开头的排在字母开头的后面
			if (!isNormalType(o1)) {
				if (isNormalType(o2)) {
					return 1;
				}
			} else if (!isNormalType(o2)){
				return -1;
			}
			// 如果要按z-a排列就将这里交换一下就行了 
			if (o1.getLetter().charAt(0) > o2.getLetter().charAt(0)) {
				return 1;
			} else if (o1.getLetter().charAt(0) < o2.getLetter().charAt(0)) {
				return -1;
			} else {
				return 0;
			}

		}
	}

	public boolean isNormalType(FriendObj o) {
		if (TextUtils.isEmpty(o.getLetter())) {
			return true;
		}

		int ch = o.getLetter().charAt(0);
		if (ch > 'z' || ch < 'A')
			return false;
		return true;
	}
}
