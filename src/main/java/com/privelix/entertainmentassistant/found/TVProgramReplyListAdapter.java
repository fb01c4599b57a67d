/*
 * Binds reply rows from the list passed to the constructor, which it keeps by reference. The mode
 * string decides whether each row shows the reply_* fields (video mode) or the user_* fields.
 * Tapping a row's avatar opens MyNewsActivity for that person, marked as the viewer's own profile
 * or someone else's.
 */
package com.privelix.entertainmentassistant.found;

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
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.TVProgramReplyListData;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PublicMethods;

import java.util.List;

public class TVProgramReplyListAdapter extends BaseAdapter{

	private List<TVProgramReplyListData> list;
	private Context mContext;
	private AQuery aq;
	private int userId;
	private String flag;
	public TVProgramReplyListAdapter(Context con,
			List<TVProgramReplyListData> data,int userid,String mflag) {
		mContext = con;
		list = data;
		aq = new AQuery(mContext);
		userId=userid;
		flag=mflag;
	}
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list!=null?list.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as its id.
		return list==null?0:position;
	}
	
	/**
	 * True when there are no rows, including when the list is null.
	 */
	public boolean isNull(){
		return getCount()==0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		Viewholder holder;
		// Holder pattern: a new row is inflated and its views looked up once, while a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tvprogram_replylist, null);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_tvprogram_replylist_icon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.text_tvprogram_replylist_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.text_tvprogram_replylist_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.text_tvprogram_replylist_content);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// The avatar is sized again on every bind, to a square one seventh of the screen width.
		holder.img_head.setLayoutParams(PublicMethods.setLayoutWH(
				holder.img_head, MainActivity.width / 7, MainActivity.width / 7));

		String image_url,user_name,content;
		// Video mode reads the reply_* fields; any other mode reads the user_* fields of the same
		// row.
		if (flag.equals("VideoImformation")) {
			image_url=list.get(position).getReply_icon();
			user_name=list.get(position).getReply_name();
			content=list.get(position).getReply_content();
		}else{
			image_url=list.get(position).getUser_icon();
			user_name=list.get(position).getUser_name();
			content=list.get(position).getContent();
		}
	
		
		aq.id(holder.img_head).image(Constant.URL_ImageLoad
				+ image_url, true, true, 0, R.drawable.head);
		holder.img_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,MyNewsActivity.class);
		    	Bundle bundle=new Bundle();
				// Sends "my" when the row's user_id equals the viewer's id, else "others".
				// query_id carries the row's reply_id in video mode and its user_id otherwise.
				if (list.get(position).getUser_id()==userId) {
					bundle.putString("type", "my");
				}else {
					bundle.putString("type", "others");
				}
				if (flag.equals("VideoImformation")) {
					bundle.putInt("query_id", list.get(position).getReply_id());
				}else{
					bundle.putInt("query_id", list.get(position).getUser_id());
				}
				
		    	intent.putExtras(bundle);
		    	mContext.startActivity(intent);
			}
		});
		// 设置时间
		holder.tv_time.setText(Myinputtool.substring(list.get(position)
				.getCreate_time()));
		holder.tv_name.setText(user_name);
		holder.tv_content.setText(content);
		return convertView;
	}

	public final class Viewholder {
		ImageView img_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}
}
