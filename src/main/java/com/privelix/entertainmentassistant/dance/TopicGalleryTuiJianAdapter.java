/*
 * Feeds a Gallery of topic banners that wraps around. With two or more topics it reports
 * Integer.MAX_VALUE items and maps each position back into the list by modulo, so scrolling never
 * reaches an end.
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
import com.privelix.entertainmentassistant.data.TopicLink;

import java.util.List;

public class TopicGalleryTuiJianAdapter extends BaseAdapter {
	
	private List<TopicLink> ids;
	private Context context;
	
	public TopicGalleryTuiJianAdapter(Context context, List<TopicLink> ids) {
        this.context = context;
        this.ids = ids;
    }
	
	@Override
	public int getCount() {
		// One topic or none gives the plain count, so nothing wraps and an empty list shows
		// nothing.
		if(ids.size()>1){
			return Integer.MAX_VALUE;
		}else{
			return ids.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// E.g. with 3 topics, position 7 becomes 7 % 3 = 1, the second topic.
		if(ids.size()>1&&position>=ids.size()){
			position%=ids.size();
		}
		return ids.get(position);
	}

	@Override
	public long getItemId(int position) {
		if(ids.size()>1&&position>=ids.size()){
			position%=ids.size();
		}
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(ids.size()>1&&position>=ids.size()){
			position%=ids.size();
		}
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
        // Full display width; the height divides by 25 before multiplying by 8, e.g. 1280 / 25 =
        // 51, then 51 * 8 = 408. The context must be an Activity for these casts.
        image.setLayoutParams(new Gallery.LayoutParams(
        		((Activity)context).getWindowManager().getDefaultDisplay().getWidth(),
        		(int) (((Activity)context).getWindowManager().getDefaultDisplay().getHeight()/25*8)));
        
        // The banner drawable shows while loading and stays if the download fails.
        ImageOptions options = new ImageOptions();
		options.fallback = R.drawable.banner;
		options.preset = BitmapFactory.decodeResource(context.getResources(), R.drawable.banner);
		AQuery aq = new AQuery(image);
		aq.image(Constant.URL_ImageLoad+ids.get(position).getTopic_pic_path(), options);
		
		return image;
	}
	
}
