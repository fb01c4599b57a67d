package com.privelix.entertainmentassistant.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.network.NetWorkHelper;

import java.util.Map;

/**
 * Screen with private-message and system-notice tabs; it polls for new-message counts while
 * visible and shows a badge per tab.
 */
public class MyMessageActivity extends FragmentActivity implements
		View.OnClickListener, NetAccess.NetAccessListener {
	private FragmentTransaction mFragmentTransaction;
	private PrivateMessagesFragment privateNewsFragment;
	private Fragment systemNotifyFragment;
	public SharedPreferences sp;
	private ImageView img_newPrivateMessages, img_newsystemMessages;
	private RadioButton rb_privateMessage, rb_systemMessages;
	private int userid = 0;
	private Handler handler = new Handler();
	private String operate_type = "newMessage";
	private int showPriNews = 0;
	private int showSysNews = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymessage);
		sp = getSharedPreferences("user_data", 0);
		userid = sp.getInt("user_id", 0);
		img_newPrivateMessages = (ImageView) findViewById(R.id.img_newmessage_privatemessages_my);
		img_newsystemMessages = (ImageView) findViewById(R.id.img_newmessage_systemnotifymessages_my);
		rb_privateMessage = (RadioButton) findViewById(R.id.radio_privatemessages_message_mymessage_my);
		rb_systemMessages = (RadioButton) findViewById(R.id.radio_systemnotify_message_mymessage_my);
		rb_privateMessage.setOnClickListener(this);
		rb_systemMessages.setOnClickListener(this);

		findViewById(R.id.btn_back_mymessage).setOnClickListener(this);
		findViewById(R.id.btn_sendmessage_mymessage).setOnClickListener(this);

		// The first tab is added once here. Tab switches use replace so only one fragment fills
		// the container.
		mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (privateNewsFragment == null) {
			privateNewsFragment = new PrivateMessagesFragment();
		}
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container_mymessage) == null) {
			mFragmentTransaction.add(R.id.fragment_container_mymessage,
					privateNewsFragment);
		}
		mFragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btn_back_mymessage:
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		// 切换Fragment,私信
		case R.id.radio_privatemessages_message_mymessage_my:
			rb_privateMessage.setChecked(true);
			rb_systemMessages.setChecked(false);
			// Switching tabs also triggers an immediate count check, apart from the timer.
			Protocol.toGetNewMessageNum(this, this, operate_type, userid,
					"getnewmessage");
			if (privateNewsFragment == null) {
				privateNewsFragment = new PrivateMessagesFragment();
			}
			mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			mFragmentTransaction.replace(R.id.fragment_container_mymessage,
					privateNewsFragment);
			mFragmentTransaction.commit();
			break;
		// 切换Fragment,系统通知
		case R.id.radio_systemnotify_message_mymessage_my:
			rb_privateMessage.setChecked(false);
			rb_systemMessages.setChecked(true);
			Protocol.toGetNewMessageNum(this, this, operate_type, userid,
					"getnewmessage");
			if (systemNotifyFragment == null) {
				systemNotifyFragment = new SystemNotifyFragment();
			}
			mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			mFragmentTransaction.replace(R.id.fragment_container_mymessage,
					systemNotifyFragment);
			mFragmentTransaction.commit();
			break;
		// 跳转到关注列表
		case R.id.btn_sendmessage_mymessage:
			Intent intent = new Intent(MyMessageActivity.this,
					ConcernActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "sendmessage");
			bundle.putInt("query_id", userid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 定时获取是否有最新消息
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Read again on every tick, so a stored id of 0 stops the polling.
			userid = sp.getInt("user_id", 0);
			if (userid != 0) {
				if (NetWorkHelper.isNetworkAvailable(MyMessageActivity.this)) {
					Protocol.toGetNewMessageNum(MyMessageActivity.this,
							MyMessageActivity.this, operate_type, userid,
							"getnewmessage");
					// Reschedules itself every 5000 ms, but only while a user id is stored and the
					// network is up. Otherwise the loop ends until the next onResume.
					handler.postDelayed(runnable, 5000);
				} else {
					// 移除监听
					handler.removeCallbacks(runnable);
				}
			} else {
				handler.removeCallbacks(runnable);
			}
		}

	};

	@Override
	protected void onPause() {
		// Polling runs only while the screen is in the foreground.
		handler.removeCallbacks(runnable);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Runs the first check at once. Later ticks are scheduled by the runnable itself.
		handler.post(runnable);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onAccessComplete(String url, String object,
			AjaxStatus status, String flag) {
		if (object != null && !object.equals("") && flag.equals("getnewmessage")) {
			Map<String, Integer> map = ParseDataWay.newMessageDataProcessing(
					object, flag);
			int result = map.get("result");
			if (result == 0) {
				// Counts go into MainActivity's static fields, so other screens see the latest
				// values.
				MainActivity.new_pri = map.get("new_pri");
				MainActivity.new_sys = map.get("new_sys");
				if (MainActivity.new_pri != 0) {
					// Counts consecutive polls that report new private messages, so the open tab
					// is rebuilt only on the first such poll (count 1), not every 5 s. A poll with
					// zero new messages resets it to 0.
					showPriNews++;
					this.img_newPrivateMessages.setVisibility(View.VISIBLE);
					if (rb_privateMessage.isChecked() && showPriNews == 1) {
						rb_systemMessages.setChecked(false);
						// A new instance, rather than the cached one, makes the open tab load its
						// content again.
						privateNewsFragment = new PrivateMessagesFragment();
						mFragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						mFragmentTransaction.replace(
								R.id.fragment_container_mymessage,
								privateNewsFragment);
						mFragmentTransaction.commit();
					}
				} else {
					showPriNews = 0;
					this.img_newPrivateMessages.setVisibility(View.GONE);
				}
				if (MainActivity.new_sys != 0) {
					// Same rule as the private tab: rebuild only on the first consecutive poll
					// with new notices.
					showSysNews++;
					this.img_newsystemMessages.setVisibility(View.VISIBLE);
					if (rb_systemMessages.isChecked() && showSysNews == 1) {
						rb_privateMessage.setChecked(false);
						systemNotifyFragment = new SystemNotifyFragment();
						mFragmentTransaction = getSupportFragmentManager()
								.beginTransaction();
						mFragmentTransaction.replace(
								R.id.fragment_container_mymessage,
								systemNotifyFragment);
						mFragmentTransaction.commit();
					}
				} else {
					showSysNews = 0;
					this.img_newsystemMessages.setVisibility(View.GONE);
				}
			}
		}
	}
}
