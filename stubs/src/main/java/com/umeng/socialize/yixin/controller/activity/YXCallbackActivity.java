// Stand-in for the Umeng social SDK: the Activity Yixin calls back after a share; there is no Yixin here.
package com.umeng.socialize.yixin.controller.activity;

import android.app.Activity;
import android.os.Bundle;

public class YXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing to hand on: close and return to the screen that shared.
		finish();
	}
}
