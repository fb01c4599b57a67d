package com.belderia.kuaishi.photoview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.List;

/**
 * Album list of the photo picker: one row per folder with its cover image, its name and its
 * image count.
 */
public class GroupAdapter extends BaseAdapter {

	private Context context;
	private List<ImageBean> list;
	private AQuery aq;

	public GroupAdapter(Context context, List<ImageBean> list) {
		this.context = context;
		this.list = list;
		aq = new AQuery(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
					context.getResources().getDisplayMetrics());
			int padding = size / 8;
			viewHolder = new ViewHolder();
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			viewHolder.imageView = new ImageView(context);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			layout.addView(viewHolder.imageView, new LinearLayout.LayoutParams(size, size));
			viewHolder.textName = new TextView(context);
			viewHolder.textName.setTextColor(Color.BLACK);
			viewHolder.textName.setTextSize(16);
			viewHolder.textName.setPadding(padding * 2, 0, 0, 0);
			layout.addView(viewHolder.textName);
			viewHolder.textCount = new TextView(context);
			viewHolder.textCount.setTextColor(Color.GRAY);
			viewHolder.textCount.setTextSize(14);
			layout.addView(viewHolder.textCount);
			convertView = layout;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageBean bean = list.get(position);
		viewHolder.textName.setText(bean.getFolderName());
		viewHolder.textCount.setText("(" + bean.getImageCounts() + ")");
		aq.id(viewHolder.imageView).image(new File(bean.getTopImagePath()),
				viewHolder.imageView.getLayoutParams().width);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textName;
		TextView textCount;
	}

}
