package com.privelix.entertainmentassistant.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.privelix.entertainmentassistant.my.MySettingActivity;

/**
 * Airing reminder of the TV programme page (预约). ProgramFragement stores the start time in
 * milliseconds as "next_time" in the "user_data" preferences and starts this service; at that
 * time it posts a notification and stops. stopService (取消预约) drops the pending reminder.
 * Nothing is posted while the user has switched pushes off in the settings
 * (MySettingActivity.is_notify != 0).
 */
public class Push_Service extends Service {
	private static final String CHANNEL_ID = "program_reminder";
	private static final int NOTIFICATION_ID = 1001;
	private Handler handler = new Handler();

	private Runnable remind = new Runnable() {
		@Override
		public void run() {
			if (MySettingActivity.is_notify == 0) {
				showNotification();
			}
			stopSelf();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long next_time = getSharedPreferences("user_data", Context.MODE_PRIVATE).getLong(
				"next_time", 0);
		handler.removeCallbacks(remind);
		handler.postDelayed(remind, next_time - System.currentTimeMillis());
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(remind);
		super.onDestroy();
	}

	private void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "节目预约提醒",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
		PendingIntent pending = PendingIntent.getActivity(this, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText("您预约的节目开始了")
				.setContentIntent(pending)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
