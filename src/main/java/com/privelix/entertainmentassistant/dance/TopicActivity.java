/*
 * Shows one topic, identified by the media_id extra and always requested as media type 3. The
 * topic response fills the title, the body text, the praise count and a promotion pager. On
 * success it chains a request for the first page of comments, which AccessData draws into a plain
 * LinearLayout. Pull-to-refresh header and footer re-issue these requests tagged "Refresh" or
 * "LoadMore", so the shared callbacks know which spinner to stop. A bottom answer bar with an
 * emoji panel posts comments, praise is toggled through its own request, share builds per-platform
 * content for SharePopupwindow, and mrunnable auto-advances the pager every three seconds on the
 * activity's Handler.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ComutityReplyData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.data.TopicLink;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.MyDialog;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题详情
 *
 */
public class TopicActivity extends FragmentActivity implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		NetAccess.NetAccessListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, MyDialog.MyDialogListener,
		MyViewPager.OnSingleTouchListener {
	private ImageView imageExpandable, image_praise, image;
	private TextView textZhengWen, textTitle, textPraise;
	private Button btn_pulish;
	private LinearLayout linear_praise, linear_share, linear_nodata,
			linear_nodatas, LinearAnswer, layout_face, topicLinear;
	private PullToRefreshView mPullToRefreshView;
	private AQuery aq;
	/**
	 * True while the body is collapsed to zero lines; onClick flips it together with the arrow
	 * image.
	 */
	private boolean ShenSuo = false;// 是否申缩
	private HashMap<String, Object> map = new HashMap<String, Object>();// 承载数据
	private HashMap<String, Object> mapReply = new HashMap<String, Object>();// 承载评论数据
	private HashMap<String, Object> mapRecomment = new HashMap<String, Object>();// 承载发表评论结果
	private ArrayList<TopicLink> Topiclink = new ArrayList<TopicLink>(); // 推广
	/**
	 * Result code of the last praise response; 0 means success, and anything else shows the
	 * failure toast.
	 */
	private int result = 1;// 返回状态
	private int resultmain = 1;// 话题加载状态
	private int resultreply = 1;// 评论的加载数据
	/**
	 * Value 1 is drawn with compagin_up and 0 with compagin_up_c; the server sets it on each topic
	 * load and a successful praise flips it locally.
	 */
	private int is_praise = 1;// 点赞状态
	private int resultReview =1; // 回复状态
	/**
	 * A value of 0 is treated as not logged in, so praising opens LoginActivity instead; onResume
	 * reads it again so a login made elsewhere takes effect on return.
	 */
	private int user_id = 0;//用户ID
	private boolean faceisinviable = false;// 表情键盘是否显示
	private String stringicon;
	private int media_id;
	/**
	 * page is the last comment page requested; page_size comes from each comment response and is
	 * the bound onFooterRefresh compares page against.
	 */
	private int page = 1, page_size;//页码
	private MyViewPager gallery_recoment;
	private int  praise_num,reply_num,praise_num_n;// 赞的个数，评论的个数，点赞后个数
	private String message = ""; // 提示语
	private String tip_message = "";// 提示语
	private String content;// 主要内容
	private SharedPreferences sp = null;
	private EmojiconEditText Emo_text;
	private String title; //标题
	private ArrayList<ComutityReplyData> listData = new ArrayList<ComutityReplyData>();
	/**
	 * This flag is a per-instance "true"/"false" string, so each page tracks its own chain. Each
	 * start of mrunnable is guarded by it so that only one auto-scroll chain is posted at a time;
	 * a second post would double the switching speed.
	 */
	private String handlerun = "false";
	public Handler handler = new Handler();
	/**
	 * Counter that mrunnable increments and onPageSelected overwrites with the selected index, so
	 * after each swipe or selection it starts again from the page on screen.
	 */
	private int currentitem = 0;// gallery位置
	private PageIndicatorView indicator_recomment; // 推广gallery的指示器
	private SharePopupwindow share;// 分享窗口
	private String share_web_url;// 分享的URL
	private Intent intentGetTopic;
	/**
	 * Each run moves the pager one step and re-posts itself, so the chain keeps going until
	 * removeCallbacks is called; it is not re-posted once gallery_recoment is null.
	 */
	private Runnable mrunnable = new Runnable() { //自动切换
		@Override
		public void run() {
			if (gallery_recoment != null) {
				currentitem++;
				// With no links the modulo is skipped to avoid division by zero, but the runnable
				// still re-posts. Example: 3 links and currentitem 2 step to 3, and 3 % 3 = 0
				// wraps back to the first page.
				if (Topiclink.size() != 0) {
					gallery_recoment.setCurrentItem(currentitem
							% Topiclink.size());
					Log.e("tag-->", "index=" + currentitem
							% Topiclink.size());
				}
				handler.postDelayed(this, 3000);
			}
		}
	};
	
	/**
	 * Binds the views and listeners, reads the topic extras, builds the share popup, then fires
	 * the first topic request with an empty tag so onAccessComplete stops no spinner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_activity);
		Log.e("fdf", Myinputtool.dip2px(getApplication(), 48) + "");
		// The same "user_data" preferences are read again in onResume; a default of 0 means no
		// logged-in user.
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);

		aq = new AQuery(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.topic_class_list);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		linear_nodata = (LinearLayout) findViewById(R.id.linearlayout_nodata);
		linear_nodatas = (LinearLayout) findViewById(R.id.linearlayout_nodatas);
		image_praise = (ImageView) findViewById(R.id.topic_img_praise);
		imageExpandable = (ImageView) findViewById(R.id.imageViewExpandable);
		imageExpandable.setOnClickListener(this);

		textZhengWen = (TextView) findViewById(R.id.textview_topic_zhengwen);
		textZhengWen.setMaxLines(1000);
		textZhengWen.setEllipsize(TextUtils.TruncateAt.END);

		textPraise = (TextView) findViewById(R.id.topic_text_praise);
		textTitle = (TextView) findViewById(R.id.topic_text_title);
		linear_praise = (LinearLayout) findViewById(R.id.topic_linear_praise);

		linear_share = (LinearLayout) findViewById(R.id.topic_linear_share);

		LinearAnswer = (LinearLayout) findViewById(R.id.linearbuttom);
		layout_face = (LinearLayout) findViewById(R.id.chart_linear);
		Emo_text = (EmojiconEditText) findViewById(R.id.chart_editTextAnswer);
		image = (ImageView) findViewById(R.id.chart_buttonBiaoqing);
		btn_pulish = (Button) findViewById(R.id.chart_buttonAnswer);
		
		linear_share.setOnClickListener(this);
		linear_praise.setOnClickListener(this);
		Emo_text.setOnClickListener(this);
		image.setOnClickListener(this);
		btn_pulish.setOnClickListener(this);
		
		topicLinear = (LinearLayout) findViewById(R.id.linear_topic_list);
		
		LinearAnswer = (LinearLayout) findViewById(R.id.linearbuttom);

		TitleControler.init(this).setTitle("话题");
		TitleControler.init(this).getRight().setOnClickListener(this);
		TitleControler.init(this).showEditButton();

		linear_nodatas.setVisibility(View.VISIBLE);
		RelativeLayout recomment_relativelayout = (RelativeLayout) findViewById(R.id.rl_vote_promotion_grllery); // 推广js
		// Sizes the promotion area to the full screen width and 8/25 of the screen height, using
		// integer division. Example: height 1920 gives 1920 / 25 = 76, and 76 * 8 = 608 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				MainActivity.width, MainActivity.height / 25 * 8);
		recomment_relativelayout.setLayoutParams(params);

		intentGetTopic = getIntent();
		// Defaults to 0 when the extra is missing; icon and content may be null and are used later
		// as the share picture and the initial title.
		media_id = intentGetTopic.getIntExtra("media_id", 0);
		stringicon = intentGetTopic.getStringExtra("icon");
		title = intentGetTopic.getStringExtra("content");

		// 推广 start
		gallery_recoment = (MyViewPager) findViewById(R.id.vote_promotion_grllery);
		gallery_recoment.setOnSingleTouchListener(this);
		gallery_recoment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the pager pauses the auto-scroll on press and starts a fresh
				// three-second chain on release, so the user's swipe is not overridden
				// mid-gesture.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (handlerun.equals("true")) {
						handler.removeCallbacks(mrunnable);
						handlerun = "false";
					}
					break;

				case MotionEvent.ACTION_UP:
					if (!handlerun.equals("true")) {
						handler.postDelayed(mrunnable, 3000);
						handlerun = "true";
					}
					break;
				}
				// Returning false leaves the event for the ViewPager, so swiping still works.
				return false;
			}
		});
		indicator_recomment = (PageIndicatorView) findViewById(R.id.vote_pageIndicatorView);
		gallery_recoment.setOnPageChangeListener(listener);
		// This local map hides the field of the same name; it only describes the single in-app
		// share entry, which opens ShareTopic.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "我的动态");
		map.put("icon", R.drawable.icon_news);
		map.put("sharePlatform", ShareTopic.class);
		list.add(map);
		share = new SharePopupwindow(this, list);
		// 推广 end

		
		Protocol.RequestSeeSpecific(TopicActivity.this, TopicActivity.this, "", media_id, user_id, 3);
	}

	/**
	 * Stops the auto-scroll chain so the Handler no longer holds mrunnable after the activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		if (handlerun.equals("true")) {
			handler.removeCallbacks(mrunnable);
			handlerun = "false";
		}
		super.onDestroy();
	}

	/**
	 * Stops the auto-scroll and closes the analytics page that onResume opened under the same
	 * "话题:" + title name.
	 */
	@Override
	public void onPause() {
		if (handlerun.equals("true")) {
			handler.removeCallbacks(mrunnable);
			handlerun = "false";
		}
		MobclickAgent.onPageEnd("话题:" + title);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Reloads user_id and sends a second topic request whose listener only refreshes map and title
	 * and then opens the analytics page. That page starts when the response arrives, not when this
	 * method returns.
	 */
	@Override
	public void onResume() {
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		Protocol.RequestSeeSpecific(TopicActivity.this, new NetAccess.NetAccessListener() {
			
			@Override
			public void onAccessComplete(String url, String object,
					AjaxStatus status, String parms) {
				map = ParseDataWay.TopicDataProcessing(object, parms);
				title = (String) map.get("title");
				MobclickAgent.onPageStart("话题:" + title);
				MobclickAgent.onResume(TopicActivity.this);
			}
		}, "", media_id, user_id, 3);
		Log.e("onResume-->", "onResume");
		// Starts the auto-scroll on every resume; LoadDataDetail stops it again if the topic has
		// one link or none.
		if (!handlerun.equals("true")) {
			handler.postDelayed(mrunnable, 3000);
			handlerun = "true";
		}
		// title may still be the intent value or the previous response here, because the request
		// above completes asynchronously.
		Log.v("tag", title + "title");
		super.onResume();
	}

	/**
	 * Back first closes the share popup; if the popup is closed and the answer bar is open, it
	 * hides the bar and consumes the key. In every other case the key goes on to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (share.isShowing()) {
				share.dismiss();
			} else {
				if (LinearAnswer.getVisibility() == View.VISIBLE) {
					LinearAnswer.setVisibility(View.GONE);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// page改变监听器
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// Keeps currentitem and the dot indicator in step with the visible page, whether the
		// change came from a swipe or from mrunnable.
		public void onPageSelected(int arg0) {
			if (indicator_recomment != null) {
				currentitem = arg0;
				indicator_recomment.setCurrentPage(arg0);
			}
		}
	};

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		// Toggles the body between collapsed and expanded by switching maxLines between 0 and
		// 1000.
		if ((v.getId() == R.id.imageViewExpandable)) {
			if (!ShenSuo) {
				imageExpandable.setImageResource(R.drawable.topic_downs);
				textZhengWen.setMaxLines(0);
				textZhengWen.postInvalidate();
				ShenSuo = true;
			} else {
				imageExpandable.setImageResource(R.drawable.topic_videos);
				textZhengWen.setMaxLines(1000);
				textZhengWen.postInvalidate();
				ShenSuo = false;
			}
		}
		if (v.getId() == R.id.right) {
			// 8 is the value of View.GONE, so this opens the bar, focuses the input and shows the
			// keyboard only if it is not already up; otherwise it hides both.
			if (LinearAnswer.getVisibility() == 8) {
				LinearAnswer.setVisibility(View.VISIBLE);
				Emo_text.setFocusable(true);
				Emo_text.setFocusableInTouchMode(true);
				Emo_text.requestFocus();
				if (!Myinputtool.KeyBoard(v)) {
					Myinputtool.ShowKeyboard(v);
				}
			} else {
				if (Myinputtool.KeyBoard(v)) {
					Myinputtool.HideKeyboard(v);
				}
				LinearAnswer.setVisibility(View.GONE);
			}
		}
		if (v.getId() == R.id.topic_linear_praise) { // 批赞
			// Praise needs a logged-in user; with user_id 0 the login screen opens and no request
			// is sent.
			if (user_id == 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				Protocol.toPraise(this, new NetAccess.NetAccessListener() {

					@Override
					public void onAccessComplete(String url, String object,
							AjaxStatus status, String parms) {
						// The response is parsed twice, once for each key. Only result 0 updates
						// the count and flips is_praise; a returned count of 0 shows the word "赞"
						// instead of a number.
						result = (Integer) ParseDataWay.isPraiseSuccess(object,
								parms).get("result");
						praise_num_n = (Integer) ParseDataWay.isPraiseSuccess(
								object, parms).get("praise_num");
						if (result == 0) {
							if (praise_num_n == 0) {
								textPraise.setText("赞");
							} else {
								textPraise.setText(praise_num_n + "");
							}
							if (is_praise == 1) {
								image_praise
										.setImageResource(R.drawable.compagin_up_c);
								is_praise = 0;
							} else {
								image_praise
										.setImageResource(R.drawable.compagin_up);
								is_praise = 1;
							}
						} else {
							ShowMessage.show(TopicActivity.this, "点赞失败");
						}
					}
				}, "praise", user_id, media_id, 1, "");
			}
		}
		
		// Share opens only after a topic load has provided a non-empty title and a share_web_url,
		// because both feed every platform's content.
		if (v.getId() == R.id.topic_linear_share && title != null && !title.equals("") && share_web_url != null) {
			Intent intent = new Intent(this, ShareTopic.class);
			intent.putExtra("media_id", media_id);
			intent.putExtra("title", title);
			intent.putExtra("media_type", 3);
			intent.putExtra("user_id", user_id);
			intent.putExtra("icon", stringicon);
			share.setShareInent(intent);
			ShareData shareData = new ShareData();
			
			shareData.setContent(content);
			shareData.setPic(stringicon);
			shareData.setTitle(title);
			shareData.setShare_url(share_web_url);
			List<ShareData> list = new ArrayList<ShareData>();
			
			// The first getExternalPlatformNum entries all share one ShareData; the rest get one
			// entry per remaining platform, chosen by index i.
			for (int i = 0; i < share.getExternalPlatformNum(); i++) {
				list.add(shareData);
			}
			
			for (int i = 0; i < share.getPlatformNum()
					-share.getExternalPlatformNum(); i++) {
				ShareData shareData1=new ShareData();
				// Indexes 0, 1, 5 and 6 get a text post capped at 140 characters, with
				// Constant.share_url as link. Indexes 2, 3 and 4 get the fixed
				// Constant.share_weixin_activity text and the topic's own URL. Any other index
				// gets only the picture and title.
				if (i==0||i==1||i==5||i==6) {
					String content="我在#快视# 里发现了有趣的活动【】 @示例公司 @样例媒体 ";
					String title2=title;
					// 分享内容限制在140字以内，超出时截断标题
					if (content.length()+title2.length()+share_web_url.length()>140) {
						// The limit is 140 minus the template minus the URL minus 3 for "...".
						// Example: a 40-character template and a 30-character URL allow 67 title
						// characters, so the final post is exactly 140. Math.max keeps the
						// substring index from going negative when the template and URL alone
						// exceed 137.
						title2=title2.substring(0, Math.max(0, 140-content.length()-share_web_url.length()-3))+"...";
					}
					content="我在#快视# 里发现了有趣的活动【"+title2+"】"+share_web_url+" @示例公司 @样例媒体 ";
					shareData1.setContent(content);
					shareData1.setShare_url(Constant.share_url);
				}else if(i==2||i==3||i==4){
					shareData1=new ShareData();
					shareData1.setContent(Constant.share_weixin_activity);
					shareData1.setShare_url(share_web_url);
				}
				
				shareData1.setPic(stringicon);
				shareData1.setTitle(title);
				list.add(shareData1);
			}
			
			share.setShareContent(list);
			share.showAtLocation((View) findViewById(R.id.top_linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
					0, 0);
		}
		if (v.getId() == R.id.chart_editTextAnswer) { // 文字输入
			// Tapping the input while the keyboard is up hides the emoji panel, so the two never
			// show together.
			boolean b = Myinputtool.KeyBoard(v);
			if (b) {
				layout_face.setVisibility(View.GONE);
				faceisinviable = false;
			}
		}
		if (v.getId() == R.id.chart_buttonBiaoqing) { // 表情输入
			// The emoji button swaps between the emoji panel and the soft keyboard and keeps
			// faceisinviable in step with the panel.
			if (faceisinviable) {
				layout_face.setVisibility(View.GONE);
				faceisinviable = false;
				Myinputtool.ShowKeyboard(v);
			} else {
				layout_face.setVisibility(View.VISIBLE);
				faceisinviable = true;
				Myinputtool.HideKeyboard(v);
			}
		}
		if (v.getId() == R.id.chart_buttonAnswer) { // 发布评论
			// An empty input is rejected locally with a toast, and no request is sent.
			if (Emo_text.getText().toString().equals("") || Emo_text.getText().toString() == null) {
				ShowMessage.show(this, "请正确输入内容再发表评论");
			} else {
				// The keyboard and answer bar are hidden right after the request is sent, without
				// waiting for the response.
				Protocol.RequestWriteCommentData(this, new NetAccess.NetAccessListener() {

					@Override
					public void onAccessComplete(String url, String object,
							AjaxStatus status, String parms) {
						mapRecomment = ParseDataWay.ParticipationProcessing(object, parms);
						resultReview = (Integer) mapRecomment.get("result");
						tip_message = (String) mapRecomment.get("tip_message");
						message = (String) mapRecomment.get("message");
						// On result 0 the input is cleared and a server tip_message, if any, is
						// shown instead of the default success text. Other results show the server
						// message in a dialog, or a generic failure toast if there is none.
						if (resultReview == 0) {
							Emo_text.setText("");
							if (tip_message != null && !tip_message.equals("")) {
								Toast.makeText(TopicActivity.this, tip_message, Toast.LENGTH_LONG).show();
							} else {
								ShowMessage.show(TopicActivity.this, "发布成功");
							}
							// Resets paging and re-enables pull-up. The "Refresh" topic request
							// also ends the header spinner state, and its success path in
							// onAccessComplete requests the first comment page again alongside the
							// explicit request below.
							page = 1;
							mPullToRefreshView.isPullUp(true);
							Protocol.RequestSeeSpecific(TopicActivity.this, TopicActivity.this, "Refresh",
									media_id, user_id, 3);
							Protocol.RequestSeeReview(TopicActivity.this, new AccessData(), "", 1,
									media_id, 3, user_id);
						} else if (message != null && !message.equals("")) {
							new AlertDialog.Builder(TopicActivity.this).setTitle("操作提醒")
									.setMessage(message)
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
						} else {
							ShowMessage.show(TopicActivity.this, "发布失败");
						}
					}
				}, user_id,
						media_id, Emo_text.getEditableText().toString(),
						3, "");
			}
			Myinputtool.HideKeyboard(v);
			LinearAnswer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handles every comment-page response; the parms tag passed to RequestSeeReview tells it which
	 * refresh spinner to end.
	 */
	private class AccessData implements NetAccess.NetAccessListener {

		@Override
		public void onAccessComplete(String url, String object,
				AjaxStatus status, String parms) {
			// The no-data view is shown by default and hidden only when result is 0 and the list
			// is non-empty.
			linear_nodata.setVisibility(View.VISIBLE);
			if (parms.equals("LoadMore")) {
				mPullToRefreshView.onFooterRefreshComplete();
			} else if (parms.equals("Refresh")) {
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
			mapReply = ParseDataWay.ReviewDataProcessing(object, parms);
			resultreply = (Integer) mapReply.get("result");
			page_size = (Integer) mapReply.get("page_size");
			// listData is replaced by each response, and LoadData redraws from it alone, so the
			// rows shown are always those of the latest page received.
			listData = (ArrayList<ComutityReplyData>) mapReply.get("listdata");
			if (resultreply == 0) {
				if (listData != null && listData.size() > 0) {
					linear_nodata.setVisibility(View.GONE);
					LoadData();
				} else {
					linear_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				linear_nodata.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * 上啦加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loads the next page while page is below page_size. Example: page 2 of 3 requests page 3;
		// at page 3 the spinner is ended, "没有更多" is shown and pull-up is disabled until a refresh
		// turns it back on.
		if (page < page_size) {
			page++;
			Log.e("page-->",page+"");
			Protocol.RequestSeeReview(TopicActivity.this, new AccessData(), "LoadMore", page, media_id, 3, user_id);
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(TopicActivity.this, "没有更多");
			mPullToRefreshView.isPullUp(false);
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts from page 1 and reloads both the topic and the comments; when the topic
		// succeeds, onAccessComplete sends a further first-page comment request with an empty tag.
		page = 1;
		Protocol.RequestSeeSpecific(TopicActivity.this, TopicActivity.this, "Refresh", media_id, user_id, 3);
		Protocol.RequestSeeReview(TopicActivity.this, new AccessData(), "Refresh", 1, media_id, 3, user_id);
		mPullToRefreshView.isPullUp(true);
	}

	/**
	 * Handles topic responses from onCreate, onHeaderRefresh and comment publishing. The parser's
	 * map must hold result, reply_num, praise_num and is_praise as Integers, because the casts
	 * unbox them.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String parms) {
		if (parms.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
		} else if (parms.equals("Refresh")) {
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}
		map = ParseDataWay.TopicDataProcessing(object, parms);
		resultmain = (Integer) map.get("result");
		title = (String) map.get("title");
		content = (String) map.get("content");
		reply_num = (Integer) map.get("reply_num");
		praise_num = (Integer) map.get("praise_num");
		share_web_url = (String) map.get("share_web_url");
		// These fields are overwritten before result is checked, so a failed load also replaces
		// the links, title and share URL kept from the previous load.
		Topiclink = (ArrayList<TopicLink>) map.get("link");
		is_praise = (Integer) map.get("is_praise");
		// Only a successful topic load draws the details and starts the comment request, so
		// comments are never fetched for a topic that failed to load.
		if (resultmain == 0) { // 成功加载数据
			linear_nodatas.setVisibility(View.GONE);
			LoadDataDetail();
			Protocol.RequestSeeReview(TopicActivity.this, new AccessData(), "", 1, media_id, 3, user_id);
		} else { // 没有数据
			linear_nodatas.setVisibility(View.VISIBLE);
			if (map.get("message") != null && !map.get("message").equals("")) {
				ShowMessage.show(this, (String) map.get("message"));
			}
		}
	}

	/**
	 * Draws the topic fields and configures the promotion pager from Topiclink; it runs only after
	 * a successful topic response.
	 */
	private void LoadDataDetail() {
		 /*推广js 数据配置start*/
       if (Topiclink.size()>0) {
    	   // The adapter is replaced only when links exist, so an empty link list leaves any
    	   // earlier adapter in place.
    	   indicator_recomment.setTotalPage(Topiclink.size());
   		   gallery_recoment.setAdapter(new MyPagerAdater(this, Topiclink));
        }
       
       // With zero or one link there is nothing to cycle, so the indicator is hidden and the
       // auto-scroll stopped. With two or more links the chain is started if needed and both the
       // pager and the indicator go back to page 0.
       if (Topiclink.size() <= 1) {
    	   indicator_recomment.setVisibility(View.GONE);  
           if (handlerun.equals("true")) {
               handler.removeCallbacks(mrunnable);
               handlerun = "false";
           }
           Log.e("handler-->", "removeCallbacks");
       } else {
           if (!handlerun.equals("true")) {
               handler.postDelayed(mrunnable, 3000);
               handlerun = "true";
           }
           indicator_recomment.setVisibility(View.VISIBLE);
           indicator_recomment.setCurrentPage(0);
           gallery_recoment.setCurrentItem(0);
       }
       /*推广js数据配置end*/
       
       TitleControler.init(TopicActivity.this).setTitle(title);//标题
       // The title bar is reset with the loaded title, and the right button is rebound to onClick,
       // which opens or closes the answer bar.
       TitleControler.init(TopicActivity.this).getRight().setOnClickListener(TopicActivity.this);
       TitleControler.init(TopicActivity.this).showEditButton();
       
       //具体内容
		textTitle.setText("\u2022" +" " + title);
		// content is also kept for the share data built in onClick.
		textZhengWen.setText(content);
		
		textPraise.setText(praise_num + "");
		
		// Uses the same value-to-icon mapping as the praise toggle in onClick.
		if (is_praise == 1) {
			image_praise.setImageResource(R.drawable.compagin_up);
		} else {
			image_praise.setImageResource(R.drawable.compagin_up_c);
		}
	}

	/**
	 * Rebuilds the comment list from scratch on each call by inflating one item_topic row per
	 * entry, because topicLinear is a plain LinearLayout without an adapter.
	 */
	private void LoadData() {
		topicLinear.removeAllViews();
		for (int i = 0; i < listData.size(); i++) {
			final int position = i;
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.item_topic, null);
			ImageView imageLeft = (ImageView) view.findViewById(R.id.topic_imageViewleft);
			TextView textTopic = (TextView) view.findViewById(R.id.topic_textView_topic);
			TextView textRiQi = (TextView) view.findViewById(R.id.topic_textriqi);
			
			// Loads the avatar from Constant.URL_ImageLoad plus the reply icon through AQuery,
			// with the head drawable as fallback.
			aq.id(imageLeft).image(
					Constant.URL_ImageLoad + listData.get(i).getReply_icon(), true,
					true, 0, R.drawable.head);
			
			// Shows "name:content" after Myinputtool.replaceBlack runs on each part. The nickname
			// color covers the raw name plus its colon, measured from the start of the text.
			String comment_nameString= Myinputtool.replaceBlack(listData.get(i)
					.getReply_name())+":"+
					Myinputtool.replaceBlack(listData.get(i)
							.getReply_content());
			String nameBlack=listData.get(i).getReply_name()+":";
			SpannableString name_text = new SpannableString(comment_nameString);
			name_text.setSpan(
					new ForegroundColorSpan(
							getResources().getColor(R.color.nickname_color)),
					0, nameBlack.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textTopic.setText(name_text);
			
			// The creation time is turned into a string and shortened by Myinputtool.substring
			// before display.
			textRiQi.setText(Myinputtool.substring(listData.get(i).getCreate_time()+""));

			imageLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TopicActivity.this,
							MyNewsActivity.class);
					Bundle bundle = new Bundle();
					// position is copied into a final local so each avatar opens its own row's
					// user. The profile opens as "my" when that user is the logged-in user_id and
					// as "others" otherwise.
					if (listData.get(position).getUser_id() != user_id) {
						bundle.putString("type", "others");
					} else {
						bundle.putString("type", "my");
					}
					bundle.putInt("query_id", listData.get(position).getUser_id());
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			topicLinear.addView(view);
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Both emoji callbacks edit the answer input directly, so the emoji panel and the keyboard
		// write to the same field.
		EmojiconsFragment.backspace(Emo_text);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(Emo_text, emojicon);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*使用SSO授权必须添加如下代码 */
		super.onActivityResult(requestCode, resultCode, data);
	    // Passes the result to the Umeng share SSO handler registered for this request code, if
	    // there is one, so third-party login started from the share popup can finish.
	    UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share")
	                                               .getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}
	
	@Override
	public void onSingleTouch(View v) {
		
	}
}
