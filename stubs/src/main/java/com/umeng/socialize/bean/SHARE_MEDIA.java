// Stand-in for the Umeng social SDK: the outside platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, YIXIN, SMS, EMAIL
}
