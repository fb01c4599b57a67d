/*
 * Shows a paged list of media items for one menu entry, passed in through the launching Intent,
 * with pull-down refresh and pull-up load-more, and opens a different screen for a tapped item
 * depending on its media type. init reads the extras, asks Protocol.RequestSeeMore for page 1,
 * then wires up the list and the pull listeners. Every network reply comes back through
 * onAccessComplete, which tells replies apart by their flag string: "JoinChats" opens a chat room,
 * and any other flag is parsed as list data. The page counters are shared between onFooterRefresh
 * and onAccessComplete. The last tapped media_id and media_type are kept so onResume can retry
 * joining a room after a login.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.Answer.AnswerActivity;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.MoreData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.my.Chat4Star;
import com.privelix.entertainmentassistant.my.StarsChatActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class imformatiomActivity extends RootActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, View.OnClickListener,
		NetAccess.NetAccessListener {

	private String title = "";
	private String menu = "";
	private String menu_type ="";
	/**
	 * Stays -1 when the Intent carries no "sub_menu_id" extra, and is sent with every list
	 * request.
	 */
	private int sub_menu_id = -1;
	/**
	 * One-based page number: onHeaderRefresh resets it to 1 and onFooterRefresh raises it before
	 * asking for more.
	 */
	private int page = 1;
	private ListView listview;
	private List<MoreData> list = new ArrayList<MoreData>();
	/**
	 * Both counts come from the last parsed list reply and stay 0 until one arrives, which
	 * onFooterRefresh checks before dividing.
	 */
	private int page_size;
	private int total_size;
	private Map<String, Object> map = new HashMap<String, Object>();
	private PullToRefreshView mPullToRefreshView;
	private ImformationActivityAdapter adapter;
	private LinearLayout linearlayout_progress;
	private Context mcontext;

	private SharedPreferences sp;
	private int user_id;
	/**
	 * Set on each tap and read again in onResume, so a room join can be sent after the user comes
	 * back from logging in.
	 */
	private int media_id = -1;
	private int media_type = -1;
	private List<Integer> media_type_list = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_imformation);
		init();
	}

	public void init() {
		mcontext = this;
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);

		title = getIntent().getStringExtra("title");
		menu = getIntent().getStringExtra("menu");
		sub_menu_id = getIntent().getIntExtra("sub_menu_id", -1);
		menu_type = getIntent().getStringExtra("menu_type");
		Log.e("tag-->", "menu=" + menu + "sub_menu=" + title);
		TitleControler.init(mcontext).setTitle(title);
		TitleControler.init(mcontext).hideRightButton();

		// The first request carries an empty flag, so onAccessComplete parses it as list data but
		// ends neither pull animation.
		Protocol.RequestSeeMore(mcontext, this, "", menu, title, page,
				sub_menu_id, menu_type);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		/*
		 * 进度条界面
		 */
		linearlayout_progress = (LinearLayout) findViewById(R.id.linearlayout_progress);
		// Stays visible until the first reply; onAccessComplete hides it on every reply, whatever
		// its flag.
		linearlayout_progress.setVisibility(LinearLayout.VISIBLE);

		listview = (ListView) findViewById(R.id.imformation_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mcontext, ImformationAcitivityDetail.class);
				intent.putExtra("title", title);
				
				// arg2 is the tapped row's position in list, which holds the items from the last
				// parsed reply.
				media_type = list.get(arg2).getMedia_type();
				media_id = list.get(arg2).getMedia_id();
				
				if(media_type == 9){//在线主持
					Intent intent2 = new Intent(mcontext,
							StarsChatActivity.class);
					intent2.putExtra("media_id", media_id);
					intent2.putExtra("media_type", media_type);
					startActivity(intent2);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
					
				}else if(media_type==8){//房间直播
					// A stored user_id of 0 means nobody is logged in; in that case "Current" is
					// set so that onResume sends the join request with the saved media_id once a
					// login is stored.
					user_id = sp.getInt("user_id", 0);
					if(user_id!=0){
						Protocol.JoinChat(mcontext, imformatiomActivity.this,
								"JoinChats", media_id, user_id, media_type);
					}else{
						Constant.WhereEnterLogin = "Current";
						intent = new Intent(mcontext, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				} else if (media_type == 11) {	//答题
					// Unlike the room case, this login path sets no marker, so the answer screen
					// does not open on its own after login.
					user_id = sp.getInt("user_id", 0);
					if(user_id==0){
						Intent intentlogin = new Intent(imformatiomActivity.this,LoginActivity.class);
						startActivity(intentlogin);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else{
						Intent in = new Intent(mcontext, AnswerActivity.class);
						in.putExtra("media_id", media_id);
						in.putExtra("media_type", media_type);
						startActivity(in);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}else if(media_type==12){
					//广告
					intent = new Intent(imformatiomActivity.this, AdActivity.class);
					intent.putExtra("media_id", media_id);
					intent.putExtra("media_type", media_type);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if (media_type == 4) {
					intent = new Intent(imformatiomActivity.this, VoteActivity.class);
					intent.putExtra("media_id", media_id);
					intent.putExtra("icon", list.get(arg2).getIcon());
					intent.putExtra("content", list.get(arg2).getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else {
					intent = new Intent(mcontext,ImformationAcitivityDetail.class);
					intent.putExtra("title", title);
					Log.v("tag", list.get(arg2).getTitle());
					intent.putExtra("media_id", list.get(arg2).getMedia_id());
					intent.putExtra("media_type", media_type);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With no reply parsed yet, page_size is 0; returning here ends the footer animation and
		// avoids dividing by zero.
		if (page_size == 0) {
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}
		page++;
		// This rounds up, for example 25 items at 10 per page gives 2 with remainder 5, so 3
		// pages.
		int total_page = total_size / page_size;
		int remainder = total_size % page_size;
		if (remainder != 0) {
			total_page++;
		}
		Log.e("page-->", page + "");
		// The test holds only when page exceeds total_page: with 3 pages, page becomes 4, so
		// pull-up is switched off and "no more" is shown; page stays at 4 until a header refresh
		// resets it.
		if (page >= total_page && page != total_page) {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(mcontext, "没有更多");
			mPullToRefreshView.isPullUp(false);
			return;
		}
		Protocol.RequestSeeMore(mcontext, this, "LoadMore", menu, title, page, sub_menu_id, menu_type);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		Protocol.RequestSeeMore(mcontext, this, "onRefresh", menu, title, page, sub_menu_id, menu_type);
		// Turns pull-up back on after onFooterRefresh switched it off at the last page.
		mPullToRefreshView.isPullUp(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			break;
		}
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,String flag) {
		linearlayout_progress.setVisibility(View.GONE);
		if(flag.equals("JoinChats")){
			JSONObject json = JSONObject.parseObject(object);
			if (json == null) return;
			int result = json.getIntValue("result");
			// The room opens only when result is 0; any other value, like a null parse, does
			// nothing beyond hiding the progress view.
			if (result == 0) {
				int chatroom_id = json.getIntValue("chatroom_id");
				String chatroom_title = json.getString("chatroom_title");
				int media_type = json.getIntValue("media_type");
				int my_level = json.getIntValue("my_level");
				int my_score = json.getIntValue("my_score");
				int voice_require_score = json.getIntValue("voice_require_score");
				int voice_require_level = json.getIntValue("voice_require_level");
				String voice_require_level_title = json.getString("voice_require_level_title");
				// Voice is granted only when both thresholds are met, for example score 50 and
				// level 2 against a requirement of 30 and 3 gives false.
				boolean hasVoice = false;
				if (voice_require_score <= my_score
						&& voice_require_level <= my_level) {
					hasVoice = true;
				}
				
				Intent intent = new Intent(mcontext, Chat4Star.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", chatroom_id);
				bundle.putInt("type", media_type);
				bundle.putString("title", chatroom_title);
				bundle.putInt("voice_require_score", voice_require_score);
				bundle.putString("voice_require_level_title",voice_require_level_title);
				bundle.putBoolean("hasVoice", hasVoice);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		
		}else{
			// Ends whichever pull animation started this request; the initial empty-flag reply
			// matches neither.
			if(flag.equals("LoadMore")){
				mPullToRefreshView.onFooterRefreshComplete();
			}else if(flag.equals("onRefresh")){
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			// The returned list replaces list and a new adapter is set, with no appending here, so
			// how pages add up depends on ParseSeeMoreData and the flag it is given.
			map = ParseDataWay.ParseSeeMoreData(object, flag);
			// These casts need the parsed map to hold Integer values under both keys.
			page_size = (Integer) map.get("page_size");
			total_size = (Integer) map.get("total_size");
			list = (List<MoreData>) map.get("list");
			adapter = new ImformationActivityAdapter(mcontext, list);
			listview.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		// Completes a room join that was interrupted by the login screen, and clears the marker
		// first so it runs only once per login.
		if(Constant.WhereEnterLogin.equals("Current")){
			int user_id = sp.getInt("user_id", 0);
			if(user_id!=0){
				Constant.WhereEnterLogin = "";
				Protocol.JoinChat(mcontext, imformatiomActivity.this, "JoinChats", media_id, user_id, media_type);
			}
		}
		// The page name is built from title and menu in the same way in onPause, so the start and
		// end events pair up.
		MobclickAgent.onPageStart(title+menu+"列表");
		MobclickAgent.onResume(this);
		Log.v("tag", title + menu);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(title+menu+"列表");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	
}
