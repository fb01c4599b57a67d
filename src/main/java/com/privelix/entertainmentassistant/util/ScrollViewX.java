package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports its scrolling: every change of position, each move while the
 * finger drags, and the moment the strip comes to rest after the finger was lifted (including a
 * fling).
 */
public class ScrollViewX extends HorizontalScrollView {

	// How often the position is compared after the finger is lifted.
	private static final int CHECK_DELAY = 100;

	private OnScrollListener mOnScrollListener;
	private int mLastScrollX;

	/** Fires onScrollStopped once the position did not change between two checks. */
	private final Runnable mScrollCheck = new Runnable() {
		@Override
		public void run() {
			if (getScrollX() == mLastScrollX) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStopped();
				}
			} else {
				mLastScrollX = getScrollX();
				postDelayed(this, CHECK_DELAY);
			}
		}
	};

	public ScrollViewX(Context context) {
		super(context);
	}

	public ScrollViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(mScrollCheck);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrolling();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastScrollX = getScrollX();
			postDelayed(mScrollCheck, CHECK_DELAY);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener {
		/** The scroll position changed, by the user or by code. */
		public void onScrollChanged(int l, int t, int oldl, int oldt);

		/** The strip came to rest after the user scrolled it. */
		public void onScrollStopped();

		/** The finger is dragging the strip. */
		public void onScrolling();
	}
}
