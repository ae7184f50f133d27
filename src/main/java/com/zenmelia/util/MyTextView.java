/*
 * A plain TextView subclass with just the two-argument constructor, enough to inflate it from
 * layout XML.
 */
package com.zenmelia.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 布局中使用的TextView
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
