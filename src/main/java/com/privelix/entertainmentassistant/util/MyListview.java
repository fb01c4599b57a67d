/*
 * A ListView tied to an enclosing ScrollView given at construction. Interception falls back to
 * ListView's default for every action.
 */
package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

public class MyListview extends ListView {

	ScrollView mscrollview = null;
	

	public MyListview(Context context, ScrollView scrolview) {
		super(context);
		mscrollview = scrolview;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		default:
			break;

		}
		return super.onInterceptTouchEvent(ev);
	}

	
	private void setParentScrollAble(boolean flag) {    
	    // Passing true lets the ScrollView intercept touches again; passing false stops it from
	    // intercepting.
	    mscrollview.requestDisallowInterceptTouchEvent(!flag);//这里的parentView是listview长在的scrollview    
	}  

}
