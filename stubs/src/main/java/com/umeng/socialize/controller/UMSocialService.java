// Stand-in for the Umeng social SDK: the share service of one descriptor.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {

	public SocializeConfig getConfig();
}
