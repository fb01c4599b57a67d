/*
 * Shows one TV program's details, its comments and the follow, share, live, chat-room and photo
 * actions. onCreate reads the program id and name from the intent, and initView builds the list
 * header and registers this activity as the listener for clicks and for pull-to-refresh. The first
 * onResume requests the details. Every reply from Protocol.getTVProgramDetail and
 * Protocol.attentionTVProgram comes back to onAccessComplete, which branches on the flag string,
 * copies the parsed fields into this activity and calls loadData to draw them. Actions that need a
 * user send logged-out users (userId 0) to LoginActivity with a flag, and enterActivity resumes
 * that action after login.
 */
package com.privelix.entertainmentassistant.found;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.ShowComutityImageActivity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ShareTopic;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.data.TVProgramCommentListData;
import com.privelix.entertainmentassistant.data.TVProgramDetailData;
import com.privelix.entertainmentassistant.found.TVProgramCommentListAdapter.removeListItemlistener;
import com.privelix.entertainmentassistant.my.Chat4Star;
import com.privelix.entertainmentassistant.network.NetAccess.NetAccessListener;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.PublicMethods;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.PullToRefreshView.OnFooterRefreshListener;
import com.privelix.entertainmentassistant.util.PullToRefreshView.OnHeaderRefreshListener;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;
import com.privelix.entertainmentassistant.util.Singleton.LoginSuccessListener;

import com.privelix.entertainmentassistant.util.ChangePxToDp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the click, refresh, network, adapter-removal and login-success callback.
 * The mutable fields below are written by onAccessComplete and read later by loadData, onClick and
 * enterActivity.
 */
public class TVProgramActivity extends RootActivity implements OnFooterRefreshListener, OnHeaderRefreshListener,OnClickListener , NetAccessListener,removeListItemlistener,LoginSuccessListener{

	private PullToRefreshView mPullToRefreshView;
	private ListView lv_myComment;
	private ListView lv_otherComment;

	private TVProgramCommentListAdapter adapter_my;
	private TVProgramCommentListAdapter adapter_others;

	private SharePopupwindow share;
	private RelativeLayout rl_chatroom;
	private RelativeLayout rl_comment;
	private RelativeLayout rl_share;
	private RelativeLayout rl_attention;
	private RelativeLayout rl_tvlive;
	private LinearLayout ll_photos;
	private Button btn_comment,btn_share;
	private ImageView img_icon,img_pull,img_attention;
	private TextView tv_concorn,tv_appraisal, tv_peoplenum,tv_praisenum,tv_cainum,tv_detail,tv_introduction;
	private RatingBar rb_program;
	private View view;
	/**
	 * The "user_data" preferences, read for user_id in onResume and for the like and dislike
	 * counts written by other screens.
	 */
	private SharedPreferences sp = null;
	/**
	 * A value of 0 means no logged-in user. It is re-read from preferences on every onResume and
	 * replaced by the id passed to enterActivity.
	 */
	private int userId = 0;
	/**
	 * The 1-based page of other users' comments. onFooterRefresh increments it before requesting,
	 * and a failed or empty page reply decrements it again, so a later pull-up retries the same
	 * page.
	 */
	private int index = 1;
	/**
	 * Number of comment pages, computed in onFooterRefresh as the ceiling of total_size /
	 * page_size.
	 */
	private int page_sum = 0;
	/**
	 * Starts at 1 rather than 0, so the modulo and division in onFooterRefresh have a nonzero
	 * divisor before the first detail reply replaces it.
	 */
	private int page_size = 1;
	private int total_size = 0;
	/**
	 * Picture URLs split from pictures in onAccessComplete. loadData draws at most the first five
	 * of them.
	 */
	private String[]pics;
	private int pic_num = 0;
	private AQuery aq;
	/**
	 * Tracks the introduction state that onClick toggles: false means collapsed to 4 lines with an
	 * ellipsis, and true means up to 10 lines.
	 */
	private boolean isDescriptionExpansion = false;
	/**
	 * Set only by a detail reply whose result is 0. Until then it stays null, and the share click
	 * does nothing.
	 */
	private TVProgramDetailData mTVProgramDetailData = null;
	private String share_web_url = null;
	/**
	 * Lets onResume request the details once. Later reloads come from a pull-down, from
	 * onActivityResult, or from the "onRefresh" login callback.
	 */
	private boolean isFirstLoad = true;
	/**
	 * One loading dialog, created in initView and reused. It is shown when a detail request is
	 * sent and cancelled at the start of every onAccessComplete.
	 */
	private Dialog dialog = null;

