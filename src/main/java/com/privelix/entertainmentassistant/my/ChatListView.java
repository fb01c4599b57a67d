package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Message list of the chat screen. While a voice message is being recorded the list is switched
 * off with setListViewClickable(false): it then takes no touches, so it neither scrolls nor
 * reacts to taps on its rows.
 */
public class ChatListView extends ListView {

	private boolean mClickable = true;

	public ChatListView(Context context) {
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** false: the list and its rows ignore touches; true: normal list. */
	public void setListViewClickable(boolean clickable) {
		mClickable = clickable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Keeps touches away from the rows while switched off.
		return !mClickable || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumed without scrolling or clicking while switched off.
		return !mClickable || super.onTouchEvent(ev);
	}
}
