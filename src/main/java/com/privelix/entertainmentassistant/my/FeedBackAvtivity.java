/*
 * Lets the signed-in user type feedback and send it to the server. onCreate reads the user id from
 * the "user_data" preferences, and initView sets up the title bar, shows the stored name and
 * avatar, and attaches the length watcher. The send button trims the text, rejects it if empty,
 * and calls Protocol.toFeedback with this activity as the listener. onAccessComplete closes the
 * screen on result 0 and otherwise asks the user to retry. onResume and onPause report page start
 * and end to analytics.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;

public class FeedBackAvtivity extends RootActivity implements View.OnClickListener,NetAccess.NetAccessListener{

	private AQuery aq;
	private Context mContext;
	private SharedPreferences sp;
	private int userid = 0;
	private String operate_type = "feedback";
	
	private ImageView img_head;
	private TextView tv_name,tv_num;
	private EditText edit_feedback;
	private String text_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		// With no stored id, 0 is used and sent with the feedback.
		userid = sp.getInt("user_id", 0);
		
		aq = new AQuery(this);
		
		initView();
		
	}

	
	private void initView() {
		mContext = this;
		//标题
		TitleControler.init(mContext).setTitle("意见反馈");
		TitleControler.init(mContext).getLeft().setOnClickListener(this);
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();
		
		tv_name = (TextView) findViewById(R.id.text_name_feedback_mysetting_my);
		img_head = (ImageView) findViewById(R.id.img_head_feedback_mysetting_my);
		edit_feedback = (EditText) findViewById(R.id.edit_feedback_mysetting_my);
		findViewById(R.id.btn_send_feedback_mysetting_my).setOnClickListener(this);
		tv_num = (TextView) findViewById(R.id.text_num_feedback_mysetting_my);
		edit_feedback.addTextChangedListener(mTextWatcher);
		
		// The keys are built by appending the id: id 42 reads "userid42" and "userIcon42". A
		// missing value gives an empty string, and the avatar then falls back to the head
		// drawable.
		tv_name.setText(sp.getString("userid"+userid, ""));
		aq.id(img_head).image(Constant.URL_ImageLoad + sp.getString("userIcon"+userid, ""), true, true, 0, R.drawable.head);
	}
	
	/**
	 * The counter shows 250 minus the length: 10 characters give "还可输入240字". Only past 500
	 * characters is the character before the cursor removed.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp; 
		@Override
		public void afterTextChanged(Editable s) {
			int editStart = edit_feedback.getSelectionStart();
			int editEnd = edit_feedback.getSelectionEnd();
			tv_num.setText("还可输入"+String.valueOf(250 - temp.length())+"字");
			if (temp.length() > 500) {
				// Removes from one before the selection start to the selection end; Math.min keeps
				// the new cursor within the shortened text.
				s.delete(editStart - 1, editEnd);
				edit_feedback.setSelection(Math.min(editStart - 1, s.length()));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the sequence passed here so afterTextChanged can read its length.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	};


	/**
	 * 请求回调结果
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// A result of 0 means the server accepted the feedback.
		int result = (Integer) ParseDataWay.isSuccess(object, flag).get("result");
		if(result == 0){
			ShowMessage.show(FeedBackAvtivity.this, "发送成功！");
			//弹出
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
		}else{
			ShowMessage.show(FeedBackAvtivity.this, "发送失败，请再试一次！");
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left button closes the screen with the same slide as after a successful
		// send.
		case R.id.left:
			//弹出
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			
			break;
		case R.id.btn_send_feedback_mysetting_my:
			text_feedback = edit_feedback.getText().toString().trim();
			// trim makes whitespace-only input count as empty, so nothing is sent.
			if(text_feedback == null || text_feedback.equals("")){
				ShowMessage.show(FeedBackAvtivity.this, "请正确填写内容！");
				return;
			}
			Protocol.toFeedback(FeedBackAvtivity.this, FeedBackAvtivity.this, operate_type, userid, text_feedback, "");
			break;
		}
	}
	
	//友盟页面打点
	//	onResume 和onPause 方法中，调用 MobclickAgent.onPageStart ( "PageName") 和 MobclickAgent.onPageEnd ( "PageName")，并调用 MobclickAgent.onResume 和 MobclickAgent.onPause 两个方法。
	
	protected void onPause() {
		// Page end is reported before super.onPause, matching the page start that onResume reports
		// before super.onResume.
		MobclickAgent.onPageEnd( "意见反馈");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	
	protected void onResume() {
		MobclickAgent.onPageStart( "意见反馈");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
