/*
 * Feeds a Gallery with banner images that loop endlessly when there is more than one. In that case
 * getCount reports Integer.MAX_VALUE, and getItem, getItemId and getView fold any position back
 * into the list by modulo. Each view is a new full-width ImageView whose picture AQuery loads from
 * Constant.URL_ImageLoad plus the item's pic_path.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.APPRecommendImageData;
import com.privelix.entertainmentassistant.data.ImageURLData;

import java.util.List;

public class GalleryTuiJianAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Items are ImageURLData or APPRecommendImageData; any other type shows only the placeholder.
	 */
	private List<?> ids;

	public GalleryTuiJianAdapter(Context context, List<?> ids) {
		this.context = context;
		this.ids = ids;
	}

	public int getCount() {

		// Example: with 3 images the count is endless and position 7 maps to 7 % 3 = 1. A single
		// image gives a count of 1 and no looping.
		return ids.size() > 1 ? Integer.MAX_VALUE : ids.size();
	}

	public Object getItem(int position) {
		int ps = position;
		if (ids.size() > 1 && position >= ids.size()) {// 多于一张图片时循环显示
			ps = position % ids.size();
		}
		return ids.get(ps);
	}

	public long getItemId(int position) {
		return (ids.size() > 1 && position >= ids.size()) ? position % ids
				.size() : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (ids.size() > 1 && position >= ids.size()) {
			position = position % ids.size();
		}
		// convertView is not reused, so each call builds a fresh view. Height is screen height /
		// 25 * 8 in integer steps; for example, 1920 becomes 76 * 8 = 608 px.
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new Gallery.LayoutParams(
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getWidth(), ((Activity) context).getWindowManager()
						.getDefaultDisplay().getHeight() / 25 * 8));
		// The banner drawable is shown while the image loads (preset) and if the load fails
		// (fallback).
		ImageOptions options = new ImageOptions();
		options.fallback = R.drawable.banner;
		options.preset = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.banner);

		AQuery aq = new AQuery(image);

		if (ids.size() > 0) {
			if (ids.get(position) instanceof ImageURLData) {
				ImageURLData imageURLdata = (ImageURLData) ids.get(position);
				aq.image(Constant.URL_ImageLoad + imageURLdata.getPic_path(),
						options);
			} else if (ids.get(position) instanceof APPRecommendImageData) {
				APPRecommendImageData appRecommendImageData = (APPRecommendImageData) ids
						.get(position);
				aq.image(
						Constant.URL_ImageLoad
								+ appRecommendImageData.getPic_path(), options);
			}
		}
		return image;
	}
}
