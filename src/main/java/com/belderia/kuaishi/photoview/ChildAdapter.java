package com.belderia.kuaishi.photoview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image grid of the photo picker. Each cell is a thumbnail with a check box; a tap on the cell
 * picks or drops the image, up to PhotoMainActivity.size images. The picked paths are kept in
 * listseleteds in picking order, and every change updates PhotoMainActivity.clicknum and the
 * "完成(n/size)" button through PhotoMainActivity.handlers.
 */
public class ChildAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private GridView mGridView;
	private AQuery aq;
	public List<String> listseleteds = new ArrayList<String>();

	public ChildAdapter(Context context, List<String> list, GridView mGridView) {
		this.context = context;
		this.list = list;
		this.mGridView = mGridView;
		aq = new AQuery(context);
		// A new picker starts with nothing picked.
		PhotoMainActivity.clicknum = 0;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		int width = mGridView.getColumnWidth();
		if (convertView == null) {
			viewHolder = new ViewHolder();
			FrameLayout layout = new FrameLayout(context);
			viewHolder.imageView = new ImageView(context);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(viewHolder.imageView, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			viewHolder.checkBox = new CheckBox(context);
			// The cell takes the taps, the check box only shows the state.
			viewHolder.checkBox.setClickable(false);
			viewHolder.checkBox.setFocusable(false);
			layout.addView(viewHolder.checkBox, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
			convertView = layout;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));

		final String path = list.get(position);
		viewHolder.checkBox.setChecked(listseleteds.contains(path));
		aq.id(viewHolder.imageView).image(new File(path), width);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listseleteds.contains(path)) {
					listseleteds.remove(path);
					viewHolder.checkBox.setChecked(false);
				} else if (listseleteds.size() < PhotoMainActivity.size) {
					listseleteds.add(path);
					viewHolder.checkBox.setChecked(true);
				} else {
					ShowMessage.show(context, "最多只能选择" + PhotoMainActivity.size + "张图片");
				}
				PhotoMainActivity.clicknum = listseleteds.size();
				PhotoMainActivity.handlers.sendEmptyMessage(listseleteds.size());
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
	}

}
