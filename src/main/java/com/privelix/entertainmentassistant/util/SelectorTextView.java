package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for article text whose words the reader can select and copy with a long press.
 */
public class SelectorTextView extends TextView {

	public SelectorTextView(Context context) {
		super(context);
		setTextIsSelectable(true);
	}

	public SelectorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextIsSelectable(true);
	}

	public SelectorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTextIsSelectable(true);
	}
}
