/*
 * Downloads the file named by the "url" extra into Constant.PATH_FILE and reports the progress in
 * one notification. onStartCommand posts a starting notification, then runs download on its own
 * thread; download calls showProgress in 5% steps while it copies the response to disk. The thread
 * then replaces the notification with a final success or failure message and stops the service.
 * Every notification uses the same id, so each one replaces the last, and showProgress depends on
 * manager having been set in onStartCommand first.
 */
package com.privelix.entertainmentassistant.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.privelix.entertainmentassistant.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version from the "url" extra into Constant.PATH_FILE, showing the progress
 * in the notification bar, and stops when done. While it runs, Myinputtool.isWorked is true.
 */
public class UpdateService extends Service {
	private static final String CHANNEL_ID = "update_download";
	/**
	 * A single fixed id, so every notify call updates the same notification.
	 */
	private static final int NOTIFICATION_ID = 1002;
	private NotificationManager manager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = intent.getStringExtra("url");
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		showProgress("正在下载", 0, true);
		// The network and file work runs here, off the main thread; stopSelf runs after both
		// success and failure.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = download(url);
					showProgress("下载完成，请安装：" + file.getPath(), 100, false);
				} catch (IOException e) {
					e.printStackTrace();
					showProgress("下载失败", 0, false);
				}
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private File download(String url) throws IOException {
		File dir = new File(Constant.PATH_FILE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file takes the URL's last path segment, e.g. ".../dl/app.apk?x=1" gives "app.apk"; a
		// null or empty segment becomes "update.apk".
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null || name.equals("")) {
			name = "update.apk";
		}
		File file = new File(dir, name);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = null;
		OutputStream out = null;
		try {
			// A status other than 200 throws before the output file is opened, so the thread posts
			// the failure message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// When the length is unknown this is -1, and the loop below writes without posting any
			// percent.
			int total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			long done = 0;
			int lastPercent = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				done += read;
				if (total > 0) {
					// done is a long, so done * 100 cannot overflow; e.g. total 2,000,000 and done
					// 110,000 gives 5, and the next update waits for 10.
					int percent = (int) (done * 100 / total);
					// update the bar in steps of 5 % only
					if (percent >= lastPercent + 5) {
						lastPercent = percent;
						showProgress("正在下载 " + percent + "%", percent, true);
					}
				}
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
		return file;
	}

	private void showProgress(String text, int progress, boolean ongoing) {
		Notification.Builder builder;
		// From API 26 a notification must name a channel, so the channel is created first.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(getApplicationInfo().icon)
				.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setContentText(text)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		// Only ongoing notifications show a bar; the final one has none and clears itself when
		// tapped.
		if (ongoing) {
			builder.setProgress(100, progress, false);
		}
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
