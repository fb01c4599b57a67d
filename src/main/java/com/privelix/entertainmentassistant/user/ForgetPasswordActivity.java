/*
 * Starts password recovery for an account identified by email. Request checks that the input is
 * non-empty and passes CheckEmailFormat.isEmail, then encrypts a JSON body of type and email. It
 * sends that body as a GET to Constant.URL_REGISTER together with appId and username.
 * onAccessComplete opens Activity_FoundPasswordSuccess on code 1 and otherwise shows the server
 * message in the tip area. The title's left button goes back to LoginActivity, and editing the
 * field hides the tip.
 */
package com.privelix.entertainmentassistant.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.CryptionUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordActivity extends RootActivity implements
		NetAccess.NetAccessListener, View.OnClickListener {
	private Button btn_send;
	private EditText edt_username;
	private RelativeLayout relative_tip;
	private TextView textview_tip;
	private Context mcontext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		init();
	}

	public void init() {
		mcontext = this;
		TitleControler.init(this).setTitle("找回密码");
		// Routes the title's left button to this activity's onClick, where it is matched by
		// R.id.left.
		TitleControler.init(this).getLeft().setOnClickListener(this);
		TitleControler.init(this).hideRightButton();
		relative_tip = (RelativeLayout) findViewById(R.id.relativelayout_tip);
		textview_tip = (TextView) findViewById(R.id.textview_tip);
		edt_username = (EditText) findViewById(R.id.username);
		btn_send = (Button) findViewById(R.id.button_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Request();
			}
		});

		edt_username.addTextChangedListener(new TextWatcher() {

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
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// A null reply does nothing, so the user can simply press send again.
		if (object != null) {
			JSONObject jb = JSONObject.parseObject(object);
			int code = jb.getIntValue("code");
			String message = jb.getString("message");
			// finish runs before the success screen starts, so back from there skips this form. On
			// failure with a null or empty message, the tip stays hidden.
			if (code == 1) {
				finish();
				Intent intent = new Intent(ForgetPasswordActivity.this,
						Activity_FoundPasswordSuccess.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				if (message != null && !message.equals("")) {
					relative_tip.setVisibility(View.VISIBLE);
					textview_tip.setText(message);
				}
			}
		}
	}

	private void Request() {
		String username = edt_username.getText().toString().trim();
		JSONObject json = new JSONObject();
		json.put("type", "forgetPassword");
		// Stays null unless the input is non-empty and a valid email, which is the only path that
		// sends a request.
		String content = null;
		if (!username.equals("")) {
			if (CheckEmailFormat.isEmail(username)) {
				json.put("email", username);
				String second = json.toString();
				content = CryptionUtil.getEncryptString(second, "dance_key");
				// The email goes out twice: as the plain username parameter and inside the
				// encrypted data.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appId", "dance");
				map.put("username", username);
				map.put("data", content);
				// The flag is passed as an empty string; onAccessComplete here never reads it.
				NetAccess.requestByGet(mcontext, Constant.URL_REGISTER, this,
						map, null, "");
			} else {
				relative_tip.setVisibility(View.VISIBLE);
				textview_tip.setText("你输入的邮箱格式不正确");
			}
		} else {
			relative_tip.setVisibility(View.VISIBLE);
			textview_tip.setText("邮箱不能为空，请重新输入");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Back from the title bar finishes this screen and starts a new LoginActivity with a
			// slide-back animation.
			finish();
			Intent intent = new Intent(ForgetPasswordActivity.this,
					LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		}
	}
}
