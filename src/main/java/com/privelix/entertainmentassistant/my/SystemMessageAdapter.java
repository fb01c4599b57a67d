/*
 * List adapter for system messages, where each row shows the message text and its formatted
 * creation time. Long text is cut to three lines with a pull control that toggles the full text.
 * Every getView call, scrolling back to a row included, reports that row's message as read through
 * Protocol.alreadyRead and ignores the response. Row views are cached in a Viewholder kept in each
 * row's tag.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.MessageData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<MessageData> list;

	/**
	 * Operation type sent with every read report.
	 */
	private String operate_type_alreadyread = "alreadyRead";

	public SystemMessageAdapter(Context con, List<MessageData> data) {
		this.mContext = con;
		this.list = data;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView is not called for it.
		return (list != null && list.size() != 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return (list != null && list.size() != 0) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the item id.
		return (list != null && list.size() != 0) ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder vh = null;
		// A new row is inflated only when no recycled view is given; otherwise its cached holder
		// is reused.
		if (convertView == null) {
			vh = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_systemmessages_my, null);

			vh.tv_content = (TextView) convertView
					.findViewById(R.id.text_my_systemmessage_content);
			vh.tv_time = (TextView) convertView
					.findViewById(R.id.text_my_systemmessage_date);
			vh.img_pull = (ImageView) convertView
					.findViewById(R.id.img_my_systemmessage_pull);
			vh.rl_pull = (RelativeLayout) convertView
					.findViewById(R.id.rl_my_systemmessage_pull);
			convertView.setTag(vh);
		} else {
			vh = (Viewholder) convertView.getTag();
		}

		// Final copy so the posted runnable and click listener can reach this row's views.
		final Viewholder vhh = vh;

		// 请求服务器 message_id这条系统信息已查看
		Protocol.alreadyRead(mContext, new NetAccess.NetAccessListener() {
			@Override
			public void onAccessComplete(String url, String object,
					AjaxStatus status, String flag) {

			}
		}, operate_type_alreadyread,
				String.valueOf(list.get(position).getMessage_id()), "");

		vh.tv_content.setText(list.get(position).getContext() + "");
		vh.tv_time.setText(Myinputtool.substring(list.get(position)
				.getCreate_time()));

		// The line count is 0 until the row is laid out, so it is read once layout is done: the
		// row collapses to 3 lines and shows the pull control only when the text measures more
		// than 3 lines. A recycled row starts again as not expanded.
		vh.isExpand = false;
		vh.tv_content.post(new Runnable() {
			@Override
			public void run() {
				if (vhh.tv_content.getLineCount() > 3) {
					vhh.tv_content.setMaxLines(3);
					vhh.rl_pull.setVisibility(View.VISIBLE);
				} else {
					vhh.rl_pull.setVisibility(View.GONE);
				}
			}
		});

		vh.rl_pull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isExpand belongs to the row, so each row's toggle reads and flips its own flag.
				if (vhh.isExpand){// 如果已经扩展了，则收缩
					vhh.tv_content.setMaxLines(3);
				}else{
					// Expanded rows are capped at 50 lines.
					vhh.tv_content.setMaxLines(50);
				}
				vhh.isExpand = !vhh.isExpand;
			}
		});

		return convertView;
	}
	
	/**
	 * Views of one row plus its expand state, stored as the row view's tag.
	 */
	public final class Viewholder {
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		ImageView img_pull;
		RelativeLayout rl_pull;
		boolean isExpand = false;
	}
}
