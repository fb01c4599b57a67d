package com.belderia.kuaishi.Music;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of lyric lines, one centred TextView each. The line being sung is drawn larger and in the
 * highlight colour.
 */
public class LyricAdapter extends BaseAdapter {
	private static final int COLOR_NORMAL = 0xFF888888;
	private static final int COLOR_CURRENT = 0xFF3FB8E8;

	private Context mContext;
	private List<LyricSentence> mLyricSentences = new ArrayList<LyricSentence>();
	private int mIndexOfCurrentSentence = 0;

	public LyricAdapter(Context context) {
		mContext = context;
	}

	public void setLyric(List<LyricSentence> lyric) {
		mLyricSentences = lyric;
	}

	public void setCurrentSentenceIndex(int index) {
		mIndexOfCurrentSentence = index;
	}

	@Override
	public int getCount() {
		return mLyricSentences.size();
	}

	@Override
	public Object getItem(int position) {
		return mLyricSentences.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text;
		if (convertView == null) {
			text = new TextView(mContext);
			text.setGravity(Gravity.CENTER);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
					mContext.getResources().getDisplayMetrics());
			text.setPadding(padding, padding, padding, padding);
			text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		} else {
			text = (TextView) convertView;
		}
		text.setText(mLyricSentences.get(position).getContentText());
		if (position == mIndexOfCurrentSentence) {
			text.setTextColor(COLOR_CURRENT);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		} else {
			text.setTextColor(COLOR_NORMAL);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}
		return text;
	}
}
