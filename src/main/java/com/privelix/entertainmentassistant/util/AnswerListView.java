package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView of the answer choices of a quiz question. It is as tall as all its rows, so every
 * choice is shown without scrolling the list itself.
 */
public class AnswerListView extends ListView {

	public AnswerListView(Context context) {
		super(context);
	}

	public AnswerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnswerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
