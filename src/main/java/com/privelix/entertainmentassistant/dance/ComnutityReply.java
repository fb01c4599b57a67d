/*
 * Shows one community post with its replies, and lets the user favourite, reply to, share or copy
 * it. initQuery starts two independent requests. The post header goes to the inner Access
 * listener, which caches the raw response in shared preferences, fills the header fields and calls
 * loadDatas. The reply page comes back to this activity's own onAccessComplete, which rebuilds the
 * reply rows through loadAdapter. Pull gestures re-request reply pages using the page and
 * page_size taken from the last response, and total_size from that response is handed back as the
 * result code whenever the screen is left.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.ComutityGridAdapter;
import com.belderia.kuaishi.photoview.MyGridview;
import com.belderia.kuaishi.photoview.ShowComutityImageActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ComutityReplyData;
import com.privelix.entertainmentassistant.data.NewsData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess.NetAccessListener;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.PullToRefreshView.OnFooterRefreshListener;
import com.privelix.entertainmentassistant.util.PullToRefreshView.OnHeaderRefreshListener;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for its own pull gestures, clicks, reply responses and picture-grid taps,
 * so each of those callbacks is a method of this class.
 */
public class ComnutityReply extends FragmentActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener,
		NetAccessListener, OnItemClickListener {

	private GridView gridview;
	private LinearLayout listview;
	private Intent intentGetComutityid;
	/**
	 * Replies of the most recent successful reply response; the row listeners read it by index
	 * when clicked, so they see whatever list is current at that moment.
	 */
	private ArrayList<ComutityReplyData> listData = new ArrayList<ComutityReplyData>();
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private HashMap<String, Object> mapTop = new HashMap<String, Object>();
	private ComutityGridAdapter gridadapter;

	private PullToRefreshView mPullToRefreshView;
	private LinearLayout linearlayout_progress, linear_nodatas;
	// 存储值
	private int i = 0;
	/**
	 * page is the reply page last reported by the server and page_size the number of pages;
	 * media_id identifies the post, comes from the launching intent and is 0 when the extra is
	 * absent.
	 */
	private int page = 1, media_id, page_size;
	private String content = "", flag = "";
	/**
	 * Logged-in user from shared preferences, where 0 means nobody is logged in; it is read again
	 * in onResume so a login made from this screen takes effect.
	 */
	private int user_id = 0;
	/**
	 * Author id from the launching intent, used only to label analytics pages; the author id that
	 * drives behaviour is user_ids, filled from the header response.
	 */
	private int getUser_id;
	private String getContent;
	private String getType;
	private String getTimes;
	private SharedPreferences sp = null;
	// 引用控件
	private AQuery aq;
	private TextView text_name, text_soucang;
	private TextView text_title;
	private TextView text_time;
	private TextView text_middle;
	private TextView text_reply;
	private ImageView imagesoucang;
	private RelativeLayout btn_reply, btn_praise;
	private ImageView imageicon;
	// 引用数据
	private String reply_icon = null, reply_content = null, reply_name = null,
			create_time = null, nickname = null, contents = null, icon = null,
			content_pic = null, message = null, category = null, time = null,
			share_web_url = null;

	/**
	 * Total count from the last reply response, returned as the activity's result code on back, on
	 * the left title button and in onDestroy.
	 */
	int total_size;
	private SharePopupwindow share;
	/**
	 * is_favorite uses 0 for favourited and 1 for not favourited, so the default of 1 shows the
	 * plain star until the header arrives.
	 */
	private int result = 1, resultmain = 1, reply_num = 0, praise_num = 0,
			is_favorite = 1;
	private Map<String, Object> mapShoucang = new HashMap<String, Object>();
	private List<NewsData> data_news = new ArrayList<NewsData>();

	/**
	 * Post author id from the header response; it is compared with user_id to open the author's
	 * profile as the user's own or as someone else's.
	 */
	private int user_ids;

	private ImageView relativelayout_sbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comutity_reply);
		aq = new AQuery(this);

		// 标题处理
		TitleControler.init(this).setTitle("帖子");
		TitleControler.init(this).showShareButton();
		// Both title buttons route to onClick, where R.id.left finishes the screen and R.id.right
		// opens the share popup.
		TitleControler.init(this).getLeft().setOnClickListener(this);
		TitleControler.init(this).getRight().setOnClickListener(this);

		relativelayout_sbar = TitleControler.init(ComnutityReply.this)
				.getRight();

		linear_nodatas = (LinearLayout) findViewById(R.id.linearlayout_nodatas);

		// 初始化控件
		gridview = (MyGridview) findViewById(R.id.coumutity_replys_gridView_photo);
		text_soucang = (TextView) findViewById(R.id.text_reply_soucang);
		imagesoucang = (ImageView) findViewById(R.id.img_reply_soucang);
		imageicon = (ImageView) findViewById(R.id.comutity_replys_icon);
		text_name = (TextView) findViewById(R.id.coumutity_replys_textView_name);
		text_title = (TextView) findViewById(R.id.coumutity_replys_Title);
		text_time = (TextView) findViewById(R.id.coumutity_replys_time);
		text_middle = (TextView) findViewById(R.id.coumutity_replys_textViewMiddle);
		text_reply = (TextView) findViewById(R.id.text_reply_commend);

		listview = (LinearLayout) findViewById(R.id.comutity_list_reply);

		btn_reply = (RelativeLayout) findViewById(R.id.comutity_reply_buttonreply);
		btn_praise = (RelativeLayout) findViewById(R.id.comutity_reply_buttonsoucang);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.class_comunity_reply_list);
		linearlayout_progress = (LinearLayout) findViewById(R.id.linearlayout_progress);

		gridview.setOnItemClickListener(this);
		// 注册点击监听
		imageicon.setOnClickListener(this);
		btn_reply.setOnClickListener(this);
		btn_praise.setOnClickListener(this);

		// 开启读取状态
		linearlayout_progress.setVisibility(View.VISIBLE);
		// Both response handlers set the progress view to GONE, so whichever response arrives
		// first hides it.
		initQuery();

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		// 分享
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// This local map hides the field of the same name; it describes the single in-app share
		// entry that the popup offers, pointing at ShareTopic.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "我的动态");
		map.put("icon", R.drawable.icon_news);
		map.put("sharePlatform", ShareTopic.class);
		list.add(map);

		share = new SharePopupwindow(this, list);
	}

	// 进行填充数据
	private void loadDatas() {

		// A value of 0 means the post is already favourited, so the button offers to cancel the
		// favourite.
		if (is_favorite == 0) {
			imagesoucang.setImageResource(R.drawable.reply_star);
			text_soucang.setText("取消收藏");
		} else {
			imagesoucang.setImageResource(R.drawable.reply_star_n);
			text_soucang.setText("收藏");
		}
		text_reply.setText("评论");
		text_name.setText(nickname + "");
		text_time.setText(Myinputtool.substring(time) + "");
		text_middle.setText(content);
		// A long press offers a single Copy entry that copies the full post text held in content.
		text_middle.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 复制
				new AlertDialog.Builder(ComnutityReply.this)
						.setItems(
								new String[] { "复制" },
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int which) {
										// 仅仅拷贝内容，不拷贝勾选信息
										Myinputtool.copyFromEditText(
												ComnutityReply.this, content);
									}
								}).show();

				return true;
			}
		});
		// 处理头像

		if (icon != null && !icon.equals("")) {
			aq.id(imageicon).image(Constant.URL_ImageLoad + icon,
					true, true, 300, R.drawable.head);
		}

		// content_pic holds semicolon-separated picture names, as the share code splits it; when
		// it is null or empty the grid is hidden entirely.
		if (content_pic != null && !content_pic.equals("")) {

			gridadapter = new ComutityGridAdapter(this, content_pic);
			gridview.setAdapter(gridadapter);
		} else {
			gridview.setVisibility(View.GONE);
		}
		// Only posts whose category is the announcement category get that category shown as a
		// title; other posts leave the title as the layout set it.
		if (category.equals("管理公告")) {
			text_title.setText(category);
			text_title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		// 评论详情
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		// Read again because the user may have logged in through LoginActivity while this screen
		// was paused.
		user_id = sp.getInt("user_id", 0);
		getTimes = getIntent().getStringExtra("time");
		getContent = getIntent().getStringExtra("content");

		Log.v("tag", getUser_id + getTimes + getContent);
		MobclickAgent.onPageStart("帖子用户ID" + getUser_id + "发布时间" + getTimes
				+ "帖子前10个文字" + getContent);
		MobclickAgent.onResume(this);
		// When the shared static flag holds ReplySucess, page 1 of the replies is requested again
		// and the flag is cleared, so later resumes do not repeat the reload.
		if (Constant.WhereReplyinComutity.equals("ReplySucess")) {
			// The empty flag makes onAccessComplete skip both pull-indicator completions.
			Protocol.RequestSeeReview(ComnutityReply.this, this, "", 1,
					media_id, 5, user_id);
			Constant.WhereReplyinComutity = "";
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 评论详情
		MobclickAgent.onPageStart("帖子用户ID" + getUser_id + "发布时间" + getTimes
				+ "帖子前10个文字" + getContent);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	// 加载适配器
	private void loadAdapter() {

		// Rows are rebuilt from scratch on every call. Each reply gets one inflated view added to
		// a plain LinearLayout instead of a list adapter, so the whole page of replies is laid out
		// at once.
		listview.removeAllViews();
		for (int i = 0; i < listData.size(); i++) {
			// Captured by the listeners below so that each row acts on its own reply.
			final int position = i;
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_comutity_reply, null);
			ImageView imgeIcon = (ImageView) view
					.findViewById(R.id.comutity_reply_imageicon);
			TextView textname = (TextView) view
					.findViewById(R.id.comutity_reply_textname);
			TextView texttime = (TextView) view
					.findViewById(R.id.comutity_reply_texttime);
			TextView textMiddle = (TextView) view
					.findViewById(R.id.comutity_reply_textmiddle);

			// 处理图像
			aq.id(imgeIcon).image(Constant.URL_ImageLoad
					+ listData.get(i).getReply_icon(), true, true, 200,
					R.drawable.head);
			textname.setText(listData.get(i).getReply_name());
			texttime.setText(Myinputtool.substring(listData.get(i)
					.getCreate_time()));
			// The same replaceBlack transformation is applied to the shown text and to the text
			// copied by a long press, so both match.
			textMiddle.setText(Myinputtool.replaceBlack(listData.get(i)
					.getReply_content()));

			textMiddle.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// 复制
					new AlertDialog.Builder(ComnutityReply.this)
							.setItems(
									new String[] { "复制" },
									new android.content.DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface arg0, int which) {
											// 仅仅拷贝内容，不拷贝勾选信息
											Myinputtool
													.copyFromEditText(
															ComnutityReply.this,
															Myinputtool
																	.replaceBlack(listData
																			.get(position)
																			.getReply_content()));
										}
									}).show();

					return true;
				}
			});

			imgeIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(ComnutityReply.this,
							MyNewsActivity.class);
					Bundle bundle = new Bundle();
					// Opens the replier's profile as my when the replier is the logged-in user and
					// as others otherwise. With nobody logged in (user_id 0), a profile opens as
					// my only when the reply's user id is also 0.
					if (listData.get(position).getUser_id() != user_id) {
						bundle.putString("type", "others");
					} else {
						bundle.putString("type", "my");
					}
					bundle.putInt("query_id", listData.get(position)
							.getUser_id());
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);

				}
			});
			listview.addView(view);
		}
	}

	// 初始化查询
	private void initQuery() {
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		intentGetComutityid = this.getIntent();
		// Without a media_id extra this is 0, and both requests below are sent for id 0.
		media_id = intentGetComutityid.getIntExtra("media_id", 0);
		getUser_id = getIntent().getIntExtra("user_id", 0);

		// 请求评论数据
		Protocol.RequestSeeReview(ComnutityReply.this, this, "", 1, media_id, 5,
				user_id);
		Protocol.RequestSeeSpecific(ComnutityReply.this, new Access(), "",
				media_id, user_id, 5);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.comutity_replys_icon) {

			Intent intent = new Intent(this, MyNewsActivity.class);
			Bundle bundle = new Bundle();
			// Opens the post author's profile, using the author id from the header response.
			if (user_ids != user_id) {
				bundle.putString("type", "others");
			} else {
				bundle.putString("type", "my");
			}
			bundle.putInt("query_id", user_ids);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);

		}
		if (v.getId() == R.id.comutity_reply_buttonsoucang) {
			// 处理条目收藏
			if (user_id == 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				Protocol.getShouCang(ComnutityReply.this,
						new NetAccessListener() {

							@Override
							public void onAccessComplete(String url,
									String object, AjaxStatus status,
									String flag) {
								mapShoucang = ParseDataWay.isShoucangSuccess(
										object, flag);
								int resultShoucang = (Integer) mapShoucang
										.get("result");
								// A parsed result of 1 is a failure. The message depends on
								// whether the attempt was to add the favourite (is_favorite 1) or
								// to remove it.
								if (resultShoucang == 1) {
									if (is_favorite == 1) {
										ShowMessage.show(ComnutityReply.this,
												"收藏失败");
									} else {
										ShowMessage.show(ComnutityReply.this,
												"取消收藏失败");
									}

								} else {
									// On success the state flips. Adding sets is_favorite to 0 and
									// clears the shared WhereKeepCancel flag; removing sets
									// is_favorite to 1 and sets that flag to sucess.
									if (is_favorite == 1) {
										ShowMessage.show(ComnutityReply.this,
												"收藏成功");
										is_favorite = 0;
										imagesoucang
												.setImageResource(R.drawable.reply_star);
										text_soucang.setText("取消收藏");
										Constant.WhereKeepCancel = "";
									} else {
										ShowMessage.show(ComnutityReply.this,
												"取消收藏成功");
										Constant.WhereKeepCancel="sucess";
										is_favorite = 1;
										imagesoucang
												.setImageResource(R.drawable.reply_star_n);
										text_soucang.setText("收藏");
									}
								}
							}
						}, user_id, media_id, "");
			}

		}
		if (v.getId() == R.id.comutity_reply_buttonreply) {
			// The reply screen receives the post id as dynamic_id, with type bbs.
			Intent intent = new Intent(this, ReplyActivity.class);
			intent.putExtra("dynamic_id", media_id);
			intent.putExtra("type", "bbs");
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		if (v.getId() == R.id.left) {
			// The reply total is set as the result code before finishing.
			setResult(total_size);
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
		}
		// Sharing does nothing until the header has loaded a non-empty content.
		if (v.getId() == R.id.right && content != null && !content.equals("")) {
			Intent intent = new Intent(ComnutityReply.this, ShareTopic.class);
			if (content_pic != null && !content_pic.equals("")) {
				// Only the first picture name is used for the share icon.
				intent.putExtra("icon", content_pic.split(";")[0]);
			}
			intent.putExtra("media_id", media_id);
			// Titles longer than 20 characters are cut: a 25-character post becomes its first 20
			// characters plus ..., which is 23 characters in all.
			if (content.length() > 20) {
				intent.putExtra("title", content.substring(0, 20) + "...");
			} else {
				intent.putExtra("title", content);
			}
			intent.putExtra("media_type", 5);
			intent.putExtra("user_id", user_id);
			share.setShareInent(intent);

			ShareData shareData = new ShareData();
			shareData.setContent(content);
			shareData.setTitle(content);
			shareData.setShare_url(Constant.share_url);
			if (content_pic != null && !content_pic.equals("")) {
				shareData.setPic(content_pic.split(";")[0]);
			} else {
				shareData.setPic(R.drawable.icon);
			}

			// The list lines up with the popup's platforms: the first getExternalPlatformNum
			// entries all share one ShareData carrying the full content.
			List<ShareData> list = new ArrayList<ShareData>();
			for (int i = 0; i < share.getExternalPlatformNum(); i++) {
				list.add(shareData);
			}

			// For the remaining platforms, index i picks the text. Indexes 0, 1, 5 and 6 get the
			// promotional line with the post and its web link, 2 to 4 get the fixed text from
			// Constant, and any other index gets only the title, URL and picture. For example,
			// with 9 platforms of which 2 are external, i runs from 0 to 6 and fills list
			// positions 2 to 8.
			for (int i = 0; i < share.getPlatformNum()
					- share.getExternalPlatformNum(); i++) {
				ShareData shareData2 = new ShareData();

				if (i == 0 || i == 1 || i == 5 || i == 6) {
					String c = "我在#快视# 里发现了有趣的帖子【】 @示例工作室 @示例频道 ";
					// Keeps the share text within 140 characters. For example, if c is 40
					// characters and the URL is 20, content is cut to 140 - 40 - 20 - 3 = 77
					// characters plus "...", so the total is exactly 140. c already counts the 【】
					// brackets. The shortened text goes into a local copy, so the content field
					// keeps the full post for the title, later shares and copying.
					String text = content;
					if(c.length()+text.length()+share_web_url.length()>140){
						text=text.substring(0, Math.max(0, 140-c.length()-share_web_url.length()-3))+"...";
					}
					shareData2.setContent("我在#快视# 里发现了有趣的帖子" + "【" + text + "】" +share_web_url+ " @示例工作室 @示例频道 ");
				} else if (i == 2 || i == 3 || i == 4) {
					shareData2.setContent(Constant.share_weixin_activity);
				}
				shareData2.setTitle(content);
				shareData2.setShare_url(Constant.share_url);
				if (content_pic != null && !content_pic.equals("")) {
					shareData2.setPic(content_pic.split(";")[0]);
				} else {
					shareData2.setPic(R.drawable.icon);
				}
				list.add(shareData2);
			}
			share.setShareContent(list);
			// The popup is anchored to the root layout at the bottom centre.
			share.showAtLocation((View) findViewById(R.id.ll_comutity_reply),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back first closes an open share popup and is consumed there. Otherwise back also sets
		// the reply total as the result before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && share.isShowing()) {
			share.dismiss();
			result = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setResult(total_size);
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The next page is loaded only while page is below page_size; for example, page 2 of 3
		// requests page 3. Once page equals page_size, the pull ends with a no-more message and
		// pulling up stays disabled until a header refresh.
		if (page < page_size) {
			page = page + 1;
			Protocol.RequestSeeReview(ComnutityReply.this, this, "LoadMore",
					page, media_id, 5, user_id);
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(ComnutityReply.this, "没有更多");
			mPullToRefreshView.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to page 1 and re-enables pulling up, which a finished footer refresh may have
		// disabled.
		page = 1;
		Protocol.RequestSeeReview(ComnutityReply.this, this, "Refresh", 1,
				media_id, 5, user_id);
		mPullToRefreshView.isPullUp(true);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {

		this.flag = flag;
		// The flag echoes the one sent with the request. LoadMore and Refresh close the matching
		// pull indicator, while the empty flag used by the first load and by onResume leaves both
		// alone.
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
		} else if (flag.equals("Refresh")) {
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}

		map = ParseDataWay.ReviewDataProcessing(object, flag);
		// A failed request parses to no map; the list then stays as it was.
		if (map == null) {
			linearlayout_progress.setVisibility(View.GONE);
			return;
		}
		// The parsed page replaces listData instead of being appended to it. page is taken from
		// the response's index, so later footer pulls count on from what the server returned.
		listData = (ArrayList<ComutityReplyData>) map.get("listdata");
		page_size = (Integer) map.get("page_size");
		page = (Integer) map.get("index");
		resultmain = (Integer) map.get("result");
		total_size = (Integer) map.get("total_size");

		linearlayout_progress.setVisibility(View.GONE);
		// 处理显示
		if (resultmain == 0 && listData != null && listData.size() > 0) {
			LoadData();
		}
	}

	private void LoadData() {

		loadAdapter();
	}

	class ViewHolder {

		ImageView imgeIcon;
		TextView textname;
		TextView texttime;
		TextView textMiddle;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The reply total is set as the result code here as well.
		setResult(total_size);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the activity result to the Umeng social SSO handler registered for this request
		// code so its authorisation can complete; request codes without a handler are ignored.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
				"com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Handles only the post header response and writes the shared header fields that loadDatas,
	 * onClick and onItemClick read.
	 */
	private class Access implements NetAccessListener {

		@Override
		public void onAccessComplete(String url, String object,
				AjaxStatus status, String flag) {
			// A null response falls back to the header cached under comutity_reply_detail, or to
			// an empty string when nothing is cached. A non-null response overwrites that single
			// cached entry.
			if (object == null) {
				object = sp.getString("comutity_reply_detail", "");
			} else {
				sp.edit().putString("comutity_reply_detail", object).commit();
			}
			mapTop = ParseDataWay.ComutityShareProcessing(object, flag);
			// No cache, or another post's, shows no data instead of a header.
			if (mapTop == null || (Integer) mapTop.get("media_id") != media_id) {
				linearlayout_progress.setVisibility(View.GONE);
				linear_nodatas.setVisibility(View.VISIBLE);
				return;
			}
			// Fields are assigned only after the id check, so the header state always belongs to
			// the post being shown.
			result = (Integer) mapTop.get("result");
			reply_num = (Integer) mapTop.get("reply_num");
			praise_num = (Integer) mapTop.get("praise_num");
			nickname = (String) mapTop.get("nickname");
			content = (String) mapTop.get("content");
			icon = (String) mapTop.get("icon");
			content_pic = (String) mapTop.get("content_pic");
			category = (String) mapTop.get("category");
			message = (String) mapTop.get("message");
			time = (String) mapTop.get("time");
			is_favorite = (Integer) mapTop.get("is_favorite");
			user_ids = (Integer) mapTop.get("user_id");
			share_web_url = (String) mapTop.get("share_web_url");
			System.out.println(nickname + "名字" + icon + "头像" + content_pic + "图片");

			linearlayout_progress.setVisibility(View.GONE);
			// 进行处理主页面显示数
			if (result == 0) {
				linear_nodatas.setVisibility(View.GONE);
				loadDatas();
			} else {
				linear_nodatas.setVisibility(View.VISIBLE);
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the picture viewer with the whole semicolon-separated picture list and the tapped
		// grid position as the item to show first.
		Intent intent = new Intent(this, ShowComutityImageActivity.class);
		intent.putExtra("contentpic", content_pic);
		intent.putExtra("currentitem", position);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
}
