// Stand-in for the Umeng social SDK: the Activity WeChat calls back after a share; there is no WeChat here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing to hand on: close and return to the screen that shared.
		finish();
	}
}
