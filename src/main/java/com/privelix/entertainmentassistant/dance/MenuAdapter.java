/*
 * Fills a popup menu grid from maps that hold "name", an "icon" drawable id, an optional "intent"
 * and an "activity" label. Tapping an item dismisses the popup and resets the anchor button's
 * background. The first item launches its intent without a login check. Other items need a
 * non-zero user id, or else they record a return marker in Constant.WhereEnterLogin and open
 * LoginActivity.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.user.LoginActivity;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {

	private PopupWindow mPopupwindow;
	private List<Map<String, Object>> list;
	private Context mContext;
	private ImageButton btn_img;
	/**
	 * Captured at construction, so a login made later is not seen by this adapter instance.
	 */
	private int userid;

	public MenuAdapter(Context con,PopupWindow pop, ImageButton btn, List<Map<String, Object>> data,int user_id) {
		mContext = con;
		mPopupwindow = pop;
		list = data;
		btn_img = btn;
		userid = user_id;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never reached with no data.
		return list != null && list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.size() != 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list != null && list.size() != 0 ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is stored as the view's tag, so a reused row skips findViewById.
		Viewholder holder;
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gridview_share, null);
			holder.img_icon = (ImageView) convertView
					.findViewById(R.id.img_icon_item_share);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.text_name_item_share);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		
		holder.tv_name.setText((String) list.get(position).get("name"));
		// The "icon" entry must be an Integer drawable id, or the cast fails.
		holder.img_icon.setBackgroundResource((Integer) list.get(position).get("icon"));
		
		// The listener is replaced on every bind, so a reused row acts for its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupwindow.dismiss();
				btn_img.setBackgroundResource(R.drawable.more_menu);
				
				// 第一项无需登录，其余项未登录时跳转登录页
				if (position != 0) {
					if (userid != 0) {
						// A missing or empty "intent" entry makes the tap do nothing beyond
						// closing the popup. Any other value must be an Intent, and the context
						// must be an Activity for the animation cast.
						if (list.get(position).get("intent") != null && !list.get(position).get("intent").equals("")) {
							 Intent intent = (Intent) list.get(position).get("intent");
							 mContext.startActivity(intent);
							 ((Activity) mContext).overridePendingTransition(R.anim.right_in,R.anim.left_out);
						}
					}else{
						 String activity = (String)list.get(position).get("activity");
						 // For an "activity" label of "Foo", the marker becomes
						 // "FristFragment:Foo".
						 Constant.WhereEnterLogin = "FristFragment:" + activity;
						 Intent intent = new Intent(mContext,LoginActivity.class);
						 mContext.startActivity(intent);
						 ((Activity) mContext).overridePendingTransition(R.anim.right_in,R.anim.left_out);
					}
				}else if(position == 0){
					if (list.get(position).get("intent") != null && !list.get(position).get("intent").equals("")) {
						 Intent intent = (Intent) list.get(position).get("intent");
						 mContext.startActivity(intent);
						 ((Activity) mContext).overridePendingTransition(R.anim.right_in,R.anim.left_out);
					}
				}
				
			}
		});
		
		return convertView;
	}

	/**
	 * Caches a row's name and icon views for reuse through the view tag.
	 */
	public final class Viewholder {
		TextView tv_name;
		ImageView img_icon;
	}

}
