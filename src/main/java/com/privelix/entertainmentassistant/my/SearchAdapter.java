/*
 * Binds person search results to list rows. Each row shows name, signature, sex and avatar, plus a
 * follow button whose image and label come from the ifcare and ifcared flags. Tapping the button
 * sends a toAttention request, asking for confirmation first when it would unfollow. The reply
 * goes through a per-row listener that restores the row index and holder into the shared fields
 * before the common onAccessComplete updates the list entry and button. Tapping a row opens a chat
 * in "sendmessage" mode, or otherwise registers the login listener with Singleton and opens that
 * person's profile.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.SearchListData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**搜索结果界面ListView的适配器*/
public class SearchAdapter extends BaseAdapter implements NetAccess.NetAccessListener{
	
	private Context mContext;
	private List<SearchListData> list;
	/**
	 * Holds the holder of the most recently bound row, or of the row whose request is being
	 * answered; onAccessComplete changes that row's button image.
	 */
	private Viewholder holder = null;
	/**
	 * The current user's id, used as the follower in requests. A row with this same id hides its
	 * follow controls.
	 */
	private int myid = 0;
	/**
	 * Index of the row whose request is being answered. Follow responses update the list entry at
	 * this index.
	 */
	private int postion = 0;
	/**
	 * The operation type sent with every follow or unfollow request.
	 */
	private String operate_type = "care";
	/**
	 * Set to 1 just before an unfollow request and to 0 just before a follow request.
	 */
	private int attention_type = 0;
	/**
	 * "sendmessage" hides all follow controls and makes a row tap open a chat. Any other value
	 * shows the follow controls and makes a row tap open a profile.
	 */
	private String type;
	/**
	 * This listener is registered with Singleton before a profile opens. It stays null when the
	 * four-argument constructor is used.
	 */
	private Singleton.LoginSuccessListener listener;
	
	private AQuery aq;
	
	public SearchAdapter(Context con,List<SearchListData> data,int userid,String type){
		
		this.mContext = con;
		this.list = data;
		myid = userid;
		this.type = type;
		aq = new AQuery(mContext);
		Log.v("tag", "type:"+type);
	}
	
	public SearchAdapter(Context con,List<SearchListData> data,int userid,String type,Singleton.LoginSuccessListener listener){
		
		this.mContext = con;
		this.list = data;
		myid = userid;
		this.type = type;
		aq = new AQuery(mContext);
		this.listener=listener;
		Log.v("tag", "type:"+type);
	}
	
