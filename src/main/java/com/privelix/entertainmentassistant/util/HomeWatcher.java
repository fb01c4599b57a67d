package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Reports presses of the Home key (and the recent-apps key as a long press) to the screen that
 * created it. Watching starts with setOnHomePressedListener and ends by itself once that screen
 * is finishing.
 */
public class HomeWatcher {
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		if (mReceiver == null) {
			mReceiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			if (Build.VERSION.SDK_INT >= 33) {
				// the broadcast comes from the system, outside the app
				mContext.getApplicationContext().registerReceiver(mReceiver, filter,
						Context.RECEIVER_EXPORTED);
			} else {
				mContext.getApplicationContext().registerReceiver(mReceiver, filter);
			}
		}
	}

	public interface OnHomePressedListener {
		public void onHomePressed();

		public void onHomeLongPressed();
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
				context.getApplicationContext().unregisterReceiver(this);
				mReceiver = null;
				return;
			}
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				mListener.onHomePressed();
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				mListener.onHomeLongPressed();
			}
		}
	}
}
