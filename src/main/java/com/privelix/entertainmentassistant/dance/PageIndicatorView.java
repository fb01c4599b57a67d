/*
 * Draws the dots in onDraw. The two setters only store a value and call invalidate, and onMeasure
 * asks for just enough room for the dots plus padding.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a banner pager: one dot per page, the current page's dot highlighted.
 * The row is centred in the view.
 */
public class PageIndicatorView extends View {

	/**
	 * setTotalPage resets this to 0 when it falls outside the new count. setCurrentPage does not
	 * check it, so an out-of-range page leaves every dot gray.
	 */
	private int mTotalPage = 0;
	private int mCurrentPage = 0;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mSpacing;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 3 * density;
		mSpacing = 8 * density;
	}

	/** Sets the number of dots. */
	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
		if (mCurrentPage >= totalPage) {
			mCurrentPage = 0;
		}
		invalidate();
	}

	/** Highlights the dot of the given page (0-based). */
	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Dot diameters plus the gaps between them: 4 pages at density 2 give 4*12 + 3*16 = 96px
		// before padding.
		int width = (int) (mTotalPage * 2 * mRadius + Math.max(0, mTotalPage - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTotalPage <= 0) {
			return;
		}
		float rowWidth = mTotalPage * 2 * mRadius + (mTotalPage - 1) * mSpacing;
		// Centre of the first dot, which places the row in the middle of the view; padding is
		// ignored when drawing.
		float x = (getWidth() - rowWidth) / 2 + mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mTotalPage; i++) {
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpacing;
		}
	}
}
