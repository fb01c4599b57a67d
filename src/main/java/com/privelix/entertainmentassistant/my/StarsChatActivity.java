/*
 * Shows the introduction page of a star chat room picked by media_id and media_type from the
 * launching intent, loads its details from the server, and lets the user share the page, open its
 * picture or join the room. Details are requested in init and again in every onResume, so a fresh
 * launch sends two requests. The activity's own onAccessComplete parses the first details response
 * through ParseData and also handles every "JoinChats" response, while the onResume listener
 * refreshes the data and finishes a join that was put off until after login. Joining a room with
 * is_enter 1 first asks the user to accept the bean cost. A successful join opens Chat4Star at
 * once, or after a one-second deduction dialog, depending on is_enter. A user_id of 0 in the
 * "user_data" preferences means not logged in, and Constant.WhereEnterLogin marks a join that is
 * waiting on the login screen.
 */
package com.privelix.entertainmentassistant.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ComutityPhoto;
import com.privelix.entertainmentassistant.dance.ShareTopic;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.data.StartsChatActivityData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.MyDialog;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarsChatActivity extends Activity implements NetAccess.NetAccessListener, View.OnClickListener,MyDialog.MyDialogListener{
	private String title = "";
	private String need_level; // 进入最低等级需要
	private String share_web_url = null;// 分享的网页地址
	private int need_bean;// 需要多少娱乐豆
	private int need_score;// 需要多少经验值
	// 0:未加入 1：已加入
	private int is_enter;

	private int voice_require_score;// 需要多少经验值才能发表声音
	private int voice_require_level;// 要达到某等级才能发表语音
	/**
	 * Title of the level needed for voice, taken from the join response and passed to Chat4Star.
	 */
	private String voice_require_level_title;

	/**
	 * Room id and title come from a successful join response and are sent to Chat4Star as "id" and
	 * "title".
	 */
	private int chatroom_id;
	private String chatroom_title;

	private int my_level; // 用户的等级
	private int my_score;// 用户的经验值

	/**
	 * True only when the last join response showed both the score and the level needed for voice.
	 */
	private boolean hasVoice = false;

	private TextView textview_chat_explain, textView_starts_introduction;


	private Button btn_JoinChats;
	private Context mcontext;
	/**
	 * Same object as this, passed as the listener to every JoinChat call so the responses reach
	 * onAccessComplete.
	 */
	private StarsChatActivity act;

	private ImageView imageview_startspicture;

	private SharePopupwindow share;

	private SharedPreferences sp;

	private TextView personnum;

	/**
	 * Both default to 0 when the intent lacks them, and they key every details and join request.
	 */
	private int media_id = 0;
	private int media_type = 0;
	/**
	 * 0 means not logged in; it is read again from preferences on each resume because login may
	 * have changed it.
	 */
	private int user_id = 0;

	/**
	 * Stays null until a details response parses, so the picture and join handlers check it before
	 * use.
	 */
	private StartsChatActivityData mStartsChatActivityData = null;

	/**
	 * Built anew for each paid join; run dismisses it before opening the room.
	 */
	private MyDialog dialog;
	/**
	 * Posts run for the delayed room launch; onDestroy removes it so a pending launch does not
	 * fire after the page is gone.
	 */
	private Handler mhandler = new Handler();
	private LinearLayout linearlayout_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startschat);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {

		act = this;
		mcontext = this;
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		// 获取传进来的对象值
		media_id = this.getIntent().getIntExtra("media_id", 0);
		media_type = this.getIntent().getIntExtra("media_type", 0);
		user_id = sp.getInt("user_id", 0);
		// 初始化分享
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "我的动态");
		map.put("icon", R.drawable.icon_news);
		map.put("sharePlatform", ShareTopic.class);
		list.add(map);
		share = new SharePopupwindow(this, list);

		TitleControler.init(this).showShareButton();// 显示分享的按钮
		TitleControler.init(this).getRight().setOnClickListener(this);
		// The response comes back to this activity's onAccessComplete, and ParseData handles it
		// because its flag is not "JoinChats".
		Protocol.RequestSeeSpecific(this, StarsChatActivity.this, "", media_id, user_id, media_type);

		linearlayout_progress = (LinearLayout) findViewById(R.id.linearlayout_progress);
		// Stays visible until the first details response arrives in onAccessComplete.
		linearlayout_progress.setVisibility(View.VISIBLE);
		// 设置图片的大小
		imageview_startspicture = (ImageView) findViewById(R.id.imageview_startspictrue);
		ViewGroup.LayoutParams lp = imageview_startspicture.getLayoutParams();
		// Float division keeps the 500/960 ratio exact: a 1280 px tall screen gives 666 px, where
		// integer division would give 1 * 500 = 500.
		lp.height = (int) (((float) MainActivity.height) / 960 * 500);
		lp.width = MainActivity.width;
		imageview_startspicture.setLayoutParams(lp);

		personnum = (TextView) findViewById(R.id.textview_personnum);
		textview_chat_explain = (TextView) findViewById(R.id.textview_chat_explain);
		textView_starts_introduction = (TextView) findViewById(R.id.textView_starts_introduction);

		btn_JoinChats = (Button) findViewById(R.id.button_join_chats);
		// 注册监听事件
		btn_JoinChats.setOnClickListener(this);
		imageview_startspicture.setOnClickListener(this);

	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		// A null body is ignored entirely, for join and details responses alike.
		if (object != null) {
			JSONObject json = JSONObject.parseObject(object);
			// 加入某个讨论群
			if (flag.equals("JoinChats")) {
				int result = json.getIntValue("result");
				// 0 means the join succeeded; any other value shows the server's message, or a
				// fixed retry hint when that message is empty.
				if (result == 0) {
					chatroom_id = json.getIntValue("chatroom_id");
					chatroom_title = json.getString("chatroom_title");
					int bean = json.getIntValue("bean"); // 用户的余额
					my_level = json.getIntValue("my_level"); // 用户的等级
					my_score = json.getIntValue("my_score");// 用户的经验值
					voice_require_score = json.getIntValue("voice_require_score");
					voice_require_level = json.getIntValue("voice_require_level");
					voice_require_level_title = json.getString("voice_require_level_title");

					// 判断用户是否够资格发表语音
					if ((voice_require_score <= my_score) && (voice_require_level <= my_level)) {
						hasVoice = true;
					} else {
						hasVoice = false;
					}
					
					// is_enter still holds the value from the last details response, so it tells
					// whether this join was the paid kind confirmed in showmessageTip.
					if(is_enter == 1){
						View myContentView = LayoutInflater.from(this).inflate(R.layout.reward_dialog, null);
						dialog = new MyDialog(mcontext, R.style.reward_dialog, this, myContentView);
						dialog.setCancelable(true);
						dialog.show();
						TextView textview_reward = (TextView) dialog.findViewById(R.id.text_pop_menu_top_name);
						// need_bean comes from the page data and bean is the balance returned by
						// the join response.
						textview_reward.setText("成功扣除" + need_bean + "个娱乐豆" + "剩余" + bean + "个娱乐豆");
						
						// The room opens one second later through run, which also closes this
						// dialog.
						mhandler.postDelayed(run, 1000);
					}else if(is_enter == 0){
						Intent intent = new Intent(StarsChatActivity.this, Chat4Star.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", chatroom_id);
						bundle.putInt("type", media_type);
						bundle.putString("title", chatroom_title);
						bundle.putInt("voice_require_score", voice_require_score);
						bundle.putString("voice_require_level_title", voice_require_level_title);
						bundle.putBoolean("hasVoice", hasVoice);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} else {
					String message = json.getString("message");
					if (message != null && (!message.equals(""))) {
						// 弹出对话框 提示用户
						new AlertDialog.Builder(StarsChatActivity.this).setTitle("操作提示").setMessage(message)
								.setPositiveButton("确定", null).show();
					} else {
						ShowMessage.show(StarsChatActivity.this, "加入失败，请再试一次");
					}
				}
			} else {
				// Every response without the "JoinChats" flag is treated as page details.
				linearlayout_progress.setVisibility(View.GONE);
				// 加载明星聊天的数据
				ParseData(object);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.right: // 分享按钮
				// The title stays empty until details are parsed, so a share tap before loading is
				// ignored.
				if (title == null || title.equals("")) {
					return;
				}

				Intent intent4share = new Intent(StarsChatActivity.this, ShareTopic.class);
				intent4share.putExtra("media_id", media_id);
				intent4share.putExtra("user_id", user_id);
				intent4share.putExtra("media_type", media_type);
				intent4share.putExtra("title", title);
				intent4share.putExtra("icon", mStartsChatActivityData.getLink());

				// An empty marker keeps onResume from starting a join when the share flow goes
				// through login.
				Constant.WhereEnterLogin = ""; // 分享跳转的页面设为空，即进入分享操作页面
				share.setShareInent(intent4share);
				// 设置分享的内容
				ShareData shareData = new ShareData();
				shareData.setContent(mStartsChatActivityData.getContent());
				shareData.setPic(mStartsChatActivityData.getLink());
				shareData.setTitle(title);
				shareData.setShare_url(share_web_url);
				List<ShareData> list = new ArrayList<ShareData>();
				// 外部平台共用同一份内容
				for (int i = 0; i < share.getExternalPlatformNum(); i++) {
					list.add(shareData);
				}
				// 非外部平台
				for (int i = 0; i < share.getPlatformNum() - share.getExternalPlatformNum(); i++) {
					shareData = new ShareData();
					// These positions get a composed text with the title and page link, kept near
					// 140 characters.
					if (i == 0 || i == 1 || i == 5 || i == 6) {
						String content = "我在#快视# 里发现了有趣的活动【】 @示例科技 @示例文化 ";
						String shareString = title;
						// Example: a 40-character template, a 30-character link and a
						// 100-character title total 170, so the title is cut to max(0, 140 - 40 -
						// 30 - 3) = 67 characters plus "...".
						if ((content.length() + shareString.length() + share_web_url.length()) > 140) {
							shareString = shareString
									.substring(0, Math.max(0, 140 - content.length() - share_web_url.length() - 3)) + "...";
						}
						shareString = "我在#快视# 里发现了有趣的活动【" + shareString + "】【" + share_web_url + "】 @示例科技 @示例文化 ";
						shareData.setContent(shareString);
						// Here the link is the fixed Constant.share_url, because the page link is
						// already inside the text.
						shareData.setShare_url(Constant.share_url);
					} else if (i == 2 || i == 3 || i == 4) {
						// 设置分享的内容和网页地址
						shareData.setContent(mStartsChatActivityData.getContent());
						shareData.setShare_url(share_web_url);
					}
					// Positions outside both groups get only this title and picture.
					shareData.setTitle(title);
					shareData.setPic(mStartsChatActivityData.getLink());
					list.add(shareData);
				}
				share.setShareContent(list);
				// 显示窗口
				share.showAtLocation((View) findViewById(R.id.ll_starschat_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.imageview_startspictrue:
				if (mStartsChatActivityData == null) {
					break;
				}
				Intent intent = null;
				intent = new Intent(StarsChatActivity.this, ComutityPhoto.class);
				intent.putExtra("icon", mStartsChatActivityData.getLink());
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			case R.id.button_join_chats: // 进入聊天室按钮
				// 未登录时先跳转到登录页
				if (user_id == 0) {
					// 没有登陆
					Intent loginInent = new Intent(this, LoginActivity.class);
					Constant.WhereEnterLogin = "StartsChatActivity";
					startActivity(loginInent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else {
					if (is_enter == 1) { // 1表示进入聊天室，要消耗点我娱乐豆，0表示正常进入聊天室
						showmessageTip();
					} else if (mStartsChatActivityData != null) {
						Protocol.JoinChat(this, act, "JoinChats", mStartsChatActivityData.getMedia_id(), user_id,
								mStartsChatActivityData.getMedia_type());
					}
				}
				break;
		}
	}

	// 处理参数
	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void ParseData(String object) {
		// The whole body is mapped onto StartsChatActivityData, and a null result leaves the page
		// unchanged.
		mStartsChatActivityData = JSONObject.parseObject(object, StartsChatActivityData.class);
		if (mStartsChatActivityData != null) {
			title = mStartsChatActivityData.getTitle(); // 获取活动标题
			TitleControler.init(StarsChatActivity.this).setTitle(title); // 设置名字
			need_level = mStartsChatActivityData.getNeed_level(); // 活动需要的等级
			need_bean = mStartsChatActivityData.getCost_bean(); // 进入该聊天群需要的娱乐豆
			need_score = mStartsChatActivityData.getNeed_score(); // 该活动需要的经验值
			// This value decides later whether joining asks for the bean cost first.
			is_enter = mStartsChatActivityData.getIs_entered();// 是否加入 0:未进入,1:已进入

			// 获取分享的url
			share_web_url = mStartsChatActivityData.getShare_web_url();

			// The image call with a preset bitmap reads the cache policy, which AQuery leaves unset.
			AQuery aq = new AQuery(imageview_startspicture).policy(AQuery.CACHE_DEFAULT);
			Bitmap bitmapStar = BitmapFactory.decodeResource(getResources(), R.drawable.new_d);
			aq.image(Constant.URL_ImageLoad + mStartsChatActivityData.getLink(), true, true, 0, R.drawable.new_d,
					bitmapStar, AQuery.FADE_IN_NETWORK);

			if (mStartsChatActivityData.getMax_member() == 0) {
				// 最大人数为0时只显示当前人数
				personnum.setText(mStartsChatActivityData.getCurrent_member() + "");
			} else {
				// For example, 12 current members with a maximum of 50 shows "12/50".
				personnum.setText(mStartsChatActivityData.getCurrent_member() + "/"
						+ mStartsChatActivityData.getMax_member());
			}
			textView_starts_introduction.setText(mStartsChatActivityData.getContent());

			// Level and bean cost are shown in a second colour to stand out from the surrounding
			// text.
			Spanned text = Html.fromHtml("<font size=\"12\" color=\"#8861a2\">进入需要：达到</font><font size=\"12\" color=\"#c64632\">"
					+ need_level + "</font><font size=\"12\" color=\"#8861a2\">等级，消耗</font><font size=\"12\" color=\"#c64632\">"
					+ need_bean + "</font><font size=\"12\" color=\"#8861a2\">娱乐豆</font>");
			textview_chat_explain.setText(text);
		}
	}

	@Override
	protected void onPause() {
		// The page name is the title plus a suffix, matching the onPageStart call made when the
		// resume response arrives.
		MobclickAgent.onPageEnd(title + "介绍页");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mhandler.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		user_id = sp.getInt("user_id", 0);

		// 判断是否登陆，如果登陆了，则马上进入群聊
		Protocol.RequestSeeSpecific(this, new NetAccess.NetAccessListener() {

			@Override
			public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {

				StartsChatActivityData data = JSONObject.parseObject(object, StartsChatActivityData.class);
				if (data != null) {
					// Only the data object, title and is_enter are refreshed here, and the views
					// keep what ParseData set.
					mStartsChatActivityData = data;
					title = mStartsChatActivityData.getTitle();// 获取活动标题
					// 获取是否加入群聊
					is_enter = mStartsChatActivityData.getIs_entered();// 是否加入 0:未进入,1:已进入
					// Finishes a join put off by the login redirect; the marker is cleared first
					// so later resumes do not join again.
					if (Constant.WhereEnterLogin.equals("StartsChatActivity")) {
						user_id = sp.getInt("user_id", 0);
						if (user_id != 0) {
							Constant.WhereEnterLogin = "";
							if (is_enter == 1) { // 1表示进入聊天室，要消耗点我娱乐豆，0表示正常进入聊天室
								showmessageTip();
							} else {
								Protocol.JoinChat(StarsChatActivity.this, act, "JoinChats",
										mStartsChatActivityData.getMedia_id(), user_id,
										mStartsChatActivityData.getMedia_type());
							}
						}
					}
				}
				// Page statistics start only after the details response, so the page name uses the
				// refreshed title.
				MobclickAgent.onPageStart(title + "介绍页");
				MobclickAgent.onResume(StarsChatActivity.this);
			}
		}, "", media_id, user_id, media_type);
	}

	/**
	 * Asks the user to accept the need_bean cost; only the confirm button sends JoinChat, and its
	 * response reaches onAccessComplete with the "JoinChats" flag.
	 */
	public void showmessageTip() {
		// 弹出对话框 提示用户
		new AlertDialog.Builder(StarsChatActivity.this).setTitle("操作提示")
				.setMessage("进入聊天室需要消耗" + need_bean + "个娱乐豆").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Protocol.JoinChat(StarsChatActivity.this, act, "JoinChats",
								mStartsChatActivityData.getMedia_id(), user_id,
								mStartsChatActivityData.getMedia_type());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Closes the deduction dialog and opens Chat4Star with the room and voice values stored from
	 * the join response.
	 */
	Runnable run = new Runnable() {

		@Override
		public void run() {
			dialog.dismiss();
			Intent intent = new Intent(StarsChatActivity.this, Chat4Star.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", chatroom_id);
			bundle.putInt("type", media_type);
			bundle.putString("title", chatroom_title);
			bundle.putInt("voice_require_score", voice_require_score);
			bundle.putString("voice_require_level_title", voice_require_level_title);
			bundle.putBoolean("hasVoice", hasVoice);
			intent.putExtras(bundle);
			startActivity(intent);
		};
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Umeng looks up an SSO handler for this request code, which is there when a social login
		// started from sharing returns here.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode);

		// No handler means the result did not come from a social login, so nothing is forwarded.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