	@Override
	public int getCount() {
		
		// A null or empty list counts as zero rows.
		return list != null && list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return list != null && list.size() != 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		
		return list != null &&list.size() != 0 ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The shared holder field is reassigned on every bind, so it ends up pointing at the last
		// bound row. rowHolder below keeps this row's own holder for its request.
		if(convertView == null){
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_concern_my, null);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head_item_person_my);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_person_my);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex_item_person_my);
			holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature_item_person_my);
			holder.btn_concern = (ImageView) convertView.findViewById(R.id.btn_concern_my);
			holder.textview_concern = (TextView) convertView.findViewById(R.id.textview_concern);
			convertView.setTag(holder);
		}else{
			holder = (Viewholder) convertView.getTag();
		}
        
		holder.tv_name.setText(list.get(position).getName());
		holder.tv_signature.setText(list.get(position).getSignature());
		if(type.equals("sendmessage")){
			
			holder.btn_concern.setVisibility(View.GONE);
			holder.textview_concern.setVisibility(View.GONE);
			
		}else{
			
			// The user's own row hides the follow button and label.
			if(list.get(position).getUser_id() == myid){
				holder.btn_concern.setVisibility(View.GONE);
				holder.textview_concern.setVisibility(View.GONE);
			}else{
				holder.btn_concern.setVisibility(View.VISIBLE);
				holder.textview_concern.setVisibility(View.VISIBLE);
			}

			// Both flags 0 shows mutual follow. ifcared 1 with ifcare 0 shows followed. ifcare 1
			// shows the add-follow button. Any other combination leaves the image, text and colour
			// the recycled view already had.
			if(list.get(position).getIfcared() == 0 && list.get(position).getIfcare() == 0){
				holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_both);
				holder.textview_concern.setText("互相关注");
				holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_care));
			}else if(list.get(position).getIfcared() == 1 && list.get(position).getIfcare() == 0){
				holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_one);
				holder.textview_concern.setText("已关注");
				holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_attention));
			}else if(list.get(position).getIfcare() == 1){
				holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_add);
				holder.textview_concern.setText("加关注");
				holder.textview_concern.setTextColor(mContext.getResources().getColor(R.color.textcolor_not_attention));
			}
		}
		
		// Sex 0 shows the female label and any other value the male label. Both branches load the
		// same icon URL with the head drawable as fallback.
		if(list.get(position).getSex() == 0){
			holder.tv_sex.setText("女");
			aq.id(holder.img_head).image(Constant.URL_ImageLoad+list.get(position).getIcon(), 
					true, true, 0, R.drawable.head);
		}else{
			holder.tv_sex.setText("男");
			aq.id(holder.img_head).image(Constant.URL_ImageLoad+list.get(position).getIcon(), 
					true, true, 0, R.drawable.head);
		}
		
		// Captured for this bind so the reply updates this row's button even after the holder
		// field has moved to another row.
		final Viewholder rowHolder = holder;
		holder.btn_concern.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				postion = position;
				// ifcare 0 means the user already follows this person, so the tap asks to confirm
				// an unfollow. Otherwise the tap follows at once without a dialog.
				if(list.get(position).getIfcare() == 0){
					
					new AlertDialog.Builder(mContext)
					.setTitle("操作提醒")
					.setMessage("确认要取消关注吗？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							attention_type = 1;
							// The flag "unfollow" sends the reply into the unfollow branch of
							// onAccessComplete.
							Protocol.toAttention(mContext, rowListener(position, rowHolder), operate_type, myid, 
									list.get(position).getUser_id(), attention_type, "unfollow");
						}
					})
					.setNegativeButton("否", null)
					.show();
					
				}else{
					attention_type = 0;
					Protocol.toAttention(mContext, rowListener(position, rowHolder), operate_type, myid, 
							list.get(position).getUser_id(), attention_type, "care");
				}
				
				
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(type.equals("sendmessage")){
					
					// Opens the chat screen with the person's id and name as the title, and a type
					// of 1.
					Intent it = new Intent(mContext, Chat4Star.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", list.get(position).getUser_id());
					bundle.putString("title", list.get(position).getName());
					bundle.putInt("type",1);
					it.putExtras(bundle);
					mContext.startActivity(it);
					((Activity)mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else {
					// The listener must be registered before the profile starts so that screen can
					// call back into the search activity.
					Singleton.getInstance().setLoginListener(listener);
					postion = position;
					Intent it = new Intent(mContext, MyNewsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "others");//others别人
					bundle.putInt("query_id", list.get(position).getUser_id());//别人的id
					it.putExtras(bundle);
					mContext.startActivity(it);
					((Activity)mContext).overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});
		
		return convertView;
	}
	
	public final class Viewholder{
		
		ImageView img_head;
		TextView tv_name;
		TextView tv_sex;
		TextView tv_signature;
		ImageView btn_concern;
		TextView textview_concern;
	}

	/**
	 * Handles follow and unfollow replies. It relies on rowListener having set postion and holder
	 * to the requesting row first.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		
		Map<String,Object> map = new HashMap<String, Object>();
		
		map = ParseDataWay.toConcernProcessing(object,flag);
		// Expects the parser to put an Integer under "result", with 0 meaning success.
		int result = (Integer) map.get("result");
		
		if(flag.equals("unfollow")){
			if(result == 0){
				int ifcare = (Integer) map.get("ifcare");
				int ifcared = (Integer) map.get("ifcared");
				
				ShowMessage.show(mContext, "取消关注成功！");
				
				// Stores the new flags on the requesting row's entry so later binds draw the right
				// state.
				list.get(postion).setIfcare(ifcare);
				list.get(postion).setIfcared(ifcared);
				// After any successful unfollow the button shows add-follow, whatever the returned
				// flags are.
				holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_add);
				
			}else{
				ShowMessage.show(mContext, "取消关注失败，请再试一次");
			}
		}else if(flag.equals("care")){
			
			if(result == 0){
				int ifcare = (Integer) map.get("ifcare");
				int ifcared = (Integer) map.get("ifcared");
				
				ShowMessage.show(mContext, "关注成功！");
				
				list.get(postion).setIfcare(ifcare);
				list.get(postion).setIfcared(ifcared);
				
				// Example: a follow reply with ifcared 0 and ifcare 0 shows the mutual image.
				// ifcared 1 with ifcare 0 shows the one-way image, and any other pair leaves the
				// image unchanged.
				if(ifcared == 0 && ifcare == 0){
					holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_both);
				}else if(ifcared == 1 && ifcare == 0){
					holder.btn_concern.setImageResource(R.drawable.selector_btn_attention_one);
				}
				
			}else{
				
				// A failed follow shows the message from the server in a dialog.
				String message = (String) map.get("message");
				
				new AlertDialog.Builder(mContext)
				.setTitle("操作提醒")
				.setMessage(message)
				.setPositiveButton("确认",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
			}
		}
		
		// Runs after every reply, success or failure, so getView redraws all rows from the stored
		// flags, including the label text and colour.
		notifyDataSetChanged();
	}

	/**
	 * Wraps the shared handler for one row. Each request copies its own row index and holder into
	 * the shared fields right before delegating. Two follow requests in flight each update their
	 * own row, even though the shared fields were overwritten by later binds or clicks.
	 */
	private NetAccess.NetAccessListener rowListener(final int row, final Viewholder rowHolder) {
		return new NetAccess.NetAccessListener() {
			@Override
			public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
				postion = row;
				holder = rowHolder;
				SearchAdapter.this.onAccessComplete(url, object, status, flag);
			}
		};
	}
	
}
