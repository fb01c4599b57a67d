// Stand-in for the Baidu push SDK: starting the push service connects to nothing and delivers nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
