/*
 * ViewPager that controls when its parent may intercept touches and that reports taps. ACTION_DOWN
 * records the press point and, with more than one child, stops the parent from intercepting.
 * ACTION_MOVE hands the gesture back to the parent when movement is mostly vertical. An ACTION_UP
 * less than 5 pixels from the press point fires the single-touch listener, and every event still
 * goes through ViewPager's own handling.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {

	private int mLastMotionX;
	private int mLastMotionY;
	OnSingleTouchListener onSingleTouchListener;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {

		boolean handled = true;
		float distY = 0;
		float distX = 0;
		int y = (int) evt.getRawY();
		int x = (int) evt.getRawX();

		switch (evt.getAction()) {
		case MotionEvent.ACTION_MOVE:

			if (this.getChildCount() > 1) {
				// Distances are measured from the raw screen position saved at ACTION_DOWN, not
				// from the previous move event.
				distY = Math.abs(evt.getRawY() - mLastMotionY);
				distX = Math.abs(evt.getRawX() - mLastMotionX);

				// mostly vertical movement goes back to the parent
				if (distX / distY <= 1) {
					// A move of 10 sideways and 30 down gives 0.33, so the parent may take over.
					// With no vertical movement the ratio is infinite (or NaN when both are zero),
					// the test fails, and the pager keeps the gesture.
					getParent().requestDisallowInterceptTouchEvent(false);
				} else
					getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;
		case MotionEvent.ACTION_DOWN:
			// The tap test uses view-local coordinates, while the direction test uses the raw
			// screen coordinates saved below.
			downPoint.x = evt.getX();
			downPoint.y = evt.getY();
			mLastMotionY = y;
			mLastMotionX = x;
			if (this.getChildCount() > 1) {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;

		case MotionEvent.ACTION_UP:
			// Offsets of 3 and 4 give a length of exactly 5, which does not count as a tap.
			float length = PointF.length(evt.getX() - downPoint.x, evt.getY()
					- downPoint.y);
			// a release close to the press point counts as a single tap and is consumed here
			if (length < 5) {
				onSingleTouch(this);
				// The pager still sees this ACTION_UP so it can settle onto a page.
				super.onTouchEvent(evt);
				// Returns true whatever the pager itself reported for this event.
				return handled;
			}
			break;
		default:
			break;

		}
		handled = super.onTouchEvent(evt);

		return handled;
	}

	/**
	 * Initialised at construction, so it is already non-null when the first ACTION_DOWN arrives.
	 */
	PointF downPoint = new PointF();

	public void onSingleTouch(View v) {
		// With no listener set, a tap is detected but ignored.
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(v);
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch(View v);
	}
}
