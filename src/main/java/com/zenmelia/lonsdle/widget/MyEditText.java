/*
 * An EditText with only the constructor used by layout inflation, so it is declared in XML.
 */
package com.zenmelia.lonsdle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
