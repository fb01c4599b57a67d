/*
 * Plays one media item in a Vitamio VideoView and shows its paged comment list underneath, with an
 * emoji comment box and collect, screenshot and share actions. init reads media_id and a path from
 * the Intent and requests the media detail. onAccessComplete routes every network reply by its
 * flag: the detail reply (empty flag) sets the title, favourite state and final play path, starts
 * playback and asks for the first review page, while review replies fill the list. Pending logins
 * are tracked through the global Constant.WhereEnterLogin marker, which onResume checks again
 * after returning from LoginActivity.
 */
package com.privelix.entertainmentassistant.dance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.Music.FloatService;
import com.belderia.kuaishi.Music.PlayerService;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.CommentDilagActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ImformationAcitivityDetailData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.data.VideoImformationReviewData;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.MyDialog;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放视频
 */
@SuppressLint("NewApi")
public class PlayVideoActivity extends FragmentActivity implements
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener,
		NetAccess.NetAccessListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, MediaController.OnfullscreenListener,
		MyDialog.MyDialogListener, MediaController.OnCollectListener, Singleton.LoginSuccessListener,OnClickListener {

	private String path = "";
	private VideoView mVideoView;
	// 0: 竖屏原始布局，2: 横屏全屏布局
	private static int mLayout = 0;
	private Context mcontext;
	/**
	 * Paging state for reviews; page_size and total_size start at 1 so the division in
	 * onFooterRefresh has a non-zero divisor before the first review reply overwrites them.
	 */
	private int page = 1, page_size = 1, total_size = 1;
	private LinearLayout mlinearlayout;// 漩涡
	private TextView textview_progress_msg, textview_percent,video_comment_tip;// 进度条提示->网络速度
	private LinearLayout linearlayout_playvideo;
	private LinearLayout layout_addview;
	private RelativeLayout relayout_include_title;
	/**
	 * Last parsed review reply; holds "list", "page_size" and "total_size", and is null when
	 * parsing fails.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Comment comment;
	private PullToRefreshView mPullToRefreshView;
	private TextView textview_comment;
	private LinearLayout plavideo_layout;// 输入评论框
	private EmojiconEditText Emo_text; // 评论内容
	private LinearLayout linearlayout_parent_comment;// 评论上级
	private LinearLayout layout_face;// 表情布局
	private boolean faceisinviable = false;// 表情布局是否显示，默认不显示
	private MyDialog dialog;// 系统提示框
	private Singleton.LoginSuccessListener listen;
	private ImformationAcitivityDetailData imdata;// 视频详情数据内容
	private String savepath = Constant.PATH_PIC + "";
	/**
	 * Static handle to the latest instance, passed to Comment so it can call back into this
	 * screen.
	 */
	public static PlayVideoActivity act;
	private int media_id, user_id;
	private ImageView imageview_collect;
	private SharePopupwindow share;

	private String title = "", content = "";// 评论内容
	private String path_file = "";
	/**
	 * Playback position saved in onPause and restored by seekTo in onResume, then reset to 0 so it
	 * is applied once.
	 */
	private long mPosition = 0;
	private SharedPreferences sp = null;
	private Handler handle = new Handler();
	/**
	 * Public static favourite flag (0 or 1), set from the detail reply and toggled by
	 * onCollectClick; also mirrored to the "is_collect" preference.
	 */
	public static int is_collect = 0;// 是否收藏
	List<List<VideoImformationReviewData>> imformation_list = new ArrayList<List<VideoImformationReviewData>>();

	/**
	 * Aborts setup when the Vitamio native libraries are not ready; otherwise it makes the window
	 * fullscreen without a title, then wires views and requests data through init.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning here skips setContentView and init, so none of the view fields are set for
		// this instance.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏显示
		setContentView(R.layout.activity_playvideo);
		// Static flag on MediaController, so the value is seen by every controller instance.
		MediaController.is_sbar_hiden = true;// 状态栏是否隐藏为true
		init();

		// A single extra share entry for the in-app news feed, whose target is the ShareTopic
		// activity; the popup receives its real content later in onClick.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "我的动态");
		map.put("icon", R.drawable.icon_news);
		map.put("sharePlatform", ShareTopic.class);
		list.add(map);

		share = new SharePopupwindow(this, list);
	}

	/**
	 * Releases the static PlayerService player and stops both the floating and the player
	 * services, so background audio does not play alongside the video; onResume calls it each time
	 * the screen returns.
	 */
	private void stopService() {
		if (PlayerService.player != null) {
			PlayerService.player.release();
			PlayerService.player = null;
		}
		Intent intent_float = new Intent(PlayVideoActivity.this,
				FloatService.class);
		stopService(intent_float);
		Intent intent = new Intent(PlayVideoActivity.this, PlayerService.class);
		stopService(intent);
	}

	/**
	 * 初始化函数
	 */
	public void init() {
		// Reads the logged-in user and the Intent extras, sets the title bar, fires the detail
		// request with an empty flag (handled first in onAccessComplete) and binds every view and
		// listener.
		act = this;
		mcontext = PlayVideoActivity.this;
		this.listen = this;
		// user_id 0 means not logged in; comment and collect paths check for that value.
		sp = getSharedPreferences("user_data", 0);
		user_id = sp.getInt("user_id", 0);
		media_id = this.getIntent().getIntExtra("media_id", 0);
		// Appending "" guarantees a non-null String, so contains() cannot throw; a relative value
		// such as "v/a.mp4" becomes Constant.DISKURL + "v/a.mp4", while a value containing "http"
		// is used as is. The detail reply later replaces this path.
		path_file = this.getIntent().getStringExtra("path_file") + "";
		if (!path_file.contains("http")) {
			path = Constant.DISKURL + path_file;
		} else {
			path = path_file;
		}

		// The right title button is hidden until the detail reply arrives; its clicks go to
		// onClick below.
		TitleControler.init(mcontext).hideRightButton();
		TitleControler.init(mcontext).getRight().setOnClickListener(this);
		Protocol.RequestSeeSpecific(mcontext, this, "", media_id, user_id, 1);

		layout_addview = (LinearLayout) findViewById(R.id.video_replylist);
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		linearlayout_playvideo = (LinearLayout) findViewById(R.id.linearlayout_playvideo);
		linearlayout_parent_comment = (LinearLayout) findViewById(R.id.linearlayout_parent_comment);
		relayout_include_title = (RelativeLayout) findViewById(R.id.include_title);
		textview_percent = (TextView) findViewById(R.id.textview_percent);
		textview_percent.setText("0%");
		video_comment_tip = (TextView) findViewById(R.id.textview_video_commenttip);
		int location[] = { 0, 0 };// 生成长度为2的数组location
		plavideo_layout = (LinearLayout) findViewById(R.id.playvideo_linearbuttom);
		layout_face = (LinearLayout) findViewById(R.id.chart_linear);
		Emo_text = (EmojiconEditText) findViewById(R.id.chart_editTextAnswer);
		ImageView btn_face = (ImageView) findViewById(R.id.chart_buttonBiaoqing);
		// The keyboard starts hidden; the face button toggles between it and the emoji panel.
		Myinputtool.HideKeyboard(Emo_text);// 隐藏键盘
		// Tapping the text box closes the emoji panel so the keyboard and panel are never both
		// shown.
		Emo_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_face.setVisibility(View.GONE);
				faceisinviable = false;
			}
		});
		Button btn_pulish = (Button) findViewById(R.id.chart_buttonAnswer);
		// Sends the trimmed comment, or sends the user to login first; the text stays in the
		// content field so onResume can post it after login.
		btn_pulish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("usre_id", user_id + "");
				// 发表评论
				content = Myinputtool.replaceBlack(Emo_text.getText()
						.toString());
				if (!content.equals("")) {
					// The marker tells onResume to post the stored comment once user_id becomes
					// non-zero.
					if (user_id == 0) {
						Constant.WhereEnterLogin = "PlayVideoActivity:comment";
						Intent intent_login = new Intent(mcontext,
								LoginActivity.class);
						PlayVideoActivity.this.startActivity(intent_login);
					} else {

						// The "write_comment" flag routes the server reply to the comment branch
						// of onAccessComplete.
						Protocol.RequestWriteCommentData(mcontext,
								PlayVideoActivity.this, user_id, media_id,
								content, 1, "write_comment");
						plavideo_layout.setVisibility(View.GONE);

						Log.e("media_id-->", media_id + "");
						Myinputtool.HideKeyboard(v);// 隐藏键盘
					}
				} else {
					ShowMessage.show(mcontext, "评论内容不能为空，请输入评论内容");
				}
			}

		});
		// faceisinviable mirrors the emoji panel visibility; each tap flips it and swaps panel and
		// keyboard.
		btn_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (faceisinviable) {
					layout_face.setVisibility(View.GONE);
					faceisinviable = false;
					Myinputtool.ShowKeyboard(v);// 显示键盘
					
				} else {
					layout_face.setVisibility(View.VISIBLE);
					faceisinviable = true;
					Myinputtool.HideKeyboard(v);// 隐藏键盘
					
				}
			}
		});
		textview_comment = (TextView) findViewById(R.id.textview_write_comment);

		// The empty-list prompt opens the separate comment activity for this media_id.
		textview_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PlayVideoActivity.this,CommentDilagActivity.class);
				intent.putExtra("media_id", media_id);
				startActivity(intent);

			}

		});

		mlinearlayout = (LinearLayout) findViewById(R.id.linearlayout_progress_video);
		textview_progress_msg = (TextView) findViewById(R.id.define_progress_msg);
		String videoPath = "http://media.example/game_2014052710.mp4";
		Log.e("videoPath-->", videoPath + location[0] + "height"
				+ location[1] + "");

		// The list stays hidden until a review reply with at least one item arrives in
		// onAccessComplete.
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setVisibility(View.GONE);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		// Hides the keyboard at start and resizes the layout when it opens, keeping the comment
		// bar visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	

	


	/**
	 * Loads the next review page unless it would pass the last one. Example: total_size 23 and
	 * page_size 10 give 23/10 = 2 plus 1 for the remainder 3, so total_page is 3; page 3 is
	 * requested, page 4 shows "no more" and disables pull-up.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		page++;
		int total_page = total_size / page_size;
		int item_size = total_size % page_size;
		if (item_size != 0) {
			total_page++;
		}
		// Both conditions together hold only when page is greater than total_page.
		if (page >= total_page && page != total_page) {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(mcontext, "没有更多");
			mPullToRefreshView.isPullUp(false);

		} else {
			Protocol.RequestSeeReview(mcontext, this, "LoadMore", page,
					media_id, 1, user_id);
		}

	}

	/**
	 * Pull-down restarts paging from the first page and re-enables pull-up, which a previous "no
	 * more" may have turned off.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新
		page = 1;
		Protocol.RequestSeeReview(mcontext, this, "onRefresh", page, media_id,
				1, user_id);
		mPullToRefreshView.isPullUp(true);

	}

	/**
	 * Only the right title button is handled: it builds the share intent and one ShareData per
	 * platform, then shows the share popup at the bottom of the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			// Sharing is offered only after the detail reply has given imdata a non-empty title.
			if (imdata.getTitle() != null && !imdata.getTitle().equals("")) {
				Intent intent = new Intent(this,ShareTopic.class);
				intent.putExtra("media_id", imdata.getMedia_id());
				intent.putExtra("user_id", user_id);
				intent.putExtra("media_type", imdata.getMedia_type());
				intent.putExtra("title", imdata.getTitle());
				intent.putExtra("icon", imdata.getShort_pic_path());
				Constant.WhereEnterLogin = "";
				share.setShareInent(intent);

				ShareData shareData = new ShareData();
				shareData.setContent(imdata.getContent());
				shareData.setPic(imdata.getShort_pic_path());
				shareData.setTitle(imdata.getTitle());
				shareData.setShare_url(imdata.getShare_web_url());

				List<ShareData> share_list = new ArrayList<ShareData>();
				// The first getExternalPlatformNum entries all share one ShareData object with the
				// full content text.
				for (int i = 0; i < share.getExternalPlatformNum(); i++) {
					share_list.add(shareData);
				}

				// The remaining getPlatformNum minus getExternalPlatformNum entries each get their
				// own ShareData with text limited by the 140-character check.
				for (int i = 0; i < share
						.getPlatformNum()
						- share.getExternalPlatformNum(); i++) {
					ShareData shareData1 = new ShareData();
					
					shareData1.setPic(imdata.getShort_pic_path());
					shareData1.setTitle(imdata.getTitle());
					shareData1.setShare_url(imdata.getShare_web_url());

					// The first five of these entries use the text with the two mentions; later
					// ones use the shorter text with the play path.
					if(i<5){
						String content1 = "我在#快视#里发现了有趣的视频【】 @示例公司 @示例频道 ";
						String content2 = imdata.getTitle();
						// Title trimming example: a 30-character prefix, a 50-character URL and an
						// 80-character title total 160, over 140, so the title is cut to
						// 140-30-50-3 = 57 characters plus "..."; Math.max keeps the end index
						// from going negative.
						if((content1.length()+content2.length()+imdata.getShare_web_url().length()) > 140)
							content2 = content2.substring(0, Math.max(0, 140-content1.length()-imdata.getShare_web_url().length()-3))+"...";
						shareData1.setContent("我在#快视# 里发现了有趣的视频【"+content2+"】"+"【"+imdata.getShare_web_url()+ "】 @示例公司 @示例频道 ");
					}else{
						String content1 = "我在#快视#里发现了有趣的视频【】";
						String content2 = imdata.getTitle();
						if((content1.length()+content2.length()+imdata.getShare_web_url().length()) > 140)
							content2 = content2.substring(0, Math.max(0, 140-content1.length()-imdata.getShare_web_url().length()-3))+"...";
						shareData1.setContent("我在#快视# 里发现了有趣的视频【"+content2+"】"+"【"+ path+ "】 ");
					}
					share_list.add(shareData1);
				}
				// The list order must match the popup's platform order, external platforms first.
				share.setShareContent(share_list);
				share.showAtLocation((View) findViewById(R.id.linearlayout_playvideo),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;

		default:
			break;
		}

	}

	

	/**
	 * Configures the VideoView for the current path and attaches the controller and listeners; it
	 * is called from the detail reply, after path has been set from imdata.
	 */
	private void PlayVideo() {
		Log.e("path-->", path);
		if (path == "") {
			Toast.makeText(
					mcontext,
					"Please edit VideoViewDemo Activity, and set path"
							+ " variable to your media file URL/path",
					Toast.LENGTH_LONG).show();

		} else {
			// Buffer of 512 * 1024 = 524288 bytes; mlinearlayout is the spinner the view shows
			// while buffering.
			mVideoView.setBufferSize(512 * 1024);// 缓存大小
			mVideoView.setMediaBufferingIndicator(mlinearlayout);// 进度条控件
			mVideoView.setVideoPath(path);// 视频文件或者url
			// This activity is passed as the controller's listener, receiving fullscreen (click),
			// collect and screenshot callbacks.
			MediaController mediaController = new MediaController(this,this,this);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();

			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.setPlaybackSpeed(1.0f);
				}
			});

			// Shows the buffering progress reported by the player as a percentage in
			// textview_percent.
			mVideoView
					.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
						@Override
						public void onBufferingUpdate(MediaPlayer mp,
								int percent) {
							textview_percent.setText(percent + "%");
						}
					});

			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//视频播放完毕监听

				@Override
				public void onCompletion(MediaPlayer mp) {
				}
				
			});

			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					return false;
				}
				
			});
			
			// Pauses during buffering stalls and resumes when buffering ends, keeping the spinner,
			// speed text and MediaController.can_play in step.
			mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					switch (what) {		
					// Only a playing video is paused, so a stall while already paused leaves the
					// UI untouched.
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						if (mVideoView.isPlaying()) {
							mVideoView.pause();
							mlinearlayout.setVisibility(View.VISIBLE);//转动显示
							textview_percent.setText("0%");
							textview_progress_msg.setVisibility(View.VISIBLE);
							MediaController.can_play=false;
						}
						break;
					// Playback is restarted whenever buffering ends, whether or not the earlier
					// start event paused it.
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						mVideoView.start();
						mlinearlayout.setVisibility(View.GONE);
						textview_progress_msg.setVisibility(View.GONE);
						MediaController.can_play=true;
						
						break;
					// Here extra is the download rate, shown in kb/s under the spinner.
					case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
						textview_progress_msg.setText(extra + "kb/s");
						break;
					}
					// Returning true marks every info event as handled.
					return true;
				}
				
			});
		}
	}

	/**
	 * Single callback for all requests of this screen, told apart by flag: "" is the media detail,
	 * "write_comment" is a posted comment, and any other flag ("RequestSeeReview", "LoadMore",
	 * "onRefresh") is a review page.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {

		if (flag.equals("")) {
			// The review request goes out before the detail is parsed; its reply comes back later
			// through this same method.
			Protocol.RequestSeeReview(mcontext, this, "RequestSeeReview",
					page, media_id, 1, user_id);
			imdata = ParseDataWay.ParseSeeSpecific(object, flag);
			MobclickAgent.onPageStart(imdata.getTitle()); // 统计页面
			MobclickAgent.onResume(this); // 统计时长
			TitleControler.init(mcontext).setTitle(imdata.getTitle());
			// The server favourite flag is kept in the static field and in preferences so the
			// controller's collect button can read it.
			is_collect = imdata.getIs_favorite();
			sp.edit().putInt("is_collect", is_collect).commit();// 插入是否收藏
			// The detail link replaces the Intent path; a relative link is prefixed with
			// Constant.URL_ImageLoad rather than the DISKURL used in init.
			path_file = imdata.getLink();
			if (!path_file.contains("http")) {
				path = Constant.URL_ImageLoad + path_file;
			} else {
				path = path_file;
			}
			PlayVideo();
			// The share button is shown for any result other than 1.
			if(imdata.getResult() != 1)
				TitleControler.init(this).showShareButton();
		} else if (flag.equals("write_comment")) {
			// A null body means no response came back, which falls to the generic failure dialog
			// below.
			if (object != null) {
				JSONObject json = JSON.parseObject(object);
				String message = json.getString("tip_message");
				int result = json.getIntValue("result");
				// Result 0 is success; any other value shows the server's "message" text in an
				// alert if it is not empty.
				if (result == 0) {
					ShowMessage.show(mcontext, "发表评论成功");
					// A non-empty tip_message is shown in a reward dialog that dismissDialogTask
					// closes after 1000 ms.
					if (message != null && !message.equals("")) {

						View view = LayoutInflater.from(mcontext).inflate(
								R.layout.reward_dialog, null);
						dialog = new MyDialog(mcontext, R.style.reward_dialog,
								this, view);
						dialog.setCancelable(true);
						dialog.show();
						TextView textview_reward = (TextView) dialog
								.findViewById(R.id.text_pop_menu_top_name);
						textview_reward.setText(message);
						handle.postDelayed(dismissDialogTask, 1000);

					}

					// Reloads the current review page so the new comment appears, then clears the
					// input.
					Protocol.RequestSeeReview(mcontext, PlayVideoActivity.this,
							"RequestSeeReview", page, media_id, 1, user_id);
					Emo_text.setText("");
				} else {
					String err = json.getString("message");
					if (err != null && !err.equals("")) {
						new AlertDialog.Builder(this)
								.setTitle("操作提醒")
								.setMessage(err)
								.setPositiveButton(
										"确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												arg0.dismiss();
											}
										}).show();
					}
				}
			} else {
				new AlertDialog.Builder(this)
						.setTitle("操作提醒")
						.setMessage("发表评论失败，请重试")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								}).show();
			}
		} else {
			// The parsed map is null on failure; for "LoadMore" the page counter is then stepped
			// back so the same page is requested next time.
			map = ParseDataWay.ImaformationReviewDataProcessing(object, flag);
			if (flag.equals("LoadMore")) {
				mPullToRefreshView.onFooterRefreshComplete();
				if (map == null)
					page--;
			} else if (flag.equals("onRefresh")) {
				mPullToRefreshView.onHeaderRefreshComplete("更新于:"
						+ new Date().toLocaleString());
			}
			// On a failed parse the existing list and visibility stay as they were.
			if (map != null) {
				imformation_list = (List<List<VideoImformationReviewData>>) map
						.get("list");
				// 加载评论
				if (imformation_list.size() == 0) {
					// An empty list shows the write-comment prompt and tip instead of the
					// pull-to-refresh list.
					textview_comment.setVisibility(View.VISIBLE);
					video_comment_tip.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.GONE);
				} else {
					textview_comment.setVisibility(View.GONE);
					video_comment_tip.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					// These totals drive the last-page calculation in onFooterRefresh.
					page_size = (Integer) map.get("page_size");
					total_size = (Integer) map.get("total_size");
					// A new Comment is built from the whole map for each reply and adds its rows
					// to layout_addview.
					comment = new Comment(mcontext, map, act,
							1, media_id, listen);
					comment.addView(layout_addview);
				}
			}
		}
	}

	/**
	 * Emoji fragment callbacks edit Emo_text directly: one removes the previous character, the
	 * other inserts the chosen emoji.
	 */
	@Override
	public void onEmojiconBackspaceClicked(View arg0) {
		EmojiconsFragment.backspace(Emo_text);
	}

	@Override
	public void onEmojiconClicked(Emojicon arg0) {
		EmojiconsFragment.input(Emo_text, arg0);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending dismiss task keeps it from running after the activity is gone.
		handle.removeCallbacks(dismissDialogTask);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		
	}

	/**
	 * Runs after every return, including from LoginActivity, so the login hand-off markers are
	 * handled here.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		// Background music services are stopped again on each resume.
		stopService();
		// Re-read because login may have happened while this screen was paused.
		user_id = sp.getInt("user_id", 0);
		if (!Constant.WhereEnterLogin.equals("PlayVideoActivity")) {

			// Posts the comment typed before login, but only if login succeeded; the marker is
			// cleared only then, so a cancelled login keeps it.
			if (Constant.WhereEnterLogin.equals("PlayVideoActivity:comment")) {
				// 写评论
				if (user_id != 0) {
					Protocol.RequestWriteCommentData(mcontext, this, user_id,
							media_id, content, 1, "write_comment");
					Constant.WhereEnterLogin = "";
				}
			} else if (Constant.WhereEnterLogin.equals("PlayVideoActivity:icon")) {
				// After a login started for a user icon, opens that user's news page using the
				// static PlayVideoAdapter.query_id.
				if (user_id != 0) {
					// 进入用户动态
					Intent intent = new Intent(mcontext, MyNewsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "others");
					bundle.putInt("query_id", PlayVideoAdapter.query_id);
					intent.putExtras(bundle);
					mcontext.startActivity(intent);
					Constant.WhereEnterLogin = "";
				}
			} else {
				// With no login marker pending, playback jumps back to the position saved in
				// onPause.
				if (mPosition > 0) {
					mVideoView.seekTo(mPosition);
					mPosition = 0;
				}
			}

		}
	}

	/**
	 * Controller fullscreen toggle: mLayout 2 returns to portrait with title and comment bar;
	 * mLayout 0 switches to landscape, hides both and disables the status bar.
	 */
	@Override
	public void click(View v) {
		if (mLayout == 2) {
			mLayout = 0;
			PlayVideoActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			relayout_include_title.setVisibility(View.VISIBLE);
			linearlayout_parent_comment.setVisibility(View.VISIBLE);// 显示评论编辑
			linearlayout_playvideo.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else if (mLayout == 0) {
			mLayout = 2;
			PlayVideoActivity.this
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			relayout_include_title.setVisibility(View.GONE);
			linearlayout_playvideo.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			Hiddenstatusbar();
			linearlayout_parent_comment.setVisibility(View.GONE);// 隐藏评论编辑

		}
		// The same mLayout value selects the VideoView's layout mode.
		if (mVideoView != null)
			mVideoView.setVideoLayout(mLayout, 0);
	}

	@Override
	protected void onPause() {
		// Saves the position for onResume; the analytics page end is sent only when the detail,
		// which started the page, has arrived.
		mPosition = mVideoView.getCurrentPosition();
		if (imdata != null) {
			MobclickAgent.onPageEnd(imdata.getTitle());
			MobclickAgent.onPause(this);
		}
		super.onPause();
	}

	/**
	 * Closes the reward dialog; posted with a 1000 ms delay after a successful comment and removed
	 * in onDestroy.
	 */
	private Runnable dismissDialogTask = new Runnable() {

		@Override
		public void run() {
			dialog.dismiss();
		}

	};

	/**
	 * 点击输入框上方区域时，隐藏评论输入框和键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Only touch-down events are checked; the event is always passed on to super so normal
		// handling continues.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				plavideo_layout.setVisibility(View.GONE);
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Ignores a null token, which occurs when the focused view has no window.
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns true only for a focused EditText whose top edge, from getLocationInWindow, lies
	 * below the touch Y, meaning the tap was above the input box.
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int top = leftTop[1];
			// Touches at or below the box's top keep the input open so the EditText still gets its
			// click.
			if (event.getY() > top) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 通过反射禁用状态栏
	 */
	public void Hiddenstatusbar() {
		// Calls the hidden StatusBarManager.disable(int) by reflection with the value 1; any
		// failure, such as the class or method not existing, is only logged.
		Object statusBarservice = getSystemService("statusbar");
		try {
			Class<?> statusbarManger = Class
					.forName("android.app.StatusBarManager");
			// 反射StatusBarManger这个类
			// 获取禁用状态栏的方法
			Method disablestatusBar = statusbarManger.getMethod("disable",
					int.class);
			disablestatusBar.invoke(statusBarservice, 1);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Hiddenstatusbar-->", "禁用状态栏出错");
		}

	}

	/**
	 * Sends a collect request and, on result 0, flips is_collect, swaps the star icon on the
	 * tapped controller view and updates Constant.WhereVideoKeep and the stored preference.
	 */
	@Override
	public void onCollectClick(View v) {
		imageview_collect = (ImageView) v;
		Protocol.collect(mcontext, new NetAccess.NetAccessListener() {

			@Override
			public void onAccessComplete(String url, String object,
					AjaxStatus status, String flag) {
				// A body that does not parse to a JSON object is reported as a failed collect.
				JSONObject json = JSONObject.parseObject(object);
				if (json == null) {
					ShowMessage.show(mcontext, "收藏失败");
					return;
				}
				int result = json.getIntValue("result");
				if (result == 0) {

					// The new state is derived from the local flag, not from the reply, so it
					// relies on is_collect matching the server.
					if (is_collect == 0) {
						imageview_collect
								.setImageResource(R.drawable.home_video_star);
						is_collect = 1;
					    Constant.WhereVideoKeep="sucess";	
					} else {
						imageview_collect
								.setImageResource(R.drawable.home_video_star_y);
						is_collect = 0;
						Constant.WhereVideoKeep="";
					}
					// 保存是否收藏
					sp.edit().putInt("is_collect", is_collect).commit();
				} else {
					ShowMessage.show(mcontext, "收藏失败");
				}
			}
		}, media_id, user_id, "");
	}

	/**
	 * Grabs the current video frame and saves it under savepath with the current milliseconds as
	 * its file name.
	 */
	@Override
	public void onScreenshotClick(View v) {
		Bitmap b = mVideoView.getCurrentFrame();// 获取当前截图
		// The storage check runs first, so a missing card is reported even when the frame is also
		// null.
		if (!ImageTools.checkSDCardAvailable()) { // 检测是否有储存卡
			ShowMessage.show(mcontext, "内存不可用，请检查内存卡是否可用");
		} else if (b == null) {
			ShowMessage.show(mcontext, "视频还在加载中，不能截图，请稍后");
		} else {
			// 保存截图
			ImageTools.savePhotoToSDCard(b, savepath, System.currentTimeMillis()
					+ "");
			ShowMessage.show(mcontext, "图片已保存到" + savepath);
		}

	}

	/**
	 * Login-success callback from Singleton: reloads the current review page using the user_id
	 * passed in, not the field.
	 */
	@Override
	public void enterActivity(int user_id, String flag) {
		Protocol.RequestSeeReview(mcontext, this, "RequestSeeReview", page,
				media_id, 1, user_id);
	}

	/**
	 * Hands the result to the share SDK's SSO handler for this request code so share logins can
	 * finish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
				"com.umeng.share").getConfig().getSsoHandler(requestCode);

		// A null handler means the request code does not belong to a share login.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
