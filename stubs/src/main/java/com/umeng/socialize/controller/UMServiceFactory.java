// Stand-in for the Umeng social SDK: hands out the share service for a descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import com.umeng.socialize.bean.SocializeConfig;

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
			};
			services.put(descriptor, service);
		}
		return service;
	}
}
