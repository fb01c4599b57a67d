/*
 * Shows the members of a chatroom and lets the caller pick one. It reads the chatroom id, media
 * type and mode from the intent, reads the user id from the "user_data" preferences, and requests
 * the member list with this activity as listener. The reply fills a member-count line and, when
 * members exist, a list backed by AttentionAdapter. The adapter calls setAtPelple with the chosen
 * member, which returns that member to the calling screen as the result and closes this one.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.AttentionlistData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**查看聊天室成员界面*/
public class SeeChatMembersActivity extends Activity implements NetAccess.NetAccessListener,ChatAdapter.GetNameListener {

	/**
	 * Holds this activity; it is passed as the request listener.
	 */
	private SeeChatMembersActivity act;
	private	ListView listview_chatuser;
	private AttentionAdapter adapter_attention;
	private Map<String, Object> map;
	//title
	private String title="参与用户";
	private SharedPreferences sp;
	private int user_id,chatroom_id,media_type;
	private TextView textView_chatmember;
	private LinearLayout layout_loading;
	private String type="";
	private View view_line;
	
	private List<AttentionlistData> list_chatmember = new ArrayList<AttentionlistData>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_chatuser);
		init();
	}

	private void init() {
		chatroom_id = getIntent().getIntExtra("chatroom_id", 0);
		media_type = getIntent().getIntExtra("media_type", 0);
		type = getIntent().getStringExtra("type");
		act=this;
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		// Falls back to 0 when no user id is stored.
		user_id = sp.getInt("user_id", 0);
		listview_chatuser = (ListView) findViewById(R.id.listView_chatuser);
		textView_chatmember = (TextView) findViewById(R.id.textView_chatmember);
		layout_loading = (LinearLayout) findViewById(R.id.linearlayout_progress);
		layout_loading.setVisibility(View.VISIBLE);
		view_line=(View) findViewById(R.id.view_line);
		TitleControler.init(SeeChatMembersActivity.this).setTitle(title);
		Protocol.SeeChatMember(this, act, "", chatroom_id,media_type, user_id);
	}
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// The loading view is hidden for every reply, including a null one.
		layout_loading.setVisibility(View.GONE);
		if (object != null) {
			JSONObject json = JSONObject.parseObject(object);
			// 当前成员

			int current_member = json.getIntValue("current_member");
			int max_member=json.getIntValue("max_member");
			// A max_member of 0, which fastjson also returns when the key is missing, means no cap
			// is shown. Example: 5 and 0 gives "聊天室人数：5", while 5 and 20 gives "聊天室人数：5/20".
			if (max_member==0) {
				textView_chatmember.setText("聊天室人数："+current_member);
			}else{
				textView_chatmember.setText("聊天室人数："+current_member+"/"+max_member);
			}
			map=new HashMap<String, Object>();
			// Parses the same reply into AttentionlistData rows under the flag "chatmember".
			map = ParseDataWay.attentionlistDataProcessing(object,"chatmember");
			if (map != null && map.size() != 0) {
				list_chatmember = (List<AttentionlistData>) map
						.get("AttentionlistData");
				// An empty member list hides the list. The divider line is made visible only in
				// the branch that shows members.
				if (list_chatmember != null && list_chatmember.size() != 0) {
					listview_chatuser.setVisibility(View.VISIBLE);
					// The adapter gets the mode and this activity, so it can call setAtPelple when
					// a member is picked.
					adapter_attention = new AttentionAdapter(SeeChatMembersActivity.this,
							list_chatmember,user_id,type,this);
					listview_chatuser.setAdapter(adapter_attention);
					view_line.setVisibility(View.VISIBLE);
				} else {
					listview_chatuser.setVisibility(View.GONE);
				}
			}
		}
		
	}
	/**
	 * 将选中的用户作为结果返回并关闭界面
	 */
	@Override
	public void setAtPelple(Object obj) {
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// The picked object must be an AttentionlistData. It goes into the result bundle as a
		// Serializable.
		bundle.putSerializable("attentionlistData",(AttentionlistData) obj);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.activity_slide_left_in,R.anim.activity_slide_right_out);
	}
}
