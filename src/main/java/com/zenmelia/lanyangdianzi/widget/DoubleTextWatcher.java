/*
 * A TextWatcher that limits an EditText to at most two decimal places by editing the text in place
 * after each change.
 */
package com.zenmelia.lanyangdianzi.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：小数点后最多两位，以"."开头时补成"0."
 */
public class DoubleTextWatcher implements TextWatcher {
	/** 小数位数 */
	private static final int DECIMAL_DIGITS = 2;
	private EditText editText;

	public DoubleTextWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		if (text.startsWith(".")) {
			// Inserting the "0" triggers this method again with "0.5", which then passes through
			// the decimal check.
			s.insert(0, "0");
			return;
		}
		int dot = text.indexOf('.');
		// Example: "12.345" has its dot at index 2 and three decimals, so everything from index 5
		// on is deleted, leaving "12.34".
		if (dot >= 0 && text.length() - dot - 1 > DECIMAL_DIGITS) {
			// 删掉多出的位数会再次触发本方法，这时已经合格
			s.delete(dot + DECIMAL_DIGITS + 1, text.length());
			editText.setSelection(s.length());
		}
	}
}
