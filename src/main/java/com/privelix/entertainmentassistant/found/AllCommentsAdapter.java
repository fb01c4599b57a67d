/*
 * Binds a list of ReplylistData to rows of the item_allcomment layout, showing avatar, name,
 * formatted time and content. It keeps the caller's list reference rather than its own copy, so
 * the activity's appends become visible once the adapter is refreshed.
 */
package com.privelix.entertainmentassistant.found;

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
import com.privelix.entertainmentassistant.data.ReplylistData;
import com.privelix.entertainmentassistant.util.Myinputtool;

import java.util.List;

/**
 * 全部评论列表的适配器
 *
 */

public class AllCommentsAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReplylistData> list;// 评论的数据
	private AQuery aq;

	public AllCommentsAdapter(Context con, List<ReplylistData> data) {
		mContext = con;
		list = data;
		aq = new AQuery(mContext);
	}

	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return list != null && list.size() != 0 ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list != null && list.size() != 0 ? list.get(position) : null;
	}

	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable across list changes.
		return list == null || list.size() == 0 ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// Only a new row is inflated and looked up; a recycled row reuses the holder stored in its
		// tag.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_allcomment, null);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head_item_allcommend_friendnews);
			holder.tv_name = (TextView) convertView.findViewById(R.id.text_name_item_allcommend_friendnews);
			holder.tv_time = (TextView) convertView.findViewById(R.id.text_time_item_allcommend_friendnews);
			holder.tv_content = (TextView) convertView.findViewById(R.id.text_content_item_allcommend_friendnews);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// The avatar URL is Constant.URL_ImageLoad plus the reply's icon path, cached in memory
		// and on file, at full width (0), with R.drawable.head as the fallback image.
		aq.id(holder.img_head).image(Constant.URL_ImageLoad + list.get(position).getReply_icon(), true, true, 0, R.drawable.head);
		holder.tv_content.setText(list.get(position).getReply_content());
		holder.tv_time.setText(Myinputtool.substring(list.get(position).getCreate_time()));
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	/**
	 * Holds the four child views of one row so that findViewById runs only when that row is first
	 * inflated.
	 */
	public final class Viewholder {
		ImageView img_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}
}
