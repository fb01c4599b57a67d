// Stand-in for the Umeng social SDK: the share service of one descriptor.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public interface UMSocialService {

	public SocializeConfig getConfig();

	/** The text the next share sends. */
	public void setShareContent(String content);

	/** Shares the content to an outside platform; the listener hears how it ended. */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener);
}
