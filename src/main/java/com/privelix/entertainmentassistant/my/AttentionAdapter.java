/*
 * Lists users with their follow state and lets the current user follow or unfollow each one from
 * its row. getView binds name, signature, sex, avatar and a follow button whose image and label
 * come from the row's ifcare and ifcared values. The button is hidden in "attention_sendmessage"
 * mode and on the current user's own row. Button taps send Protocol.toAttention with a per-row
 * listener from rowListener, which records the row index and button in postion and concernButton
 * before onAccessComplete applies the reply to that row. The type string also picks which id is
 * sent and where a row tap leads.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.privelix.entertainmentassistant.data.AttentionlistData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionAdapter extends BaseAdapter implements NetAccess.NetAccessListener {
	private Context mContext;
	private List<AttentionlistData> list;
	/**
	 * Id of the current user: it is sent as the acting user in each request, and a row carrying
	 * this user id gets no follow button.
	 */
	private int myid=0;
	/**
	 * Index of the row whose request is being answered; onAccessComplete applies the reply to
	 * this index.
	 */
	private int postion=0;
	private String operate_type="care";
	/**
	 * Set to 1 just before an unfollow request and to 0 before a follow request.
	 */
	private int attention_type=0;
	private AQuery aq;
	/**
	 * Screen mode; it is compared with equals throughout, so it must not be null.
	 */
	private String type;
	/**
	 * Used only in "chat_at" mode, where a row tap hands the row's data back instead of opening a
	 * screen.
	 */
	private ChatAdapter.GetNameListener listener;
	public AttentionAdapter (Context con,List<AttentionlistData> data,
			int userid,String type, ChatAdapter.GetNameListener listener) {
		mContext = con;
		list = data;
		this.myid=userid;
		aq=new AQuery(mContext);
		this.type = type;
		this.listener =listener;
	}

	@Override
	public int getCount() {
		if (list == null || list.size() == 0) {
			return 0;
		} else {
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		if (list == null || list.size() == 0) {
			return 0;
		} else {
			return position;
		}

	}
	/**
	 * Shared across rows; holds whichever row getView bound last.
	 */
	private Viewholder holder = null;
	/**
	 * Button of the row whose reply is being handled; rowListener sets it together with postion.
	 */
	private ImageView concernButton = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder stored as the view's tag, so every field below must be
		// reset on each bind.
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
			holder.btn_concern=(ImageView) convertView.findViewById(R.id.btn_concern_my);
			holder.textview_concern=(TextView) convertView.findViewById(R.id.textview_concern);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getUsername());
		holder.tv_signature.setText(list.get(position).getSignature());
		if (type.equals("attention_sendmessage")) {
			holder.btn_concern.setVisibility(View.GONE);
			holder.textview_concern.setVisibility(View.GONE);
		}else {
			// The current user's own row gets no follow control.
			if(list.get(position).getUser_id()==myid){
				holder.btn_concern.setVisibility(View.GONE);
				holder.textview_concern.setVisibility(View.GONE);
			}else{
				holder.btn_concern.setVisibility(View.VISIBLE);
				holder.textview_concern.setVisibility(View.VISIBLE);
			}
			// ifcare 0 with ifcared 0 shows the mutual image, ifcare 0 with ifcared 1 the one-way
			// image, and ifcare 1 the add image whatever ifcared is. Any other pair, for example
			// ifcare 0 with ifcared 2, keeps whatever the recycled row showed before.
			if((list.get(position).getIfcared()==0)&&(list.get(position).getIfcare()==0)){
				holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_both);
				holder.textview_concern.setText("相互关注");
				holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_care));
			}else
			if((list.get(position).getIfcared()==1)&&(list.get(position).getIfcare()==0)){
				holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_one);
				holder.textview_concern.setText("已关注");
				holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_attention));
			}else
			if(list.get(position).getIfcare()==1){
				holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_add);
				holder.textview_concern.setText("加关注");
				holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_not_attention));
			}
		}
		
		// Only the sex label depends on getSex; both branches load the same avatar with the same
		// placeholder.
		if (list.get(position).getSex() == 0) {
			holder.tv_sex.setText("女");
			aq.id(holder.img_head).image(Constant.URL_ImageLoad
					+ list.get(position).getIcon(),true, true, 0,R.drawable.head);
		}else{
			holder.tv_sex.setText("男");
			aq.id(holder.img_head).image(Constant.URL_ImageLoad
					+ list.get(position).getIcon(),true, true, 0,R.drawable.head);
		}
		
		
		// A new listener is set on every bind, so the captured position always matches the row
		// currently shown in this view.
		holder.btn_concern.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postion=position;
				// ifcare 0 means the row is followed now, so a tap unfollows after a confirmation
				// dialog; ifcare 1 follows at once with no dialog.
				if(list.get(position).getIfcare()==0){
					new AlertDialog.Builder(mContext).setTitle("操作提醒")
					.setMessage("确认要取消关注吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							attention_type=1;
							// Unfollow, like follow, uses getUser_id for "chat" and "chat_at".
							if (type.equals("chat") || type.equals("chat_at")) {
								// v is the tapped button; passing it to rowListener lets the reply
								// update this row's image.
								Protocol.toAttention(mContext,rowListener(position, (ImageView) v),operate_type,myid,list.get(position).getUser_id(),attention_type,"unfollow");
							}else {
								Protocol.toAttention(mContext,rowListener(position, (ImageView) v),operate_type,myid,list.get(position).getAttention_id(),attention_type,"unfollow");
							}
							// removes the item once the unfollow request succeeds
							mRunnable=new Runnable(){
								public void run() {
									list.remove(position);
									notifyDataSetChanged();
								}
							};
						}
					}).setNegativeButton("否", null).show();
				}else if(list.get(position).getIfcare()==1){
					attention_type=0;
					if (type.equals("chat") || type.equals("chat_at")) {
						Protocol.toAttention(mContext,rowListener(position, (ImageView) v),operate_type,myid,list.get(position).getUser_id(),attention_type,"care");
					}else {
						Protocol.toAttention(mContext,rowListener(position, (ImageView) v),operate_type,myid,list.get(position).getAttention_id(),attention_type,"care");
					}
					
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (type.equals("attention_sendmessage")) {
					Intent intent = new Intent(mContext, Chat4Star.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", list.get(position).getAttention_id());
					bundle.putString("title", list.get(position).getUsername());
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else if (type.equals("chat_at")){
					// In "chat_at" mode the tapped row's data goes to the listener and no screen
					// opens.
					listener.setAtPelple(list.get(position));
				}
				else {
					Intent intent = new Intent(mContext,MyNewsActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("type", "others");
					// "chat" rows identify the other user by getUser_id, while the other modes use
					// getAttention_id.
					if (type.equals("chat")) {
						bundle.putInt("query_id", list.get(position).getUser_id());
					}else {
						bundle.putInt("query_id", list.get(position).getAttention_id());
					}
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				
			}
		});
		return convertView;
	}

	public final class Viewholder {
		ImageView img_head;
		TextView tv_name;
		TextView tv_sex;
		TextView tv_signature;
		ImageView btn_concern;
		ImageView img_sex;
		TextView textview_concern;
	}

	@Override
	public void onAccessComplete(String postion, String object,
			AjaxStatus status, String flag) {
		Map<String,Object> map=new HashMap<String, Object>();
		map = ParseDataWay.toConcernProcessing(object, flag);
		// result 0 is success; any other value shows the map's message in a dialog and leaves the
		// row's state unchanged.
		int result=(Integer)map.get("result");
		if(flag.equals("unfollow")){
			if (result==0) {
				int ifcare=(Integer)map.get("ifcare");
				int ifcared=(Integer)map.get("ifcared");
				ShowMessage.show(mContext, "取消关注成功！");
				// this.postion is the row index that rowListener set, not the String parameter
				// that has the same name.
				list.get(this.postion).setIfcare(ifcare);
				list.get(this.postion).setIfcared(ifcared);
				// In "others" and "chat" modes the row stays and switches to the add image; in the
				// other modes it is removed through mRunnable.
				if (type.equals("others")||type.equals("chat")) {
					concernButton.setImageResource(R.drawable.selector_btn_attention_add);
				}else {
							// The worker thread only posts mRunnable to mHandler, so the removal
							// itself runs later on the thread that created the adapter.
							new Thread() {
								public void run() {
									mHandler.post(mRunnable);
								}
							}.start();
				}
			}else{
				String message=(String)map.get("message");
				new AlertDialog.Builder(mContext).setTitle("操作提醒")
				.setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
		}else if (flag.equals("care")) {
			
			if (result==0) {
				int ifcare=(Integer)map.get("ifcare");
				int ifcared=(Integer)map.get("ifcared");
				ShowMessage.show(mContext, "关注成功！");
				list.get(this.postion).setIfcare(ifcare);
				list.get(this.postion).setIfcared(ifcared);
				// After a follow, the image becomes mutual or one-way; any other pair leaves the
				// image until the rebind below redraws it from list.
				if (ifcared == 0 && ifcare == 0) {
					concernButton.setImageResource(R.drawable.selector_btn_attention_both);
				}else if(ifcared == 1 && ifcare == 0){
					concernButton.setImageResource(R.drawable.selector_btn_attention_one);
				}
			}else{
				String message=(String)map.get("message");
				new AlertDialog.Builder(mContext).setTitle("操作提醒")
				.setMessage(message)
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
			
		}
		// Rebinds every visible row from list, so the updated ifcare and ifcared values decide
		// each row's button.
		notifyDataSetChanged();
	}
	private Runnable mRunnable;
	private Handler mHandler = new Handler();

	/**
	 * Each request gets its own listener holding its row and button, so a reply writes to the row
	 * it was sent for even if another row was tapped after it.
	 */
	private NetAccess.NetAccessListener rowListener(final int row, final ImageView button) {
		return new NetAccess.NetAccessListener() {
			@Override
			public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
				postion = row;
				concernButton = button;
				AttentionAdapter.this.onAccessComplete(url, object, status, flag);
			}
		};
	}
	
}
