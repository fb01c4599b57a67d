/*
 * Shows the signed-in user's followed friends as a checkable list so they can be picked and passed
 * to the invite-message screen. On each resume it either sends the user to login (no stored id) or
 * calls loadFirst, which shows any cached list for that user and then requests a fresh one;
 * onAccessComplete caches and shows the reply. The activity and its InviteFriendsAdapter share
 * selectFriendsList and isSelectNum: the adapter rebuilds the list on construction, and the row
 * and select-all checkboxes keep it and the count in step. Results from the login and invite
 * screens decide whether to load, stay or finish.
 */
package com.privelix.entertainmentassistant.found;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.AttentionlistData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要一起玩的朋友
 * */
public class ChooseFriendstoGameActivity extends RootActivity  implements NetAccess.NetAccessListener
{
		private Context mContext;
		private RelativeLayout rl_noperson,rl_friends;
		private LinearLayout ll_processbar;
		private Button btn_send;
		private CheckBox cb_allselect;
		private ListView lv_friends;
		private InviteFriendsAdapter adapter;
		private SharedPreferences sp;
		private SharePopupwindow share;
		private AQuery aq;
		/**
		 * Scratch map reused for parsed server replies and for selection entries built in
		 * listeners.
		 */
		private Map<String, Object> map = null;
		private List<AttentionlistData> list = null;
		/**
		 * Sent unchanged as the operation name of every attention-list request.
		 */
		private String operate_type = "loadMyAttention";//操作类型
		private int userid = 0,query_id = 0;//用户id 查询id
		/**
		 * One entry per friend, index-aligned with list, holding username, Attention_id and an
		 * "ischoose" Boolean; replaced wholesale each time an adapter is built.
		 */
		private List<Map<String, Object>> selectFriendsList = null;
		/**
		 * Count of entries whose "ischoose" is true, recomputed by each row checkbox change and
		 * read by the select-all listener.
		 */
		private int isSelectNum = 0;//选中好友的个数
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_choosefriendstogame);
			aq = new AQuery(this);
			sp = getSharedPreferences("user_data", MODE_PRIVATE);
		}
		/**
		 * Shows the list cached under "invatefriends_" plus the user id, if any, then fires the
		 * network request. The friends panel is hidden again behind the progress bar straight
		 * after, so cached rows only appear once the reply arrives or back is pressed.
		 */
		private void loadFirst(){
			initView();
			String invateFriends_data = sp.getString("invatefriends_"+userid, "");
			if(!invateFriends_data.equals("")){
				map = ParseDataWay.attentionlistDataProcessing(invateFriends_data, "");
				// The unboxing cast assumes the parser always puts an Integer under "result" for
				// non-empty input.
				int result = (Integer) map.get("result");
				if(result == 0){
					list = (List<AttentionlistData>) map.get("AttentionlistData");
					rl_friends.setVisibility(View.VISIBLE);
					rl_noperson.setVisibility(View.GONE);
					adapter = new InviteFriendsAdapter(this, list);
					lv_friends.setAdapter(adapter);
				}
			}
			Protocol.loadMyAttention(this, this, operate_type, userid, query_id, "");
			ll_processbar.setVisibility(View.VISIBLE);
			rl_friends.setVisibility(View.GONE);
		}
		/**
		 * 初始化控件
		 * */
		private void initView() 
		{
			mContext = this;
			TitleControler.init(mContext).setTitle("Touch舞动全城");
			TitleControler.init(mContext).showBackButton();
			TitleControler.init(mContext).showShareButton();
			rl_noperson = (RelativeLayout) findViewById(R.id.noperson_invatefriends);
			rl_friends=(RelativeLayout) findViewById(R.id.rl_friends_choosefriends);
			rl_noperson.setVisibility(View.GONE);
			ll_processbar = (LinearLayout) findViewById(R.id.ll_progressbar_choosefriends);
			btn_send=(Button) findViewById(R.id.btn_sure_choosefriends_found);
			cb_allselect=(CheckBox) findViewById(R.id.checkbox_select_choosefriends_found);
			lv_friends=(ListView) findViewById(R.id.list_friends_choosefriends_found);
			share=new SharePopupwindow(this);
			TitleControler.init(mContext).getRight().setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View arg0) 
				{
					List<ShareData> list=new ArrayList<ShareData>();
					// One ShareData per built-in platform: total platform count minus the external
					// ones.
					for(int j=0;j<share.getPlatformNum()-share.getExternalPlatformNum();j++)
					{
						ShareData shareData=new ShareData();
						shareData.setPic(R.drawable.icon);
						shareData.setTitle("一起玩");
						shareData.setShare_url(Constant.share_url);
						// Indexes 0, 1, 5 and 6 get the fixed promotional text with the share
						// link, 2 to 4 get the invite wording, and any higher index keeps no
						// content.
						if(j==0||j==1||j==5||j==6)
						{
							shareData.setContent("我在#快视# 里发现了有趣的游戏【一起玩】"+"【"+Constant.share_url+"】"
						+" @示例企业 @示例媒体 ");
						}else if (j == 2 || j == 3 || j == 4) {
							shareData.setContent(Constant.inviteFriendWords);
						}
						list.add(shareData);
					}
					share.setShareContent(list);
					share.showAtLocation((View) findViewById(R.id.ll_activity_invatefriends), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});

			btn_send.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View arg0) 
				{
					// Any single chosen entry is enough to launch the invite screen, which then
					// receives the whole list with its "ischoose" flags, chosen or not. Request
					// code 0 is matched in onActivityResult.
					if(selectFriendsList != null && selectFriendsList.size() != 0){
						for (int i = 0; i < selectFriendsList.size(); i++) {
							if((Boolean) selectFriendsList.get(i).get("ischoose")){
								Intent intent =new Intent(ChooseFriendstoGameActivity.this,SendInviteMessageActivity.class);
								intent.putExtra("friendslist", (Serializable)selectFriendsList);
								startActivityForResult(intent, 0);
								overridePendingTransition(R.anim.right_in, R.anim.left_out);
								break;
							}
						}
					}else {
						ShowMessage.show(ChooseFriendstoGameActivity.this, "请选择好友！");
					}
				}
			});
			
			cb_allselect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) 
				{
					if(list != null && list.size() != 0){
						// Ticking marks every entry chosen; the count is not set here but is
						// rebuilt as notifyDataSetChanged rebinds rows and each setChecked fires
						// its row listener.
						if(arg1){
							for (int i = 0; i < list.size(); i++) {
								map = new HashMap<String, Object>();
								map.put("username", list.get(i).getUsername());
								map.put("Attention_id", list.get(i).getAttention_id());
								map.put("ischoose", true);
								selectFriendsList.set(i, map);
							}
						}else {
							// Unticking clears all rows only when every row was chosen, i.e. the
							// user cleared the box by hand. When a row listener unticks this box
							// because one row was cleared, the count is below the size and the
							// other choices survive.
							if(isSelectNum == list.size()){
								for (int i = 0; i < list.size(); i++) {
									map = new HashMap<String, Object>();
									map.put("username", list.get(i).getUsername());
									map.put("Attention_id", list.get(i).getAttention_id());
									map.put("ischoose", false);
									selectFriendsList.set(i, map);
								}
								isSelectNum = 0;
							}
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
		public class InviteFriendsAdapter extends BaseAdapter
		{
			private Context mContext;
			private List<AttentionlistData> list=null;
			private Map<String, Object> map = null;
			/**
			 * Resets the shared selectFriendsList to all-unchosen, so building a new adapter
			 * discards earlier choices. For null or empty data the list stays empty.
			 */
			public InviteFriendsAdapter(Context con,List<AttentionlistData> data) 
			{
				mContext=con;
				list=data;
				selectFriendsList = new ArrayList<Map<String,Object>>();
				if(data != null && data.size() > 0){
					for (int i = 0; i < list.size(); i++) {
						map = new HashMap<String, Object>();
						map.put("username", list.get(i).getUsername());
						map.put("Attention_id", list.get(i).getAttention_id());
						map.put("ischoose", false);
						selectFriendsList.add(i, map);
					}
				}
			}
			@Override
			public int getCount()
			{
				return list!=null&&list.size()!=0?list.size():0;
			}

			@Override
			public Object getItem(int arg0) 
			{
				return list!=null&&list.size()!=0?list.get(arg0):null;
			}

			@Override
			public long getItemId(int arg0)
			{
				return list!=null&&list.size()!=0?arg0:0;
			}
			public final class Viewholder
			{
				TextView tv_name,tv_signature;
				ImageView img_icon;
				CheckBox cb_select;
			}
			@Override
			public View getView(final int postion, View converView, ViewGroup arg2)
			{
				Viewholder holder;
				if(converView==null)
				{
					holder=new Viewholder();
					converView=LayoutInflater.from(mContext).inflate(R.layout.item_list_invitefriendstogame, null);
					holder.img_icon=(ImageView) converView.findViewById(R.id.img_head_invitefriends);
					holder.tv_signature=(TextView) converView.findViewById(R.id.text_signature_invitefriends);
					holder.tv_name=(TextView) converView.findViewById(R.id.text_name_invitefriends);
					holder.cb_select = (CheckBox) converView.findViewById(R.id.cb_invitefriends);
					converView.setTag(holder);
				}else
				{
					holder=(Viewholder) converView.getTag();
				}
				// Icon URL is the image base path plus the friend's icon name, with the head
				// drawable as fallback.
				aq.id(holder.img_icon).image(Constant.URL_ImageLoad+list.get(postion).getIcon(), true, true, 0, R.drawable.head);
				holder.tv_signature.setText(list.get(postion).getSignature());
				holder.tv_name.setText(list.get(postion).getUsername());
				// The listener is attached before setChecked below so that, on a recycled view,
				// the change is written to this row's position and not the previous one.
				holder.cb_select.setOnCheckedChangeListener(new  CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
						map = new HashMap<String, Object>();
						map.put("username", list.get(postion).getUsername());
						map.put("Attention_id", list.get(postion).getAttention_id());
						map.put("ischoose", arg1);
						selectFriendsList.set(postion, map);
						// Recount from scratch rather than adjusting by one, since setChecked may
						// report a state that was already stored.
						isSelectNum = 0;
						for (int i = 0; i < list.size(); i++) {
							if((Boolean) selectFriendsList.get(i).get("ischoose")){
								isSelectNum++;
							}
						}
						// Example: with 3 friends, ticking the last open row makes the count 3 and
						// ticks the select-all box; clearing any row drops it to 2 and unticks it.
						if(isSelectNum == list.size()){
							cb_allselect.setChecked(true);
						}else {
							cb_allselect.setChecked(false);
						}
					}
				});
				holder.cb_select.setChecked((Boolean) selectFriendsList.get(postion).get("ischoose"));
				return converView;
			}
			
		}
		@Override
		public void onAccessComplete(String url, String json, AjaxStatus status,
				String flag) {
			// Runs for every reply, including failures, so the progress bar is always dismissed.
			ll_processbar.setVisibility(View.GONE);
			map = ParseDataWay.attentionlistDataProcessing(json, "");
			if (map != null && (Integer)map.get("result") == 0) {
				list = (List<AttentionlistData>) map.get("AttentionlistData");
				if(list != null && list.size() != 0){
					// Only a successful, non-empty reply is cached, keyed by user id, and it
					// rebuilds the adapter, which resets all selections.
					sp.edit().putString("invatefriends_"+userid, json).commit();
					rl_friends.setVisibility(View.VISIBLE);
					rl_noperson.setVisibility(View.GONE);
					adapter=new InviteFriendsAdapter(this,list);
					lv_friends.setAdapter(adapter);
				}else {
					rl_friends.setVisibility(View.GONE);
					rl_noperson.setVisibility(View.VISIBLE);
					// With no friends the select-all box cannot be clicked, so its listener is
					// never reached through a click.
					cb_allselect.setClickable(false);
				}
				
			} else if (adapter != null) {
				rl_friends.setVisibility(View.VISIBLE);
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Code 0 is the invite screen: a successful send closes this picker too.
			if(requestCode == 0){
				if(resultCode == Activity.RESULT_OK){
					finish();
					overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				}
			}else if (requestCode == 1) {
				if(resultCode == Activity.RESULT_OK){
					userid = sp.getInt("user_id", 0);
					query_id = userid;
					loadFirst();
				}else {
					finish();
					overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				}
			}else {
				UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share")
						.getConfig().getSsoHandler(requestCode);
				if (ssoHandler != null) {
				     ssoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
			

		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			if(keyCode == KeyEvent.KEYCODE_BACK){
					// While loading, back dismisses the progress bar and reveals whatever list is
					// already shown, without calling super, so the activity stays open.
					if(ll_processbar.getVisibility() == View.VISIBLE){
						ll_processbar.setVisibility(View.GONE);
						rl_friends.setVisibility(View.VISIBLE);
					}else {
						return super.onKeyDown(keyCode, event);
					}
			}else{
				return super.onKeyDown(keyCode, event);
			}
			return false;
		}
		@Override
		protected void onResume() {
			// A stored id of 0 means no login. Each resume with a stored id reloads the list, and
			// query_id always equals the user's own id.
			userid = sp.getInt("user_id", 0);
			query_id = userid;
			if(userid == 0){
				startActivityForResult(new Intent(this,LoginActivity.class), 1);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else {
				loadFirst();
			}
			MobclickAgent.onPageStart("一起玩Touch舞动全城");
			MobclickAgent.onResume(this);
			super.onResume();
		}
		@Override
		protected void onPause() {
			MobclickAgent.onPageEnd("一起玩Touch舞动全城");
			MobclickAgent.onPause(this);
			super.onPause();
		}
}
