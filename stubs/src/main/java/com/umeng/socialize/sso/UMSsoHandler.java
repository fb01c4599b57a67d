// Stand-in for the Umeng social SDK: the single-sign-on handler of an outside platform.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

	/** Result of the outside app's authorisation; there is no outside app here, so nothing follows. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
