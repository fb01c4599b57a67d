// Stand-in for the Umeng social SDK: hands out the share service for a descriptor. No outside
// platform's app is installed here, so every share ends with ST_CODE_NOT_INSTALLED.
package com.umeng.socialize.controller;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/** One service per descriptor, kept for the life of the process. */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			final SocializeConfig config = new SocializeConfig();
			service = new UMSocialService() {
				@Override
				public SocializeConfig getConfig() {
					return config;
				}

				@Override
				public void setShareContent(String content) {
				}

				@Override
				public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
					listener.onStart();
					listener.onComplete(platform, StatusCode.ST_CODE_NOT_INSTALLED);
				}
			};
			services.put(descriptor, service);
		}
		return service;
	}
}
