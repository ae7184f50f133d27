/*
 * Maps wheel positions to consecutive integers as text, for WheelView.
 */
package com.zenmelia.wheelview;

/**
 * 连续整数的滚轮数据：位置 0 对应 minValue，最后一项对应 maxValue
 */
public class NumericWheelAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/** 项数 */
	public int getItemsCount() {
		// The range is inclusive: 1 to 12 gives 12 items, and maxValue below minValue gives zero
		// or less.
		return maxValue - minValue + 1;
	}

	/** 位置 index 的文字，越界返回 null */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			// For example, with minValue 2000, index 2 gives "2002".
			return Integer.toString(minValue + index);
		}
		return null;
	}
}
