package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.util.AttributeSet;

import com.belderia.kuaishi.photoview.MyGridview;

/**
 * GridView of the contestants on the vote page. It sits in a ScrollView, so like MyGridview it is
 * measured as tall as all its rows and the ScrollView does the scrolling.
 */
public class VoteGridView extends MyGridview {

	public VoteGridView(Context context) {
		super(context);
	}

	public VoteGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoteGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
