/*
 * Lets a signed-in user change their password. NextButton validates the three fields, builds a
 * JSON request holding the type and the old and new passwords, and encrypts it with CryptionUtil.
 * It sends the request through Protocol.ChangePassword with the username saved in the "user_data"
 * preferences, or opens LoginActivity if no username is saved. Replies arrive in onAccessComplete
 * and are told apart by flag. A reply with code 1 under any flag other than "login_out" triggers a
 * logout request, and the logout reply clears the saved login and, on result 0, opens
 * ChangePasswordSuccessActivity.
 */
package com.privelix.entertainmentassistant.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.CryptionUtil;
import com.privelix.entertainmentassistant.util.ShowMessage;

public class ChangePasswordActivity extends RootActivity implements View.OnClickListener,NetAccess.NetAccessListener{

	private Button confirm_change_btn;
	private RelativeLayout relative_tip;
	private TextView textview_tip;
	private EditText old_password_edt,new_password_edt,confirm_new_password_edt;
	private SharedPreferences sp;
	private Context mcontext;
	/**
	 * Passed as the operation type of the logout request that follows an accepted password change.
	 */
	private String operate_type="logout";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		init();
	}

	private void init() {
		mcontext=this;
		// Holds "username_save" and "user_id", read before sending requests and both cleared when
		// the logout reply arrives.
		sp=getSharedPreferences("user_data", Context.MODE_PRIVATE);
		
		TitleControler.init(this).setTitle("修改密码");
		TitleControler.init(this).showBackButton();
		
		confirm_change_btn=(Button) findViewById(R.id.confirm_change_btn);
		confirm_change_btn.setOnClickListener(this);
		
		relative_tip=(RelativeLayout) findViewById(R.id.relativelayout_tip);
		textview_tip=(TextView) findViewById(R.id.textview_tip);
		old_password_edt=(EditText) findViewById(R.id.old_password_edt);
		new_password_edt=(EditText) findViewById(R.id.new_password_edt);
		confirm_new_password_edt=(EditText) findViewById(R.id.confirm_password_edt);

		// Each of the three watchers hides the tip on any edit, so a stale validation or server
		// message disappears while the user retypes.
		old_password_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				relative_tip.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		new_password_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				relative_tip.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		confirm_new_password_edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				relative_tip.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_change_btn:
			NextButton();
			break;

		default:
			break;
		}
	}
	private void NextButton() {
		String old_password=old_password_edt.getText().toString().trim();
		String new_password=new_password_edt.getText().toString().trim();
		String confirm_new_password=confirm_new_password_edt.getText().toString().trim();
		
		// Checks run in order: all fields non-empty, then the new password's trimmed length in
		// 6–32 inclusive, then the confirmation match. For example, "abc12" (5 chars) shows the
		// length tip even when the confirmation matches. The old password only has to be
		// non-empty.
		if(!old_password.equals("") && !new_password.equals("") && !confirm_new_password.equals("")){
			if(new_password.length()<6 || new_password.length()>32){
				textview_tip.setText("请输入6-32位的密码");
				relative_tip.setVisibility(View.VISIBLE);
			}else if(!new_password.equals(confirm_new_password)){
				textview_tip.setText("前后密码不一致，请重新输入");
				relative_tip.setVisibility(View.VISIBLE);
			}else{
				JSONObject json = new JSONObject();

				json.put("type","changePassword");

				json.put("oldPassword", old_password);

				json.put("newPassword", new_password);

				// The JSON is serialized and then encrypted, so only the encrypted string goes out
				// as data, with the username sent alongside it.
				String RegistUserNameString = json.toString();
				String username=sp.getString("username_save","");
				String data = CryptionUtil.getEncryptString(RegistUserNameString,
						"dance_key");
				
				Log.e("username-->", username+"user");
				// An empty saved username means nobody is logged in. In that case the user is sent
				// to LoginActivity and this screen stays open underneath.
				if(username.equals("")){
					Intent intent=new Intent(ChangePasswordActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					Protocol.ChangePassword(this, this, username, data, "");
				}
			}
		}else{
			textview_tip.setText("密码不能为空");
			relative_tip.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// A null reply is dropped without any tip, leaving the form as it was.
		if(object!=null){
			JSONObject json = JSONObject.parseObject(object);
			// On the logout reply, the saved user_id and username are cleared whatever the result.
			// Only result 0 opens the success screen and finishes this activity.
			if(flag.equals("login_out")){
				int result=json.getIntValue("result");
				SharedPreferences.Editor edit=sp.edit();
				edit.putInt("user_id", 0);
				edit.putString("username_save","");
				edit.commit();
				if(result==0){
					Intent intent =new Intent(ChangePasswordActivity.this,ChangePasswordSuccessActivity.class);
					startActivity(intent);
					finish();
				}
			}else{
				// For any other flag, the server message is shown whatever the code. Only code 1
				// continues to logout, using the user_id still saved, which is read here before
				// the logout reply clears it.
				int result=json.getIntValue("code");
				String message=json.getString("message");
				ShowMessage.show(this, message);
				if(result==1){
					int user_id=sp.getInt("user_id", 0);
					Protocol.toLogout(mcontext, this, operate_type, user_id, "login_out");
				}
			}
		}
	}
	protected void onResume() {
		MobclickAgent.onPageStart("修改密码"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("修改密码");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
