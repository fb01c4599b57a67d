/*
 * Adds no code of its own; all its behaviour comes from the Umeng WXCallbackActivity.
 */
package com.belderia.kuaishi.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
