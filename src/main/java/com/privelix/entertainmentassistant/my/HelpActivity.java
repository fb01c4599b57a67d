/*
 * Shows help text fetched from the server. onCreate sets up the title and text view, then requests
 * the text through Protocol.toGetHelp with operate_type "gethelp" and app_id 1. onAccessComplete
 * puts help_content into the text view on result 0, and otherwise tells the user to check the
 * network. onResume and onPause report page start and end to analytics.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends RootActivity implements View.OnClickListener,NetAccess.NetAccessListener{

	private Context mContext;
	private Map<String, Object> map = null;
	private String operate_type = "gethelp";
	private int app_id = 1;
	
	//帮助内容
	private TextView tv_text;
	private String text_help;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		// initView runs before the request so that tv_text is set when the reply arrives.
		initView();
		Protocol.toGetHelp(HelpActivity.this, HelpActivity.this, operate_type, app_id, "");
	}
	
	
	private void initView() {
		mContext = this;
		//标题
		TitleControler.init(mContext).setTitle("帮助");
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();
		
		tv_text = (TextView) findViewById(R.id.text_help);
	}

	
	/**
	 * 请求结果回调
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		map = new HashMap<String, Object>();
		// The parsed map replaces the empty one; "result" 0 means success, and "help_content" then
		// holds the text.
		map = ParseDataWay.toGetHelpProcessing(object, flag);
		int result = (Integer) map.get("result");
		if(result == 0){
			text_help = (String)map.get("help_content");
			tv_text.setText(text_help);
		}else{
			ShowMessage.show(mContext, "获取帮助失败，请检查网络是否异常！");
		}
	}
	
	

	/**
	 * Empty, so any click routed here does nothing.
	 */
	@Override
	public void onClick(View v) {
	}
	
	//友盟页面打点
	//	onResume 和onPause 方法中，调用 MobclickAgent.onPageStart ( "PageName") 和 MobclickAgent.onPageEnd ( "PageName")，并调用 MobclickAgent.onResume 和 MobclickAgent.onPause 两个方法。
	
	protected void onPause() {
		MobclickAgent.onPageEnd( "帮助");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
	
	protected void onResume() {
		MobclickAgent.onPageStart( "帮助");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
