/*
 * Runs the account login screen. It keeps credentials in the "user_data" shared preferences, sends
 * a role lookup first, then either a username check or the real login request, and routes the user
 * onward. Every network reply lands in onAccessComplete, which branches on the request flag:
 * "getRole" chooses between checkUsername and Login, "CheckUserName" may forward to
 * UserImformation, and any other flag is handled as the login result. The input fields, context,
 * listener and remember flag are static so the static AutoLogin can reuse them, so init must have
 * run on a live instance first.
 */
package com.privelix.entertainmentassistant.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MyDialogActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.FristFragment;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.dance.TopicActivity;
import com.privelix.entertainmentassistant.dance.VoteActivity;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.PersonInfoData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.network.NetAccess.NetAccessListener;
import com.privelix.entertainmentassistant.util.CryptionUtil;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;
import com.privelix.entertainmentassistant.util.Singleton.LoginSuccessListener;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends RootActivity implements OnClickListener,
		NetAccessListener {

	private TextView textview_forgetpassword;
	private Button btn_login;
	private static EditText edt_username;
	private static EditText edt_password;
	private LinearLayout linearlayout_check;
	private ImageView imageview_check;
	/**
	 * Remember-password state kept as the strings "true"/"false" rather than a boolean, persisted
	 * under the "istrue" key; static so AutoLogin can read it.
	 */
	private static String issave = "true";
	private RelativeLayout relative_tip;
	private TextView textview_tip;
	/**
	 * Both set in init; AutoLogin and the preference helpers depend on them being non-null.
	 */
	private static Context mcontext;
	private static NetAccessListener listener;
	/**
	 * Name of the launching screen; becomes the text "null" when the extra is absent, because of
	 * the concatenation in init.
	 */
	private String enter = "";
	/**
	 * Created only when the login button sends a request, so it stays null on the AutoLogin path.
	 */
	private ProgressDialog progressDialog = null;
	private int media_id;
	private String content;
	private int position;
	private String icon;
	private int ifpartake;
	private String title;
	private boolean isCallback = false;
	/**
	 * Forwarded to LoginSuccessListener.enterActivity; not the same value as the flag parameter of
	 * onAccessComplete, which shadows it there.
	 */
	private String flag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	/**
	 * Reads the launch extras, configures the shared title bar, restores saved credentials and
	 * wires the focus, text and click listeners.
	 */
	private void init() {
		mcontext = this;
		listener = this;
		// Appending "" turns a missing extra into the string "null" instead of null, so later
		// equals calls on enter, icon, content and title cannot throw.
		enter = getIntent().getStringExtra("enter") + "";
		icon = getIntent().getStringExtra("icon") + "";
		content = getIntent().getStringExtra("content") + "";
		title = getIntent().getStringExtra("title") + "";
		position = getIntent().getIntExtra("position", 0);
		media_id = getIntent().getIntExtra("media_id", 0);
		ifpartake = getIntent().getIntExtra("ifpartake", 0);
		isCallback = getIntent().getBooleanExtra("isCallback", false);
		// Unlike the lines above, this keeps null when the extra is missing.
		flag = getIntent().getStringExtra("flag");
		TitleControler.init(this).setTitle("登录");
		TitleControler.init(this).showTextview("注册");// 显示 右侧text
		TitleControler.init(this).getTextviewRight()
				.setBackgroundResource(R.drawable.selector_regist);
		TitleControler.init(this).setLefText("取消");
		TitleControler.init(this).getTextviewRight().setOnClickListener(this);
		TitleControler.init(this).getleftTextView().setOnClickListener(this);
		// GetSharepreference returns "" for a missing key, so a first launch defaults to
		// remembering the password.
		issave = GetSharepreference("istrue");
		if (issave.equals("")) {
			issave = "true";
		}
		textview_forgetpassword = (TextView) findViewById(R.id.textView_forget_password);
		textview_forgetpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		btn_login = (Button) findViewById(R.id.login);
		edt_username = (EditText) findViewById(R.id.username);
		edt_password = (EditText) findViewById(R.id.password);
		relative_tip = (RelativeLayout) findViewById(R.id.relativelayout_tip);
		linearlayout_check = (LinearLayout) findViewById(R.id.linearlayout_check);
		textview_tip = (TextView) findViewById(R.id.textview_tip);
		final ImageView imageview_usericon = ((ImageView) findViewById(R.id.imageview_usericon)); // 用户名前面的小图标
		final ImageView imageview_passwordicon = ((ImageView) findViewById(R.id.imageview_passwordicon)); // 密码前面的小图标
		// 用户名输入框背景
		final RelativeLayout relativeLayout_user = ((RelativeLayout) findViewById(R.id.relativlayout_username));
		// 密码输入框背景
		final RelativeLayout relativeLayout_password = ((RelativeLayout) findViewById(R.id.relativlayout_password));
		// Starts with the username box in its focused style and the password box in its normal
		// style.
		relativeLayout_user.setBackgroundResource(R.drawable.selector_relativelayout_bg_c);
		relativeLayout_password.setBackgroundResource(R.drawable.selector_relativlayout_bg_n);

		// Both fields are blank unless a previous login saved them.
		edt_username.setText(GetSharepreference("username"));
		edt_password.setText(GetSharepreference("password"));

		// 获取焦点时改变背景颜色
		edt_username.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					imageview_usericon
							.setBackgroundResource(R.drawable.login_user_c);
					relativeLayout_user
							.setBackgroundResource(R.drawable.selector_relativelayout_bg_c);
				} else {
					imageview_usericon
							.setBackgroundResource(R.drawable.login_user);
					relativeLayout_user
							.setBackgroundResource(R.drawable.selector_relativlayout_bg_n);
				}
			}
		});
		// 监听edt_username,打字的时候关闭提示框
		edt_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit hides the error tip left by a failed attempt.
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

		edt_password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true) {
					imageview_passwordicon
							.setBackgroundResource(R.drawable.login_password_c);
					relativeLayout_password
							.setBackgroundResource(R.drawable.selector_relativelayout_bg_c);
				} else {
					imageview_passwordicon
							.setBackgroundResource(R.drawable.login_password);
					relativeLayout_password
							.setBackgroundResource(R.drawable.selector_relativlayout_bg_n);
				}
			}
		});
		// 监听edt_password,打字的时候关闭提示框
		edt_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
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

		imageview_check = (ImageView) findViewById(R.id.imageView_check);
		// "true" shows the login_uncheck drawable and anything else shows login_check; the
		// checkbox click in onClick keeps this same mapping.
		if (issave.equals("true")) {
			Log.e("issave-->", issave);
			imageview_check.setBackgroundResource(R.drawable.login_uncheck);
		} else {
			imageview_check.setBackgroundResource(R.drawable.login_check);
		}
		btn_login.setOnClickListener(this);
		linearlayout_check.setOnClickListener(this);
		textview_forgetpassword.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent_u;
		// Dispatches on the clicked view id: cancel, forgot password, remember toggle, login and
		// register.
		switch (v.getId()) {
		case R.id.left_cancle:
			setResult(Activity.RESULT_CANCELED);
			// Returning from a password change reopens that success screen before this one closes.
			if (enter.equals("ChangePasswordSuccessActivity")) {
				Intent intent = new Intent(LoginActivity.this,
						ChangePasswordSuccessActivity.class);
				startActivity(intent);
			}
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		case R.id.textView_forget_password:// 忘记密码
			intent_u = new Intent(LoginActivity.this,
					ForgetPasswordActivity.class);
			startActivity(intent_u);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.linearlayout_check:// 记住密码
			// Flips issave and its drawable; the new value is only written to preferences when
			// Login runs.
			if (issave.equals("true")) {
				Log.e("issave-->", issave);
				imageview_check.setBackgroundResource(R.drawable.login_check);
				issave = "false";
			} else {
				imageview_check.setBackgroundResource(R.drawable.login_uncheck);
				issave = "true";
			}
			break;
		case R.id.login:// 登录
			String username = edt_username.getText().toString().trim();
			String password = edt_password.getText().toString().trim();
			// Values are trimmed, so input made only of spaces counts as empty.
			if (username.equals("") || password.equals("")) {
				relative_tip.setVisibility(View.VISIBLE);
				textview_tip.setText("账号或者密码不能为空");
			} else {
				// Starts the chain with a role lookup whose reply comes back with flag "getRole";
				// the actual login request is only sent from onAccessComplete.
				Protocol.getRole(this, listener, "getRole", username);
				Constant.WhereCompaginLogin = "FristFragment:CampaignFragment";
				progressDialog = ProgressDialog.show(this, "", "登录中...", true);
			}

			break;
		// Register replaces this screen and tells RegisterActivity it came from here.
		case R.id.textview_right:// 注册
			intent_u = new Intent(LoginActivity.this, RegisterActivity.class);
			intent_u.putExtra("enter", "LoginActivity");
			startActivity(intent_u);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}
	}

	/**
	 * Writes the remember flag and the trimmed current field contents; uses the static mcontext
	 * rather than this.
	 */
	private void SaveSharepreference() {
		SharedPreferences sp = mcontext.getSharedPreferences("user_data",
				MODE_PRIVATE);

		Editor meditor = sp.edit();
		meditor.putString("istrue", issave); // 是否记住密码
		meditor.putString("username", edt_username.getText().toString().trim());
		meditor.putString("password", edt_password.getText().toString().trim());
		meditor.commit();
	}

	/**
	 * Keeps the remember flag but blanks the stored username and password.
	 */
	private void ClearSharepreference() {

		SharedPreferences sp = this.getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		Editor meditor = sp.edit();
		meditor.putString("istrue", issave); // 是否记住密码
		meditor.putString("username", "");
		meditor.putString("password", "");
		meditor.commit();
	}

	/**
	 * Returns "" when the key has never been stored.
	 */
	private String GetSharepreference(String name) {

		String issave;

		SharedPreferences sp = this.getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		issave = sp.getString(name, "");

		return issave;

	}

	/**
	 * Updates the saved credentials first, then POSTs to the user URL with an empty flag, so the
	 * reply takes the login-result branch of onAccessComplete.
	 */
	private void Login() {
		if (issave.equals("true")) {
			SaveSharepreference();
		} else {
			ClearSharepreference();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", edt_username.getText().toString().trim());
		params.put("type", "login");
		params.put("password", edt_password.getText().toString().trim());
		NetAccess.requestByPost(this, Constant.URL_USER, this, params, null, "");
		Log.e("parameter", "username=" + edt_username.getText().toString());
	};

	/**
	 * Static entry that fills the fields and logs in with given credentials; it reuses the static
	 * context and listener, so a LoginActivity must already have run init.
	 */
	public static void AutoLogin(String tempusername, String temppassword) {
		// 登录成功时 username_save 取自输入框
		edt_username.setText(tempusername);
		edt_password.setText(temppassword);
		SharedPreferences sp = mcontext.getSharedPreferences("user_data",
				MODE_PRIVATE);

		Editor meditor = sp.edit();
		// Same rule as Login: credentials are kept only when remember is "true", though the
		// remember flag itself is not rewritten here.
		if (issave.equals("true")) {
			meditor.putString("username", tempusername);
			meditor.putString("password", temppassword);
			meditor.commit();
		} else {
			meditor.putString("username", "");
			meditor.putString("password", "");
			meditor.commit();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", tempusername);
		params.put("type", "login");
		params.put("password", temppassword);
		NetAccess.requestByPost(mcontext, Constant.URL_USER, listener, params,
				null, "");
		Log.e("Login", "qingqiudenglu");
	};

	/**
	 * Handles every reply from the requests started here; the flag parameter selects the branch.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// The dialog is dismissed on the getRole reply as well, so it is not visible while the
		// following login request runs.
		if (progressDialog != null) {// AutoLogin 时登录页未点过登录
			progressDialog.dismiss();
		}
		if (object != null && !object.equals("")) {
			if (flag.equals("getRole")) {
				JSONObject json_r = JSONObject.parseObject(object);
				int result = json_r.getIntValue("result");
				// A role result of 1 sends the user down the username-check path; any other value
				// proceeds to the normal login.
				if (result == 1) {
					checkUsername(edt_username.getText().toString().trim());
				} else {
					Login();
				}
			} else if (flag.equals("CheckUserName")) {
				JSONObject json = JSONObject.parseObject(object);
				int code = json.getIntValue("code");
				String message = json.getString("message");
				// Code 0 opens UserImformation with the typed credentials and closes this screen
				// with RESULT_CANCELED; any other code reports that the account does not exist.
				if (code == 0) {
					Intent intent = new Intent(mcontext,
							UserImformation.class);
					intent.putExtra("username", edt_username.getText()
							.toString().trim());
					intent.putExtra("password", edt_password.getText()
							.toString().trim());
					intent.putExtra("enter", "LoginActivity");
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
					setResult(Activity.RESULT_CANCELED);
					finish();
				} else {
					relative_tip.setVisibility(View.VISIBLE);
					textview_tip.setText("账号不存在");
				}
			} else {
				// Login-result branch: result 0 is success, 1 and 2 show the server message, other
				// values change nothing on screen.
				JSONObject json = JSONObject.parseObject(object);
				Integer result = json.getInteger("result");
				int user_id = json.getIntValue("user_id");
				String message = json.getString("message");
				String tip_message = json.getString("tip_message");
				if (result == 0) {// 登陆成功
					setResult(Activity.RESULT_OK);
					SharedPreferences sp = this.getSharedPreferences(
							"user_data", Context.MODE_PRIVATE);
					Editor meditor = sp.edit();
					// Stores the id and typed username; later keys are suffixed with the id, e.g.
					// user_id 42 gives "userInfo42", "userid42" and "userIcon42".
					meditor.putInt("user_id", user_id);
					meditor.putString("username_save", edt_username.getText()
							.toString().trim());
					meditor.commit();
					sp.edit().putString("userInfo" + user_id, object).commit();
					Map<String, Object> informationMap = new HashMap();
					// Parses the same raw reply that was cached above, using the empty login flag.
					informationMap = ParseDataWay.personInfoDataProcessing(
							object, flag);
					PersonInfoData personInfo = (PersonInfoData) informationMap
							.get("personInfo");
					// 将用户id和昵称放在一个SharedPreferences中
					sp.edit().putString("userid" + user_id,
							personInfo.getNickname()).commit();
					// 将用户id和用户头像放一个SharedPreferences中
					sp.edit().putString("userIcon" + user_id,
							personInfo.getIcon()).commit();
					// Notifies the registered listener only when the caller asked for a callback
					// and one is set.
					if (isCallback) {
						LoginSuccessListener listener = Singleton.getInstance()
								.getLoginListener();
						if (null != listener) {
							listener.enterActivity(user_id, this.flag);
						}
					}
					// A non-empty tip_message opens it in MyDialogActivity alongside the normal
					// flow.
					if (tip_message != null && !tip_message.equals("")) {
						Intent intent = new Intent(LoginActivity.this,
								MyDialogActivity.class);
						intent.putExtra("message", tip_message);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
					// The title extra picks the follow-up screen: "投票" opens VoteActivity, "话题"
					// opens TopicActivity; with the "null" default neither matches.
					if (title.equals("投票")) {
						Intent intent = new Intent(LoginActivity.this,
								VoteActivity.class);
						intent.putExtra("media_id", media_id);
						intent.putExtra("content", content);
						intent.putExtra("position", position);
						intent.putExtra("icon", icon);
						intent.putExtra("ifpartake", ifpartake);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (title.equals("话题")) {
						Intent intent = new Intent(LoginActivity.this,
								TopicActivity.class);
						intent.putExtra("media_id", media_id);
						intent.putExtra("content", content);
						intent.putExtra("position", position);
						intent.putExtra("icon", icon);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
					// 获取侧滑列表内容信息
					if (user_id != 0 && FristFragment.context != null) {// 首页未建时无需刷新
						Protocol.RequestMenuData(this,
								FristFragment.context, "getMenu", user_id);
					}

					// The success message is shown through mcontext after finish has been called.
					finish();
					if (message != null && !message.equals("")) {
						ShowMessage.show(mcontext, message);
					}
				} else if (result == 1) {
					// Results 1 and 2 are handled identically, showing the server's message in the
					// tip.
					relative_tip.setVisibility(View.VISIBLE);
					textview_tip.setText(message);
				} else if (result == 2) {
					relative_tip.setVisibility(View.VISIBLE);
					textview_tip.setText(message);
				}
			}
		} else {
			// An empty or null reply gives the same retry message whichever request it answered.
			ShowMessage.show(mcontext, "登录失败，请重试");
		}
	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses a pending dialog and cancels; the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 检验用户名
	 * 
	 * @param username
	 */
	private void checkUsername(String username) {
		// Builds {"type":"checkUsername"}, encrypts it with CryptionUtil, and sends it as the data
		// parameter next to the plain username.
		JSONObject json = new JSONObject();
		json.put("type", "checkUsername");
		String jiami = CryptionUtil
				.getEncryptString(json.toString(),
						"dance_key");
		Log.e("jiami-->", jiami);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appId", "dance");
		map.put("username", username);
		map.put("data", jiami);
		// The "CheckUserName" flag routes the reply to the username-check branch of
		// onAccessComplete.
		NetAccess.requestByGet(mcontext, Constant.URL_REGISTER, this, map,
				null, "CheckUserName");
	}

	/**
	 * 点击空白部分隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN, before the normal dispatch, so the touch still reaches its
		// target.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// The token is null when no view has focus, and then nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * True only when the focused view is an EditText and the touch falls outside its window
	 * bounds. Example: a field at (40, 200) sized 300x60 spans x 40–340 and y 200–260, so a touch
	 * at (100, 300) returns true.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean flag = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// Strict comparisons mean a touch exactly on an edge counts as outside.
			if (!((event.getX() > left && event.getX() < right)
					&& (event.getY() > top && event.getY() < bottom))) {
				flag = true;
			}

		}
		return flag;
	}

	@Override
	protected void onResume() {
		// Page name "帐号登录" is started here and ended in onPause so the analytics pair match.
		MobclickAgent.onPageStart("帐号登录");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("帐号登录");
		MobclickAgent.onPause(this);
		super.onPause();
	}

}
