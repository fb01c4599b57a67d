/*
 * Shows the logged-in user's friends' feed under a strip of recommended friends, and lets the user
 * praise, reply to, delete, share-open and copy feed entries. onCreate sends a user with no stored
 * id to login first; otherwise, or after a successful login, loadFirst paints the last cached
 * responses from SharedPreferences and then requests fresh recommendations and page 1 of the feed.
 * Every reply arrives in onAccessComplete, which branches on the flag string given with the
 * request to parse, cache and rebuild views. Pulling down reloads page 1; pulling up appends the
 * next page and drops entries already shown. Each row's praise, reply and delete controls install
 * a row-specific Handler in mHandler that applies the server's answer to that row; the map, result
 * and data_news fields are shared by all of these paths.
 */
package com.privelix.entertainmentassistant.found;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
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
import com.privelix.entertainmentassistant.data.FriendsRecommendData;
import com.privelix.entertainmentassistant.data.NewsData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.my.StarsChatActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FriendsNewsActivity extends RootActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		View.OnClickListener, NetAccess.NetAccessListener {
	private Context mContext;
	/** 好友推荐布局 */
	private LinearLayout layout_findfriends;
	/** 好友动态布局 */
	private LinearLayout layout_news;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 1-based page of the feed last loaded; a cached or fresh Refresh sets it from the response,
	 * and pull-up advances it before asking for the next page.
	 */
	private int index = 1;
	/**
	 * Page count derived from total_size and page_size in onFooterRefresh; it is only read there.
	 */
	private int page_sum = 0;
	/** 每页的条目数 */
	private int page_size = 10;
	/** 总条目数 */
	private int total_size = 0;
	/**
	 * Operation names handed to Protocol with each request, next to the separate flag string that
	 * onAccessComplete branches on.
	 */
	private String operate_type_getDynamic = "loadFriendDynamic";
	private String operate_type_friendsRecommend = "recommendFriends";
	/** 未登录状态则为0 */
	private int userid;
	private String operate_type_toParise = "praise";
	private int praise_type = 0;
	/**
	 * Most recently parsed response, overwritten by every cached or network parse, so it is only
	 * read right after the parse that filled it.
	 */
	private Map<String, Object> map;
	private List<NewsData> data_news_loadmore;
	/** 好友推荐数据 */
	private List<FriendsRecommendData> data_friendsrecommend;
	/** 动态消息数据 */
	private List<NewsData> data_news;
	private LinearLayout ll_processbar;
	/**
	 * Result code of the last parsed response; 0 means success, and a Refresh result of 1 shows
	 * the empty-feed view.
	 */
	private int result = 1;
	/** 点赞后返回结果中的点赞数 */
	private int praise_number;
	private ScrollView mScrollView;
	/** 无动态布局 */
	private LinearLayout rl_nonews;
	/**
	 * Reassigned each time a row's delete, praise or reply control is released. A praise or delete
	 * reply is posted to the handler of the row that sent it (rowHandler, see rowListener); a reply
	 * count from onActivityResult goes to the row touched last.
	 */
	private Handler mHandler;
	private Runnable mRunnable;
	private AQuery aq;
	private SharedPreferences sp = null;
	/**
	 * linkname and middle are filled per row by loadFriendsNewsView just before getClickableSpan
	 * reads them to build that row's span.
	 */
	private String linkname;
	private String linkmiddle = null;
	private String middle;
	private ComutityGridAdapter gridadapter;
	private String content;
	private LinearLayout ll_news;
	private LinearLayout ll_findfriends;

	/**
	 * Target id and type parsed from a link tag when its span is tapped, then sent in the Intent
	 * that opens the target.
	 */
	private int media_id;

	private int media_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A stored user_id of 0 means nobody is logged in, so loading waits for the login result
		// (request code 3) handled in onActivityResult.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendsnews);
		aq=new AQuery(this);
		sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
		userid = sp.getInt("user_id", 0);
		if (userid == 0) {
			// 进入登陆界面
			Intent intent = new Intent(FriendsNewsActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, 3);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}else{
			loadFirst();
		}
		
	}
       /**
        * Binds the views, shows any cached responses at once, then fires both network requests.
        * The progress bar covers the pull view until the first reply arrives.
        */
       private void loadFirst(){
    	        initView();
    	        //获取本地的该条数据
    	        String friendsRecommends_data = sp.getString("recommendFriends" + userid,"");
    	        if (!friendsRecommends_data.equals("")) {
    	        	map = ParseDataWay.friendsRecommendDataProcessing(friendsRecommends_data,"");
    	        	result = (Integer) map.get("result");
    				if (result == 0) {
    					data_friendsrecommend = (List<FriendsRecommendData>) map.get("friendsRecommend");
    					loadFriendsRecommendView(data_friendsrecommend);
    				}
    			}
    	        String news_data = sp.getString("friendsnews" + userid,"");
    	        if (!news_data.equals("")) {
    	        	map = ParseDataWay.NewsDataProcessing(news_data,"");
    	        	result = (Integer) map.get("result");
    				// The cached page index is restored even when the cached result is not 0, so
    				// pull-up continues from the cached page.
    				index = (Integer) map.get("index");
    				if (result == 0) {
    					List<NewsData> data_news_old = (List<NewsData>) map.get("NewsData");
    					// data_news must hold the list that backs the rows shown, because
    					// getClickableSpan finds a tapped row by looking up its tag in this list.
    					data_news = data_news_old;
    					loadFriendsNewsView(data_news_old);
    				}
    			}
    			// Both requests use this activity as listener; their flags, recommendFriends and
    			// Refresh, pick the branches in onAccessComplete.
    			Protocol.recommendFriends(this, this,
    					operate_type_friendsRecommend, userid, "recommendFriends");
    			Protocol.getNews(this, this, operate_type_getDynamic, userid, 1,
    					"Refresh");
    			ll_processbar.setVisibility(View.VISIBLE);
    			mPullToRefreshView.setVisibility(View.GONE);
       }
	public void initView() {
		// Must run before any other method touches the view fields, which stay null until now.
		mContext = this;
		
		TitleControler.init(mContext).setTitle("好友动态");
		TitleControler.init(mContext).getLeft().setOnClickListener(this);
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).getRight().setOnClickListener(this);
		TitleControler.init(mContext).showEditButton();
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.friendsnews_pull_refresh_view);
		layout_news = (LinearLayout) findViewById(R.id.ll_friendsnews);
		layout_findfriends = (LinearLayout) findViewById(R.id.ll_findfriends_friendsnews);
		ll_findfriends = (LinearLayout) findViewById(R.id.ll_findfriends);
		// The activity itself handles both pull gestures: a header pull reloads page 1 and a
		// footer pull loads the next page.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		ll_processbar = (LinearLayout) findViewById(R.id.ll_progressbar_friendsnews);
		mScrollView = (ScrollView) findViewById(R.id.scrollView_findfriends);
		rl_nonews = (LinearLayout) findViewById(R.id.nonews_friendsnews);
		ll_news = (LinearLayout) findViewById(R.id.ll_news_friendsnews);
		rl_nonews.setVisibility(View.GONE);
	}

	/**
	 * 加载更多
	 */
	public void onFooterRefresh(PullToRefreshView view) {
		// page_sum is a ceiling division. For example, total_size 25 and page_size 10 leave a
		// remainder of 5, so page_sum = 2 + 1 = 3; from index 3 a pull makes 4, which is over 3,
		// so index drops back and "没有更多" shows. Before any successful Refresh, total_size is 0, so
		// page_sum is 0 and every pull-up is refused.
		index = index + 1;
		if (total_size % page_size > 0) {
			page_sum = total_size / page_size + 1;
		} else {
			page_sum = total_size / page_size;
		}
		if (index <= page_sum) {
			Protocol.getNews(FriendsNewsActivity.this, this,
					operate_type_getDynamic, userid, index, "LoadMore");
		} else {
			index--;
				ShowMessage.show(FriendsNewsActivity.this, "没有更多");
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.isPullUp(false);
		}
		// Fallback that ends the footer animation after 5 seconds even if no reply ever comes;
		// ending it twice is harmless for the flow here.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 5000);

	}

	/**
	 * 刷新页面
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging to the first page; a successful reply sets index, total_size and page_size
		// again from the server.
		index = 1;
		Protocol.getNews(FriendsNewsActivity.this, this,
				operate_type_getDynamic, userid, index, "Refresh");
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 5000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:// 返回
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		// Opens the post editor with request code 2; a RESULT_OK there reloads page 1 of the feed.
		case R.id.right:// 编辑
			Intent intent = new Intent(FriendsNewsActivity.this,
					ComnutityEdit.class);
			intent.putExtra("type", "news");
			startActivityForResult(intent, 2);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Single callback for every request this screen sends; the flag decides the branch, and more
	 * than one branch can run only if their flags match. The flags used are recommendFriends,
	 * Refresh, LoadMore, parise and delete.
	 */
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// 上拉加载更多，下拉刷新
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
			// Rolls back the page advanced in onFooterRefresh; a successful response sets it
			// again from the server.
			index--;
		} else if (flag.equals("Refresh")) {
			// Ends the header spinner and stamps the refresh time, before the body is even
			// checked, so a failed refresh still stops spinning.
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}
		// A null or empty body leaves every list and cache as it was, but still uncovers the page.
		if (object != null && !object.equals("")) {
			if (flag.equals("recommendFriends")) {
				// 获取全部推荐好友的消息
				ll_processbar.setVisibility(View.GONE);
				// The strip is emptied before parsing, so the cached cards drawn by loadFirst are
				// replaced rather than doubled; if parsing fails the strip stays empty.
				layout_findfriends.removeAllViews();
				map = ParseDataWay.friendsRecommendDataProcessing(object, flag);
				if (map != null && map.size() != 0) {
					result = (Integer) map.get("result");
					if (result == 0) {
						// Only a body with result 0 is cached, so loadFirst never restores a
						// failed response.
						sp.edit().putString("recommendFriends"+userid, object).commit();
						ll_processbar.setVisibility(View.GONE);
						data_friendsrecommend = (List<FriendsRecommendData>) map.get("friendsRecommend");
						loadFriendsRecommendView(data_friendsrecommend);
					}
				} 
			}
			if (flag.equals("Refresh")) {
				map = ParseDataWay.NewsDataProcessing(object, flag);
				if (map != null && map.size() > 0) {

					result = (Integer) map.get("result");

					if (result == 0) {
						// Stores the raw page-1 body so the next loadFirst can show it before the
						// network answers.
						sp.edit().putString("friendsnews"+userid, object).commit();
						ll_processbar.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						total_size = (Integer) map.get("total_size");
						page_size = (Integer) map.get("page_size");
						index = (Integer) map.get("index");
						data_news = (List<NewsData>) map.get("NewsData");
						if (data_news != null && data_news.size() > 0) {
							// Pull-up is enabled only when page 1 has entries; an empty page shows
							// the no-news view and disables loading more.
							mPullToRefreshView.isPullUp(true);
							layout_news.removeAllViews();
							mScrollView.scrollTo(0, 0);
							layout_news.removeAllViews();
							rl_nonews.setVisibility(View.GONE);
							ll_news.setVisibility(View.VISIBLE);
							loadFriendsNewsView(data_news);
						} else {
							mPullToRefreshView.isPullUp(false);
							// 显示无动态提示界面
							rl_nonews.setVisibility(View.VISIBLE);
							ll_news.setVisibility(View.GONE);
						}

					} else if (result == 1) {
						// 显示无动态提示界面
						rl_nonews.setVisibility(View.VISIBLE);
						ll_news.setVisibility(View.GONE);
					}
				}
			}
			if (flag.equals("LoadMore")) {
				map = ParseDataWay.NewsDataProcessing(object, flag);
				if (map != null && map.size() != 0) {
					result = (Integer) map.get("result");
					if (result == 0) {
						// A successful page reply resets total_size, page_size and index, undoing
						// the earlier decrement for this response.
						total_size = (Integer) map.get("total_size");
						page_size = (Integer) map.get("page_size");
						index = (Integer) map.get("index");
						data_news_loadmore = (List<NewsData>) map
								.get("NewsData");
						if (data_news_loadmore != null
								&& data_news_loadmore.size() != 0) {
							// 去掉已经显示过的动态
							for (int i = 0; i < data_news.size(); i++) {
								for (int j = 0; j < data_news_loadmore.size(); j++) {
									if (data_news.get(i).getDynamic_id() == data_news_loadmore
											.get(j).getDynamic_id()) {
										data_news_loadmore.remove(j);
										j--;
										if(data_news_loadmore.size()==0){
											break;
										}	
									}
								}
							}

							// The new rows are drawn before being appended to data_news, and the
							// rows index into data_news_loadmore itself, so later changes to the
							// field do not affect them.
							loadFriendsNewsView(data_news_loadmore);
							for (int i = 0; i < data_news_loadmore.size(); i++) {
								data_news.add(data_news_loadmore.get(i));
							}

						}
					}
				}
			}

			if (flag.equals("parise")) {
				// The reply is parsed twice, once for the result code and once for the new praise
				// count.
				int result = (Integer) ParseDataWay.isPraiseSuccess(object,
						flag).get("result");
				// Handed to the row's handler as msg.what, so a later reply cannot change it first.
				praise_number = (Integer) ParseDataWay.isPraiseSuccess(object,
						flag).get("praise_num");
				if (result == 0) {
					// Hands the praise result to rowHandler, which rowListener has set to the handler
					// of the row that sent this praise.
					final Message message = rowHandler.obtainMessage(praise_number);
					new Thread() {
						public void run() {
							message.sendToTarget();
						}
					}.start();
				}
			}
			if (flag.equals("delete")) {
				int result = (Integer) ParseDataWay.isSuccess(object, flag).get(
						"result");
				if (result == 0) {
					// Hands the delete result to rowHandler, which rowListener has set to the handler
					// that removes the view of the row this delete was sent for.
					final Handler handler = rowHandler;
					new Thread() {
						public void run() {
							handler.post(mRunnable);
						}
					}.start();
				}
			}

		} else if (flag.equals("recommendFriends") || flag.equals("Refresh")) {
			ll_processbar.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 组建推荐好友视图
	 * 
	 * @param list
	 */
	private void loadFriendsRecommendView(
			final List<FriendsRecommendData> list) {
		// An empty recommendation list hides the strip but keeps the feed shown.
		if (list == null || list.size() == 0) {
			// Both paths make the pull view visible, so a screen that was covered by the progress
			// bar becomes usable once the recommendations are drawn.
			ll_findfriends.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			return;
		} else {
			ll_findfriends.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			// k captures this card's index so its click listener opens the profile of the matching
			// user as "others".
			for (int i = 0; i < list.size(); i++) {
				final int k = i;
				final View view = LayoutInflater.from(this).inflate(
						R.layout.item_findfriends, null);
				ImageView img_head = (ImageView) view
						.findViewById(R.id.img_head_findfriends);// 用户头像
				TextView tv_name = (TextView) view
						.findViewById(R.id.text_neme_findfriends);// 推荐好友名字
				ViewGroup.LayoutParams params = img_head.getLayoutParams();
				// Sizes avatar and name to 110 units of a 640-wide design scaled to
				// MainActivity.width; for example, a width of 1080 gives 1080 / 640 * 110 = 185.6,
				// truncated to 185 px.
				params.width = (int) ((1.0f * MainActivity.width / 640) * 110);
				params.height = (int) ((1.0f * MainActivity.width / 640) * 110);
				img_head.setLayoutParams(params);
				ViewGroup.LayoutParams p = tv_name.getLayoutParams();
				p.width = (int) ((1.0f * MainActivity.width / 640) * 110);
				tv_name.setLayoutParams(p);
				aq.id(img_head).image(
						Constant.URL_ImageLoad
								+ list.get(i).getUser_icon(),
						true, true, 0, R.drawable.head);
				tv_name.setText(list.get(i).getNickName());
				//更改XML后字体的背景在单独代码中做透明度
				tv_name.getBackground().setAlpha(0x99);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,
								MyNewsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("type", "others");
						bundle.putInt("query_id", list.get(k).getUser_id());
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
				});
				layout_findfriends.addView(view);
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	private void loadFriendsNewsView(List<NewsData> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			final int postion = i;
			final View view = LayoutInflater.from(this).inflate(
					R.layout.item_news, null);
			ImageView img_head = (ImageView) view// 头像
					.findViewById(R.id.img_head_news);
			TextView tv_name = (TextView) view// 名字
					.findViewById(R.id.text_name_news);
			TextView tv_time = (TextView) view// 时间
					.findViewById(R.id.text_time_news);
			RelativeLayout rl_content = (RelativeLayout) view//内容
					.findViewById(R.id.ll_content_news);
			GridView gridview = (MyGridview) view// 图片内容
					.findViewById(R.id.gridView_photo);
			TextView tv_content = (TextView) view// 文字内容
					.findViewById(R.id.text_content_news);
			RelativeLayout rl_share = (RelativeLayout) view//分享
					.findViewById(R.id.ll_share_news);
			TextView tv_share_title = (TextView) view// 分享标题
					.findViewById(R.id.text_share_title_news);
			TextView tv_share_content = (TextView) view// 分享内容
					.findViewById(R.id.text_share_content_news);
			ImageView img_toshare_pic = (ImageView) view// 原分享图片
					.findViewById(R.id.img_toshare_pic_news);
			TextView tv_toshare_content = (TextView) view// 原分享内容
					.findViewById(R.id.text_toshare_content_news);
			LinearLayout ll_delete = (LinearLayout) view
					.findViewById(R.id.ll_delete_news);
			TextView tv_delete = (TextView) view
					.findViewById(R.id.tv_delete_news);
			ImageView img_reply = (ImageView) view
					.findViewById(R.id.img_reply_news);
			ImageView img_prise = (ImageView) view
					.findViewById(R.id.img_zan_news);
			TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan_news);
			TextView tv_reply = (TextView) view//回复数
					.findViewById(R.id.tv_reply_news);
			// An is_praise of 0 shows like_c and anything else shows like; the praise handler
			// below flips between these same two states.
			if (list.get(i).getIs_praise() == 0) {
				img_prise.setBackgroundResource(R.drawable.like_c);
			} else {
				img_prise.setBackgroundResource(R.drawable.like);
			}
			aq.id(img_head)
			.image(Constant.URL_ImageLoad
					+ list.get(i).getUser_icon(),
					true, true, 0, R.drawable.head);
			img_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FriendsNewsActivity.this,
							MyNewsActivity.class);
					Bundle bundle = new Bundle();
					// Opening your own post's avatar sends type "my", so the profile screen can
					// tell self from others.
					if (list.get(postion).getUser_id() == userid) {
						bundle.putString("type", "my");
					} else {
						bundle.putString("type", "others");
					}
					bundle.putInt("query_id", list.get(postion).getUser_id());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});
			// The grid is hidden when the entry has no pic_path; otherwise the adapter is built
			// from that path and attached.
			gridadapter = new ComutityGridAdapter(this,
					list.get(i).getPic_path());
			if (list.get(i).getPic_path() == null || list.get(i).getPic_path().equals("")) {				
				gridview.setVisibility(View.GONE);
			} else {
				gridview.setVisibility(View.VISIBLE);
				gridview.setAdapter(gridadapter);
			}
			// Only the author of an entry sees its delete control.
			if (list.get(i).getUser_id() == userid) {
				ll_delete.setVisibility(View.VISIBLE);
			} else {
				ll_delete.setVisibility(View.GONE);
			}

			tv_time.setText(Myinputtool.substring(list.get(i).getCreate_time()));
			tv_name.setText(list.get(i).getNickname());
			// Counts of 10000 or more are shown in units of 万 (ten thousand), rounded down: 23456
			// shows "2万+". A count of 0 shows nothing, and smaller counts show as they are.
			if (list.get(i).getPraise_num() == 0) {
				tv_zan.setText("");
			} else if (list.get(i).getPraise_num() / 10000 > 0) {
				int num_zan = list.get(i).getPraise_num() / 10000;
				tv_zan.setText(String.valueOf(num_zan) + "万+");
			} else {
				tv_zan.setText(String.valueOf(list.get(i).getPraise_num()));
			}
			if (list.get(i).getReply_num() == 0) {
				tv_reply.setText("");
			} else if (list.get(i).getReply_num() / 10000 > 0) {
				int num_reply = list.get(i).getReply_num() / 10000;
				tv_reply.setText(String.valueOf(num_reply) + "万+");
			} else {
				tv_reply.setText(String.valueOf(list.get(i).getReply_num()));
			}
			// Content holding a link tag is split into the text before the tag (linkname), the
			// opening tag through its first '>' (linkmiddle) and the link text (middle). For
			// example, "hi <link a>go</link>" gives linkname "hi ", linkmiddle "<link a>" and
			// middle "go". The row then shows "hi go" with "go" clickable.
			if (list.get(i).getContent().contains("</link>")) {// 内容中包含链接
				linkname = list.get(i).getContent().split("<link")[0];
				String linkstart = (list.get(i).getContent().split("</link>"))[0];
				int linktag = linkstart.indexOf("<link");
				linkmiddle = linkstart.substring(linktag,
						linkstart.indexOf('>', linktag) + 1);
				middle = linkstart.substring(linktag + linkmiddle.length());
				// When the tag is the last thing before "</link>", split returns a single part and
				// middle becomes "", leaving an empty clickable range.
				String[] content_link = linkstart.split(linkmiddle);
				if (content_link != null && content_link.length > 1) {
					middle = ((linkstart.split(linkmiddle))[content_link.length - 1]);// 链接文字
				} else {
					middle = "";
				}

				// The tag lets the span's click handler find this entry in data_news, because the
				// span itself carries no reference to its row.
				tv_content.setTag(list.get(postion));// 记录所点击动态
				// Must come right after linkname and middle are set, since getClickableSpan reads
				// those fields, which the next row overwrites.
				final SpannableString span = getClickableSpan();
				tv_content.setText(span);
				// Without LinkMovementMethod the TextView does not route taps to the
				// ClickableSpan.
				tv_content.setMovementMethod(LinkMovementMethod.getInstance());
				tv_content.setClickable(true);
				tv_content.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						new android.app.AlertDialog.Builder(
								FriendsNewsActivity.this).setItems(
								new String[] { "复制" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Copies the span's plain text, which is the displayed
										// text without the link tags.
										Myinputtool.copyFromEditText(
												FriendsNewsActivity.this,
												span.toString());
									}
								}).show();
						return true;
					}
				});

			} else {// 内容不包含链接
				// content is a field, so the copy action reads this row's text from list when
				// chosen.
				content = list.get(i).getContent();
				tv_content.setText(content);
				tv_content.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						new android.app.AlertDialog.Builder(
								FriendsNewsActivity.this).setItems(
								new String[] { "复制" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Myinputtool.copyFromEditText(
												FriendsNewsActivity.this,
												list.get(postion).getContent());
									}
								}).show();
						return true;
					}
				});
			}
			// A non-empty share_title marks a shared item: the normal content block is hidden and
			// the share card shown. Its heading indexes Constant.MEDIA_TYPE by share_media_type.
			if (list.get(i).getShare_title() != null
					&& !list.get(i).getShare_title().equals("")) {
				rl_content.setVisibility(View.GONE);
				rl_share.setVisibility(View.VISIBLE);
				tv_share_title.setText("分享了一条"+Constant.MEDIA_TYPE[list.get(i).getShare_media_type()]);
				if (list.get(i).getContent() != null
						&& !list.get(i).getContent().equals("")) {
					tv_share_content.setText(list.get(i).getContent());
					tv_share_content.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							new android.app.AlertDialog.Builder(FriendsNewsActivity.this)
									.setItems(new String[] { "复制" },
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													Myinputtool
															.copyFromEditText(
																	FriendsNewsActivity.this,
																	list.get(
																			postion)
																			.getContent());
												}
											}).show();
							return true;
						}
					});
				} else {
					tv_share_content.setVisibility(View.GONE);
				}
				if (list.get(i).getShare_pic_path() == null
						|| list.get(i).getShare_pic_path().equals("")) {
					img_toshare_pic.setVisibility(View.GONE);
				} else {
					// A share picture path containing "http" is loaded as given; any other path is
					// treated as relative to Constant.URL_ImageLoad.
					if (list.get(i).getShare_pic_path().contains("http")) {
						aq.id(img_toshare_pic).image(
								list.get(i).getShare_pic_path(), true, true, 0,
								R.drawable.loadimage_fail_background);
					} else {
						aq.id(img_toshare_pic).image(
								Constant.URL_ImageLoad
										+ list.get(i).getShare_pic_path(),
								true, true, 0, R.drawable.loadimage_fail_background);
					}
				}
				if (list.get(i).getShare_title() == null
						|| list.get(i).getShare_title().equals("")) {
					tv_toshare_content.setVisibility(View.GONE);
				} else {
					tv_toshare_content.setText(list.get(i).getShare_title());
				}
			}

			// The touch listener returns true so it gets ACTION_UP, where the action runs. Any
			// other action, such as a cancel, only restores the colour.
			tv_delete.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tv_delete.setTextColor(getResources().getColor(
								R.color.news_text_down));
					} else if (event.getAction() == MotionEvent.ACTION_UP) { 
						tv_delete.setTextColor(getResources().getColor(
								R.color.news_text_up));
						new AlertDialog.Builder(FriendsNewsActivity.this)
								.setTitle("操作提示").setMessage("确定要删除吗？")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Set up when the user confirms, so a cancelled
												// delete leaves the handler to the row that owns it.
												mHandler = new Handler() {
													@Override
													public void handleMessage(Message msg) {
														super.handleMessage(msg);
														// Removes only this row's view; when none remain,
														// pull-up is disabled and the empty-feed view
														// replaces the list.
														layout_news.removeView(view);
														if (layout_news.getChildCount() == 0) {
															mPullToRefreshView.isPullUp(false);
															// 显示无动态提示界面
															rl_nonews.setVisibility(View.VISIBLE);
															ll_news.setVisibility(View.GONE);
														}
													}
												};
												Protocol.toDelete(
														FriendsNewsActivity.this,
														rowListener(mHandler),
														list.get(postion)
																.getDynamic_id(),
														userid,
														"delete");
											}
										}).setNegativeButton("取消", null).show();
					} else {
						tv_delete.setTextColor(getResources().getColor(
								R.color.news_text_up));
					}
					return true;
				}
			});

			img_prise.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tv_zan.setTextColor(getResources().getColor(
								R.color.news_text_down));
					} else if (event.getAction() == MotionEvent.ACTION_UP) { 
						tv_zan.setTextColor(getResources().getColor(
								R.color.news_text_up));
						// A new handler per tap takes over mHandler. When it runs it stores the
						// server's count from msg.what and flips is_praise and the icon, so the
						// icon changes only after the server confirms.
						mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								list.get(postion).setPraise_num(
										msg.what);// 更新数值
								if (list.get(postion).getPraise_num() == 0) {
									tv_zan.setText("");
								} else if (list.get(postion).getPraise_num() / 10000 > 0) {
									int num_zan = list.get(postion)
											.getPraise_num() / 10000;
									tv_zan.setText(String.valueOf(num_zan)
											+ "万+");
								} else {
									tv_zan.setText(String.valueOf(list.get(
											postion).getPraise_num()));
								}
								if (list.get(postion).getIs_praise() == 1) {
									list.get(postion).setIs_praise(0);
									img_prise
											.setBackgroundResource(R.drawable.like_c);
								} else {
									list.get(postion).setIs_praise(1);
									img_prise
											.setBackgroundResource(R.drawable.like);
								}
							}
						};
						// praise_type is always 0 here. The server's praise count and the local
						// is_praise flip are applied by the handler above.
						Protocol.toPraise(FriendsNewsActivity.this,
								rowListener(mHandler),
								operate_type_toParise, userid, list
										.get(postion).getDynamic_id(),
								praise_type, "parise");
					} else {
						tv_zan.setTextColor(getResources().getColor(
								R.color.news_text_up));
					}
					return true;
				}
			});
			img_reply.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						img_reply
								.setBackgroundResource(R.drawable.reply_c);
						tv_reply.setTextColor(getResources().getColor(
								R.color.news_text_down));
					} else if (event.getAction() == MotionEvent.ACTION_UP) { 
						img_reply.setBackgroundResource(R.drawable.reply);
						tv_reply.setTextColor(getResources().getColor(
								R.color.news_text_up));
						final int dynamic_id = list.get(postion)
								.getDynamic_id();
						// With no replies yet, the reply composer opens (request code 0);
						// otherwise the comment list opens (request code 1). Both results are
						// applied through the handler assigned just below.
						if (list.get(postion).getReply_num() == 0) {
							Intent intent = new Intent(
									FriendsNewsActivity.this,
									ReplyActivity.class);
							intent.putExtra("type", "dynamic");
							intent.putExtra("dynamic_id", dynamic_id);
							FriendsNewsActivity.this.startActivityForResult(
									intent, 0);
							overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						} else {
							Intent intent = new Intent(
									FriendsNewsActivity.this,
									AllCommentActivity.class);
							intent.putExtra("dynamic_id", dynamic_id);
							intent.putExtra("user_id", list.get(postion)
									.getUser_id());
							intent.putExtra("time", Myinputtool.substring(list
									.get(postion).getCreate_time()));
							// Only the first 10 characters of the content are passed as a preview;
							// subSequence puts a CharSequence extra rather than a String.
							if (list.get(postion).getContent().length() > 10) {
								intent.putExtra("content", list.get(postion)
										.getContent().subSequence(0, 10));
							} else {
								intent.putExtra("content", list.get(postion)
										.getContent());
							}
							FriendsNewsActivity.this.startActivityForResult(
									intent, 1);
							overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						}

						// Assigning mHandler after starting the activity still works, because the
						// result is delivered on the main thread after this handler returns, so
						// onActivityResult finds this row's handler.
						mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								list.get(postion).setReply_num(msg.what);
								if (list.get(postion).getReply_num() == 0) {
									tv_reply.setText("");
								} else if (list.get(postion).getReply_num() / 10000 > 0) {
									int num_reply = list.get(postion)
											.getReply_num() / 10000;
									tv_reply.setText(String.valueOf(num_reply)
											+ "万+");
								} else {
									tv_reply.setText(String.valueOf(list.get(
											postion).getReply_num()));
								}
							}
						};
					} else {
						img_reply.setBackgroundResource(R.drawable.reply);
						tv_reply.setTextColor(getResources().getColor(
								R.color.news_text_up));
					}
					return true;
				}
			});
			rl_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dispatches on share_media_type: 0 and 2 open the detail screen titled 资讯 or
					// 攻略, and 1, 3, 4, 5, 7, 9, 10 and 12 each open their own screen. Any other
					// value does nothing.
					if (list.get(postion).getShare_media_type() == 0
							|| list.get(postion).getShare_media_type() == 2) {// 点击跳转到相应的内容
						Intent intentk = new Intent(FriendsNewsActivity.this,
								ImformationAcitivityDetail.class);
						intentk.putExtra("media_id", list.get(postion)
								.getShare_media_id());
						intentk.putExtra("media_type", list.get(postion)
								.getShare_media_type());
						if (list.get(postion).getShare_media_type() == 0) {
							intentk.putExtra("title", "资讯");
						} else {
							intentk.putExtra("title", "攻略");
						}
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (list.get(postion).getShare_media_type() == 1) {// 视频
						Intent intentk = new Intent(FriendsNewsActivity.this,
								PlayVideoActivity.class);
						intentk.putExtra("media_id", list.get(postion)
								.getShare_media_id());
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (list.get(postion).getShare_media_type() == 3) {
						Intent intents = new Intent(FriendsNewsActivity.this,
								TopicActivity.class);
						intents.putExtra("media_id", list.get(postion)
								.getShare_media_id());
						FriendsNewsActivity.this.startActivity(intents);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (list.get(postion).getShare_media_type() == 4) {// 投票
						Intent intentk = new Intent(FriendsNewsActivity.this,
								VoteActivity.class);
						intentk.putExtra("media_id", list.get(postion)
								.getShare_media_id());
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (list.get(postion).getShare_media_type() == 5) {// 动态
						Intent intentk = new Intent(FriendsNewsActivity.this,
								ComnutityReply.class);
						intentk.putExtra("media_id", list.get(postion)
								.getShare_media_id());
						intentk.putExtra("user_id", list.get(postion)
								.getUser_id());
						intentk.putExtra("time", Myinputtool.substring(list
								.get(postion).getCreate_time()));
						if (list.get(postion).getContent().length() > 10) {
							intentk.putExtra("content", list.get(postion)
									.getContent().subSequence(0, 10));
						} else {
							intentk.putExtra("content", list.get(postion)
									.getContent());
						}
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (list.get(postion).getShare_media_type() == 7) {// 投票
						Intent intentk = new Intent(FriendsNewsActivity.this,
								VoteProgramActivity.class);
						intentk.putExtra("subjectVoteId", list.get(postion)
								.getShare_media_id());
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (list.get(postion).getShare_media_type() == 9) {
						// 星人简介
						Intent intentk = new Intent(FriendsNewsActivity.this,
								StarsChatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("media_type", list.get(postion)
								.getShare_media_type());
						bundle.putInt("media_id", list.get(postion)
								.getShare_media_id());
						intentk.putExtras(bundle);
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (list.get(postion).getShare_media_type() == 10) {
						// 进入到相应的视频节目 10
						Intent intentk = new Intent(FriendsNewsActivity.this,
								TVProgramActivity.class);
						intentk.putExtra("program_id", list.get(postion)
								.getShare_media_id());
						intentk.putExtra("program_name", list.get(postion)
								.getShare_title());
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}else if (list.get(postion).getShare_media_type() == 12) {
						//广告 12
						Intent intentk = new Intent(FriendsNewsActivity.this,
								AdActivity.class);
						intentk.putExtra("media_id", list.get(postion)
								.getShare_media_id());
						intentk.putExtra("media_type", 12);
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
				}
			});
			// 添加点击缩略图后的响应事件
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(FriendsNewsActivity.this,
							ShowComutityImageActivity.class);
					intent.putExtra("contentpic", list.get(postion)
							.getPic_path());
					intent.putExtra("currentitem", position);
					FriendsNewsActivity.this.startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);

				}
			});

			layout_news.addView(view);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 is the reply composer, 1 the comment list, 2 the post editor and 3
		// login.
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// 回复后从本地读取回复数并更新显示
				new Thread() {
					@Override
					public void run() {
						Message message = new Message();
						// The reply count is read from the shared "news_reply_num" preference. A
						// stored 0 sends nothing, so the row's count is left unchanged.
						if (sp.getInt("news_reply_num", 0) != 0) {
							message.what = sp.getInt("news_reply_num", 0);
							mHandler.sendMessage(message);
						}
					}
				}.start();
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				//从回复列表返回后更新回复数
				new Thread() {
					@Override
					public void run() {
						Message message = new Message();
						if (sp.getInt("news_reply_num", 0) != 0) {
							message.what = sp.getInt("news_reply_num", 0);
							mHandler.sendMessage(message);
						}
					}
				}.start();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// After a successful new post, page 1 is reloaded so the post appears at the top.
				Protocol.getNews(FriendsNewsActivity.this, this,
						operate_type_getDynamic, userid, 1, "Refresh");
			}
			break;
		case 3:// 登录后传回是否成功
			if (resultCode == RESULT_OK) {
				// The login screen is expected to have stored the new user_id before returning
				// RESULT_OK; cancelling login closes this screen.
				userid = sp.getInt("user_id", 0);
				loadFirst();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a span over linkname + middle in which only the middle part is underlined and
	 * clickable. For "hi " and "go", the span covers characters 3 to 5.
	 */
	private SpannableString getClickableSpan() {
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				// The row is found by looking up the TextView's tag in data_news, so link taps
				// work only for entries held in that list.
				int position = data_news.indexOf(v.getTag());
				if (data_news.get(position).getContent().contains("</link>")) {
					String linkspan = data_news.get(position).getContent()
							.split("<link")[1];
					// media_id is the text after the first '=' up to the first 't' in the part
					// after "<link", trimmed; media_type is the text from two characters past the
					// first 'e' up to the first '>'.
					media_id = Integer.parseInt(linkspan.substring(
							linkspan.indexOf('=') + 1, linkspan.indexOf('t'))
							.trim());
					media_type = Integer.parseInt(linkspan.substring(
							linkspan.indexOf('e') + 2, linkspan.indexOf('>')));
					// Link targets handled are types 3, 4, 0, 5, 7 and 2; any other parsed type
					// does nothing.
					if (media_type == 3) {
						Intent intents = new Intent(FriendsNewsActivity.this,
								TopicActivity.class);
						intents.putExtra("media_id", media_id);
						FriendsNewsActivity.this.startActivity(intents);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else if (media_type == 4) {
						// 投票
						Intent intentk = new Intent(FriendsNewsActivity.this,
								VoteActivity.class);
						intentk.putExtra("media_id", media_id);
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else if (media_type == 0) {
						// 资讯
						Intent intentk = new Intent(FriendsNewsActivity.this,
								ImformationAcitivityDetail.class);
						intentk.putExtra("media_id", media_id);
						intentk.putExtra("title", Constant.MEDIA_TYPE[media_type]);
						intentk.putExtra("media_type", media_type);
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else if (media_type == 5) {
						// 动态
						Intent intentk = new Intent(FriendsNewsActivity.this,
								ComnutityReply.class);
						intentk.putExtra("media_id", media_id);
						intentk.putExtra("user_id", data_news.get(position)
								.getUser_id());
						intentk.putExtra("time", Myinputtool.substring(data_news
								.get(position).getCreate_time()));
						if (data_news.get(position).getContent().length() > 10) {
							intentk.putExtra("content",
									data_news.get(position).getContent()
											.subSequence(0, 10));
						} else {
							intentk.putExtra("content", data_news.get(position)
									.getContent());
						}
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else if (media_type == 7) {
						// 投票节目
						Intent intentk = new Intent(FriendsNewsActivity.this,
								VoteProgramActivity.class);
						intentk.putExtra("subjectVoteId", media_id);
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
						
					}else if (media_type == 2) {
						// 攻略
						Intent intentk = new Intent(FriendsNewsActivity.this,
								ImformationAcitivityDetail.class);
						intentk.putExtra("media_id", media_id);
						intentk.putExtra("title", "攻略");
						intentk.putExtra("media_type", media_type);
						FriendsNewsActivity.this.startActivity(intentk);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}
			}
		};
		String text = linkname + middle;
		SpannableString spannable = new SpannableString(text);
		spannable.setSpan(new UnderlineSpan(), linkname.length(),
				(linkname + middle).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new Clickable(l), linkname.length(),
				(linkname + middle).length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/**
	 * Adapts a View.OnClickListener to a ClickableSpan, so the listener receives the tapped
	 * TextView. The link text is drawn black and underlined instead of in the default link colour.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;
		String text = "";

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		/**
		 * 重写父类点击事件
		 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		/**
		 * 重写父类updateDrawState方法 我们可以给TextView设置字体颜色, 背景颜色等等...
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(getResources().getColor(R.color.black));
			ds.setUnderlineText(true);
		}
	}

	@Override
	protected void onResume() {
		// Reports this screen to Umeng analytics under the page name 好友动态; onPause closes the same
		// page name.
		MobclickAgent.onPageStart("好友动态"); 
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("好友动态");
		MobclickAgent.onPause(this);
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the progress bar is showing, Back only hides it, and returning false keeps the
		// activity open. Otherwise the screen finishes with the slide-out animation and the key is
		// still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 显示进度条时，按返回键只隐藏进度条，不退出页面。
			if (ll_processbar.getVisibility() == View.VISIBLE) {
				ll_processbar.setVisibility(View.GONE);
				return false;
			}
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
}
