/*
 * Builds the settings screen from two groups of rows inflated from the title arrays, plus a
 * notification switch and a login/logout button. The stored "user_id" decides the mode: 0 means
 * logged out, so the button offers login and server calls that need a user are skipped. Row clicks
 * and the switch start Protocol requests. Their replies come back through onAccessComplete, which
 * branches on the flag string passed with each request ("mysetting", "update", "logout"). initView
 * runs from both onCreate and onResume, so the row containers are cleared before each refill.
 */
package com.privelix.entertainmentassistant.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.network.NetWorkHelper;
import com.privelix.entertainmentassistant.user.ChangePasswordActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.UpdateService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//设置
public class MySettingActivity extends RootActivity implements View.OnClickListener,NetAccess.NetAccessListener {
	/**
	 * Order matters because loadData1 tests the list index: index 0 is the only row with a visible
	 * switch, 1 opens password change, 2 clears the cache, and 3 checks for updates and shows the
	 * version text.
	 */
	private String[] title1 = { "通知提醒", "修改密码", "清理缓存", "检查更新" };
	/**
	 * Likewise loadData2 routes index 0 to help, 1 to feedback and 2 to about.
	 */
	private String[] title2 = { "帮助", "意见反馈", "关于我们" };
	private List<Map<String, String>> list1;
	private List<Map<String, String>> list2;
	/**
	 * Scratch map that initData reuses for each row; once the lists are built it holds nothing
	 * needed later.
	 */
	private Map<String, String> map;
	/**
	 * Static, so the value outlives any one instance of this screen; 0 draws the switch with the
	 * open image and 1 with the closed one. The server reply to a "mysetting" request overwrites
	 * it.
	 */
	public static int is_notify = 0;
	/**
	 * 0 means not logged in; it is re-read from preferences in onResume.
	 */
	private int userid = 0;
	private Button btn_logout;

	/**
	 * This field and the next two are filled from the "update" reply in onAccessComplete.
	 */
	private String version;				//新版本
	private String androidUpdateDescription;	//版本更新描述
	private String updateUrl;			//更新地址

	private SharedPreferences sp;
	private LinearLayout ll_mysettinglist1, ll_mysettinglist2;

	private Context mContext;

	/**
	 * Each operate_type string is sent with its request; the last argument of each Protocol call
	 * is the flag that onAccessComplete matches on.
	 */
	private String operate_type_mysetting = "getsetting";	//设置
	private String operate_type_update = "getversion";	//更新
	private String operate_type_logout = "logout";		//注销
	/**
	 * Sent with the version request.
	 */
	private int app_id=1;					//app_Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysetting);

		sp = getSharedPreferences("user_data", 0);
		// The default of 0 makes a missing key read as logged out.
		userid = sp.getInt("user_id", 0);
		
