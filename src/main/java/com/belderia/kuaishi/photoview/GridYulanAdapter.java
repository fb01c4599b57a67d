package com.belderia.kuaishi.photoview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.io.File;
import java.util.ArrayList;

/**
 * Preview grid of the picked local photos in the post editor. While fewer than MAX photos are
 * picked, a last "+" cell follows them; the editor's item click opens the preview for a photo
 * cell and the photo source chooser for the "+" cell (position == list size).
 */
public class GridYulanAdapter extends BaseAdapter {

	private static final int MAX = 6;
	private Context context;
	private ArrayList<String> list;
	private GridView mGridView;
	private AQuery aq;

	public GridYulanAdapter(Context context, ArrayList<String> list, GridView mGridView) {
		this.context = context;
		this.list = list;
		this.mGridView = mGridView;
		aq = new AQuery(context);
	}

	@Override
	public int getCount() {
		if (list.size() < MAX) {
			return list.size() + 1;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < list.size()) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < list.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int width = mGridView.getColumnWidth();
		if (position == list.size()) {
			TextView add = (TextView) convertView;
			if (add == null) {
				add = new TextView(context);
				add.setText("+");
				add.setTextSize(40);
				add.setTextColor(Color.GRAY);
				add.setGravity(Gravity.CENTER);
				add.setBackgroundColor(0xffeeeeee);
			}
			add.setLayoutParams(new AbsListView.LayoutParams(width, width));
			return add;
		}
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		// Decoded off the main thread and scaled down to the cell width.
		aq.id(imageView).image(new File(list.get(position)), width);
		return imageView;
	}

}
