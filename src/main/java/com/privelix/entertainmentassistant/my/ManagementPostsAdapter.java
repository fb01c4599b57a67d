/*
 * Adapter that shows a list of CommunityData posts as rows of the item_coumutity layout, with
 * avatar, optional photo, nickname, content, time, reply count and praise count. Rows are recycled
 * through a ViewHolder kept in each view's tag. Images are fetched with AQuery from
 * Constant.URL_ImageLoad plus the path stored in the item. The list passed in is the caller's
 * object, stored without copying.
 */
package com.privelix.entertainmentassistant.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.CommunityData;
import com.privelix.entertainmentassistant.util.Myinputtool;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ManagementPostsAdapter extends BaseAdapter {

	private ArrayList<CommunityData> listData;
	private Context mcontext;

	public ManagementPostsAdapter(Context context, ArrayList<CommunityData> list) {
		listData = list;
		mcontext = context;

	}

	@Override
	public int getCount() {
		// A null or empty list counts as 0 rows, so the list view never calls getView for it.
		return listData != null && listData.size() != 0 ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when there is no data; a position outside a non-empty
		// list still throws from get.
		return listData != null && listData.size() != 0 ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return listData == null || listData.size() == 0 ? 0 : position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A row is inflated and its child views cached only when there is no view to recycle;
		// otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_coumutity, null);
			viewholder = new ViewHolder();
			viewholder.imagePhoto = (ImageView) convertView.findViewById(R.id.imageViewPhoto);

			viewholder.imgeIcon = (ImageView) convertView.findViewById(R.id.coumutity_imageView_name);

			viewholder.textname = (TextView) convertView.findViewById(R.id.coumutity_textView_name);

			viewholder.texttime = (TextView) convertView.findViewById(R.id.coumutity_textView_time);

			viewholder.textMiddle = (TextView) convertView.findViewById(R.id.textViewMiddle);
			viewholder.textAdd = (TextView) convertView.findViewById(R.id.text_add);
			viewholder.buttonDianzan = (ImageView) convertView.findViewById(R.id.buttonDianzan);

			viewholder.textPraise = (TextView) convertView.findViewById(R.id.textDianzan);

			viewholder.textHuifu = (TextView) convertView.findViewById(R.id.textHui);
			viewholder.textgongao = (TextView) convertView.findViewById(R.id.coumutity_textView_Title);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		AQuery aq = new AQuery(convertView);
		// Loads the avatar with memory and file caching, no target width, and R.drawable.head as
		// the fallback when loading fails.
		aq.id(viewholder.imgeIcon).image(Constant.URL_ImageLoad + listData.get(position).getIcon(), true, true, 0, R.drawable.head);
		// 加载图片
		if (listData.get(position).getPic_path() != null) {
			// The null and empty cases set the photo GONE and the other case sets it VISIBLE,
			// because a recycled row may still carry the previous row's visibility.
			if (listData.get(position).getPic_path().equals("")) {
				viewholder.imagePhoto.setVisibility(View.GONE);
			} else {
				viewholder.imagePhoto.setVisibility(View.VISIBLE);
				// The photo is requested at target width 200 with no fallback image.
				aq.id(viewholder.imagePhoto).image(Constant.URL_ImageLoad + listData.get(position).getPic_path(), true, true, 200, 0);
			}
		} else {
			viewholder.imagePhoto.setVisibility(View.GONE);
		}
		viewholder.textname.setText(listData.get(position).getNickname());
		viewholder.textMiddle.setText(Myinputtool.replaceBlack(listData.get(position).getContent()));
		viewholder.texttime.setText(Myinputtool.substring(listData.get(position).getTime()));
		// A count of 0 shows the word label instead of a number; 3 replies, for example, shows 3.
		if (listData.get(position).getReply_num() == 0) {
			viewholder.textHuifu.setText("评论");
		} else {
			viewholder.textHuifu.setText(listData.get(position).getReply_num() + "");
		}
		if (listData.get(position).getPraise_num() == 0) {
			viewholder.textPraise.setText("赞");
		} else {
			// Non-zero praise counts go through Myinputtool.Changtomillion before display.
			viewholder.textPraise.setText(Myinputtool.Changtomillion(listData.get(position).getPraise_num()) + "");
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		TextView textAdd, textFenx, textPack;
		TextView texttime, textname, textMiddle, textPraise, textHuifu, textgongao;
		ImageView buttonHuifu, buttonDianzan, imagePhoto, imgeIcon;
	}
}