		if(userid!=0){
			// Sends the current is_notify to the server; the reply overwrites is_notify and
			// redraws the first group.
			Protocol.toGetSetting(this, this, operate_type_mysetting, userid, is_notify, "mysetting");
		}
		initView();
	}

	// 初始化控件
	private void initView() {
		// Must be set before the TitleControler calls and the listeners that use mContext.
		mContext = this;
		TitleControler.init(mContext).setTitle("设置");

		// The left title button is handled in onClick under R.id.left.
		TitleControler.init(mContext).getLeft().setOnClickListener(this);
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();
		
		btn_logout = (Button) findViewById(R.id.btn_logout_mysetting_my);
		btn_logout.setOnClickListener(this);

		ll_mysettinglist1 = (LinearLayout) findViewById(R.id.list1_mysetting_my);
		ll_mysettinglist2 = (LinearLayout) findViewById(R.id.list2_mysetting_my);
		
		// userid默认是0，是未登录状态，文字显示“登录”，登录之后，userid有值，文字显示“账号登出”
		if (userid == 0) {
			btn_logout.setText("登录");

		} else {
			btn_logout.setText("账号登出");

		}

		// 加载数据
		initData();
	}
	/**
	 * 动态加载布局
	 * @param list
	 */
	private void loadData1(List<Map<String, String>> list){
		// Clearing first stops repeated calls from onCreate, onResume and the "mysetting" reply
		// from stacking duplicate rows.
		ll_mysettinglist1.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// Copied into a final local so the click listeners can capture the index.
			final int postion = i;
			View view = LayoutInflater.from(this).inflate(R.layout.item_list_mysetting_my, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title_listview_mysetting_my);
			final ImageView btn_switch = (ImageView) view.findViewById(R.id.btn_switch_listview_mysetting_my);
			final TextView tv_right = (TextView) view.findViewById(R.id.text_righe_listview_mysetting_my);
			// INVISIBLE rather than GONE keeps the switch's space, so the titles line up across
			// rows.
			if (list.get(postion).get("switch").equals("true")) {
				btn_switch.setVisibility(view.VISIBLE);
			} else {
				btn_switch.setVisibility(view.INVISIBLE);
			}

			// Every row gets the state image, but it only shows on rows whose switch is visible.
			if (is_notify == 0) {
				btn_switch.setBackgroundResource(R.drawable.open);
			} else {
				btn_switch.setBackgroundResource(R.drawable.closed);

			}
			tv_title.setText(list.get(i).get("title"));
			// The fourth row, the update check, shows Constant.versionCode at the right; the other
			// rows drop that text with GONE.
			if (i == 3) {
				tv_right.setVisibility(view.VISIBLE);
				tv_right.setText(Constant.versionCode);
			} else {
				tv_right.setVisibility(View.GONE);

			}
			btn_switch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips is_notify and its image at once, then tells the server; when logged
					// out, the change stays local.
					if (is_notify == 0) {
						btn_switch.setBackgroundResource(R.drawable.closed);
						is_notify = 1;
					} else {
						btn_switch.setBackgroundResource(R.drawable.open);
						is_notify = 0;
					}
					if (userid != 0) {
						Protocol.toGetSetting(mContext, MySettingActivity.this,
								operate_type_mysetting, userid, is_notify,
								"mysetting");
					}

				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For example, tapping the third row (index 2) asks to clear the cache; index
					// 0 has no row action, only its switch.
					if (postion == 2) {
						cleanupCache();
					} else if (postion == 3) {
						// Checks connectivity before asking the server for the newest version; the
						// reply arrives with the "update" flag.
						if (NetWorkHelper.isNetworkAvailable(MySettingActivity.this)) {
							Protocol.toGetVersion(mContext, MySettingActivity.this, operate_type_update,app_id,"update");
						} else {

							ShowMessage.show(MySettingActivity.this, "网络错误，请检查网络连接是否正常");
						}
					} else if(postion==1){
						Intent intent;
						// Password change needs a logged-in user; otherwise the login screen opens
						// instead.
						if(userid != 0){
							intent = new Intent(MySettingActivity.this,ChangePasswordActivity.class);
						}else{
							intent = new Intent(MySettingActivity.this,LoginActivity.class);
						}
						startActivity(intent);
					}
				}
			});
			ll_mysettinglist1.addView(view);
		}
	}
	/**
	 * 动态加载布局
	 */
	private void loadData2(List<Map<String, String>> list){
		// Same pattern as loadData1 but with no right-hand text; initData marks every row of this
		// group with "switch" "false", so each switch is invisible.
		ll_mysettinglist2.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int postion = i;
			View view = LayoutInflater.from(this).inflate(R.layout.item_list_mysetting_my, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title_listview_mysetting_my);
			final ImageView btn_switch = (ImageView) view.findViewById(R.id.btn_switch_listview_mysetting_my);
			tv_title.setText(list.get(i).get("title"));
			if (list.get(postion).get("switch").equals("true")) {
				btn_switch.setVisibility(view.VISIBLE);
			} else {
				btn_switch.setVisibility(view.INVISIBLE);
			}
			if (is_notify == 0) {
				btn_switch.setBackgroundResource(R.drawable.open);
			} else {
				btn_switch.setBackgroundResource(R.drawable.closed);

			}
			// Same toggle-and-send logic as in loadData1.
			btn_switch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (is_notify == 0) {
						btn_switch.setBackgroundResource(R.drawable.closed);
						is_notify = 1;
					} else {
						btn_switch.setBackgroundResource(R.drawable.open);
						is_notify = 0;
					}
					if (userid != 0) {
						Protocol.toGetSetting(mContext, MySettingActivity.this,
								operate_type_mysetting, userid, is_notify,
								"mysetting");
					}
					
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (postion == 1) {
						// Feedback needs a login; logged-out users are sent to the login screen
						// first.
						if (userid == 0) {
							startActivity(new Intent(
									MySettingActivity.this,
									LoginActivity.class));
							overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						} else {
							startActivity(new Intent(
									MySettingActivity.this,
									FeedBackAvtivity.class));
							overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						}

					} else if (postion == 0) {
						startActivity(new Intent(MySettingActivity.this, HelpActivity.class));
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else if (postion == 2) {
						startActivity(new Intent(MySettingActivity.this, AboutActivity.class));
						overridePendingTransition(R.anim.right_in,R.anim.left_out);
					}
				}
			});
			ll_mysettinglist2.addView(view);
		}
	}

	// 初始化数据
	private void initData() {
		// Rebuilt from the arrays on each call; "switch" is "true" only for index 0 of title1, the
		// notification row.
		list1 = new ArrayList<Map<String, String>>();

		for (int i = 0; i < title1.length; i++) {
			map = new HashMap<String, String>();
			map.put("title", title1[i]);
			if (i == 0) {
				map.put("switch", "true");
				
			} else {
				map.put("switch", "false");
			}
			list1.add(map);
		}
		list2 = new ArrayList<Map<String, String>>();
		for (int i = 0; i < title2.length; i++) {
			map = new HashMap<String, String>();
			map.put("title", title2[i]);
			map.put("switch", "false");
			list2.add(map);
		}

		loadData1(list1);
		loadData2(list2);
	}

	// 注销登录
	private void toLogout() {
		// Asks for confirmation first. With network, the server logout runs and the local cleanup
		// waits for the "logout" reply. Without network, user_id is reset to 0 locally and the
		// screen closes.
		new AlertDialog.Builder(this).setTitle("登出")
				.setMessage("确定要注销登录吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (com.privelix.entertainmentassistant.network.NetWorkHelper.isNetworkAvailable(MySettingActivity.this)) {
							dialog.dismiss();
							Protocol.toLogout(mContext, MySettingActivity.this, operate_type_logout, userid, "logout");
						}else{//不联网，直接注销
							SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
							sp.edit().putInt("user_id", 0).commit();
							finish();
							overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
						}
					}
				}).setNegativeButton("取消", null).show();

		
	}
	/**
	 * 请求网络完成时的回调
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		
		// Dispatches on the flag that was passed with the request.
		if(flag.equals("mysetting")){
			Map<String, Object> map = new HashMap<String, Object>();
			map = (Map<String, Object>) ParseDataWay.toGetSettingProcessing(object, flag);
			// The cast expects the parser to return an Integer under "is_notify"; a missing key
			// would fail when unboxed.
			is_notify = (Integer) map.get("is_notify");
			// Redraws only the first group, the one whose switch is visible.
			loadData1(list1);
		}else if(flag.equals("update")){
			Map<String, Object> map_update = new HashMap<String, Object>();
			map_update = ParseDataWay.toGetVersionProcessing(object, flag);
			version = (String) map_update.get("version");
			androidUpdateDescription = (String) map_update.get("androidUpdateDescription");
			updateUrl = (String) map_update.get("updateUrl");
			// Any version that is non-empty and differs from the installed version name counts as
			// an update. For example, server "1.2" against installed "1.3" still prompts, while a
			// null or empty version shows the up-to-date dialog. Exceptions inside are caught and
			// printed.
			try {
				// 服务器版本与当前版本不同时提示更新
				if (version != null && !version.equals("") && !Myinputtool.getVersionName(MySettingActivity.this).equals(version)) {
					// 自定义dialog
					final Dialog dialog = new Dialog(MySettingActivity.this, R.style.dialog);
					View view = LayoutInflater.from(MySettingActivity.this).inflate(R.layout.dialog_update, null);
					dialog.setCanceledOnTouchOutside(false);// 设置点周围不能取消
					dialog.setContentView(view);
					LinearLayout linear = (LinearLayout) view.findViewById(R.id.ll_remaind_update_dialog);
					Button cancle = (Button) view.findViewById(R.id.btn_cancle_update_dialog);
					Button update = (Button) view.findViewById(R.id.btn_uodate_update_dialog);
					TextView textview = (TextView) view.findViewById(R.id.text_content_update_dialog);
					textview.setText(androidUpdateDescription);
					// Hides the ll_remaind_update_dialog block of the dialog layout.
					linear.setVisibility(View.GONE);
					// When Myinputtool.isWorked returns true, no dialog appears and only the
					// downloading toast is shown.
					if (!Myinputtool.isWorked(MySettingActivity.this)) {
						cancle.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();

							}
						});
						update.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Starts UpdateService with the update address in the "url" extra,
								// then dismisses the dialog.
								Intent updateinte = new Intent(MySettingActivity.this, UpdateService.class);
								updateinte.putExtra("url", updateUrl);
								updateinte.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startService(updateinte);
								ShowMessage.show(MySettingActivity.this, "正在通知栏下载，完成后请安装");
								dialog.dismiss();

							}
						});
						Window window = dialog.getWindow();
						window.setGravity(Gravity.CENTER);
						window.setWindowAnimations(R.style.updateDialogstyle);
						dialog.show();
					} else {
						ShowMessage.show(MySettingActivity.this, "正在通知栏下载，完成后请安装");
					}
				} else {
					new AlertDialog.Builder(this).setTitle("更新提醒").setMessage("已是最新版本，无需更新！")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (flag.equals("logout")) {
			Map<String, Object> map = new HashMap<String, Object>();
			map = (Map<String, Object>) ParseDataWay.isSuccess(object, flag);
			
			// The cast expects an Integer "result"; 0 shows the success toast.
			int result = (Integer) map.get("result");
			if(result == 0){
				ShowMessage.show(MySettingActivity.this, "登出成功！");
			}
			// user_id is cleared whatever the result, so the app logs out locally even when the
			// server reports a failure.
			SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
			sp.edit().putInt("user_id", 0).commit();
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			
		}
		
	}

	// 清理缓存
	private void cleanupCache() {
		new AlertDialog.Builder(this)
				.setMessage("确定清理数据吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						/* 清理缓存的图片 */
						File cacheDir = new File(Constant.PATH_FILE + "/cache/");
						DataCleanManager.cleanApplicationData(
								getApplicationContext(), cacheDir.toString());
						Log.v("tag", cacheDir.toString());

						ShowMessage.show(MySettingActivity.this, "清理完成");

					}
				}).setNegativeButton("取消", null).show();
	}


	@Override
	public void onClick(View v) {
		// Only the back arrow and the login/logout button register this activity as their
		// listener.
		switch (v.getId()) {
		// 返回键的点击事件
		case R.id.left:
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;

		case R.id.btn_logout_mysetting_my:
			if (userid != 0) {//已登录则注销，否则跳转到登录页
				toLogout();
			}else{
				startActivity(new Intent(this, LoginActivity.class));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}

			break;

		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// The page end is recorded before super.onPause, pairing with onPageStart in onResume.
		MobclickAgent.onPageEnd("设置");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置");
		MobclickAgent.onResume(this);
		// Re-reading here picks up a login or logout done on another screen, and initView then
		// refreshes the button text and the rows.
		userid = sp.getInt("user_id", 0);
		initView();
		
	}
}