	//当前节目的相关数据
	private int program_id;
	private String program_name = null;
	private String classify = null;
	private String broadcast = null;
	private String description = null;
	private String pictures = null;
	private String live_url = null;
	private String program_icon = null;
	private float average_score = 0F;
	private int score_people = 0;
	/**
	 * Copied from the server reply and flipped after each successful attention reply. loadData
	 * hides img_attention and shows the unfollow label when it is 0.
	 */
	private int is_attention = 0;
	private int praise_num = 0;
	private int blame_num = 0;
	/**
	 * Stays -1 until a detail reply arrives. It is passed unchanged to the comment screen.
	 */
	private int attitude = -1;
	/**
	 * Comments by the current user. They are shown in their own list inside the header.
	 */
	private List<TVProgramCommentListData> my_comment_list = null;
	/**
	 * Other users' comments. The list is kept by reference in adapter_others, and pull-up pages
	 * are appended to it in place.
	 */
	private List<TVProgramCommentListData> other_comment_list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_program);

		aq = new AQuery(this);
		// If the extra is missing, the id defaults to 0, and that 0 is sent in the first detail
		// request.
		this.program_id = getIntent().getIntExtra("program_id", 0);
		this.program_name = getIntent().getStringExtra("program_name");
		// The preferences are opened here because onResume, which runs after onCreate, reads
		// user_id from them.
		sp = this.getSharedPreferences("user_data",MODE_PRIVATE);
		initView();
	}


	/**
	 * Header widgets are looked up on the inflated view, while the bottom comment and share
	 * controls belong to the activity layout and use the activity's findViewById. Because of this
	 * split, lv_myComment sits inside the header of lv_otherComment.
	 */
	private void initView(){
		TitleControler.init(this).setTitle(program_name);
		TitleControler.init(this).showBackButton();
		TitleControler.init(this).hideRightButton();
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.program_pull_refresh_view);

		lv_otherComment = (ListView)findViewById(R.id.list_program);

		// Inflated with no parent. It only enters the hierarchy when it is added as the list
		// header further down.
		view = LayoutInflater.from(this).inflate(R.layout.layout_listhead_program, null);

		img_icon = (ImageView)view.findViewById(R.id.img_icon_program);
		tv_concorn = (TextView)view.findViewById(R.id.tv_concorn_program);
		img_attention = (ImageView)view.findViewById(R.id.img_attention_program);
		rb_program = (RatingBar)view.findViewById(R.id.ratingbar_program);
		tv_appraisal = (TextView)view.findViewById(R.id.text_appraisal_program);
		tv_peoplenum = (TextView)view.findViewById(R.id.text_peoplenum_program);
		tv_praisenum = (TextView)view.findViewById(R.id.text_praisenum_program);
		tv_cainum = (TextView)view.findViewById(R.id.text_cainum_program);
		tv_detail = (TextView)view.findViewById(R.id.text_detail_program);
		img_pull = (ImageView)view.findViewById(R.id.img_pulldown_program);
		tv_introduction = (TextView)view.findViewById(R.id.text_introduction_program);
		rl_chatroom = (RelativeLayout)view.findViewById(R.id.rl_chatroom_program);
		rl_tvlive = (RelativeLayout)view.findViewById(R.id.rl_tvlive_program);
		ll_photos = (LinearLayout)view.findViewById(R.id.ll_photos_program);
		lv_myComment = (ListView)view.findViewById(R.id.list_mycomment_program);

		rl_attention = (RelativeLayout)view.findViewById(R.id.rl_attention_program);

		rl_comment =(RelativeLayout)findViewById(R.id.rl_tvprogram_comment);
		rl_share =(RelativeLayout)findViewById(R.id.rl_tvprogram_share);
		btn_comment = (Button)findViewById(R.id.btn_comment_program);
		btn_share = (Button)findViewById(R.id.btn_share_program);

		//底部未分享视图的背景调节
		findViewById(R.id.ll_btn_share_program).setLayoutParams(PublicMethods.setLayoutWH(findViewById(R.id.ll_btn_share_program), MainActivity.width, MainActivity.height*75/960));

		//解决高分辨率下，评论分数的距离过远问题
		if(MainActivity.width > 480){
			// The extra padding is in dp, converted to pixels, and applies only to screens wider
			// than 480 px.
			rb_program.setPadding(0, ChangePxToDp.dip2px(this,4), 0, 0);
		}
		//默认节目内容最大行数为4，并以...显示省略部分
		tv_introduction.setMaxLines(4);
		tv_introduction.setEllipsize(TruncateAt.END);
		//设置刷新监听
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Uses the device's locale format for the time shown in the refresh header.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		//设置点击事件
		tv_introduction.setOnClickListener(this);
		rl_chatroom.setOnClickListener(this);
		rl_attention.setOnClickListener(this);
		rl_tvlive.setOnClickListener(this);
		ll_photos.setOnClickListener(this);
		rl_comment.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		// The arrow image is given this activity as its listener, but onClick has no case for its
		// id, so a click on it reaches only the default branch.
		img_pull.setOnClickListener(this);

		//我的动态,有意分享
		List<Map<String, Object>>map_list = new ArrayList<Map<String,Object>>();
		// This is the only entry map passed to SharePopupwindow. The keys "name", "icon" and
		// "sharePlatform" carry a label, a drawable id and the activity class ShareTopic.
		Map<String, Object>map = new HashMap<String, Object>();
		map.put("name", "我的动态");
		map.put("icon", R.drawable.icon_news);
		map.put("sharePlatform", ShareTopic.class);
		map_list.add(map);
		share = new SharePopupwindow(TVProgramActivity.this, map_list);

		// The header is added before any setAdapter call, which happens later in loadData. Older
		// ListView versions require that order.
		lv_otherComment.addHeaderView(view);
		
		dialog = PublicMethods.getLoadingDialog(this, "", true);
		
	}

	@Override
	protected void onResume() {
		// The id is read again on each resume, so a login made on another screen is seen here.
		userId = sp.getInt("user_id", 0);
		if(isFirstLoad){
			// The first detail request asks for page 1 and sets the flag "getTVProgramDetail".
			// onAccessComplete dispatches on that flag.
			Protocol.getTVProgramDetail(this,this, program_id, index,userId, "getTVProgramDetail");
			dialog.show();
			isFirstLoad = false;
		}
		//评论回来时，标识当前详情界面点赞时的情况
		if (Constant.WhereGuideDetailLikeorUnLikeSuccess.equals("sucess")) {
			int praise_num = sp.getInt("guide_program_like_num", 0);
			int blame_num = sp.getInt("guide_program_unlike_num", 0);
			tv_praisenum.setText(new StringBuilder(String.valueOf(praise_num)).toString());
			tv_cainum.setText(new StringBuilder(String.valueOf(blame_num)).toString());
			Constant.WhereGuideDetailLikeorUnLikeSuccess = "";
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//节目评论
		case R.id.rl_tvprogram_comment:
		case R.id.btn_comment_program:
			// The listener is registered before the userId check, so a login started from here can
			// call enterActivity with "comment".
			Singleton.getInstance().setLoginListener(this);
			if (userId == 0) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isCallback", true);
				// The flag "comment" is handed back to enterActivity after login, which then opens
				// the comment screen.
				intent.putExtra("flag", "comment");
				startActivity(intent);
			}
			else {
				intent = new Intent(this, TVProgarmCommentActivity.class);
				intent.putExtra("program_name", program_name);
				intent.putExtra("program_id", program_id);
				intent.putExtra("is_attention", is_attention);
				intent.putExtra("attitude", attitude);
				// Request code 0. onActivityResult reloads the whole page when the comment screen
				// returns RESULT_OK.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		//分享
		case R.id.rl_tvprogram_share:
		case R.id.btn_share_program:
			// Nothing is shared until a successful detail load has set mTVProgramDetailData.
			// Nothing is shared while the program name is null or empty.
			if (mTVProgramDetailData != null && mTVProgramDetailData.getProgram_name() != null && !mTVProgramDetailData.getProgram_name().equals("")) {
				// The share link is Constant.URL_SHARE followed by the program id, then
				// "&media_type=" and the media type. The text is built from the program name, the
				// TV name, the broadcast time, the link and Constant.share_url.
				share_web_url = new StringBuilder(String.valueOf(Constant.URL_SHARE)).append(mTVProgramDetailData.getProgram_id()).append("&media_type=").append(mTVProgramDetailData.getMedia_type()).toString();
				String share_content = new StringBuilder(String.valueOf(mTVProgramDetailData.getProgram_name())).append("在").append(mTVProgramDetailData.getTv_name()).append(mTVProgramDetailData.getBroadcast()).append("播放,"+share_web_url+"在快视里还能查看更多节目信息，下载地址").append(Constant.share_url).toString();
				Intent intent4share = new Intent(TVProgramActivity.this, ShareTopic.class);
				intent4share.putExtra("media_id", mTVProgramDetailData.getProgram_id());
				intent4share.putExtra("user_id", userId);
				intent4share.putExtra("media_type", mTVProgramDetailData.getMedia_type());
				intent4share.putExtra("title", mTVProgramDetailData.getProgram_name());
				intent4share.putExtra("icon", mTVProgramDetailData.getProgram_icon());
				// The shared login-origin flag is cleared before the share popup opens.
				Constant.WhereEnterLogin = "";

				share.setShareInent(intent4share);
				//设置对话筐分享初始信息
				ShareData shareData = new ShareData();
				shareData.setContent(share_content);
				shareData.setPic(mTVProgramDetailData.getProgram_icon());
				shareData.setTitle(mTVProgramDetailData.getProgram_name());
				shareData.setShare_url(share_web_url);
				//添加分享内容的内容，顺便记录分享地址
				List<ShareData> list = new ArrayList<ShareData>();
				// The first getExternalPlatformNum entries all point to one shared ShareData
				// object.
				for (int i = 0; i < share.getExternalPlatformNum(); i++) {
					list.add(shareData);
				}
				// Each remaining platform gets its own object, and j selects the content. Values
				// 0, 1, 5 and 6 get the full text, and 2 to 4 get Constant.share_weixin_activity.
				// Any higher j gets only a title and picture. For example, with 9 platforms of
				// which 1 is external, j runs 0..7, and j=7 has no content or URL.
				for (int j = 0; j < share.getPlatformNum() - share.getExternalPlatformNum(); j++) {
					ShareData shareData1 = new ShareData();
					if (j == 0 || j == 1 || j == 5 || j == 6) {
						shareData1.setContent(share_content);
						shareData1.setShare_url(share_web_url);
					}else if(j == 2 || j == 3 || j == 4){
						shareData1.setContent(Constant.share_weixin_activity);
						shareData1.setShare_url(share_web_url);
					}

					shareData1.setTitle(mTVProgramDetailData.getProgram_name());
					shareData1.setPic(mTVProgramDetailData.getProgram_icon());
					list.add(shareData1);
				}
				share.setShareContent(list);
				// The popup is anchored to the root layout rl_tvprogram at the bottom center.
				share.showAtLocation((View) findViewById(R.id.rl_tvprogram),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;

			//节目点评部分实现点击展开全文,再点击收起
		case R.id.text_introduction_program:
			// Both branches set the same text again, with two leading spaces as in loadData. Only
			// the line limit, the ellipsis and the arrow icon differ.
			if (isDescriptionExpansion) {
				tv_introduction.setMaxLines(4);
				isDescriptionExpansion = false;
				tv_introduction.setEllipsize(TruncateAt.END);
				tv_introduction.setText("  "+description);
				img_pull.setImageResource(R.drawable.down_comment);
			}else {
				tv_introduction.setMaxLines(10);
				isDescriptionExpansion = true;
				tv_introduction.setEllipsize(null);
				tv_introduction.setText("  "+description);
				img_pull.setImageResource(R.drawable.up_comment);
			}
			break;

			//关注节目
		case R.id.rl_attention_program:
			if(userId == 0){
				Singleton.getInstance().setLoginListener(this);
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isCallback", true);
				intent.putExtra("flag", "attention");
				startActivity(intent);
			}else {
				// The reply comes back through onAccessComplete with the flag "attention", which
				// toggles is_attention.
				Protocol.attentionTVProgram(this,this, program_id, userId, "attention");
			}
			break;

			//点击后跳到电视直播界面，全屏观看
		case R.id.rl_tvlive_program:
			intent = new Intent(this, TVLiveActivity.class);
			// live_url comes from the last detail reply and is null before one arrives.
			intent.putExtra("url", live_url);
			intent.putExtra("flag", "online_tv");
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

			//加入节目聊天室
		case R.id.rl_chatroom_program:
			if(userId == 0){
				Singleton.getInstance().setLoginListener(this);
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("isCallback", true);
				intent.putExtra("flag", "chatroom");
				startActivity(intent);
			}else {
				// This request has its own anonymous listener, so its reply does not go through
				// onAccessComplete. The trailing 10 is also put as "type" in the chat bundle.
				Protocol.JoinChat(this, new NetAccessListener() {

					@Override
					public void onAccessComplete(String url, String object,
							AjaxStatus status, String flag) {
						JSONObject json = JSONObject.parseObject(object);
						if (json == null) {
							ShowMessage.show(TVProgramActivity.this, "加入失败，请再试一次");
							return;
						}
						int result = json.getIntValue("result");
						if (result == 0) {
							int chatroom_id = json.getIntValue("chatroom_id");
							String chatroom_title = json.getString("chatroom_title");
							int my_level = json.getIntValue("my_level");
							int my_score = json.getIntValue("my_score");
							int voice_require_score = json.getIntValue("voice_require_score");
							int voice_require_level = json.getIntValue("voice_require_level");
							String voice_require_level_title = json.getString("voice_require_level_title");

							// Voice is granted only when both thresholds are met. For example,
							// score 50 against a required 30 passes, but level 2 against a
							// required 3 fails, so the result is false.
							boolean hasVoice = (voice_require_score <= my_score && voice_require_level <= my_level);
							if (result == 0) {
								Intent intent = new Intent(TVProgramActivity.this,Chat4Star.class);
								Bundle bundle = new Bundle();
								bundle.putInt("type", 10);
								bundle.putString("title", chatroom_title);
								bundle.putInt("id", chatroom_id);
								bundle.putInt("voice_require_score", voice_require_score);
								bundle.putString("voice_require_level_title", voice_require_level_title);
								bundle.putBoolean("hasVoice", hasVoice);
								intent.putExtras(bundle);
								startActivity(intent);
								overridePendingTransition(R.anim.right_in, R.anim.left_out);
							}
						}else {
							// On a nonzero result, a message from the server is shown in an alert,
							// and a toast is shown otherwise.
							String message = json.getString("message");
							if(message != null && !message.equals("")){
								new AlertDialog.Builder(
										TVProgramActivity.this)
										.setTitle("操作提示").setMessage(message)
										.setPositiveButton("确定", null).show();
							}else {
								ShowMessage.show(TVProgramActivity.this, "加入失败，请再试一次");
							}
						}
					}
				}, "", program_id, userId, 10);
			}
			break;

			//点击后跳到活动多图详情
		case R.id.ll_photos_program:
			intent = new Intent(this, ShowComutityImageActivity.class);
			intent.putExtra("title", program_name);
			// After a detail load, pictures holds the semicolon-separated form produced in
			// onAccessComplete.
			intent.putExtra("contentpic", pictures);
			intent.putExtra("currentitem", 1);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		// The photo case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}


	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Every reply cancels the shared dialog, whichever request showed it.
		if(dialog.isShowing()){
			dialog.cancel();
		}
		// Each refresh animation is stopped by the flag of the request that started it. Attention
		// replies touch neither.
		if (flag.equals("loadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
		}else if(flag.equals("getTVProgramDetail")){
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		if (object == null || object.equals("")) {
			if (flag.equals("loadMore")) {
				// A pull-up whose reply is empty rolls the page back, so the next pull-up asks for
				// the same page again.
				index--;
			}
			return;
		}
		//获取节目详情页面数据
		if(flag.equals("getTVProgramDetail")){
			Map<String, Object>map = new HashMap<String, Object>();
			map = ParseDataWay.processTVProgramDetailData(object, flag);
			// Parsing yields a map with "result" and, on success, "tvProgramDetailData". Any
			// result other than 0 leaves all fields and the screen unchanged.
			int result = (Integer) map.get("result");
			if (result == 0) {
				mTVProgramDetailData = (TVProgramDetailData) map.get("tvProgramDetailData");
				//为下面所用数据赋值
				program_name = mTVProgramDetailData.getProgram_name();
				classify = mTVProgramDetailData.getClassify();
				broadcast = mTVProgramDetailData.getBroadcast();
				description = mTVProgramDetailData.getDescription();
				pictures = mTVProgramDetailData.getPictures();
				program_id = mTVProgramDetailData.getProgram_id();
				score_people = mTVProgramDetailData.getScore_people();
				is_attention = mTVProgramDetailData.getIs_attention();
				praise_num = mTVProgramDetailData.getPraise_num();
				blame_num = mTVProgramDetailData.getBlame_num();
				attitude = mTVProgramDetailData.getAttitude();
				my_comment_list = mTVProgramDetailData.getMy_comment_list();
				other_comment_list = mTVProgramDetailData.getOther_comment_list();
				average_score = mTVProgramDetailData.getAverage_score();
				total_size = mTVProgramDetailData.getTotal_size();
				page_size = mTVProgramDetailData.getPage_size();
				program_icon = mTVProgramDetailData.getProgram_icon();
				// The page index is taken from the reply, so later pull-ups continue from the page
				// the server reports.
				index = mTVProgramDetailData.getIndex();
				live_url = mTVProgramDetailData.getLive_url();

				//分割晒图返回的图片连接内容个数，为下面用
				pictures = pictures.replaceAll(",", ";");
				pics = new String[]{};
				pics = pictures.equals("") ? new String[]{} : pictures.split(";");
				pic_num = pics.length;
				//评论内容
				if(other_comment_list != null && other_comment_list.size()>0){
					// An adapter exists only for a non-empty list. A null adapter tells loadData
					// to hide that section.
					adapter_others = new TVProgramCommentListAdapter(TVProgramActivity.this, other_comment_list, userId, TVProgramActivity.this);
				}else {
					adapter_others = null;
				}
				if(my_comment_list != null && my_comment_list.size()>0){
					//当自己有已评论的节目时，按钮显示为“编辑评论”
					btn_comment.setText("编辑评论");
					adapter_my = new TVProgramCommentListAdapter(TVProgramActivity.this, my_comment_list, userId, TVProgramActivity.this);
				}else {
					//当自己还尚未评论时，按钮显示为“评论”
					btn_comment.setText("评论");
					adapter_my = null;
				}
				//装载所需数据
				loadData();
			}
		}

		//关注提交，节后完毕显示出已关注节目
		if(flag.equals("attention")){

			int result = (Integer) ParseDataWay.isSuccess(object, flag).get("result");
			if (result == 0) {
				// A success flips is_attention and sets the icon and label the same way loadData
				// does for the new value.
				if (is_attention == 0) {
					is_attention = 1;
					ShowMessage.show(TVProgramActivity.this,"取消关注成功");
					img_attention.setVisibility(View.VISIBLE);
					tv_concorn.setText("关注");
					//关注成功，返回前一页面时在我的关注和动态里刷新我关注的节目和电视台信息
					Constant.WhereProgramKeep = "sucess";
				}else {
					is_attention = 0;
					ShowMessage.show(TVProgramActivity.this,"关注成功");
					img_attention.setVisibility(View.GONE);
					tv_concorn.setText("取消关注");
					//还原
					Constant.WhereProgramKeep = "";
				}
			}
		}

		//加载更多节目评论
		if(flag.equals("loadMore")){
			Map<String, Object>map = new HashMap<String, Object>();
			map = ParseDataWay.processTVProgramDetailData(object, flag);
			int result = (Integer) map.get("result");
			if (result == 0) {
				// Only the other users' comments from the new page are used. The rest of the
				// parsed detail data is ignored.
				List<TVProgramCommentListData>new_comment_list = ((TVProgramDetailData) map.get("tvProgramDetailData")).getOther_comment_list();
				if (new_comment_list == null || new_comment_list.size() <= 0) {
					return;
				}
				for (TVProgramCommentListData tvProgramCommentListData : new_comment_list) {
					// New items are appended to the list already held by adapter_others, so
					// notifyDataSetChanged is enough to show them.
					other_comment_list.add(tvProgramCommentListData);
				}
				adapter_others.notifyDataSetChanged();
			}else {
				// A failed page also rolls the index back.
				index--;
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down always reloads page 1. Its reply replaces all fields and rebuilds both
		// adapters.
		index = 1;
		Protocol.getTVProgramDetail(this,this, program_id, index,userId, "getTVProgramDetail");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		index++;
		// page_sum is the ceiling of total_size / page_size. With 23 comments and a page size of
		// 10, 23 % 10 = 3 > 0, so page_sum is 3. With 20 comments, page_sum is 2.
		if (total_size % page_size > 0) {
			page_sum = total_size / page_size + 1;
		}else {
			page_sum = total_size / page_size;
		}
		if (index<=page_sum) {
			Protocol.getTVProgramDetail(this,this, program_id, index,userId, "loadMore");
		}else {
			index--;
			ShowMessage.show(TVProgramActivity.this, "没有更多");
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	/**
	 * 装载节目相关数据
	 */
	@SuppressWarnings("deprecation")
	private void loadData(){
		// Everything is redrawn from the fields set in onAccessComplete, and it must run after
		// they are copied. The title is set again because the reply may carry a different name
		// than the intent extra.
		TitleControler.init(this).setTitle(program_name);
		//设置图片显示固定大小
		img_icon.setLayoutParams(new RelativeLayout.LayoutParams(MainActivity.width*180/480, MainActivity.width*120/480));
		// The image is cached in memory and on file with no target width, and the fallback
		// background is shown if loading fails.
		aq.id(img_icon).image(program_icon, true, true, 0, R.drawable.loadimage_fail_background);
		//设置分数小数点保留两位
		tv_appraisal.setText(new StringBuilder(String.valueOf(String.valueOf(new DecimalFormat("#.##").format(average_score)))).append("分").toString());
		tv_peoplenum.setText(new StringBuilder(String.valueOf(String.valueOf(score_people))).append("人评论").toString());
		tv_cainum.setText(String.valueOf(blame_num));
		tv_praisenum.setText(String.valueOf(praise_num));
		// The TV name and category appear only when the category is non-empty, and the broadcast
		// line is added only when both are non-empty.
		if (classify != null && !classify.equals("")) {
			tv_detail.setText(new StringBuilder(String.valueOf(mTVProgramDetailData.getTv_name())).append("\n类别：").append(classify).toString());
			if (broadcast != null && !broadcast.equals("")) {
				tv_detail.setText(new StringBuilder(String.valueOf(mTVProgramDetailData.getTv_name())).append("\n类别：").append(classify).append("\n").append(broadcast).toString());
			}
		}
		tv_introduction.setText("  "+description);
		//设置评分星星个数
		rb_program.setRating(PublicMethods.scoreRule(average_score));

		//根据key_value给已关注处显示，默认先进是未关注状态，图标和tab部分未隐藏（已关注）
		if (is_attention == 0) {
			img_attention.setVisibility(View.GONE);
			tv_concorn.setText("取消关注");
		}else {
			img_attention.setVisibility(View.VISIBLE);
		}
		//装入图片显示，默认显示五张，若节目图片张数大于五张，后面出现显示图片数量的文本View和图标View
		if (pics != null &&pics.length > 0) {
			// The row is cleared first, so a reload does not add a second set of slots.
			ll_photos.removeAllViews();
			ll_photos.setVisibility(View.VISIBLE);
			int j;
			if (pics.length > 5) {
				j = 5;
			}else {
				j = pics.length;
			}

			for (int i = 0; i <= 5; i++) {
				if (i <= j-1) {
					ImageView image = new ImageView(this);
					// Each slot is a square whose side is width*100/650. A 650 px screen gives 100
					// px.
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(MainActivity.width*100/650, MainActivity.width*100/650);
					lp.setMargins(10, 10, 0, 10);
					image.setLayoutParams(lp);
					image.setBackgroundResource(R.drawable.loadimage_fail_background);
					ImageOptions options = new ImageOptions();
					// A ratio of 1 shows each picture as a square.
					options.ratio = 1;
					options.anchor=1.0F;
					aq.id(image).image(pics[i],options);
					ll_photos.addView(image);
				}else if(i <=4&&i >=j) {
					//添加空白视图垫位
					ImageView image = new ImageView(this);
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(MainActivity.width*100/650, MainActivity.width*100/650);
					lp.setMargins(10, 10, 0, 10);
					image.setLayoutParams(lp);
					image.setImageResource(R.color.white);
					ll_photos.addView(image);
				}else if (i == 5) {
					TextView tv = new TextView(this);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MainActivity.width*60/650, MainActivity.width*50/650);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					tv.setLayoutParams(layoutParams);
					tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
					// The count is the total number of pictures, including those beyond the five
					// shown.
					tv.setText(String.valueOf(pic_num));
					Drawable dr_photo = getResources().getDrawable(R.drawable.more);
					tv.setPadding(5, 0, 2, 0);
					ImageView img = new ImageView(this);
					dr_photo.setBounds(0, 0, dr_photo.getMinimumWidth(), dr_photo.getMinimumHeight());
					RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(MainActivity.width*50/650, RelativeLayout.LayoutParams.WRAP_CONTENT);
					img.setLayoutParams(layoutParam);
					img.setPadding(0, 0, 10, 0);
					img.setImageDrawable(dr_photo);
					ll_photos.addView(tv);
					ll_photos.addView(img);
				}
			}
		}else {
			ll_photos.setVisibility(View.GONE);
		}

		view.refreshDrawableState();
		// The section holding the user's own comment is shown only when adapter_my exists and its
		// isNull check is false.
		if(adapter_my != null && !adapter_my.isNull()){
			findViewById(R.id.ll_mycomment_comment_program).setVisibility(View.VISIBLE);
			lv_myComment.setAdapter(adapter_my);
		}else{
			findViewById(R.id.ll_mycomment_comment_program).setVisibility(View.GONE);
		}
		if(adapter_others != null && !adapter_others.isNull()){
			findViewById(R.id.ll_otherscomment_comment_program).setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_otherscomment_nocomment_program).setVisibility(View.GONE);
		}else {
			// With no other comments, pull-up is disabled and the empty-state view is shown
			// instead.
			mPullToRefreshView.isPullUp(false);
			findViewById(R.id.ll_otherscomment_comment_program).setVisibility(View.GONE);
			view.findViewById(R.id.ll_otherscomment_nocomment_program).setVisibility(View.VISIBLE);
		}
		// A null adapter is set too, which clears any rows left from a previous load.
		lv_otherComment.setAdapter(adapter_others);
	}


	/**
	 * Called by the comment adapter after the user's own comment is deleted. The label goes back
	 * to the plain comment text, and the section is shown again only if adapter_my still passes
	 * its check.
	 */
	@Override
	public void removeListItem() {
		//删除评论后，隐藏我的评论区域
		btn_comment.setText("评论");
		findViewById(R.id.ll_mycomment_comment_program).setVisibility(View.GONE);
		if(adapter_my != null && !adapter_my.isNull()){
			findViewById(R.id.ll_mycomment_comment_program).setVisibility(View.VISIBLE);
			lv_myComment.setAdapter(adapter_my);
		}else{
			findViewById(R.id.ll_mycomment_comment_program).setVisibility(View.GONE);
		}

	}


	@Override
	public void enterActivity(int user_id, String flag) {
		Intent intent;
		if (flag == null || flag.equals("")) {
			return;
		}
		userId = user_id;
		//进入节目聊天室
		if (flag.equals("chatroom")) {
			Protocol.JoinChat(this, new NetAccessListener() {

				@Override
				public void onAccessComplete(String url, String object,
						AjaxStatus status, String flag) {
					JSONObject json = JSONObject.parseObject(object);
					if (json == null) {
						ShowMessage.show(TVProgramActivity.this, "加入失败，请再试一次");
						return;
					}
					int result = json.getIntValue("result");
					if (result == 0) {
						int chatroom_id = json.getIntValue("chatroom_id");
						String chatroom_title = json.getString("chatroom_title");
						int my_level = json.getIntValue("my_level");
						int my_score = json.getIntValue("my_score");
						int voice_require_score = json.getIntValue("voice_require_score");
						int voice_require_level = json.getIntValue("voice_require_level");
						String voice_require_level_title = json.getString("voice_require_level_title");

						boolean hasVoice = (voice_require_score <= my_score && voice_require_level <= my_level);
						if (result == 0) {
							Intent intent = new Intent(TVProgramActivity.this,Chat4Star.class);
							Bundle bundle = new Bundle();
							bundle.putInt("type", 10);
							bundle.putString("title", chatroom_title);
							bundle.putInt("id", chatroom_id);
							bundle.putInt("voice_require_score", voice_require_score);
							bundle.putString("voice_require_level_title", voice_require_level_title);
							bundle.putBoolean("hasVoice", hasVoice);
							intent.putExtras(bundle);
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					}else {
						String message = json.getString("message");
						if(message != null && !message.equals("")){
							new AlertDialog.Builder(
									TVProgramActivity.this)
									.setTitle("操作提示").setMessage(message)
									.setPositiveButton("确定", null).show();
						}else {
							ShowMessage.show(TVProgramActivity.this, "加入失败，请再试一次");
						}
					}
				}
			}, "", mTVProgramDetailData.getProgram_id(), userId, 10);
		}else if (flag.equals("share")) {
			// A share resumed after login stops when the loaded program name is null or empty.
			// Otherwise it builds the same link, text and platform list as the share click.
			if (mTVProgramDetailData.getProgram_name() == null || mTVProgramDetailData.getProgram_name().equals("")) {
				return;
			}else {
				share_web_url = new StringBuilder(String.valueOf(Constant.URL_SHARE)).append(mTVProgramDetailData.getProgram_id()).append("&media_type=").append(mTVProgramDetailData.getMedia_type()).toString();
				String share_content = new StringBuilder(String.valueOf(mTVProgramDetailData.getProgram_name())).append("在").append(mTVProgramDetailData.getTv_name()).append(mTVProgramDetailData.getBroadcast()).append("播放,"+share_web_url+"在快视里还能查看更多节目信息，下载地址").append(Constant.share_url).toString();
				Intent intent4share = new Intent(TVProgramActivity.this, ShareTopic.class);
				intent4share.putExtra("media_id", mTVProgramDetailData.getProgram_id());
				intent4share.putExtra("user_id", userId);
				intent4share.putExtra("media_type", mTVProgramDetailData.getMedia_type());
				intent4share.putExtra("title", mTVProgramDetailData.getProgram_name());
				intent4share.putExtra("icon", mTVProgramDetailData.getProgram_icon());
				Constant.WhereEnterLogin = "";

				share.setShareInent(intent4share);
				//设置对话筐分享初始信息
				ShareData shareData = new ShareData();
				shareData.setContent(share_content);
				shareData.setPic(mTVProgramDetailData.getProgram_icon());
				shareData.setTitle(mTVProgramDetailData.getProgram_name());
				shareData.setShare_url(share_web_url);
				//添加分享内容的内容，顺便记录分享地址
				List<ShareData> list = new ArrayList<ShareData>();
				for (int i = 0; i < share.getExternalPlatformNum(); i++) {
					list.add(shareData);
				}
				for (int j = 0; j < share.getPlatformNum() - share.getExternalPlatformNum(); j++) {
					ShareData shareData1 = new ShareData();
					if (j == 0 || j == 1 || j == 5 || j == 6) {
						shareData1.setContent(share_content);
						shareData1.setShare_url(share_web_url);
					}else if(j == 2 || j == 3 || j == 4){
						shareData1.setContent(Constant.share_weixin_activity);
						shareData1.setShare_url(share_web_url);
					}

					shareData1.setTitle(mTVProgramDetailData.getProgram_name());
					shareData1.setPic(mTVProgramDetailData.getProgram_icon());
					list.add(shareData1);
				}
				share.setShareContent(list);
				share.showAtLocation((View) findViewById(R.id.rl_tvprogram),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}else if (flag.equals("comment")) {
			Singleton.getInstance().setLoginListener(this);
			intent = new Intent(this, TVProgarmCommentActivity.class);
			intent.putExtra("program_name", program_name);
			intent.putExtra("program_id", program_id);
			intent.putExtra("is_attention", is_attention);
			intent.putExtra("attitude", attitude);
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}else if(flag.equals("attention")){
			Protocol.attentionTVProgram(this,this, program_id, userId, "attention");
		}else if (flag.equals("onRefresh")) {
			// Reloads the current index, not page 1, and shows the loading dialog.
			Protocol.getTVProgramDetail(this,this, program_id, index,userId, "getTVProgramDetail");
			dialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The share SDK looks up a single-sign-on handler by request code and receives the
		// authorization result when one exists, before the RESULT_OK check below.
		UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// An OK result reloads the details from page 1, as a pull-down does.
		if(resultCode == RESULT_OK){
			index = 1;
			Protocol.getTVProgramDetail(this,this, program_id, index,userId, "getTVProgramDetail");
			dialog.show();
		}
	}

}
