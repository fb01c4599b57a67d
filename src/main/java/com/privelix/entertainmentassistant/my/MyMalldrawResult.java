/*
 * Collects a prize winner's name, phone and address and submits them for the item passed in by
 * MyMallActivity's Intent. onCreate reads the prize extras, shows the item image, and shows the
 * address section for item_type 1 and hides it for 0. buttonOK validates the input and sends it,
 * and onAccessComplete, on result 0, stores "sucess" under "ifgetlottery" and closes the screen.
 * The title's back button and the back key close at once for item_type 0; any other type first
 * asks whether to give up the prize.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

/**
 * 中奖填写信息提交
 */
public class MyMalldrawResult extends RootActivity implements View.OnClickListener,
		NetAccess.NetAccessListener {
	private ImageView imageview;
	private AQuery aq = null;
	private EditText editName;
	private EditText editMobile;
	private EditText editAdress;
	private LinearLayout linear_bottom;
	private int user_id = 0;
	private int item_id;
	/**
	 * 0 hides linear_bottom and leaves without asking; 1 shows it. Any value other than 0 asks
	 * before leaving.
	 */
	private int item_type;
	private String item_name = "";
	private String icon = "";
	private Button buttonOK;
	private String name;
	private String mobile;
	private String address;
	private int result;
	private SharedPreferences sp = null;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymall_gift);
		intent = getIntent();
		user_id = intent.getIntExtra("user_id", 0);
		// Opens login but keeps building this screen; onResume then takes user_id from
		// preferences.
		if (user_id == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		aq = new AQuery(MyMalldrawResult.this);
		sp = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
		item_id = intent.getIntExtra("item_id", 0);
		item_type = intent.getIntExtra("item_type", 0);
		item_name = intent.getStringExtra("item_name");
		icon = intent.getStringExtra("icon");
		TitleControler.init(MyMalldrawResult.this).setTitle(item_name);
		TitleControler.init(MyMalldrawResult.this).showBackButton();
		TitleControler.init(MyMalldrawResult.this).getLeft()
				.setOnClickListener(this);
		linear_bottom = (LinearLayout) findViewById(R.id.mymall_linear_bottom);
		imageview = (ImageView) findViewById(R.id.my_image_icon);
		buttonOK = (Button) findViewById(R.id.buttonOK);
		editName = (EditText) findViewById(R.id.editTextname);
		editMobile = (EditText) findViewById(R.id.editTextmobile);
		editAdress = (EditText) findViewById(R.id.editTextadress);
		editMobile.setInputType(InputType.TYPE_CLASS_PHONE);
		buttonOK.setOnClickListener(this);
		if (item_type == 0) {
			linear_bottom.setVisibility(View.GONE);
		} else if (item_type == 1) {
			linear_bottom.setVisibility(View.VISIBLE);
		}
		// The URL is Constant.URL_ImageLoad plus the icon path. It uses AQuery's memory and file
		// caches and a 300 px target width, and shows the fallback drawable on failure.
		aq.id(imageview).image(Constant.URL_ImageLoad + icon, true,
				true, 300, R.drawable.loadimage_fail_background);
	}

	/**
	 * user_id is re-read here so that a login finished on the screen opened above takes effect
	 * when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		user_id = sp.getInt("user_id", 0);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.buttonOK) {
			name = editName.getText().toString().trim();
			mobile = editMobile.getText().toString().trim();
			address = editAdress.getText().toString().trim();
			System.out.println(address + "地址为" + "名字为" + name + "手机为"
					+ mobile);
			// All three fields must be non-empty after trimming before the phone check runs.
			if (name.equals("") || mobile.equals("") || address.equals("")) {
				ShowMessage.show(getApplication(), "请重新輸入后提交");
			} else {
				if (!Myinputtool.isMobileNum(mobile)) {
					ShowMessage.show(MyMalldrawResult.this, "你输入的手机号码不正确，请重新输入");
				} else {
					// user_id here is the value onResume read from preferences, not the Intent
					// extra.
					Protocol.MyMallSubmitData(MyMalldrawResult.this,
							MyMalldrawResult.this, "", user_id, item_id, name,
							mobile, address);
				}
			}
		}
		// R.id.left is the title back button wired to this listener in onCreate.
		if (view.getId() == R.id.left) {
			if (item_type == 0) {
				finish();
			} else {
				showdialog();
			}
		}
	}

	private void showdialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("你确定放弃领奖吗？");
		// Confirming writes "sucess", the same value a successful submit stores, replacing the
		// "fail" MyMallActivity set.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();
				sp.edit().putString("ifgetlottery", "sucess").commit();
			}
		});
		// Cancel does nothing extra; the dialog just closes and the form stays.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.create().show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (item_type == 0) {
				finish();
			} else {
				showdialog();
			}
			// 返回键已处理，不再交给系统关闭页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAccessComplete(String url, String object,
			AjaxStatus ajaxStatus, String flag) {
		// Only the "result" entry of the parsed reply is used, unboxed from Integer.
		result = (Integer) ParseDataWay.isSuccess(object, flag).get("result");
		if (result == 0) {
			// The entered data is kept on failure, so the user can edit and resend.
			ShowMessage.show(getApplication(), "你的信息已经成功提交,工作人员在三天内发放礼品到该地址");
			sp.edit().putString("ifgetlottery", "sucess").commit();
			finish();
		} else {
			ShowMessage.show(getApplication(), "提交失败,请重新输入");
		}
	}
}
