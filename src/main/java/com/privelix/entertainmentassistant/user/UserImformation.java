/*
 * Creates the user's role after registration or login by collecting a nickname and sex and posting
 * them with the credentials passed in the Intent. The post reply goes to ParseData, which on a
 * returned user_id calls Protocol.Login. That reply comes back through the same onAccessComplete
 * under the "login" tag. A successful login stores credentials and profile data in "user_data",
 * optionally shows a tip dialog, and closes the screen. An "enter" extra decides which screen the
 * back button returns to.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MyDialogActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.PersonInfoData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 完善用户信息界面
 */
public class UserImformation extends RootActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, NetAccess.NetAccessListener {

	private RadioGroup radiogroup;
	private RadioButton radiobutton_man, radiobutton_woman;
	/** Button完成 */
	private Button btn_finish;
	/** 编辑框姓名 */
	private EditText edt_nickname;
	/**账号密码*/
	private String username = "", passwrod = "";
	private TextView textview_tip;
	private RelativeLayout relative_tip;
	/**
	 * Defaults to 1 so a user who never touches the radio group is sent as male.
	 */
	private int sex = 1;// 1:代表男，0：代表女
	/**
	 * Prefixed with "" so a missing "enter" extra becomes the text "null" rather than null,
	 * keeping the equals check in onClick from failing.
	 */
	private String flag = "";
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userimfornation);
		init();
	}

	// 初始化控件
	private void init() {
		mcontext = this;
		TitleControler.init(this).setTitle("创建角色");
		TitleControler.init(this).getLeft().setOnClickListener(this);
		TitleControler.init(this).hideRightButton();
		relative_tip = (RelativeLayout) findViewById(R.id.relativelayout_tip);
		textview_tip = (TextView) findViewById(R.id.textview_tip);
		// Username and password come from the caller, either RegisterActivity after getRole or a
		// caller passing "enter".
		username = getIntent().getStringExtra("username");
		passwrod = getIntent().getStringExtra("password");
		flag = "" + getIntent().getStringExtra("enter");
		Log.e("init-->", "username="+username);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		edt_nickname = (EditText) findViewById(R.id.edt_nickname);
		radiobutton_man = (RadioButton) findViewById(R.id.radiobutton_man);
		radiobutton_woman = (RadioButton) findViewById(R.id.radiobutton_woman);
		//性别选择
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(this);

		// Typing in the nickname hides the error banner.
		edt_nickname.addTextChangedListener(new TextWatcher() {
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
		switch (v.getId()) {
		case R.id.left:
			// Only an "enter" value of exactly "LoginActivity" returns to login; anything else,
			// including a missing extra, returns to registration.
			if(flag.equals("LoginActivity")){
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent(this, RegisterActivity.class);
				startActivity(intent);
				finish();
			}
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			break;
		//完成
		case R.id.btn_finish:
			SendRequest();
			break;
		}
		
	}
	//选择是男还是女设置sex参数值
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than the male button, including -1 when the selection is cleared,
		// sets sex to 0.
		if (checkedId == radiobutton_man.getId()) {
			sex = 1;//男1
		} else {
			sex = 0;//女0
		}
	}
	// 网络接口回调
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		// The role-creation post uses an empty tag, so every non-"login" reply is routed to
		// ParseData.
		if(flag.equals("login")){
			JSONObject json = JSONObject.parseObject(object);
			int result = json.getInteger("result");
			int user_id = json.getIntValue("user_id");
			String message = json.getString("message");
			String tip_message = json.getString("tip_message");
			// result 0 means login succeeded; 1 and 2 both just show the server message in the
			// banner.
			if(result==0){
				SharedPreferences sp = getSharedPreferences("user_data",Context.MODE_PRIVATE);
				SharedPreferences.Editor meditor = sp.edit();
				meditor.putInt("user_id", user_id);
				meditor.putString("username", username);
				meditor.putString("password", passwrod);
				meditor.putString("username_save", username);
				meditor.commit();
				// Per-user entries are keyed by id, e.g. user_id 42 gives "userInfo42" (raw
				// reply), "userid42" (nickname) and "userIcon42" (icon).
				sp.edit().putString("userInfo"+user_id, object).commit();
				Map<String, Object> parseDataMap = new HashMap<String, Object>();
				parseDataMap = ParseDataWay.personInfoDataProcessing(object, flag);
				PersonInfoData personInfo = (PersonInfoData) parseDataMap.get("personInfo");
				sp.edit().putString("userid"+user_id, personInfo.getNickname()).commit();
				sp.edit().putString("userIcon"+user_id, personInfo.getIcon()).commit();
				
				// The tip dialog is started only when the server sent a non-empty tip_message.
				if(tip_message==null || tip_message.equals("")){
				}else{
					Intent it = new Intent(this,MyDialogActivity.class);
					it.putExtra("message", tip_message);
					startActivity(it);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				finish();
				new LoginActivity().finish();
				if(message==null || message.equals("")){
				}else{
					ShowMessage.show(mcontext, message);
				}
			}else if(result==1){
				relative_tip.setVisibility(View.VISIBLE);
				textview_tip.setText(message);
			}else if(result==2){
				relative_tip.setVisibility(View.VISIBLE);
				textview_tip.setText(message);
			}
		}else{
			// 对服务器返回的数据进行解析
			ParseData(object);
		}
		
	}

	// 参数封装
	private void SendRequest() {
		// The nickname is not trimmed, so a name of only spaces passes the empty check.
		String name = edt_nickname.getText().toString();
		if (name.equals("")) {
			relative_tip.setVisibility(View.VISIBLE);
			textview_tip.setText("昵称不能为空");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", username);
			params.put("icon", "");
			params.put("password", passwrod);
			params.put("sex", sex);
			params.put("name", name);
			params.put("phone", "");
			params.put("email", "");
			params.put("type", "new");
			params.put("app_id", 1);
			NetAccess.requestByPost(mcontext, Constant.URL_USER, this, params, null, "");
		}
	}

	// 解析数据
	private void ParseData(String object) {
			// Handles the role-creation reply.
			JSONObject json = JSONObject.parseObject(object);
			String user_id = json.getString("user_id");
			int result = json.getIntValue("result");
			// The error check and the user_id check are independent, so a reply can both show
			// errorMessage and trigger a login.
			if(result!=0){
				String message = json.getString("errorMessage");
				ShowMessage.show(mcontext, message);
			}
			// A returned user_id triggers an immediate login with the stored credentials, whose
			// reply arrives under the "login" tag.
			if (user_id != null) {
				Log.e("e", user_id);
				//登录
				Protocol.Login(mcontext, this, "login", username, passwrod);
			}
	}
}
