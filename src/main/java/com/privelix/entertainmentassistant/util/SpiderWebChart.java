package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.privelix.entertainmentassistant.my.TitleValueEntity;

import java.util.List;

/**
 * Radar (spider web) chart. longtitudeNum spokes start at the top and go round clockwise;
 * latitudeNum rings divide them into equal steps from 0 at the centre to max at the rim. Each
 * series of setData is drawn as a filled polygon whose i-th corner lies on spoke i at its value;
 * the titles of the first series are written at the spoke ends.
 */
public class SpiderWebChart extends View {

	// Fill and outline of the series polygons, one pair per series, repeated if there are more.
	private static final int[] SERIES_FILL = { 0x8000A0E9, 0x80FF8C00, 0x8032CD32 };
	private static final int[] SERIES_LINE = { 0xFF00A0E9, 0xFFFF8C00, 0xFF32CD32 };

	private int mBackgroudColor = Color.GRAY;
	private int mLatitudeColor = Color.WHITE;
	private int mLongtitudeColor = Color.WHITE;
	private int mLatitudeNum = 5;
	private int mLongtitudeNum = 6;
	private int mMax = 100;
	private List<List<TitleValueEntity>> mData;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpiderWebChart(Context context) {
		this(context, null);
	}

	public SpiderWebChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Colour of the web area inside the outer ring. */
	public void setBackgroudColor(int color) {
		mBackgroudColor = color;
		invalidate();
	}

	/** Colour of the rings. */
	public void setLatitudeColor(int color) {
		mLatitudeColor = color;
		invalidate();
	}

	/** Colour of the spokes. */
	public void setLongtitudeColor(int color) {
		mLongtitudeColor = color;
		invalidate();
	}

	/** Number of rings. */
	public void setLatitudeNum(int num) {
		mLatitudeNum = num;
		invalidate();
	}

	/** Number of spokes, i.e. of values per series. */
	public void setLongtitudeNum(int num) {
		mLongtitudeNum = num;
		invalidate();
	}

	/** Value at the outer ring; larger values are drawn on it. */
	public void setMax(int max) {
		mMax = max;
		invalidate();
	}

	/** The series to draw; each inner list holds one value per spoke. */
	public void setData(List<List<TitleValueEntity>> data) {
		mData = data;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mLongtitudeNum < 3 || mLatitudeNum < 1) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Room for one line of title text outside the rim.
		float radius = Math.min(getWidth(), getHeight()) / 2f - mTextPaint.getTextSize() * 2;
		if (radius <= 0) {
			return;
		}

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mBackgroudColor);
		canvas.drawPath(polygon(cx, cy, radius, null), mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(mLatitudeColor);
		for (int i = 1; i <= mLatitudeNum; i++) {
			canvas.drawPath(polygon(cx, cy, radius * i / mLatitudeNum, null), mPaint);
		}
		mPaint.setColor(mLongtitudeColor);
		for (int i = 0; i < mLongtitudeNum; i++) {
			canvas.drawLine(cx, cy, x(cx, radius, i), y(cy, radius, i), mPaint);
		}

		if (mData == null) {
			return;
		}
		for (int s = 0; s < mData.size(); s++) {
			Path path = polygon(cx, cy, radius, mData.get(s));
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(SERIES_FILL[s % SERIES_FILL.length]);
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(2);
			mPaint.setColor(SERIES_LINE[s % SERIES_LINE.length]);
			canvas.drawPath(path, mPaint);
		}
		if (mData.size() > 0) {
			List<TitleValueEntity> titles = mData.get(0);
			float textRadius = radius + mTextPaint.getTextSize();
			for (int i = 0; i < mLongtitudeNum && i < titles.size(); i++) {
				// The baseline is moved down by a third of the text size to centre the text on
				// the point.
				canvas.drawText(titles.get(i).getTitle() + "", x(cx, textRadius, i),
						y(cy, textRadius, i) + mTextPaint.getTextSize() / 3, mTextPaint);
			}
		}
	}

	/**
	 * Closed polygon with a corner on every spoke: at the given radius when values is null,
	 * otherwise at radius * value / max (missing values count as 0).
	 */
	private Path polygon(float cx, float cy, float radius, List<TitleValueEntity> values) {
		Path path = new Path();
		for (int i = 0; i < mLongtitudeNum; i++) {
			float r = radius;
			if (values != null) {
				int value = i < values.size() ? values.get(i).getValue() : 0;
				r = mMax > 0 ? radius * Math.max(0, Math.min(value, mMax)) / mMax : 0;
			}
			if (i == 0) {
				path.moveTo(x(cx, r, i), y(cy, r, i));
			} else {
				path.lineTo(x(cx, r, i), y(cy, r, i));
			}
		}
		path.close();
		return path;
	}

	private float x(float cx, float r, int spoke) {
		return (float) (cx + r * Math.sin(2 * Math.PI * spoke / mLongtitudeNum));
	}

	private float y(float cy, float r, int spoke) {
		return (float) (cy - r * Math.cos(2 * Math.PI * spoke / mLongtitudeNum));
	}
}
