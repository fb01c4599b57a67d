package com.privelix.entertainmentassistant;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.Music.FloatService;
import com.belderia.kuaishi.Music.PlayerService;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.dance.FristFragment;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.found.SecondFragment;
import com.privelix.entertainmentassistant.my.ThirdFragmentNew;
import com.privelix.entertainmentassistant.network.ListenNetStateService;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.network.NetWorkHelper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Main screen: three tabs, 首页 (FristFragment), 发现 (SecondFragment) and 我 (ThirdFragmentNew),
 * switched by the bottom bar. While logged in it polls the unread counts every 5 s and shows
 * their sum as a badge on the 我 tab. It keeps ListenNetStateService running while it lives, and
 * shows the floating music icon (FloatService) while music plays and the app is in the
 * background.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		NetAccess.NetAccessListener {
	/**
	 * Screen size in px, set in onCreate before any tab is built.
	 */
	public static int width;
	public static int height;
	/**
	 * Makes the menu requests in Protocol send menu_type and sub_menu_id (the "_book" field set)
	 * instead of the menu title; the channel lists always carry both.
	 */
	public static boolean b = true;
	/**
	 * The live instance; FristFragment finishes it when it restarts the main screen.
	 */
	public static Activity act;
	/**
	 * Unread counts from the server: system notices, private messages, new fans, and
	 * newMessages = new_pri + new_sys (the badge of the "我的信息" row).
	 */
	public static int new_sys;
	public static int new_pri;
	public static int new_fans;
	public static int newMessages;

	private static final String[] TAGS = { "home", "found", "my" };
	private Fragment[] fragments;
	private TextView[] tabs;
	private TextView tab_my_badge;
	private int current = -1;
	private SharedPreferences sp;
	private Handler handler = new Handler();
	/**
	 * Activities of this app between onStart and onStop. When it empties the app has gone to
	 * the background.
	 */
	private Set<Activity> started = new HashSet<Activity>();

	/**
	 * Status-bar height in px.
	 */
	public static int getheight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return activity.getResources().getDimensionPixelSize(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		act = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		tabs = new TextView[] { (TextView) findViewById(R.id.tab_home),
				(TextView) findViewById(R.id.tab_found), (TextView) findViewById(R.id.tab_my) };
		tab_my_badge = (TextView) findViewById(R.id.tab_my_badge);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// After a recreation the fragment manager already holds the tabs that were added; those
		// instances are kept.
		fragments = new Fragment[] { new FristFragment(), new SecondFragment(), new ThirdFragmentNew() };
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			Fragment f = fm.findFragmentByTag(TAGS[i]);
			if (f != null) {
				fragments[i] = f;
			}
		}
		showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab", 0));
		getApplication().registerActivityLifecycleCallbacks(lifecycle);
		startService(new Intent(this, ListenNetStateService.class));
	}

	/**
	 * Shows one tab. The others are detached, so each switch runs the fragments' onResume and
	 * onPause, where they re-read the login state.
	 */
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i].isAdded() && !fragments[i].isDetached()) {
				ft.detach(fragments[i]);
			}
		}
		Fragment f = fragments[index];
		if (f.isDetached()) {
			ft.attach(f);
		} else if (!f.isAdded()) {
			ft.add(R.id.main_content, f, TAGS[index]);
		}
		ft.commit();
		current = index;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(i == index ? getResources().getColor(R.color.right_button_background)
					: 0xFF666666);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tab_home) {
			showTab(0);
		} else if (v.getId() == R.id.tab_found) {
			showTab(1);
		} else if (v.getId() == R.id.tab_my) {
			showTab(2);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", current);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		showBadge();
		handler.post(pollNewMessages);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(pollNewMessages);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
		// A restart from FristFragment creates the new instance before this one is destroyed;
		// the service then stays for the new one.
		if (act == this) {
			stopService(new Intent(this, ListenNetStateService.class));
			act = null;
		}
		super.onDestroy();
	}

	/**
	 * Asks for the unread counts every 5 s while this screen is in front. Logged out, the counts
	 * are cleared; without a network nothing is sent.
	 */
	private Runnable pollNewMessages = new Runnable() {
		@Override
		public void run() {
			int user_id = sp.getInt("user_id", 0);
			if (user_id == 0) {
				new_sys = 0;
				new_pri = 0;
				new_fans = 0;
				newMessages = 0;
				showBadge();
			} else if (NetWorkHelper.isNetworkAvailable(MainActivity.this)) {
				Protocol.toGetNewMessageNum(MainActivity.this, MainActivity.this, "newMessage",
						user_id, "getnewmessage");
			}
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		if (object != null && !object.equals("") && flag.equals("getnewmessage")) {
			Map<String, Integer> map = ParseDataWay.newMessageDataProcessing(object, flag);
			if (map.get("result") == 0) {
				new_sys = map.get("new_sys");
				new_pri = map.get("new_pri");
				new_fans = map.get("new_fans");
				newMessages = new_pri + new_sys;
				showBadge();
			}
		}
	}

	private void showBadge() {
		int count = newMessages + new_fans;
		if (count > 0) {
			tab_my_badge.setText(count > 99 ? "99+" : String.valueOf(count));
			tab_my_badge.setVisibility(View.VISIBLE);
		} else {
			tab_my_badge.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts FloatService when the last started activity of the app stops while music plays
	 * (overlay permission granted), and stops it when an activity of the app starts again.
	 */
	private Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityStarted(Activity activity) {
			if (started.isEmpty()) {
				stopService(new Intent(MainActivity.this, FloatService.class));
			}
			started.add(activity);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (started.remove(activity) && started.isEmpty() && !activity.isChangingConfigurations()
					&& PlayerService.player != null && PlayerService.player.isPlaying()
					&& Settings.canDrawOverlays(activity)) {
				startService(new Intent(MainActivity.this, FloatService.class));
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	};
}
