/*
 * Adapter showing each song's name and info text in music_list_item rows. It keeps the list
 * reference it was given rather than a copy, so its count and rows follow that list. Row views are
 * reused through a ViewHolder stored in the view tag. The preferences, empty panel and flag passed
 * in are kept in fields.
 */
package com.belderia.kuaishi.Music;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.data.SingerMusicInfo;

import java.util.ArrayList;
import java.util.List;

class MusicListAdapter extends BaseAdapter {
	private SharedPreferences sp = null;
	private LinearLayout linear_nodata;
	private Context context;
	private List<SingerMusicInfo> likemusic_list = new ArrayList<SingerMusicInfo>();
	private boolean isFirsted;

	public MusicListAdapter(List<SingerMusicInfo> likemusic_list,
			Context context, LinearLayout linear_nodata, boolean isFirsted) {
		sp = context.getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		// Holds the caller's list, so changes the caller makes to that list appear at the next
		// redraw.
		this.likemusic_list = likemusic_list;
		this.context = context;
		this.linear_nodata = linear_nodata;
		this.isFirsted = isFirsted;
	}

	@Override
	public int getCount() {
		return likemusic_list.size();
	}

	@Override
	public Object getItem(int position) {
		return likemusic_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change if items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// Rows are inflated and looked up only when no recycled view is given; recycled rows reuse
		// the holder from the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.music_list_item, null);
			viewholder.text_name = (TextView) convertView
					.findViewById(R.id.text_name);
			viewholder.text_company = (TextView) convertView
					.findViewById(R.id.text_right);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Appending "" turns a null name or info into the text "null" instead of throwing.
		viewholder.text_name.setText(likemusic_list.get(position)
				.getMusic_name() + "");
		viewholder.text_company
				.setText(likemusic_list.get(position).getMusic_info() + "");
		return convertView;
	}

	class ViewHolder {
		private TextView text_name;
		private TextView text_company;
	}
}
