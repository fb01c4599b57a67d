package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of the contestants on the vote page. It sits in a ScrollView, so it is measured as
 * tall as all its rows and the ScrollView does the scrolling.
 */
public class VoteGridView extends GridView {

	public VoteGridView(Context context) {
		super(context);
	}

	public VoteGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoteGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
