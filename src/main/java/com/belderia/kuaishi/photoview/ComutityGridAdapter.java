package com.belderia.kuaishi.photoview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;

/**
 * Thumbnail grid of a post. The pictures come as one ';'-separated string of relative paths on
 * the image server. Taps are left to the grid's OnItemClickListener, which the callers use to open
 * ShowComutityImageActivity at the tapped picture.
 */
public class ComutityGridAdapter extends BaseAdapter {

	private Context context;
	private String[] pics;
	private AQuery aq;

	/**
	 * A null or empty string gives an empty grid; callers build the adapter before checking it.
	 */
	public ComutityGridAdapter(Context context, String content_pic) {
		this.context = context;
		aq = new AQuery(context);
		if (content_pic == null || content_pic.equals("")) {
			pics = new String[0];
		} else {
			pics = content_pic.split(";");
		}
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Object getItem(int position) {
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Square cells as wide as the grid's columns.
		int width = ((GridView) parent).getColumnWidth();
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		aq.id(imageView).image(Constant.URL_ImageLoad + pics[position], true, true, width,
				R.drawable.loadimage_fail_background);
		return imageView;
	}

}
