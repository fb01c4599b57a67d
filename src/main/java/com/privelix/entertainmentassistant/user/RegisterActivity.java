/*
 * Registers a new account with an email-address username. NextButton checks the three fields
 * locally, then RegistUserName sends an encrypted register request whose reply comes back through
 * onAccessComplete, tagged by a flag string. A successful reply is stored by HandleData, which
 * then sends a mailbox-binding request and a getRole query. The getRole reply decides whether the
 * user goes on to UserImformation or is logged in directly. The username and password fields, set
 * in NextButton, are read again by every later request and callback, and taps outside a focused
 * input hide the keyboard.
 */
package com.privelix.entertainmentassistant.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.CryptionUtil;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

/**
 * 
 * 注册
 */
public class RegisterActivity extends RootActivity implements View.OnClickListener, NetAccess.NetAccessListener {
	
	/**
	 * The confirm field is only compared against the password and is never sent.
	 */
	private EditText edt_username, edt_password, edt_confirm;
	/**
	 * Filled from the trimmed inputs in NextButton; later requests and callbacks read these
	 * copies, not the EditTexts.
	 */
	private String username = "", password = "";
	private Button btn_next;
	private Activity mcontext;
	private TextView textview_tip;
	private RelativeLayout relative_tip;
	private static String flag;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	// 初始化控件
	private void init() {
		mcontext = this;
		TitleControler.init(this).setTitle("注册");//设置标题
		TitleControler.init(this).getLeft().setOnClickListener(this);
		TitleControler.init(this).hideRightButton();
		TextView username = (TextView) findViewById(R.id.txt);
		TextView password = (TextView) findViewById(R.id.tx);
		username.setText("账        号：");
		password.setText("密        码：");
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		relative_tip = (RelativeLayout) findViewById(R.id.relativelayout_tip);
		//提示语TextView
		textview_tip = (TextView) findViewById(R.id.textview_tip);
		//用户名
		edt_username = (EditText) findViewById(R.id.username);
		//密码
		edt_password = (EditText) findViewById(R.id.password);
		//确认密码
		edt_confirm = (EditText) findViewById(R.id.confirm_password);
		
		// Any edit to username or password hides the error banner, so a stale message disappears
		// as soon as the user starts correcting input.
		edt_username.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				relative_tip.setVisibility(View.GONE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edt_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				relative_tip.setVisibility(View.GONE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the title's left button and the next button are registered with this listener, so
		// other ids fall through silently.
		switch (v.getId()) {
		case R.id.left:
			// Going back explicitly restarts LoginActivity instead of relying on the back stack.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			break;
		//下一步
		case R.id.btn_next:
			NextButton();
			break;
		}
	}
	//下一步按钮
	private void NextButton() {
		// Trimming happens before validation, so "  abc  " is checked and sent as "abc".
		username = edt_username.getText().toString().trim();
		password = edt_password.getText().toString().trim();
		String confirm_password = edt_confirm.getText().toString().trim();
		// Checks run in a fixed order and only the first failure is shown: empty fields, then
		// email format, then password length, then mismatch.
		if(!username.equals("") && !password.equals("") && !confirm_password.equals("")){
			//邮箱格式判断
			if(!CheckEmailFormat.isEmail(username)) {
				textview_tip.setText("邮箱不正确，请重新输入");
				relative_tip.setVisibility(View.VISIBLE);
			}else{
				//长度判断
				if(password.length() <6 || password.length()>32){
					// Length counts the trimmed password, so "abc12" (5 chars) is rejected while
					// "abc123" (6) passes, as does anything up to 32.
					textview_tip.setText("请输入6-32位的密码");
					relative_tip.setVisibility(View.VISIBLE);
				}else{
					if(!password.equals(confirm_password)){
						textview_tip.setText("前后密码不一致，请重新输入");
						relative_tip.setVisibility(View.VISIBLE);
					}else {
						// Only reached when all local checks pass; nothing is sent to the server
						// before this point.
						RegistUserName();
					}
				}
			}
		}else{
			textview_tip.setText("用户名或者密码不能为空");
			relative_tip.setVisibility(View.VISIBLE);
		}
	}
	// 网络接口回调
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		// The flag passed to NetAccess identifies which request a reply belongs to, so each branch
		// must match a tag used when sending.
		if(flag.equals("RegistUserName")){
			// 对服务器返回的数据进行解析
			HandleData(object);
		}else if(flag.equals("RequestBindingMailbox")){
			JSONObject json = JSONObject.parseObject(object);
			int code = json.getIntValue("code");
			String message = json.getString("message");
			if(code==1){
				// On a successful bind the email is cached under "useremail"; a failed bind only
				// shows the server message and does not block the getRole flow.
				SharedPreferences sp = mcontext.getSharedPreferences("user_data",Activity.MODE_PRIVATE);
				SharedPreferences.Editor meditor = sp.edit();
				meditor.putString("useremail", username);
				meditor.commit();
			}else{
				ShowMessage.show(mcontext, message);
			}
		}else if(flag.equals("getRole")){
			// This reply uses a "result" key rather than the "code" key read by the other replies.
			int code = JSONObject.parseObject(object).getIntValue("result");
			// result 1 means no role exists yet, so the credentials are handed to UserImformation
			// to create one.
			if(code==1){//未注册
				Intent intent = new Intent(mcontext, UserImformation.class);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else{
				// Any other result treats the account as complete and logs in straight away with
				// the same credentials.
				LoginActivity.AutoLogin(username, password);
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			}
		}
	}
	//检测用户名是否已存在
	private void checkUsername(String username){
		// The JSON payload holds only the request type; the username travels unencrypted as its
		// own parameter.
		JSONObject json = new JSONObject();
		json.put("type", "checkUsername");
		String data = CryptionUtil.getEncryptString(json.toString(), "dance_key");
		Log.e("jiami-->", data);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "dance");
		params.put("username", username);
		params.put("data", data);
		
		NetAccess.requestByGet(mcontext, Constant.URL_REGISTER, RegisterActivity.this, params, null,"CheckUserName");

	}
	//注册账号
	private void RegistUserName(){
		// The password goes only inside the encrypted data blob, while username and appId are
		// plain query parameters.
		JSONObject json = new JSONObject();
		json.put("type", "register");
		json.put("password", password);
		json.put("token", "notIOS");
		String data = CryptionUtil.getEncryptString(json.toString(), "dance_key");
		Log.e("RegistUserNamejiami-->", data);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "dance");
		params.put("username", username);
		params.put("data", data);
		
		NetAccess.requestByGet(mcontext, Constant.URL_REGISTER, RegisterActivity.this, params, null,"RegistUserName");
	}
	//绑定邮箱
	private void RequestBindingMailbox(){
		JSONObject json = new JSONObject();
		json.put("type", "bindEmail");
		json.put("email", username);
		json.put("password", password);
		String data = CryptionUtil.getEncryptString(json.toString(), "dance_key");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appId", "dance");
		params.put("username", username);
		params.put("data", data);
		
		NetAccess.requestByGet(mcontext, Constant.URL_REGISTER, RegisterActivity.this, params, null,"RequestBindingMailbox");
	}
	// 解析数据
	private void HandleData(String object) {
			// Handles the register reply: code 1 means success and carries uuid and sessionId.
			JSONObject json = JSONObject.parseObject(object);
			int code = json.getIntValue("code");
			String uuid = json.getString("uuid");
			String sessionId = json.getString("sessionId");
			if (code == 1) {
				// Session values are committed before the follow-up requests so later screens can
				// read them from "user_data".
				SharedPreferences sp = mcontext.getSharedPreferences("user_data", Activity.MODE_PRIVATE);
				SharedPreferences.Editor meditor = sp.edit();
				meditor.putString("uuid", uuid);
				meditor.putString("sessionId", sessionId);
				meditor.commit();
				// NextButton has already required an email, so this is true on that path; the bind
				// and getRole requests are then both in flight and may complete in either order.
				if(CheckEmailFormat.isEmail(username)){
					RequestBindingMailbox();//绑定邮箱
				}
				Protocol.getRole(mcontext, this, "getRole", username);
			} else {
				// On failure the server message is shown in the banner; an empty message leaves
				// the banner as it was.
				String message = json.getString("message");
				if (!message.equals("")) {
					textview_tip.setText(message);
					relative_tip.setVisibility(View.VISIBLE);
				}
			}
	}
	//图片上传测试
	public void async_post_entity() throws UnsupportedEncodingException {
		// Uploads a local JPEG file through AQuery and only logs the response.
		Log.e("json", "xxx");
		AQuery aq = new AQuery(this);

		String filepath = Environment.getExternalStorageDirectory().toString() + "/a.jpeg";
		HttpEntity data = new FileEntity(new File(filepath.trim()), "application/octet-stream");
		Map<String, Object> params = new HashMap<String, Object>();
		// AQuery treats a value under the "%entity" key as the raw request body instead of form
		// parameters.
		params.put("%entity", data);
		String url = "http://192.168.1.202:8089/FileUpLoadAndDownLoad/upload.action?appId=1&pId=333&dirPath=photo&imgFormat=.jpeg"
				+ "&fileUrl=";
		aq.ajax(url, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
				Log.e("obect--->", object);
			}
		});
	}
	//隐藏软键盘
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Only the initial press is inspected, so drags and releases never hide the keyboard.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	            View v = getCurrentFocus();
	            if (isShouldHideInput(v, ev)) {
	                hideSoftInput(v.getWindowToken());
	            }
	        }
			// The event is always passed on, so hiding the keyboard never swallows the tap.
			return super.dispatchTouchEvent(ev);
		}
		//隐藏软键盘
		private void hideSoftInput(IBinder builder) {
			// A null token (no focused view) is ignored.
			if (builder != null) {
	            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            im.hideSoftInputFromWindow(builder,
	                    InputMethodManager.HIDE_NOT_ALWAYS);
	        }
		}
		//判断是否隐藏软键盘
		private boolean isShouldHideInput(View v, MotionEvent event) {
			// Returns true only when an EditText has focus and the touch lies outside it.
			if (v != null && (v instanceof EditText)) {
	            int[] leftTop = { 0, 0 };
	            //获取输入框当前的location位置
	            v.getLocationInWindow(leftTop);
	            int left = leftTop[0];
	            int top = leftTop[1];
	            // For an EditText at window position (20,100) sized 200×50, the box is x 20..220
	            // and y 100..150.
	            int bottom = top + v.getHeight();
	            int right = left + v.getWidth();
	            // Strict comparisons mean a touch exactly on an edge, such as x=20, counts as
	            // outside and hides the keyboard.
	            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
	                return false;
	            } else {
	                return true;
	            }
	        }
	        return false;
		}
		//友盟统计
		@Override
		protected void onResume() {
			// The page-start and resume calls are paired with the page-end and pause calls in
			// onPause.
			MobclickAgent.onPageStart("帐号注册"); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
			super.onResume();
		}
		@Override
		protected void onPause() {
			MobclickAgent.onPageEnd("帐号注册");
			MobclickAgent.onPause(this);
			super.onPause();
		}
}
