package com.belderia.kuaishi.Music;

import android.content.Context;
import android.util.AttributeSet;

import com.privelix.entertainmentassistant.dance.PageIndicatorView;

/**
 * The singers' page dots: the same dot indicator as the home banners.
 */
public class CirclePageIndicatorView extends PageIndicatorView {

	public CirclePageIndicatorView(Context context) {
		super(context);
	}

	public CirclePageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
