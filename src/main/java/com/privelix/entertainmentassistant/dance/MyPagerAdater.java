/*
 * Supplies banner pages to a ViewPager from a list whose elements may be of several types. Each
 * page is a new ImageView stretched to the screen width and 8/25 of the screen height.
 * instantiateItem picks the image source from the element's runtime type: a server path joined to
 * Constant.URL_ImageLoad, or a drawable resource id. AQuery then loads it, with the banner
 * drawable shown while loading and after a failure. The ImageView that instantiateItem returns is
 * the page key, which isViewFromObject compares against and destroyItem removes from the pager.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.APPRecommendImageData;
import com.privelix.entertainmentassistant.data.ImageURLData;
import com.privelix.entertainmentassistant.data.TopicLink;

import java.util.List;

public class MyPagerAdater extends PagerAdapter {

	private Context context;
	/**
	 * Only ImageURLData, APPRecommendImageData, Integer and TopicLink elements get an image; any
	 * other element leaves its page as an empty ImageView.
	 */
	private List<?> ids;
	private ImageClickListener mImageClickListener;

	public MyPagerAdater(Context context, List<?> ids) {
		this.context = context;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages, so instantiateItem is not reached with it.
		return ids == null ? 0 : ids.size();
	}

	@Override
	public boolean isViewFromObject(View vieryPager, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as the
		// key object.
		return vieryPager == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// The context must be an Activity or this cast throws. Integer division runs before the
		// multiply, so a 1280-pixel-high display gives 1280 / 25 = 51, then 51 * 8 = 408 pixels.
		image.setLayoutParams(new Gallery.LayoutParams(((Activity) context)
				.getWindowManager().getDefaultDisplay().getWidth(),
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getHeight()
						/ 25 * 8));
		ImageOptions options = new ImageOptions();
		// fallback is used when loading fails, and preset is the bitmap shown until the remote
		// image arrives.
		options.fallback = R.drawable.banner;
		options.preset = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.banner);
		AQuery aq = new AQuery(image);
		if (ids.size() > 0) {
			if (ids.get(position) instanceof ImageURLData) {
				ImageURLData imageURLData = (ImageURLData) ids.get(position);
				aq.image(Constant.URL_ImageLoad + imageURLData.getPic_path(),
						options);
			} else if (ids.get(position) instanceof APPRecommendImageData) {
				APPRecommendImageData appRecommendImageData = (APPRecommendImageData) ids
						.get(position);
				aq.image(Constant.URL_ImageLoad
						+ appRecommendImageData.getPic_path(), options);
			} else if (ids.get(position) instanceof Integer) {
				// An Integer element is loaded as a drawable resource id, without the banner
				// options.
				aq.image((Integer) ids.get(position));
			} else if (ids.get(position) instanceof TopicLink) {
				TopicLink topiclink = (TopicLink) ids.get(position);
				aq.image(Constant.URL_ImageLoad + topiclink.getTopic_pic_path(),
						options);
			}
		}
		((ViewPager) container).setTag(position);
		((ViewPager) container).addView(image);
		// This same view object comes back later in isViewFromObject and destroyItem.
		return image;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View pos) {
	}

	@Override
	public void restoreState(Parcelable info, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves no adapter state, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void startUpdate(View pos) {
	}

	public interface ImageClickListener {
		public void ImageonClick(View imageClick);
	}

}
