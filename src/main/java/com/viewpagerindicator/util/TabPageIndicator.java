/*
 * Keeps a row of tab views in step with a ViewPager. setViewPager registers this indicator as the
 * pager's page-change listener and forwards every event to an optional outer listener.
 * notifyDataSetChanged rebuilds one tab per adapter page, and setCurrentItem marks one tab
 * selected and posts a Runnable that scrolls it to the centre. mViewPager is used without a null
 * check, so setViewPager must come before notifyDataSetChanged or setCurrentItem, and
 * mSelectedTabIndex survives rebuilds, clamped to the new page count.
 */
package com.viewpagerindicator.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of tabs, one per page of the ViewPager, labelled with the
 * adapter's page titles (and icons when the adapter is an IconPagerAdapter). Tapping a tab shows
 * its page; the current tab is drawn highlighted and scrolled into the middle. Few tabs share the
 * whole width, many tabs scroll.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private static final int COLOR_NORMAL = 0xff666666;
	/**
	 * Selected tab text colour, also used for the underline.
	 */
	private static final int COLOR_SELECTED = 0xffe84c3d;

	/**
	 * The scroll view's only child; tab i sits at child position i.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;
	/**
	 * The scroll still waiting to run, kept so it can be cancelled, replaced or posted again after
	 * the view is re-attached.
	 */
	private Runnable mTabSelector;

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			TabView tabView = (TabView) view;
			// Only the pager moves here; the pager then calls onPageSelected, which updates the
			// highlight.
			mViewPager.setCurrentItem(tabView.index);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab row to the full width when the tabs are narrower than the view.
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The scroll is posted because the tab's left edge and width are only valid after layout, e.g.
	 * just after a rebuild. With left 300, tab width 100 and view width 400, the view scrolls to
	 * 300 - 150 = 150, which centres the tab.
	 */
	private void animateToTab(final int position) {
		final View tabView = mTabLayout.getChildAt(position);
		// Only the latest requested tab is scrolled to.
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
		mTabSelector = new Runnable() {
			public void run() {
				final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				// Cleared once done, so onAttachedToWindow does not repeat a finished scroll.
				mTabSelector = null;
			}
		};
		post(mTabSelector);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll requested while detached runs once the view is attached.
		if (mTabSelector != null) {
			post(mTabSelector);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTabSelector != null) {
			removeCallbacks(mTabSelector);
		}
	}

	private void addTab(int index, CharSequence text, int iconResId) {
		final TabView tabView = new TabView(getContext());
		tabView.index = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(mTabClickListener);
		tabView.setText(text);
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}
		// Width 0 with weight 1: when the row is stretched to the view's width, the spare space is
		// shared equally between tabs.
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		// Page events are passed on unchanged to the listener set through setOnPageChangeListener.
		if (mListener != null) {
			mListener.onPageScrollStateChanged(arg0);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		if (mListener != null) {
			mListener.onPageScrolled(arg0, arg1, arg2);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// The highlight follows swipes as well as taps.
		setCurrentItem(arg0);
		if (mListener != null) {
			mListener.onPageSelected(arg0);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The same pager again is ignored, so no needless rebuild.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// The old pager stops sending events to this indicator.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		// This takes the pager's listener slot, so other code must listen through
		// setOnPageChangeListener instead.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tabs from the adapter's current pages.
	 */
	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		IconPagerAdapter iconAdapter = null;
		if (adapter instanceof IconPagerAdapter) {
			iconAdapter = (IconPagerAdapter) adapter;
		}
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// Pages without a title get an empty label.
			if (title == null) {
				title = "";
			}
			int iconResId = 0;
			if (iconAdapter != null) {
				iconResId = iconAdapter.getIconResId(i);
			}
			addTab(i, title, iconResId);
		}
		if (count > 0) {
			// Keeps the saved selection in range: selected 4 with only 3 pages becomes 2.
			if (mSelectedTabIndex > count - 1) {
				mSelectedTabIndex = count - 1;
			}
			setCurrentItem(mSelectedTabIndex);
		}
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// When called from onPageSelected the pager is already on this item.
		mViewPager.setCurrentItem(item);

		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = mTabLayout.getChildAt(i);
			// An item outside the tab range leaves every tab unselected and triggers no scroll.
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				animateToTab(item);
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	/**
	 * One tab: its title centred, coloured and underlined while selected.
	 */
	private class TabView extends TextView {
		/**
		 * The page position this tab opens, read by mTabClickListener.
		 */
		private int index;
		private final Paint mLinePaint = new Paint();

		public TabView(Context context) {
			super(context);
			int padH = dp(16);
			int padV = dp(10);
			setPadding(padH, padV, padH, padV);
			setGravity(Gravity.CENTER);
			setSingleLine(true);
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			// Selected tabs use COLOR_SELECTED and all others COLOR_NORMAL; setSelected in
			// setCurrentItem switches between them.
			setTextColor(new ColorStateList(
					new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
					new int[] { COLOR_SELECTED, COLOR_NORMAL }));
			mLinePaint.setColor(COLOR_SELECTED);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (isSelected()) {
				// A 3dp underline along the bottom edge, drawn only on the selected tab.
				canvas.drawRect(0, getHeight() - dp(3), getWidth(), getHeight(), mLinePaint);
			}
		}

		private int dp(int value) {
			// Converts dp to pixels for the current screen, truncated to an int.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					getResources().getDisplayMetrics());
		}
	}
}
