/*
 * Adds no code of its own; all its behaviour comes from the Umeng YXCallbackActivity.
 */
package com.belderia.kuaishi.yxapi;

import com.umeng.socialize.yixin.controller.activity.YXCallbackActivity;

public class YXEntryActivity extends YXCallbackActivity {

}
