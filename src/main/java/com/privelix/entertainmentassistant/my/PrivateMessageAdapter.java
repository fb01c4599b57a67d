/*
 * Binds private-message conversations to list rows, each showing the partner's avatar, name, last
 * content, shortened time and a badge for unread messages. The adapter keeps the caller's list by
 * reference, so a caller that appends to that list and then calls update sees the new rows.
 * Tapping a row clears its unread count and opens the chat screen. Tapping the avatar opens that
 * partner's profile page. Both use a slide transition that needs the context to be an Activity.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.MessageData;
import com.privelix.entertainmentassistant.util.Myinputtool;

import java.util.List;

/**
 * 私信
 */
public class PrivateMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageData> list;
	private Intent intent;
	private AQuery aq;

	public PrivateMessageAdapter(Context con, List<MessageData> data) {
		mContext = con;
		list = data;
		aq = new AQuery(mContext);
	}

	/**
	 * A null list and an empty list both report 0 rows.
	 */
	public int getCount() {
		int count = 0;
		if (list != null && list.size() != 0) {
			count = list.size();
		}
		return count;
	}

	public Object getItem(int position) {
		Object data = null;
		if (list != null && list.size() != 0) {
			data = list.get(position);
		}
		return data;

	}

	/**
	 * The id is the position itself, or 0 when there is no data.
	 */
	public long getItemId(int position) {
		long temp = 0;
		if (list == null || list.size() == 0) {

		} else {
			temp = position;
		}
		return temp;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Viewholder viewholder;
		// Rows are recycled: a new row inflates the layout and stores its looked-up views in a
		// Viewholder tag, and a recycled row reuses that tag.
		if (convertView == null) {
			viewholder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_mymessage_my, null);
			viewholder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head_item_message_my);
			viewholder.img_new = (ImageView) convertView
					.findViewById(R.id.img_new_item_message_my);
			viewholder.tv_content = (TextView) convertView
					.findViewById(R.id.text_content_message_my);
			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.text_time_message_my);
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.text_name_message_my);
			convertView.setTag(viewholder);
		} else {
			viewholder = (Viewholder) convertView.getTag();
		}

		// A null or empty icon uses the bundled head image. Otherwise the icon path is appended to
		// Constant.URL_ImageLoad and loaded with memory and file caching, falling back to the same
		// head image.
		if (list.get(position).getDialog_icon() == null
				|| list.get(position).getDialog_icon().equals("")) {
			aq.id(viewholder.img_head).image(R.drawable.head);
		} else {
			aq.id(viewholder.img_head).image(
					Constant.URL_ImageLoad + list.get(position).getDialog_icon(), true, true, 0,
					R.drawable.head);
		}
		intent = new Intent(mContext, Chat4Star.class);
		viewholder.tv_name.setText(list.get(position).getDialog_name());

		viewholder.tv_content.setText(list.get(position).getContext() + "");
		viewholder.tv_time.setText(Myinputtool.substring(list.get(position)
				.getCreate_time()));
		if (list.get(position).getNew_message() > 0) {
			viewholder.img_new.setVisibility(View.VISIBLE);
		} else {
			viewholder.img_new.setVisibility(View.GONE);
		}
		final Viewholder value = viewholder;
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clearing new_message on the data item, not only hiding the badge, keeps the
				// badge hidden when notifyDataSetChanged rebinds this row.
				list.get(position).setNew_message(0);
				value.img_new.setVisibility(View.GONE);
				Bundle bundle = new Bundle();
				bundle.putInt("message_id", list.get(position).getMessage_id());
				// The chat screen receives the dialog id under both id and dialog_id.
				bundle.putInt("id", list.get(position).getDialog_id());
				bundle.putString("title", list.get(position).getDialog_name());
				bundle.putInt("dialog_id", list.get(position).getDialog_id());
				bundle.putInt("type", 1);
				bundle.putString("content", list.get(position).getContext() + "");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
				notifyDataSetChanged();
			}
		});

		viewholder.img_head.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(mContext, MyNewsActivity.class);
				Bundle bundle = new Bundle();
				// The profile screen opens in its others mode, with the conversation partner's
				// dialog id as query_id.
				bundle.putString("type", "others");
				bundle.putInt("query_id", list.get(position).getDialog_id());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		});
		return convertView;
	}

	public void update() {
		this.notifyDataSetChanged();
	}

	public final class Viewholder {
		ImageView img_head;
		ImageView img_new;
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
	}
}
