/*
 * Shows the results of a person search. It reads the search type, user id and search text from the
 * launching intent, shows a progress bar and sends a searchPerson request. The type chooses the
 * request flag. The reply is parsed into SearchListData rows and handed to a SearchAdapter. When
 * no results come back, a dialog appears and the activity closes once it is confirmed. The
 * activity also acts as the LoginSuccessListener passed to the adapter, and its enterActivity
 * callback sends the same search again.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.SearchListData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**搜索结果界面*/
public class SeachActivity extends Activity implements NetAccess.NetAccessListener,Singleton.LoginSuccessListener{
	
	private ListView listview;
	private SearchAdapter adapter_search;
	private Map<String, Object> map;
	
	private int user_id;
	private String type;
	/**
	 * The operation type sent with every search request.
	 */
	private String operate_type_search = "search_chat";//搜索
	private int app_id = 1;
	private String text_search ="";
	private Singleton.LoginSuccessListener listener;
	
	private LinearLayout layout_progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initView();
	}
	
	/**获取布局信息*/
	private void initView(){
		// The adapter receives this activity as its login listener and registers it with Singleton
		// when a row opens a profile.
		listener=this;
		//设置标题
		TitleControler.init(SeachActivity.this).setTitle("搜索结果");
		//获取Intent传来的值
		Intent it = getIntent();
		type = it.getStringExtra("type");
		// Falls back to 0 when the intent has no user_id.
		user_id = it.getIntExtra("user_id", 0);
		text_search = it.getStringExtra("text_search");
		
		listview = (ListView) findViewById(R.id.listview_search);
		layout_progress = (LinearLayout) findViewById(R.id.ll_progressbar_search);
		layout_progress.setVisibility(View.VISIBLE);
		Request();
	}
	
	/**接入网络*/
	private void Request(){
		
		// Type "sendmessage" sends the flag "search_sendmessage"; any other type sends "search".
		// onAccessComplete accepts both flags and passes the flag on to the parser.
		if(type.equals("sendmessage")){
			Protocol.searchPerson(SeachActivity.this, SeachActivity.this, operate_type_search, app_id, user_id, text_search, "search_sendmessage");
		}else{
			Protocol.searchPerson(SeachActivity.this, SeachActivity.this, operate_type_search, app_id, user_id, text_search, "search");
		}
	}
	
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// A null or empty reply leaves the progress bar showing.
		if(object!=null&&!object.equals("")){
			if(flag.equals("search")||flag.equals("search_sendmessage")){
				
				layout_progress.setVisibility(View.GONE);
				
				map = new HashMap<String, Object>();
				map = ParseDataWay.searchListDataProcessing(object,flag);
				ArrayList<SearchListData> list = (ArrayList<SearchListData>) map.get("SearchListData");
				if(map != null && map.size() != 0){
					if(list != null && list.size() != 0){
						
						// The adapter gets the same type, so in "sendmessage" mode the rows hide
						// their follow controls and open a chat when tapped.
						adapter_search = new SearchAdapter(this, list, user_id, type,listener);
						listview.setAdapter(adapter_search);
						
					}else {
						
						// With no matching people, confirming the dialog closes the whole
						// activity.
						new AlertDialog.Builder(SeachActivity.this)
						.setTitle("温馨提示")
						.setMessage(R.string.noperson_search)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).show();
					}
				}
				
			}
		}
	}

	@Override
	public void enterActivity(int user_id, String operate_type) {
		// Ignores its arguments and repeats the stored search. The reply then builds a fresh
		// adapter.
		Request();
	}
}
