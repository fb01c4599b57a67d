/*
 * Tests where the app meets the system: the connectivity listener service, the programme reminder
 * of Push_Service, and sharing to apps that are not installed. A service is built with Robolectric
 * from the very intent the app started, found by the started helper, so each test first makes the
 * app start it and then creates it from that intent. Static values changed for a test, the server
 * config's versionCode and MySettingActivity.is_notify, are put back in finally blocks.
 */
package com.privelix.entertainmentassistant.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.my.MySettingActivity;
import com.privelix.entertainmentassistant.push.Push_Service;

/** The network state service, the programme reminder, sharing to other apps. */
@RunWith(RobolectricTestRunner.class)
public class OutsideTest {

	private final Application app = RuntimeEnvironment.getApplication();

	// --- network lost and restored, the configuration fetched again
	@Test
	public void networkLostAndRestored() throws Exception {
		AppHost.startMain();
		// The service is created from the start intent the app sent while starting main; started
		// fails the test if that intent never came.
		Robolectric.buildService(ListenNetStateService.class, started(ListenNetStateService.class)).create();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so the same one can be restored after a null active network
		// stands for a lost connection.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// idleFor(0) runs the broadcast's receiver and the toast it posts.
		AppHost.idleFor(0);
		assertEquals("网络不可用，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
		JSONObject config = AppHost.server().seed.getJSONObject("config");
		String version = config.getString("versionCode");
		config.put("versionCode", "9.9"); // the server's configuration changes meanwhile
		try {
			shadowOf(cm).setActiveNetworkInfo(network);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			AppHost.idleFor(0);
			assertTrue(ShadowToast.showedToast("网络已恢复"));
			// A new version code reaching Constant shows the configuration was fetched again once
			// the network came back.
			AppHost.await(() -> "9.9".equals(Constant.versionCode));
			// The fetched configuration is also saved under SplashActivityData in user_data.
			assertTrue(app.getSharedPreferences("user_data", 0).getString("SplashActivityData", "")
					.contains("9.9"));
		} finally {
			config.put("versionCode", version);
		}
	}

	// --- a booked programme's reminder at its airing time; none when cancelled or off
	@Test
	public void programmeReminder() throws Exception {
		Activity main = AppHost.startMain();
		// is_notify is static and shared, so its value is saved here and restored in finally.
		int notify = MySettingActivity.is_notify;
		MySettingActivity.is_notify = 0; // pushes on
		try {
			// Books an airing ten minutes away; at nine minutes nothing is shown, at eleven
			// exactly one reminder.
			ServiceController<Push_Service> booked = book(main, 10);
			AppHost.idleFor(9 * 60);
			assertEquals(0, notifications().size());
			AppHost.idleFor(2 * 60);
			assertEquals(1, notifications().size());
			assertEquals("您预约的节目开始了", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
			// Destroying the service ends this booking before the next cases.
			booked.destroy();

			// Booking and destroying at once stands for a cancelled booking.
			book(main, 10).destroy(); // 取消预约
			// 1 turns pushes off, so the booking made next must not add a notification.
			MySettingActivity.is_notify = 1;
			book(main, 10);
			AppHost.idleFor(11 * 60);
			// The count stays at the earlier reminder's 1, so neither the cancelled nor the muted
			// booking notified.
			assertEquals(1, notifications().size());
		} finally {
			MySettingActivity.is_notify = notify;
		}
	}

	// --- share to WeChat / Yixin: the other app is not there; coming back from it
	@Test
	public void shareToOtherApps() throws Exception {
		AppHost.loginAs(1);
		Activity main = AppHost.startMain();
		main.findViewById(R.id.tab_found).performClick();
		AppHost.idleFor(1);
		View row = AppHost.withText(main.getWindow().getDecorView(), "一起玩");
		// Climbs from the label to the ancestor that takes the tap, the entry's row.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		Activity invite = AppHost.next(main);
		invite.findViewById(R.id.btn_invatefriends).performClick();
		Activity choose = AppHost.next(invite);
		// Each pass reopens the share popup and taps one target; the adapter items are maps whose
		// name entry holds the target's label.
		for (String target : new String[] { "微信好友", "易信" }) {
			choose.findViewById(R.id.right).performClick();
			GridView grid = (GridView) shadowOf(app).getLatestPopupWindow().getContentView()
					.findViewById(R.id.gridview_share);
			ListAdapter targets = grid.getAdapter();
			for (int i = 0; i < targets.getCount(); i++) {
				if (target.equals(((Map<?, ?>) targets.getItem(i)).get("name"))) {
					// The cell is built from the adapter rather than taken from the grid's
					// laid-out children, then tapped as item i.
					View cell = targets.getView(i, null, grid);
					assertNotNull(cell.findViewById(R.id.img_icon_item_share).getBackground()); // its icon shows
					grid.performItemClick(cell, i, i);
				}
			}
			AppHost.idleFor(0);
			// Neither app is installed under Robolectric, so each share ends in a toast naming the
			// target.
			assertEquals("无法分享到" + target + "，请先安装", ShadowToast.getTextOfLatestToast());
		}
		// The entry activity that receives the return from the other app must finish as soon as it
		// starts.
		Activity back = AppHost.start(new Intent().setClassName(app, "com.belderia.kuaishi.wxapi.WXEntryActivity"));
		assertTrue(back.isFinishing());
	}

	/** Books an airing in minutes as ProgramFragement does: time in prefs, service started. */
	private ServiceController<Push_Service> book(Activity main, int minutes) {
		// next_time is an epoch time in milliseconds; 60000L keeps the product in long, so 10
		// minutes gives 600000.
		app.getSharedPreferences("user_data", 0).edit()
				.putLong("next_time", System.currentTimeMillis() + minutes * 60000L).commit();
		// Starting from main queues a start intent, which started then takes off the queue to
		// build the service with.
		main.startService(new Intent(main, Push_Service.class));
		// startCommand passes flags 0 and start id 1 to the service.
		return Robolectric.buildService(Push_Service.class, started(Push_Service.class)).create()
				.startCommand(0, 1);
	}

	/** The last start request of this service. */
	private Intent started(Class<?> service) {
		// Takes started intents off the queue in order and returns the first for this class;
		// intents for other services taken before it are gone from the queue afterwards.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(service.getName())) {
				return i;
			}
		}
		throw new AssertionError(service + " not started");
	}

	/**
	 * All notifications posted so far through the shadow notification manager, in order.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}
}
