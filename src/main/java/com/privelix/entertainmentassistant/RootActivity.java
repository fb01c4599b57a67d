package com.privelix.entertainmentassistant;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.androidquery.callback.AjaxStatus;
import com.privelix.entertainmentassistant.network.NetAccess;

public class RootActivity extends Activity {
	/** The handler of the row whose own request is being answered; set by rowListener. */
	protected Handler rowHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Hands the reply of a row's own request to this screen's listener with rowHandler set to that
	 * row's handler, whichever row was touched since.
	 */
	protected NetAccess.NetAccessListener rowListener(final Handler handler) {
		return new NetAccess.NetAccessListener() {
			@Override
			public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
				rowHandler = handler;
				((NetAccess.NetAccessListener) RootActivity.this).onAccessComplete(url, object, status, flag);
			}
		};
	}
}
