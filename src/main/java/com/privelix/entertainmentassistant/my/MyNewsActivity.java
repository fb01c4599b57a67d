/*
 * Shows one user's profile and a paged feed of their entries, either the viewer's own page or
 * another user's page. onCreate reads the current user id from SharedPreferences and the viewed id
 * and type from the intent. It draws cached profile and first-page JSON at once, then asks the
 * server for fresh copies through Protocol. Every reply returns to onAccessComplete tagged with a
 * flag string, which parses it with ParseDataWay and updates views, caches and the paging fields
 * index, total_size and page_size. Each feed row built in loadNewsView installs its own Handler in
 * the shared mHandler field so that praise, reply and delete results can update that row.
 */
package com.privelix.entertainmentassistant.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.ComutityGridAdapter;
import com.belderia.kuaishi.photoview.MyGridview;
import com.belderia.kuaishi.photoview.ShowComutityImageActivity;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.AdActivity;
import com.privelix.entertainmentassistant.dance.ComnutityEdit;
import com.privelix.entertainmentassistant.dance.ComnutityReply;
import com.privelix.entertainmentassistant.dance.ImformationAcitivityDetail;
import com.privelix.entertainmentassistant.dance.PlayVideoActivity;
import com.privelix.entertainmentassistant.dance.ReplyActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.dance.TopicActivity;
import com.privelix.entertainmentassistant.dance.VoteActivity;
import com.privelix.entertainmentassistant.dance.VoteProgramActivity;
import com.privelix.entertainmentassistant.data.NewsData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.PersonInfoData;
import com.privelix.entertainmentassistant.found.AllCommentActivity;
import com.privelix.entertainmentassistant.found.TVProgramActivity;
import com.privelix.entertainmentassistant.location.MySearchListener;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PublicMethods;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener, the pull-to-refresh header and footer listener, the network reply
 * listener and the address lookup listener, so all of those callbacks land in this one object.
 */
