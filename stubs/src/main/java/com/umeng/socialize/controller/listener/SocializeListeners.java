// Stand-in for the Umeng social SDK: the listeners of the share service.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SocializeListeners {

	/** Told when a share starts and how it ended (StatusCode). */
	public interface SnsPostListener {
		public void onStart();

		public void onComplete(SHARE_MEDIA platform, int eCode);
	}
}
