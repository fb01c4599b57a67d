/*
 * Composes a game invitation to the friends chosen on the previous screen and sends it through
 * Protocol.inviteFriendToGame. onCreate reads the user id from preferences and the friend list
 * from the launching Intent, then initView joins the chosen friends' ids and names. The send
 * button posts the edited text, with this activity as the network listener. onAccessComplete
 * parses the reply. On result 0 it returns RESULT_OK to the caller and finishes; otherwise it
 * reports the failure.
 */
package com.privelix.entertainmentassistant.found;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendInviteMessageActivity extends RootActivity implements NetAccess.NetAccessListener {
	private Context mContext;
	private Button btn_send;
	private EditText edit_content;
	/**
	 * Shows the chosen friends' usernames, joined with 、.
	 */
	private TextView tv_friendslist;    //好友列表
	private List<Map<String, Object>> list = null;
	/**
	 * Stays 0 when user_data has no user_id entry.
	 */
	private int userid = 0;
	private String operate_type = "inviteFriendToGame";
	/**
	 * Starts as Constant.inviteFriendWords. It is replaced by the trimmed edit text on each send.
	 */
	private String content = null;
	/**
	 * Comma-separated Attention_id values of the chosen friends, built once in initView.
	 */
	private String friend_id = null;   //接收者id
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendinvitemessage);
		SharedPreferences myPref = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		userid = myPref.getInt("user_id", 0);
		content = Constant.inviteFriendWords;    //默认邀请内容
		// The caller must supply this extra, because initView iterates over list without a null
		// check.
		list = (List<Map<String, Object>> )getIntent().getSerializableExtra("friendslist");
		initView();
	}
	
	
	/**
	 * 
	 * 初始化组件
	 */
	private void initView() {
		mContext = this;
		TitleControler.init(mContext).setTitle("邀请好友");
		TitleControler.init(mContext).getLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();
		
		btn_send = (Button) findViewById(R.id.btn_sendinvitemessage_found);
		edit_content = (EditText) findViewById(R.id.edit_sendinvitemessage_found);
		tv_friendslist = (TextView) findViewById(R.id.text_friendslist_sendinvitemessage_found);
		edit_content.setText(content);
		
		StringBuffer sb_username = new StringBuffer();
		StringBuffer sb_Attentionid = new StringBuffer();
		boolean isFirst = true;
		// Example: entries A (ischoose true, Attention_id 5), B (false) and C (true, 9) give
		// friend_id "5,9" and the names "A、C". Every entry needs a non-null Boolean ischoose,
		// since it is unboxed.
		for (int i = 0; i < list.size(); i++) {
			// 选择好友才将该好友存到集合中
			if ((Boolean) list.get(i).get("ischoose")) {  //ischoose 为true的用户都被选中
				if (isFirst) {
					sb_Attentionid.append(list.get(i).get("Attention_id"));
					sb_username.append(list.get(i).get("username"));
					isFirst = false;
				} else {
					sb_Attentionid.append("," + list.get(i).get("Attention_id"));
					sb_username.append("、" + list.get(i).get("username"));
				}
			} 
		}
		String userList = sb_username.toString();
		tv_friendslist.setText(userList);
		friend_id = sb_Attentionid.toString();
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = edit_content.getText().toString().trim();
				// Trimming first means whitespace-only text counts as empty and is rejected
				// without a request.
				if (!content.equals("")) {
					Protocol.inviteFriendToGame(
							SendInviteMessageActivity.this, 
							SendInviteMessageActivity.this, 
							operate_type, 
							userid, 
							friend_id, 
							Myinputtool.replaceBlack(content), 
							"");
				} else {
					ShowMessage.show(SendInviteMessageActivity.this, "亲，邀请信息编写不正确喔！");
				}
			}
		});
	}


	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		Map<String, Object> params = new HashMap<String, Object>();
		// A null or empty parse result returns silently, with no message to the user.
		Map<String, Object> parseResult = ParseDataWay.isSuccess(object, "");
		if (parseResult == null || parseResult.size() == 0) {
			return;
		}
		// The result entry must be an Integer. 0 is the success case, and any other value takes
		// the failure branch.
		if (0 == (Integer) parseResult.get("result")) {
			// 成功
			String message = (String) parseResult.get("message");
			if (message == null || message.equals("")) {
				ShowMessage.show(this, "发送成功！");
			} else {
				ShowMessage.show(this, message);
			}
			// Lets an activity that started this one for a result know the invitation was sent.
			setResult(RESULT_OK);
			 finish();
		} else {
			// 失败
			String message = (String) parseResult.get("message");
			if (message == null || message.equals("")) {
				ShowMessage.show(this, "发送失败！");
			} else {
				// A server-supplied failure message is shown in a modal dialog instead of through
				// ShowMessage, and the screen stays open so the user can retry.
				new android.app.AlertDialog.Builder(this).setTitle("操作提醒").setMessage(message).setPositiveButton("确定", null).show();
			}
		}
	}

}