public class MyNewsActivity extends RootActivity implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
		NetAccess.NetAccessListener, MySearchListener.MyListener {

	private Context mContext;
	private PullToRefreshView mPullToRefreshView;
	private ImageView img_head_info;
	private ComutityGridAdapter gridadapter;
	private ImageView imageview_level;									//等级排行图片
	private TextView tv_name_info, tv_signature_info, tv_location_info,
			tv_level_info, tv_concernme_info, tv_myconcern_info, tv_nonews,
			text_tiezi, textView_draft,textview_score;							//帖子
	private TextView tv_sendmessage, tv_concern, tv_pullblack;
	private RelativeLayout rl_nonews, rl_news_mynews;
	private LinearLayout linear_tiezi, ll_menu;			// 帖子布局和菜单布局
	private ViewGroup layout;
	private ScrollView mScrollView;
	private LinearLayout ll_processbar;

	private AQuery aq;
	/**
	 * Reused holder for whatever map the last ParseDataWay call returned; it is reassigned for
	 * every response that gets parsed.
	 */
	private Map<String, Object> map;
    private PersonInfoData personInfo;   
    /**
     * Rows currently on screen: the last Refresh page plus every LoadMore page appended to it. New
     * pages are de-duplicated against this list by dynamic_id.
     */
    private List<NewsData> data_news;
    private List<NewsData> data_news_loadmore;
    private String type;
    private String username;
	/**
	 * userid is the profile being viewed. result is shared by the news branches of loadFirst and
	 * onAccessComplete; other branches declare their own local result.
	 */
	private int userid = 0,result = 0;
	/**
	 * total_size and page_size come from the server on every successful feed reply, and
	 * onFooterRefresh derives page_sum from them. blacktype, attention_type and praise_type are
	 * the operation codes sent with the blacklist, follow and praise requests.
	 */
	private int total_size, page_sum, myid = 0,
			blacktype = 0, black_id = 0,attention_type = 0,
			praise_type = 0;									//userid是查询用户的id，myid是当前用户的id，
	private String operate_type_getinfo = "load";				// 获取用户信息，
	private String operate_type_getmynews = "loadMyDynamic";	// 获取我的动态
	private String operate_type_addblacklist = "blacklist";		// 将某个加入黑名单
	private String operate_type_care = "care";
	private String operate_type_toParise="praise";
	/**
	 * The "user_data" preferences hold the logged-in "user_id", the reply count "news_reply_num",
	 * and the per-profile caches "info"+userid, "news"+userid and "city_info"+userid.
	 */
	private SharedPreferences sp = null;
	MKSearch mMKSearch = null;
	BMapManager mBMapMan = null;
	private MySearchListener listener = null;
	public MapView mMapView = null;
	private Singleton.LoginSuccessListener mlistener;
	/**
	 * linkmiddle, linkname and middle are written by loadNewsView for one row and read at once by
	 * getClickableSpan. They only hold the values of the row being built.
	 */
	private String linkmiddle = null;
	/**
	 * Replaced by each row's delete, praise or reply listener. onActivityResult sends the new
	 * reply count to whichever Handler is stored here at that moment.
	 */
	private Handler mHandler=new Handler();
	/**
	 * index is the 1-based page last loaded; page_size starts at 10 until the server reports its
	 * own value.
	 */
	private int index = 1, page_size = 10;//开始加载的是第一页 ，每页十条数据
	private Runnable mRunnable;
	private String content;
	private int media_id, media_type;									//动态链接里面的id和类型
	private String linkname;												//链接名内容
	private String middle;												//链接内容
	private int praise_number;											//点赞数

	/**
	 * Parallel to level: a level value n selects image[n-1].
	 */
	private int[] image = { R.drawable.me_lv1, R.drawable.me_lv2,
			R.drawable.me_lv3, R.drawable.me_lv4, R.drawable.me_lv5,
			R.drawable.me_lv6, R.drawable.me_lv7, R.drawable.me_lv8,
			R.drawable.me_lv9, R.drawable.me_lv10, R.drawable.me_lv11,
			R.drawable.me_lv12, R.drawable.me_lv13, R.drawable.me_lv14,
			R.drawable.me_lv15, };
	
	/**
	 * Level numbers 1 to 15. loadMyInfoView matches the user's level_num against these, so any
	 * value outside 1..15 changes no badge.
	 */
	private int[] level = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynews);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);
		aq=new AQuery(this);
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		// myid falls back to 0 when no user id has been stored.
		myid = sp.getInt("user_id", 0);
		/**
		 * 接收传入的查询用户id和type，查询的是自己时type为my
		 */
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// type is expected to be "my" or "others"; initView only configures buttons for those two
		// values.
		type = bundle.getString("type");
		userid = bundle.getInt("query_id");
		
		// Viewing one's own id forces "my" whatever the caller passed, so the follow, blacklist
		// and message menu is hidden for yourself.
		if(userid==myid){
			type="my";
		}
		
		loadFirst();
	}

	/**
	 * Draws cached data first, then requests fresh data. The progress bar stays up and the list
	 * stays hidden until a non-empty profile or Refresh reply arrives.
	 */
	private void loadFirst() {
		initView();			//初始化布局
		// An empty default means nothing is cached, and the equals("") checks below skip parsing
		// in that case.
		String info=sp.getString("info"+userid, "");
		String city_info=sp.getString("city_info"+userid, "");
		String news=sp.getString("news"+userid, "");
		if(!info.equals("")){
			map=new HashMap<String, Object>();
			map=ParseDataWay.personInfoDataProcessing(info, "");
			int result=(Integer)map.get("result");
			if(result==0){
				// listener must exist before loadMyInfoView, which passes the coordinates to
				// listener.init.
				listener = new MySearchListener(MyNewsActivity.this);
				personInfo=(PersonInfoData) map.get("personInfo");
				// The city cached by getAddress replaces the parsed city; it is the empty string
				// when none has been cached yet.
				personInfo.setCity(city_info);
				loadMyInfoView(personInfo);
			}		
		}
		if (!news.equals("")) {
			map = new HashMap<String, Object>();
			map = ParseDataWay.NewsDataProcessing(news, "");
			result = (Integer) map.get("result");
			if (result == 0) {
				List<NewsData> data_news_old = (List<NewsData>) map.get("NewsData");
				// The cached rows are only a placeholder. A later Refresh reply with entries calls
				// layout.removeAllViews before drawing, so the rows do not appear twice.
				loadNewsView(data_news_old);
			} else if (result == 1) {
				ShowMessage.show(MyNewsActivity.this, "获取好友动态失败");
			}
		}
		// Sends the profile request and the page-1 request; their replies arrive in
		// onAccessComplete.
		loadData2View();
		ll_processbar.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
	}
	
	private void initView() {
		mContext = this;
		TitleControler.init(mContext).setTitle("我的动态");
		TitleControler.init(mContext).getLeft().setOnClickListener(this);
		TitleControler.init(mContext).showBackButton();
		text_tiezi=(TextView)findViewById(R.id.tv_num_mytiezi_my);
		linear_tiezi=(LinearLayout)findViewById(R.id.ll_mytiezi_my);
		textView_draft=(TextView)findViewById(R.id.textView_draft);
		textView_draft.setOnClickListener(this);
		linear_tiezi.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mynews_pull_refresh_view);
		ll_processbar = (LinearLayout) findViewById(R.id.ll_progressbar_mynews);
		img_head_info = (ImageView) findViewById(R.id.img_head_nologinmy);
		tv_name_info = (TextView) findViewById(R.id.tv_name_my);
		tv_signature_info = (TextView) findViewById(R.id.tv_signature_my);
		tv_location_info = (TextView) findViewById(R.id.tv_location_my);
		tv_level_info = (TextView) findViewById(R.id.text_my_level);
		imageview_level = (ImageView) findViewById(R.id.imageview_level); 
       	textview_score= (TextView) findViewById(R.id.text_my_score);
		tv_myconcern_info = (TextView) findViewById(R.id.tv_num_myconcern_my);
		tv_concernme_info = (TextView) findViewById(R.id.tv_num_concernme_my);
		findViewById(R.id.rl_info_my).setOnClickListener(this);
		findViewById(R.id.ll_my_attention).setOnClickListener(this);
		findViewById(R.id.ll_my_fans).setOnClickListener(this);
		layout = (LinearLayout) findViewById(R.id.ll_mynewsdetails_my);
		rl_news_mynews = (RelativeLayout) findViewById(R.id.rl_news_mynews);
		rl_nonews = (RelativeLayout) findViewById(R.id.rl_nonews_mynews);
		tv_nonews = (TextView) findViewById(R.id.text_nonews_mynews);
		rl_nonews.setVisibility(View.GONE);
		
		/**
		 * 依据不同的查看进入点，选择按钮的显示和设置点击方法
		 */
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu_news_my);
		tv_sendmessage = (TextView) findViewById(R.id.tv_sendnews_news_my);
		tv_concern = (TextView) findViewById(R.id.tv_concern_news_my);
		tv_pullblack = (TextView) findViewById(R.id.tv_pullintoblacklist_news_my);
		
		// The menu spans the full stored screen width, and its height scales 65 per 960 of
		// MainActivity.height; a height of 1920 gives 130.
		ll_menu.setLayoutParams(PublicMethods.setLayoutWH(ll_menu, MainActivity.width, 65*MainActivity.height/960));
		
		tv_sendmessage.setOnClickListener(this);
		tv_concern.setOnClickListener(this);
		tv_pullblack.setOnClickListener(this);
		// "my" hides the menu and shows the edit button and the draft entry; "others" does the
		// opposite. Any other type keeps the visibility set in the layout.
		if (type.equals("my")) {
			ll_menu.setVisibility(View.GONE);
			TitleControler.init(mContext).getRight().setOnClickListener(this);
			TitleControler.init(mContext).showEditButton();
			textView_draft.setVisibility(View.VISIBLE);
			
		} else if (type.equals("others")) {
			ll_menu.setVisibility(View.VISIBLE);
			TitleControler.init(mContext).hideRightButton();
			textView_draft.setVisibility(View.GONE);
		}
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		mScrollView = (ScrollView) findViewById(R.id.scrollView_mynews);
	}

    /**
     * The profile reply is recognised in onAccessComplete by a flag equal to type, and the feed
     * reply by the flag "Refresh".
     */
    private void loadData2View() {
		Protocol.getInformation(this, this, operate_type_getinfo, userid,
				myid, type);
		Protocol.getNews(this, this, operate_type_getmynews, userid, 1, "Refresh");
	}
    
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances first, then checks the page against page_sum and undoes the step when it is
		// past the last page.
		index++;
		// Ceiling division: total_size 23 with page_size 10 gives 3 pages, while 20 gives exactly
		// 2.
		if (total_size % page_size > 0) {
			page_sum = total_size / page_size + 1;
		} else {
			page_sum = total_size / page_size;
		}
		if (index <= page_sum) {
			Protocol.getNews(this, this, operate_type_getmynews, userid, index,
					"LoadMore");
		} else {
			// Stays on the last page, closes the footer spinner and disables further pull-up until
			// a header refresh turns it back on.
			index--;
			ShowMessage.show(MyNewsActivity.this, "没有更多");
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts paging at page 1 and reloads both the profile and the feed, and turns pull-up
		// loading back on.
		index = 1;
		loadData2View();
		mPullToRefreshView.isPullUp(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		case R.id.right:
			Intent intent = new Intent(this,ComnutityEdit.class);
			intent.putExtra("type", "news");
			// Request code 2: onActivityResult reloads page 1 when the editor returns RESULT_OK.
			startActivityForResult(intent,2);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.textView_draft:
			Intent intent_r=new Intent(this, DraftBoxActivity.class);
			intent_r.putExtra("flag", "my_dynamic");
			startActivity(intent_r);
			break;
		case R.id.tv_sendnews_news_my:
			/**
			 * 发私信
			 */
			Intent intent3= new Intent(this, Chat4Star.class);
			Bundle bundle3=new Bundle();
			// Opens a chat with the viewed user. The title comes from username, which
			// loadMyInfoView fills once a profile has loaded.
			bundle3.putInt("id",userid);
			
			bundle3.putInt("type", 1);
			bundle3.putString("title",username);
			intent3.putExtras(bundle3);
			startActivity(intent3);
			MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.tv_concern_news_my:
			/**
			 * 0是已关注状态，1是未关注
			 */
			if(personInfo.getIfcare()==0){
				new AlertDialog.Builder(mContext).setTitle("操作提醒")
				.setMessage("确认要取消关注吗？").setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface v, int arg1) {
						v.dismiss();
					attention_type=1;
					Protocol.toAttention(MyNewsActivity.this, MyNewsActivity.this, operate_type_care, myid, userid, attention_type,"unfollow");
					}
				}).setNegativeButton("否", null).show();
			}else{
				/*
				 * 关注
				 */
				attention_type=0;
				Protocol.toAttention(MyNewsActivity.this, MyNewsActivity.this, operate_type_care,myid,userid,attention_type,"care");
			}
			break;
		case R.id.tv_pullintoblacklist_news_my:
			
			/**
			 * 将此人加入或解除黑名单
			 */
			
			black_id=userid;
			// blacklist 0 means the user is currently blacklisted, so the dialog offers removal
			// (blacktype 1); otherwise it offers adding (blacktype 0). black_id is captured before
			// the dialog opens.
			if(personInfo.getBlacklist()==0){
				new AlertDialog.Builder(this).setTitle("操作提示").setMessage("确认将此用户从黑名单中解除吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 将此用户消除黑名单
						 */
		            	blacktype=1;
		            	Protocol.addBlacklist(MyNewsActivity.this, MyNewsActivity.this, operate_type_addblacklist, myid, black_id, blacktype,"cancelBlacklist");
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}else{
				new AlertDialog.Builder(this).setTitle("操作提示").setMessage("确实要把此用户加入到黑名单中？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 将此用户加入黑名单
						 */
						blacktype=0;
		            	Protocol.addBlacklist(MyNewsActivity.this, MyNewsActivity.this, operate_type_addblacklist,myid, black_id,blacktype, "addBlacklist");

					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}
			break;
		case R.id.rl_info_my:
			Intent intents = new Intent(this, MyInforActivity.class);
			Bundle bundle = new Bundle();
			// Hands the current profile object and type to the detail screen.
			bundle.putSerializable("personInfo", personInfo);
			bundle.putString("type", type);
			intents.putExtras(bundle);
			startActivity(intents);
			MyNewsActivity.this.overridePendingTransition(R.anim.right_in,R.anim.left_out);
			break;
		case R.id.ll_mytiezi_my:
			Intent intentsb = new Intent(this,ManagementPostsActivity.class);
			intentsb.putExtra("type", "tiezi");
			intentsb.putExtra("user_id", personInfo.getUser_id());
			startActivity(intentsb);
			MyNewsActivity.this.overridePendingTransition(R.anim.right_in,R.anim.left_out);
			break;
		case R.id.ll_my_attention:
			Intent intent2 = new Intent(this,ConcernActivity.class);
			Bundle bundle2 = new Bundle();		
			// The follow-list mode is chosen by comparing ids, while the fans list just below is
			// chosen by type.
			if (userid==myid) {
				bundle2.putString("type", "attention_my");
			} else {
				bundle2.putString("type", "attention");
			}
			bundle2.putInt("query_id", userid);
			intent2.putExtras(bundle2);
			startActivity(intent2);			
			break;
		case R.id.ll_my_fans:
			Intent intent1 = new Intent(this,ConcernActivity.class);
			Bundle bundle1 = new Bundle();
            if (type.equals("my")) {
            	bundle1.putString("type", "fans_my");
			}else{
				bundle1.putString("type", "fans_others");
			}
			bundle1.putInt("query_id", userid);
			intent1.putExtras(bundle1);
			startActivity(intent1);
			MyNewsActivity.this.overridePendingTransition(R.anim.right_in,R.anim.left_out);
		default:
			break;
		}
	}
	
	/**
	 * Central reply handler; flag tells which request answered. The refresh spinners are closed
	 * before the body is checked, so an empty or failed reply still stops them.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {		
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
			// Rolls back the page advanced in onFooterRefresh; a successful response sets it
			// again from the server.
			index--;
		} else if (flag.equals("Refresh")||flag.equals(type)) {
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"+ new Date().toLocaleString());
		}		
		// A null or empty body skips all parsing, so on first load the progress bar stays visible.
		if (object != null && !object.equals("")) {
			if (flag.equals(type)) {	
				ll_processbar.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				map=new HashMap<String, Object>();
				// Only a successful parse (result 0) replaces personInfo and caches the raw JSON
				// under "info"+userid for the next loadFirst.
				map=ParseDataWay.personInfoDataProcessing(object, flag);
				int result=(Integer)map.get("result");
				if(result==0){
					// The new object carries the parsed city rather than the cached one.
					// loadMyInfoView starts a fresh location lookup through the new listener.
					personInfo=(PersonInfoData) map.get("personInfo");
					listener = new MySearchListener(MyNewsActivity.this);
					loadMyInfoView(personInfo);
					sp.edit().putString("info"+userid, object).commit();
				}
			}
			if (flag.equals("Refresh")) {
				ll_processbar.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				// Picks the empty-feed wording now, so the text is ready if the list below turns
				// out empty.
				if (type.equals("my")) {
					tv_nonews.setText(R.string.nonews_my);
				} else if (type.equals("others")) {
					tv_nonews.setText(R.string.nonews_others);
				}
				map = new HashMap<String, Object>();
				map = ParseDataWay.NewsDataProcessing(object, flag);
				result = (Integer) map.get("result");
				if (result == 0) {
					// The server's paging values replace the local ones; index becomes whatever
					// page the reply reports.
					total_size = (Integer) map.get("total_size");
					page_size = (Integer) map.get("page_size");
					index = (Integer) map.get("index");
					data_news=null;
					data_news = (List<NewsData>) map.get("NewsData");
					// A non-empty page enables pull-up, shows the list, clears old rows (including
					// cached ones), draws the new rows and scrolls to the top.
					if (data_news != null && data_news.size() > 0) {
						mPullToRefreshView.isPullUp(true);
						rl_nonews.setVisibility(View.GONE);
						rl_news_mynews.setVisibility(View.VISIBLE);
						if (flag.equals("Refresh")) {
							layout.removeAllViews();
						}
						loadNewsView(data_news);
						// Only page 1 is cached, so loadFirst always redraws the first page.
						if (index == 1) {
							sp.edit().putString("news"+userid, object).commit();
						}
						mScrollView.scrollTo(0, 0);
					} else {
						// An empty successful page disables pull-up and shows the empty-state
						// panel instead of the list.
						mPullToRefreshView.isPullUp(false);
						if (flag.equals("Refresh")) {
							rl_nonews.setVisibility(View.VISIBLE);
							layout.removeAllViews();
							rl_news_mynews.setVisibility(View.GONE);
						}
					}
				} else if (result == 1) {
					if (flag.equals("Refresh")) {
						rl_nonews.setVisibility(View.VISIBLE);
						layout.removeAllViews();
						rl_news_mynews.setVisibility(View.GONE);
					}
				}
			}
			if (flag.equals("LoadMore")) {
				map = new HashMap<String, Object>();
				map = ParseDataWay.NewsDataProcessing(object, flag);
				result = (Integer) map.get("result");
				if (result == 0) {
					total_size = (Integer) map.get("total_size");
					page_size = (Integer) map.get("page_size");
					index = (Integer) map.get("index");
					data_news_loadmore = (List<NewsData>) map.get("NewsData");
					if (data_news_loadmore != null&& data_news_loadmore.size() > 0) {
						// Drops any new entry whose dynamic_id is already shown, so entries that
						// moved between pages since the last fetch are not drawn twice; the inner
						// loop stops once the new list is empty.
						for (int i = 0; i < data_news.size(); i++) {
							for (int j = 0; j < data_news_loadmore.size(); j++) {
								if (data_news.get(i).getDynamic_id() == data_news_loadmore.get(j).getDynamic_id()) {
									data_news_loadmore.remove(j);
									j = j > 0 ? j - 1 : 0;
									if (data_news_loadmore.size() == 0) {
										break;
									}
								}
							}
						}
						// Draws only the surviving new entries, then appends them to data_news so
						// that later pages are de-duplicated against them too.
						loadNewsView(data_news_loadmore);
						for (int i = 0; i < data_news_loadmore.size(); i++) {
							data_news.add(data_news_loadmore.get(i));
						}
					}
				}
			}
			/**
			 * 接下来是黑名单和关注操作时候的请求返回
			 */
			if(flag.equals("addBlacklist")){  //当我加用户到黑名单中时
				map=new HashMap<String, Object>();
				map=ParseDataWay.toMessageProcess(object,flag);
				int result=(Integer)map.get("result");
				if(result==0){
					personInfo.setBlacklist(0);
					personInfo.setIfcare(1);
					tv_concern.setText("关注");
					ShowMessage.show(MyNewsActivity.this, "加入黑名单成功！");
					tv_pullblack.setText("拉出黑名单");
					Protocol.getInformation(this, this, operate_type_getinfo, userid, myid, type);
				}else{
					String message=(String)map.get("message");
					new AlertDialog.Builder(mContext).setTitle("操作提醒").setMessage(message)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
					}).show();
				}
			}else if(flag.equals("cancelBlacklist")){  //当我把用户从黑名单中拉出来时
				map=new HashMap<String, Object>();
				map=ParseDataWay.toMessageProcess(object,flag);
				int result=(Integer)map.get("result");
				if(result==0){
					// blacklist 1 is the not-blacklisted state that the add branch above tests
					// for.
					personInfo.setBlacklist(1);
					ShowMessage.show(MyNewsActivity.this, "拉出黑名单成功！");
					tv_pullblack.setText("加入黑名单");
				}else{
					String message=(String)map.get("message");
					new AlertDialog.Builder(mContext).setTitle("操作提醒").setMessage(message)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
					}).show();
				}
				
			}
			if(flag.equals("unfollow")){   //取消关注时候进行的操作
				map=new HashMap<String, Object>();
				map=ParseDataWay.toMessageProcess(object,flag);
				int result=(Integer)map.get("result");
				if(result==0){
					// Tells the listener registered in Singleton, if any, which user was
					// unfollowed, using the tag "cancle_care".
					mlistener = Singleton.getInstance().getLoginListener();
					if(mlistener!=null){
						mlistener.enterActivity(userid, "cancle_care");
					}
					ShowMessage.show(mContext, "取消关注成功！");
					personInfo.setIfcare(1);
					tv_concern.setText("关注");
				}else{
					String message=(String)map.get("message");
					new AlertDialog.Builder(mContext).setTitle("操作提醒").setMessage(message)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
					}).show();
				}
				
			}else if(flag.equals("care")){   //关注操作
				map=new HashMap<String, Object>();
				map=ParseDataWay.toMessageProcess(object,flag);
				int result=(Integer)map.get("result");
				if(result==0){
					// Same notification as for unfollow, with the tag "care"; ifcare 0 then marks
					// the user as followed.
					mlistener = Singleton.getInstance().getLoginListener();
					if(mlistener!=null){
						mlistener.enterActivity(userid, "care");
					}
					ShowMessage.show(mContext, "关注成功！");
					personInfo.setIfcare(0);
					tv_concern.setText("取消关注");
				}else{
					String message=(String)map.get("message");
					new AlertDialog.Builder(mContext).setTitle("操作提醒").setMessage(message)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
					}).show();
				}				
				
			}else if(flag.equals("parise")){
				// result and praise_num are read from two separate parses of the same reply body.
				int result=(Integer)ParseDataWay.isPraiseSuccess(object,flag).get("result");
				praise_number=(Integer) ParseDataWay.isPraiseSuccess(object,flag).get("praise_num");			
				if (result == 0) {
					// The count travels as msg.what to the handler of the row that sent this praise
					// (rowHandler, set by rowListener), so a later reply cannot change it first.
					final Message message = rowHandler.obtainMessage(praise_number);
					new Thread() {
						public void run() {
							message.sendToTarget();
						};
					}.start();
				}
			}
			// Only a successful delete reaches the row's handler; a failure leaves the row on
			// screen.
			if(flag.equals("delete")){
				int result=(Integer)ParseDataWay.isSuccess(object,flag).get("result");
				if (result == 0) {
					final Handler handler = rowHandler;
					new Thread() {
						public void run() {
							handler.post(mRunnable);
						};
					}.start();
				}
				
			}
		}
	}

	/**
	 * 加载个人信息的视图
	 * @param personInfo 个人信息类
	 */
	private void loadMyInfoView(final PersonInfoData personInfo) {
		// Only other users' pages get a title with their nickname; the own page keeps "我的动态" from
		// initView.
		if (!type.equals("my")) {
			TitleControler.init(mContext).setTitle(personInfo.getNickname()+"的动态信息");
		}	
		// A non-empty icon path is appended to Constant.URL_ImageLoad; the AQuery call enables
		// memory and file caching and falls back to the default head image.
		if(personInfo.getIcon()!=null && !personInfo.getIcon().equals("")){
	   		aq.id(img_head_info).image(Constant.URL_ImageLoad+personInfo.getIcon(), true, true, 0, R.drawable.head);

		}else{
	   		aq.id(img_head_info).image(R.drawable.head);

		}
	    // Converts degree strings to the integer microdegrees GeoPoint expects: "39.9" becomes
	    // 39900000. Double.parseDouble throws on a null or non-numeric value.
	    listener.init(new GeoPoint((int) (Double.parseDouble(personInfo.getLatitude()) * 1E6),
	    		(int) (Double.parseDouble(personInfo.getLongitude()) * 1E6)));
	    int level_num=personInfo.getLevel_num();
	   // Linear match of level_num against level; 7 selects image[6].
	   for (int i = 0; i < level.length; i++) {
		    if (level_num == level[i]) {
			imageview_level.setImageResource(image[i]);
		    }
	   }
		username=personInfo.getNickname();
		text_tiezi.setText(personInfo.getBbs_num()+"");
		tv_name_info.setText(personInfo.getNickname());
		tv_location_info.setText(personInfo.getCity());
    	tv_signature_info.setText(personInfo.getSignature());
    	tv_level_info.setText(personInfo.getTu_level());
    	// The score appears only on the user's own page, as "(total/next)", for example
    	// "(120/200)".
    	if (userid == myid) {
				textview_score.setText("("+personInfo.getTotal_score()+"/"+personInfo.getNext_score()+")");
				textview_score.setTextColor(getResources().getColor(R.color.my_score));
			}else {
				textview_score.setText("");
			}
			// Level colour bands: 1 to 5 low, 6 to 10 medium, and any other value, including 0 and
			// negatives, high.
			if(level_num>0&&level_num<=5){
				tv_level_info.setTextColor(getResources().getColor(R.color.low_level_color));			
			}else if(level_num>=6&&level_num<=10){
				tv_level_info.setTextColor(getResources().getColor(R.color.media_level_color));			
			}else{
				tv_level_info.setTextColor(getResources().getColor(R.color.high_level_color));			
			}
		tv_concernme_info.setText(String.valueOf(personInfo.getFans_num()));
		tv_myconcern_info.setText(String.valueOf(personInfo.getAttention_num()));
		/**
		 * 判断个人信息的返回结果
		 */
		if(personInfo.getIfcare()==0){
			tv_concern.setText("取消关注");
		}
		if(personInfo.getBlacklist()==0){
			tv_pullblack.setText("拉出黑名单");
		}
	}
	/**
	 * 加载动态信息的视图
	 * @param list  要加载的动态列表
	 */
	@SuppressLint("SimpleDateFormat")
	private void loadNewsView(final List<NewsData> list) {
		// Null or empty input draws nothing, which lets loadFirst pass a cached page without
		// checking it.
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			// postion is captured for the listeners, which call list.get(postion) when the event
			// happens and so see changes made to that entry later.
			final int postion=i;
			// Inflated without a parent; the row is attached by layout.addView at the end of the
			// loop body.
			final View view = LayoutInflater.from(MyNewsActivity.this).inflate(R.layout.item_news, null);
			ImageView img_head = (ImageView) view.findViewById(R.id.img_head_news);
			final TextView tv_name= (TextView) view.findViewById(R.id.text_name_news);
			TextView tv_time = (TextView) view.findViewById(R.id.text_time_news);
			RelativeLayout rl_content = (RelativeLayout) view.findViewById(R.id.ll_content_news);
			GridView gridview = (MyGridview) view.findViewById(R.id.gridView_photo);
			TextView tv_content = (TextView) view.findViewById(R.id.text_content_news);
			RelativeLayout rl_share = (RelativeLayout) view.findViewById(R.id.ll_share_news);
			TextView tv_share_title = (TextView) view.findViewById(R.id.text_share_title_news);
			TextView tv_share_content = (TextView) view.findViewById(R.id.text_share_content_news);
			ImageView img_toshare_pic = (ImageView) view.findViewById(R.id.img_toshare_pic_news);
			TextView tv_toshare_content = (TextView) view.findViewById(R.id.text_toshare_content_news);
			final TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete_news);//删除内容
			final ImageView img_reply=(ImageView)view.findViewById(R.id.img_reply_news);

			
			final ImageView img_prise=(ImageView)view.findViewById(R.id.img_zan_news);
			LinearLayout linear_prise=(LinearLayout)view.findViewById(R.id.ll_parse_news);//赞
			LinearLayout linear_reply=(LinearLayout)view.findViewById(R.id.ll_reply_news);
			final TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan_news);
			final TextView tv_reply = (TextView) view.findViewById(R.id.tv_reply_news);
			/**
			 * 动态的赞和点赞操作
			 */
			if(list.get(postion).getIs_praise()==1){
				img_prise.setBackgroundResource(R.drawable.like);				
			}else{
				img_prise.setBackgroundResource(R.drawable.like_c);				
			}
			aq.id(img_head).image(Constant.URL_ImageLoad+list.get(i).getUser_icon(), true, true, 0, R.drawable.head);
			
			/*
			 * 添加九宫格seeAdapter
			 */
			gridadapter = new ComutityGridAdapter(this,list.get(i).getPic_path());
			if ((list.get(i).getPic_path() != null)&& !list.get(i).getPic_path().equals("")) {
				gridview.setVisibility(View.VISIBLE);
				gridview.setAdapter(gridadapter);
			}else {
				gridview.setVisibility(View.GONE);
			}
			// The delete control appears only on entries written by the logged-in user.
			if(list.get(i).getUser_id()==myid){
				tv_delete.setVisibility(View.VISIBLE);
			}else{
				tv_delete.setVisibility(View.GONE);
			}
			tv_time.setText(Myinputtool.substring(list.get(i).getCreate_time()));
			tv_name.setText(list.get(i).getNickname());
			// Count display rule: 0 is shown blank, 10000 or more is shown as whole ten-thousands
			// plus "万+" (25300 becomes "2万+"), and anything else is shown as plain digits.
			if(list.get(i).getPraise_num()==0){
				tv_zan.setText("");
			}else if (list.get(i).getPraise_num()/10000>0) {
			    int num_zan=list.get(i).getPraise_num()/10000;
			    tv_zan.setText(String.valueOf(num_zan)+"万+");			
			}else {
			    tv_zan.setText(String.valueOf(list.get(i).getPraise_num()));
			}
			if(list.get(i).getReply_num()==0){
				tv_reply.setText("");
			}else if (list.get(i).getReply_num()/10000>0) {
			    int num_reply=list.get(i).getReply_num()/10000;
			    tv_reply.setText(String.valueOf(num_reply)+"万+");			
			}else {
			    tv_reply.setText(String.valueOf(list.get(i).getReply_num()));
			}
			/*
			 * 当动态信息中有链接解析时候，处理可点击
			 */
			if (list.get(i).getContent().contains("</link>")) {
				linkname = list.get(i).getContent().split("<link")[0];
				String linkstart = list.get(i).getContent().split("</link>")[0];
				// 得到<....>供以后处理
				int linktag = linkstart.indexOf("<link");
				linkmiddle = linkstart.substring(linktag,linkstart.indexOf('>', linktag) + 1);
				middle = linkstart.substring(linktag + linkmiddle.length());
				String[] content_link = linkstart.split(linkmiddle);
				// If the tag is the last thing before "</link>", split returns one piece and
				// middle becomes empty, so no clickable text appears.
				if (content_link != null && content_link.length > 1) {
					middle = linkstart.split(linkmiddle)[content_link.length - 1];
				} else {
					middle = "";
				}
				// The tag holds the row's entry. The span's click listener reads the link from
				// it.
				tv_content.setTag(list.get(i));
				// getClickableSpan reads linkname and middle, so it must run here, right after
				// they are set for this row.
				final SpannableString link_span = getClickableSpan();
				tv_content.setText(link_span);
				tv_content.setMovementMethod(LinkMovementMethod.getInstance());
				tv_content.setClickable(true);
				/**
				 * 链接内容的复制操作
				 */
				tv_content.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v1) {
						new AlertDialog.Builder(MyNewsActivity.this)
								.setItems(new String[] { "复制" },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface v,int arg1) {
										//输入框中的复制
										Myinputtool.copyFromEditText(
												MyNewsActivity.this,
												link_span
														.toString());
									}
								}).show();
						return true;
					}
				});
			} else {

				content = list.get(i).getContent();
				tv_content.setText(content);
				tv_content.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v1) {
						new AlertDialog.Builder(MyNewsActivity.this)
								.setItems(new String[] { "复制" },
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface v,int arg1) {
										//输入框中的复制
										Myinputtool.copyFromEditText(
												MyNewsActivity.this,
												list.get(postion).getContent());
									}
								}).show();
						return true;
					}
				});
			}
			/**
			 * 当一个动态有分享信息是，解析面板应该为可见状态
			 */
			if (list.get(i).getShare_title() != null&& !list.get(i).getShare_title().equals("")) {
				rl_content.setVisibility(View.GONE);
				rl_share.setVisibility(View.VISIBLE);
				/*
				 * 进行分享的操作并且进入该项目
				 */
				tv_share_title.setText("分享了一条"+ Constant.MEDIA_TYPE[list.get(i).getShare_media_type()]);
				if (list.get(i).getContent() != null&& !list.get(i).getContent().equals("")) {
					tv_share_content.setText(list.get(i).getContent());
					tv_share_content
							.setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View v1) {
									new AlertDialog.Builder(MyNewsActivity.this)
											.setItems(new String[] { "复制" },
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface v,
																int arg1) {											
															Myinputtool.copyFromEditText(MyNewsActivity.this,list.get(postion).getContent());
														}
													}).show();
									return true;
								}
							});

				} else {
					tv_share_content.setVisibility(View.GONE);
				}
				if (list.get(i).getShare_pic_path() != null&& !list.get(i).getShare_pic_path().equals("")) {
					// Share picture paths containing "http" are used as they are; all others are
					// prefixed with the image base URL.
					if (list.get(i).getShare_pic_path().contains("http")) {
						aq.id(img_toshare_pic).image(list.get(i).getShare_pic_path(), true,true, 0, R.drawable.loadimage_fail_background);
					}else{
						aq.id(img_toshare_pic).image(Constant.URL_ImageLoad+list.get(i).getShare_pic_path(), true,true, 0, R.drawable.loadimage_fail_background);
						                   
					}
				} else {
					img_toshare_pic.setVisibility(View.GONE);
				}
				if(list.get(i).getShare_title()!=null&&!list.get(i).getShare_title().equals(""))
				tv_toshare_content.setText(list.get(i).getShare_title());
				else {
					tv_toshare_content.setVisibility(View.GONE);
				}
			}			
				
			/**
			 * 删除的按钮 
			 */
			tv_delete.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					// The delete control's touch feedback recolors tv_delete. The dialog opens on
					// release.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tv_delete.setTextColor(getResources().getColor(R.color.news_text_down));
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						tv_delete.setTextColor(getResources().getColor(R.color.news_text_up));
						new AlertDialog.Builder(mContext).setTitle("操作提示").setMessage("确定要删除吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// mHandler is one shared field; whichever row's delete was confirmed,
								// or praise or reply control was released, last owns it. The delete
								// reply comes back to this row's handler (rowListener), which removes
								// its own row and shows the empty panel when no rows remain.
								mHandler=new Handler(){
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										// Removes the captured view of this row, whatever position
										// it now has in layout.
										layout.removeView(view);//当删除成功时进行刷新
										int num_number=layout.getChildCount();
										if(layout.getChildCount()==0){
											rl_nonews.setVisibility(View.VISIBLE);
											layout.removeAllViews();
											rl_news_mynews.setVisibility(View.GONE);
										}	
									}
								};
								/*
								 * 发送删除动态请求，成功之后调用handler
								 */
								Protocol.toDelete(MyNewsActivity.this, rowListener(mHandler), list.get(postion).getDynamic_id(), userid, "delete");
							}
						}).setNegativeButton("取消", null).show();
					}else{
						tv_delete.setTextColor(getResources().getColor(R.color.news_text_up));
					}
					return true;
				}
			});
			 /*
			  * 点赞的话应该是一直触发点赞的操作
			  */
			linear_prise.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tv_zan.setTextColor(getResources().getColor(R.color.news_text_down));
						
					}
					else if (event.getAction()==MotionEvent.ACTION_UP) {						
					tv_zan.setTextColor(getResources().getColor(R.color.news_text_up));
					// Replaces the shared handler; the praise reply comes back to this row's handler
					// (rowListener). It writes the count of its own "parise" response and flips
					// is_praise locally: 1 becomes 0 with the like_c icon, otherwise it becomes 1
					// with the like icon.
					mHandler=new Handler(){
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							((NewsData) list.get(postion)).setPraise_num(msg.what);
							if(((NewsData) list.get(postion)).getPraise_num()==0){
								tv_zan.setText("");
							}else if (((NewsData) list.get(postion)).getPraise_num() / 10000 > 0) {
								int num_zan = ((NewsData) list.get(postion)).getPraise_num() / 10000;
								tv_zan.setText(String.valueOf(num_zan) + "万+");
							} else {
								tv_zan.setText(String.valueOf(((NewsData) list.get(postion)).getPraise_num()));
							}
							if(((NewsData) list.get(postion)).getIs_praise()==1){
								((NewsData) list.get(postion)).setIs_praise(0);
								img_prise.setBackgroundResource(R.drawable.like_c);
							}else {
								((NewsData) list.get(postion)).setIs_praise(1);
								img_prise.setBackgroundResource(R.drawable.like);
							}
						}			
					};			   					
					/*
					 * 开始请求点赞的操作
					 */
					Protocol.toPraise(MyNewsActivity.this, rowListener(mHandler), operate_type_toParise, myid, list.get(postion).getDynamic_id(), praise_type,"parise");
					}else{
						tv_zan.setTextColor(getResources().getColor(R.color.news_text_up));
					}  //end of 动作的判断
				return true;
				}
			});
			
			// A row with no replies opens ReplyActivity (request 0); otherwise it opens
			// AllCommentActivity (request 1). Either result ends in onActivityResult, which feeds
			// the new count to the handler set below.
			linear_reply.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						img_reply.setBackgroundResource(R.drawable.reply_c);

						tv_reply.setTextColor(getResources().getColor(R.color.news_text_down));
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						img_reply.setBackgroundResource(R.drawable.reply);

						tv_reply.setTextColor(getResources().getColor(R.color.news_text_up));
						int dynamic_id=list.get(postion).getDynamic_id();
						if(list.get(postion).getReply_num()==0){						
							Intent intent=new Intent(MyNewsActivity.this, ReplyActivity.class);
							intent.putExtra("type", "dynamic");
							intent.putExtra("dynamic_id", dynamic_id);
							startActivityForResult(intent,0);
							MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}else {  //去到回复界面或添加回复
							Intent intent=new Intent(MyNewsActivity.this, AllCommentActivity.class);
							intent.putExtra("dynamic_id", dynamic_id);
							intent.putExtra("user_id",list.get(postion).getUser_id());
							intent.putExtra("time",Myinputtool.substring(list.get(postion).getCreate_time()));
							// The preview passed along is cut to the first 10 characters of the
							// content.
							if(list.get(postion).getContent().length()>10){
								intent.putExtra("content",list.get(postion).getContent().subSequence(0, 10));
							}else{
								intent.putExtra("content",list.get(postion).getContent());
							}
							System.out.println(list.get(postion).getShare_media_id()+"点赞"+list.get(postion).getShare_pic_path());
							Log.v("tag", list.get(postion).getPraise_num()+"点赞"+list.get(postion).getShare_pic_path());
							startActivityForResult(intent, 1);
							MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

						}
						
						// Installed after the activity is started but before its result returns,
						// so onActivityResult delivers the count to this row. msg.what becomes
						// reply_num and is formatted like the initial counts.
						mHandler=new Handler(){
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								((NewsData) list.get(postion)).setReply_num(msg.what);
								if(((NewsData) list.get(postion)).getReply_num()==0){
									tv_reply.setText("");
								}else if (((NewsData) list.get(postion)).getReply_num() / 10000 > 0) {
									int num_reply = ((NewsData) list.get(postion)).getReply_num() / 10000;
									tv_reply.setText(String.valueOf(num_reply) + "万+");
								} else {
									tv_reply.setText(String.valueOf(((NewsData) list.get(postion)).getReply_num()));
								}
							}			
						};							
					}else{
						img_reply.setBackgroundResource(R.drawable.reply);
						tv_reply.setTextColor(getResources().getColor(R.color.news_text_up));
					}
				return true;
				}
			});
			
			rl_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//0-2 info	1->vedio 集合页面	3->topic	4->vote 5->bbs
					//动态列表里面嵌套的分享的内容
					if(list.get(postion).getShare_media_type() == 0 || list.get(postion).getShare_media_type() == 2){
						Intent intentk = new Intent(MyNewsActivity.this, ImformationAcitivityDetail.class);
						intentk.putExtra("media_id", list.get(postion).getShare_media_id());
						intentk.putExtra("media_type", list.get(postion).getShare_media_type());
						if(list.get(postion).getShare_media_type() == 0){
							intentk.putExtra("title", "资讯");
						}else{
							intentk.putExtra("title", "攻略");
						}
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
					else if(list.get(postion).getShare_media_type() == 1){
						Intent intentk = new Intent(MyNewsActivity.this, PlayVideoActivity.class);
						intentk.putExtra("media_id", list.get(postion).getShare_media_id());
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(list.get(postion).getShare_media_type() == 3){
						Intent intents = new Intent(MyNewsActivity.this, TopicActivity.class);
						intents.putExtra("media_id", list.get(postion).getShare_media_id());
						startActivity(intents);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(list.get(postion).getShare_media_type() == 4){
						Intent intentk = new Intent(MyNewsActivity.this, VoteActivity.class);
						intentk.putExtra("media_id", list.get(postion).getShare_media_id());
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(list.get(postion).getShare_media_type() == 5){
						Intent intentk = new Intent(MyNewsActivity.this, ComnutityReply.class);
						intentk.putExtra("media_id", list.get(postion).getShare_media_id());
						intentk.putExtra("user_id",list.get(postion).getUser_id());
						intentk.putExtra("time",Myinputtool.substring(list.get(postion).getCreate_time()));
						if(list.get(postion).getContent().length()>10){
							intentk.putExtra("content",list.get(postion).getContent().subSequence(0, 10));
						}else{
							intentk.putExtra("content",list.get(postion).getContent());
						}
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(list.get(postion).getShare_media_type() == 7){
						Intent intentk = new Intent(MyNewsActivity.this, VoteProgramActivity.class);
						intentk.putExtra("subjectVoteId", list.get(postion).getShare_media_id());
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(list.get(postion).getShare_media_type() == 9){
						Intent intentk = new Intent(MyNewsActivity.this, StarsChatActivity.class);
				 		Bundle bundle = new Bundle();
						bundle.putInt("media_type",list.get(postion).getShare_media_type());
				 		bundle.putInt("media_id",list.get(postion).getShare_media_id());
				 		intentk.putExtras(bundle);
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(list.get(postion).getShare_media_type() ==10){//电视节目
						Intent intentk = new Intent(MyNewsActivity.this, TVProgramActivity.class);
						intentk.putExtra("program_id", list.get(postion).getShare_media_id());
						intentk.putExtra("program_name", list.get(postion).getShare_title());
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(list.get(postion).getShare_media_type() ==12){//广告详情界面
						Intent intentk = new Intent(MyNewsActivity.this, AdActivity.class);
						intentk.putExtra("media_id", list.get(postion).getShare_media_id());						
						intentk.putExtra("media_type", 12);
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}
			});
	        // The image viewer receives the row's whole pic_path string and the index of the
	        // tapped cell.
	        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					Intent intent = new Intent(MyNewsActivity.this, ShowComutityImageActivity.class);
					intent.putExtra("contentpic", list.get(postion).getPic_path());
					intent.putExtra("currentitem", arg2);
					startActivity(intent);
					MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			layout.addView(view);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 0 and 1 are the two reply screens. A non-zero "news_reply_num" becomes
		// msg.what for the current mHandler; a zero is not sent. The Handler was created on the
		// main thread, so handleMessage runs there even though the send happens on a worker
		// thread.
		if(requestCode == 0||requestCode == 1){
			if (resultCode == RESULT_OK) {
				new Thread() {
					public void run() {
						Message message=new Message();
						if (sp.getInt("news_reply_num", 0)!=0) {
							message.what = sp.getInt("news_reply_num", 0);
							mHandler.sendMessage(message);
						}	
					};
				}.start();
			}
		}else if (requestCode==2&&resultCode==RESULT_OK) {
			// After editing, only the feed is reloaded from page 1; the profile is left as it is.
			Protocol.getNews(this, this, operate_type_getmynews, userid, 1, "Refresh");
		}
	}

	// 为文字添加点击事件
	private SpannableString getClickableSpan() {
		// Reads the row's NewsData from the clicked view's tag at click time and parses its raw
		// content again for the target.
		View.OnClickListener l = new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				NewsData news = (NewsData) v.getTag();
				if (news.getContent().contains("</link>")) {
					String linkspan = 
							news.getContent().split("<link")[1];
					// media_id is the trimmed text between the first '=' and the first 't' after
					// "<link"; media_type runs from two characters past the first 'e' up to '>'.
					// For " id=12 type=3>" the slices are "12 " and "3". parseInt throws if a
					// slice is not digits.
					media_id = Integer.parseInt(linkspan.subSequence(linkspan.indexOf('=') + 1, linkspan.indexOf('t') ).toString().trim());
					media_type = Integer.parseInt(linkspan.subSequence(linkspan.indexOf('e') + 2,linkspan.indexOf('>')).toString());
					// Link routing covers types 3, 4, 0 and 2, 5, 1 and 7 with the same targets as
					// the share panel; any other type does nothing.
					if(media_type == 3){
						Intent intents = new Intent(MyNewsActivity.this, TopicActivity.class);
						intents.putExtra("media_id", media_id);
						startActivity(intents);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(media_type ==4){
						Intent intentk = new Intent(MyNewsActivity.this, VoteActivity.class);
						intentk.putExtra("media_id", media_id);
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(media_type ==0 || media_type ==2){//信息和攻略
						Intent intentk = new Intent(MyNewsActivity.this, ImformationAcitivityDetail.class);
						intentk.putExtra("media_id", media_id);	
						intentk.putExtra("media_type", media_type);
						if(media_type ==0){
							intentk.putExtra("title", "资讯");
						}else{
							intentk.putExtra("title", "攻略");
						}
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(media_type ==5){
						Intent intentk = new Intent(MyNewsActivity.this, ComnutityReply.class);
						intentk.putExtra("media_id", media_id);
						intentk.putExtra("user_id",news.getUser_id());
						intentk.putExtra("time",Myinputtool.substring(news.getCreate_time()));
						if(news.getContent().length()>10){
							intentk.putExtra("content",news.getContent().subSequence(0, 10));
						}else{
							intentk.putExtra("content",news.getContent());
						}
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(media_type ==1){
						Intent intentk = new Intent(MyNewsActivity.this, PlayVideoActivity.class);
						intentk.putExtra("media_id", media_id);
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if(media_type ==7){
						Intent intentk = new Intent(MyNewsActivity.this, VoteProgramActivity.class);
						intentk.putExtra("subjectVoteId", media_id);
						startActivity(intentk);
						MyNewsActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
				}
			}
		};
		// Underline and click cover only middle. With linkname "see " (4 characters) and middle
		// "Title" (5), both spans run from 4 to 9.
		SpannableString spannable = new SpannableString(linkname + middle);
		spannable.setSpan(new UnderlineSpan(), linkname.length(),
				(linkname + middle).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new Clickable(l), linkname.length(),
				(linkname + middle).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	
	/**
	 * Forwards span clicks to the given listener and draws the span black and underlined, instead
	 * of the default link colour.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		String text = "";
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View widget) {
			// widget is the TextView holding the span, so the listener's getTag returns that row's
			// NewsData.
			mListener.onClick(widget);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.black));
			ds.setUnderlineText(true);
		}

	}

    /**
     * Last city extracted by getAddress.
     */
    String city;

	@Override
	public void getAddress(String adress) {
		Log.v("tag", adress);
		city = subStringCity(adress);
		personInfo.setCity(city);
		tv_location_info.setText(personInfo.getCity());
		sp.edit().putString("city_info"+userid, city).commit();
	}

	/**
	 * Returns the text after the first "省" (or "国" if there is none) up to and including the last
	 * "市" (or the first "区"). "甲省乙市丙区" gives "乙市"; with neither "省" nor "国" the result starts at
	 * index 0. With neither "市" nor "区" the end is 0, so the result is empty when the start is 0,
	 * and substring throws when the start is later.
	 */
	private String subStringCity(String str_city) {
		// 省
		int index = str_city.indexOf("省");
		if (index == -1) {
			index = str_city.indexOf("国");
		}
		// 市
		int lastindex = str_city.lastIndexOf("市");
		if (lastindex == -1) {
			lastindex = str_city.indexOf("区");
		}
		String city = str_city.substring(index + 1, lastindex + 1);
		return city;
	}

	@Override
	protected void onPause() {
		// Ends the analytics page started in onResume, under the same page name.
		MobclickAgent.onPageEnd("我的动态"); 
	    MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的动态"); 
		MobclickAgent.onResume(this);
		// Reloads the profile on every resume, including the first, so startup requests it twice
		// (once in loadData2View and once here).
		Protocol.getInformation(this, this, operate_type_getinfo, userid,myid, type);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		// While the progress bar shows, back only hides it and returns false, without calling
		// finish here.
		if (ll_processbar.getVisibility() == View.VISIBLE) {
                ll_processbar.setVisibility(View.GONE);
                return false;
		}
		finish();
		overridePendingTransition(R.anim.activity_slide_left_in,R.anim.activity_slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
