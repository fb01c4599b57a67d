/*
 * Shows a list of fans as rows with name, signature, sex, avatar, a new badge and a follow button,
 * and sends follow or unfollow requests from that button. getView binds each row from the list and
 * attaches click handlers. A button click calls Protocol.toAttention with a listener from
 * rowListener, which puts the clicked row's index and holder back into the shared postion and
 * holder fields before handing off to onAccessComplete. onAccessComplete parses the reply, writes
 * ifcare/ifcared back into the list item, updates the button and calls notifyDataSetChanged so
 * getView redraws from the new data.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.FanslistData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansAdapter extends BaseAdapter implements NetAccess.NetAccessListener{

	private Context mContext;
	private List<FanslistData> list;

	/**
	 * Id of the current user, sent as the acting user in every follow or unfollow request.
	 */
	private int myid = 0;
	/**
	 * Index of the row whose request is being answered; onAccessComplete writes the server's
	 * ifcare/ifcared back into the list item at this index.
	 */
	private int postion = 0;
	/**
	 * Sent unchanged for both follow and unfollow; the direction travels in attention_type and in
	 * the flag string.
	 */
	private String operate_type = "care";//关注的操作类型

	/**
	 * Shared field, set just before each request is sent.
	 */
	private int attention_type = 0;//0为关注操作，1为取消关注操作
	
	private AQuery aq;
	
	/**
	 * Set by getView to the row it last bound, then overwritten by rowListener with the clicked
	 * row's holder before a reply is handled; onAccessComplete changes the button of whatever
	 * holder this points to.
	 */
	private Viewholder holder = null;

	public final class Viewholder {
		ImageView img_head;
		TextView tv_name;
		ImageView img_sex;
		TextView tv_sex;
		TextView tv_signature;
		ImageView btn_concern;
		ImageView img_new;
		TextView textview_concern;
	}

	/**
	 * The list reference is kept, not copied, so the caller's later edits show once
	 * notifyDataSetChanged runs.
	 */
	public FansAdapter(Context con, List<FanslistData> data, int userid) {
		mContext = con;
		list = data;
		myid = userid;
		aq = new AQuery(mContext);
	}

	public int getCount() {
		// A null or empty list gives zero rows, so no row is drawn.
		return ((list != null && list.size() != 0) ? list.size() : 0);
	}

	public Object getItem(int position) {
		// For a non-empty list, a position outside its range throws from List.get.
		return ((list != null && list.size() != 0) ? list.get(position) : null);
	}

	public long getItemId(int position) {
		return ((list == null || list.size() == 0) ? 0 : position);
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and layout are made only when there is no recycled row; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_concern_my, null);

			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head_item_person_my);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_item_person_my);
			holder.tv_sex = (TextView) convertView
					.findViewById(R.id.tv_sex_item_person_my);
			holder.tv_signature = (TextView) convertView
					.findViewById(R.id.tv_signature_item_person_my);
			holder.btn_concern = (ImageView) convertView
					.findViewById(R.id.btn_concern_my);
			holder.img_new = (ImageView) convertView
					.findViewById(R.id.img_my_fans_new);
			holder.textview_concern = (TextView) convertView.findViewById(R.id.textview_concern);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		holder.tv_name.setText(list.get(position).getUsername());

		holder.tv_signature.setText(list.get(position).getSignature());

		// An is_read value of 1 shows the new badge; any other value hides it.
		if (list.get(position).getIs_read() == 1) {
			holder.img_new.setVisibility(View.VISIBLE);
		} else {
			holder.img_new.setVisibility(View.GONE);
		}

		// ifcare 0 with ifcared 0 shows the mutual state, ifcare 0 with ifcared 1 the followed
		// state, and ifcare 1 the add state whatever ifcared is. Any other pair leaves the image
		// and text a recycled row already had.
		if (list.get(position).getIfcared() == 0 && list.get(position).getIfcare() == 0) {
			holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_both);
			holder.textview_concern.setText("互相关注");
			holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_care));
		} else if (list.get(position).getIfcared() == 1 && list.get(position).getIfcare() == 0) {
			holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_one);
			holder.textview_concern.setText("已关注");
			holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_attention));
		} else if (list.get(position).getIfcare() == 1) {
			holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_add);
			holder.textview_concern.setText("加关注");
			holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_not_attention));
		}

		// Sex 0 shows "女"; every other value shows "男".
		if (list.get(position).getSex() == 0) {
			holder.tv_sex.setText("女");
		} else {
			holder.tv_sex.setText("男");
		}
		
		//加载多图或像
		aq.id(holder.img_head).image(Constant.URL_ImageLoad+list.get(position).getIcon(), true, true, 0, R.drawable.head);

		//关注、取消关注按钮
		final Viewholder rowHolder = holder;
		// rowHolder is captured so that the reply updates this row, not the row getView bound
		// last.
		holder.btn_concern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Records the clicked row in the shared field at click time.
				postion = position;
				// ifcare 0 is read as already following, so the click asks for confirmation and
				// then unfollows; any other value follows at once with no dialog.
				if (list.get(position).getIfcare() == 0) {// 已经关注，点击取消关注
					new AlertDialog.Builder(mContext)
							.setTitle("操作提醒")
							.setMessage("确认要取消关注吗？")
							.setPositiveButton("是",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											attention_type = 1;
											// The "unfollow" flag comes back in onAccessComplete
											// and picks its branch.
											Protocol.toAttention(mContext,
													rowListener(position, rowHolder),
													operate_type, myid,
													list.get(position).getFans_id(),
													attention_type, "unfollow");
										}})
							.setNegativeButton("否", null).show();
				} else {
					attention_type = 0;
					Protocol.toAttention(mContext, rowListener(position, rowHolder),
							operate_type, myid, list.get(position)
									.getFans_id(), attention_type, "care");
				}
			}
		});
		
		//点击进入返回人的个人中心页
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the fan's page: type "others" marks it as another user's page, and
				// query_id carries the fan's id.
				Intent intent = new Intent(mContext,MyNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "others");//是否是自己，点击进入更多的为others
				bundle.putInt("query_id", list.get(position).getFans_id());
				intent.putExtras(bundle);
				// mContext must be an Activity, because the next line casts it to set the slide
				// transition.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		return convertView;
	}

	
	/**
	 * 请求结果回调
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The parsed map holds "result" (0 on success), plus "ifcare"/"ifcared" on success or
		// "message" on failure.
		map = ParseDataWay.toConcernProcessing(object, flag);
		int result = (Integer) map.get("result");
		// The flag picks the branch; any other flag only reaches notifyDataSetChanged.
		if (flag.equals("unfollow")) {// 取消关注
			if (result == 0) {
				int ifcare = (Integer) map.get("ifcare");
				int ifcared = (Integer) map.get("ifcared");
				ShowMessage.show(mContext, "取消关注成功！");
				list.get(postion).setIfcare(ifcare);
				list.get(postion).setIfcared(ifcared);
				// Changes the button at once; the redraw below then sets it again from the updated
				// list item.
				holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_add);
			} else {
				String message = (String) map.get("message");
				new AlertDialog.Builder(mContext)
						.setTitle("操作提醒")
						.setMessage(message)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		} else if (flag.equals("care")) {// 关注
			if (result == 0) {
				int ifcare = (Integer) map.get("ifcare");
				int ifcared = (Integer) map.get("ifcared");
				ShowMessage.show(mContext, "关注成功！");
				list.get(postion).setIfcare(ifcare);
				list.get(postion).setIfcared(ifcared);
				// Only these two pairs change the image here; any other pair waits for the redraw.
				if (ifcared == 0 && ifcare == 0) {
					holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_both);
				} else if (ifcared == 1 && ifcare == 0) {
					holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_one);
				}
			} else {
				String message = (String) map.get("message");
				new AlertDialog.Builder(mContext)
						.setTitle("操作提醒")
						.setMessage(message)
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).show();
			}
		}
		// Runs on every reply, success or failure, so every row is redrawn from the list.
		notifyDataSetChanged();
	}

	/**
	 * Because postion and holder are shared, each request gets its own wrapper that remembers its
	 * row. Example: row 3 is clicked, then row 5 before row 3's reply arrives; row 3's reply still
	 * sets postion to 3 and holder to row 3's holder before delegating.
	 */
	private NetAccess.NetAccessListener rowListener(final int row, final Viewholder rowHolder) {
		return new NetAccess.NetAccessListener() {
			@Override
			public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
				postion = row;
				holder = rowHolder;
				FansAdapter.this.onAccessComplete(url, object, status, flag);
			}
		};
	}

}
