// Stand-in for the emojicon library: a grid of emoji built in code; a tap goes to the host activity.
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {

	private static final int COLUMNS = 7;
	private static final int CELL_DP = 40;

	/** Single code point emoji only, so one backspace removes one emoji. */
	private static final int[] CODE_POINTS = {
		0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F604, 0x1F605, 0x1F606,
		0x1F609, 0x1F60A, 0x1F60B, 0x1F60E, 0x1F60D, 0x1F618, 0x1F61C,
		0x1F60F, 0x1F612, 0x1F614, 0x1F622, 0x1F62D, 0x1F621, 0x1F631,
		0x1F633, 0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F339
	};

	/** Implemented by the host activity; receives the emoji tapped in the grid. */
	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return newGridView(this);
	}

	/** The emoji grid of a fragment; a tap is handed to that fragment's activity. */
	static GridView newGridView(final Fragment fragment) {
		final float density = fragment.getResources().getDisplayMetrics().density;
		final int cell = (int) (CELL_DP * density);
		GridView grid = new GridView(fragment.getActivity());
		grid.setNumColumns(COLUMNS);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				cell * (CODE_POINTS.length / COLUMNS)));
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return CODE_POINTS.length;
			}

			@Override
			public Emojicon getItem(int position) {
				return Emojicon.fromCodePoint(CODE_POINTS[position]);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) convertView;
				if (view == null) {
					view = new TextView(parent.getContext());
					view.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, cell));
					view.setGravity(Gravity.CENTER);
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
				}
				view.setText(getItem(position).getEmoji());
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((OnEmojiconClickedListener) fragment.getActivity())
						.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
			}
		});
		return grid;
	}
}
