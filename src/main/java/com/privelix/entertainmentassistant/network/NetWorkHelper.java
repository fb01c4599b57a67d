/*
 * Reports whether the device has a working network by asking the system ConnectivityManager for
 * the active network.
 */
package com.privelix.entertainmentassistant.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkHelper {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the info is null, so this gives false.
		return info != null && info.isConnected();
	}
}
