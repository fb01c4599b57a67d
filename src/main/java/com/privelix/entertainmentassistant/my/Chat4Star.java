/*
 * Runs a chat screen for either a one-to-one conversation (type 1, served by the Protocol person
 * calls) or a room (types 8, 9 and 10, served by the room calls); type 9 adds a second, resizable
 * list above the main one. Every server reply arrives in onAccessComplete, which dispatches on the
 * flag string given with the request. Loading runs as a chain: a page-count request, then the last
 * page, optional earlier pages, and finally a repeating poll driven by the runnable field on
 * handler. Outgoing text, photos and voice clips are not sent directly: a button or upload reply
 * sets isSendMessage, isSendPic or isSendVoice and triggers a poll, and toSendMessage sends only
 * when a bottom poll returns no new messages. Voice recording uses a SoundMeter with an amplitude
 * indicator on mHandler and a one-second countdown on handler, capped at 60 seconds, while
 * DateProcess keeps per-message date-header flags consistent as messages are prepended or
 * appended.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.AttentionlistData;
import com.privelix.entertainmentassistant.data.MoreMessageListData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Bimp;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.MyDialog;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PopwindowControl;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.SelectPicPopupWindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener interfaces so that the emoji panel, pull-to-refresh headers, network
 * replies, the title popup menu and name taps in ChatAdapter all call back into this one activity.
 */
public class Chat4Star extends FragmentActivity implements View.OnClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		PullToRefreshView.OnHeaderRefreshListener, NetAccess.NetAccessListener,
		PopwindowControl.PopwindowControlListenner, ChatAdapter.GetNameListener {
	
	/**
	 * Records voice clips to a named file and reports microphone amplitude; started by start and
	 * stopped by stop.
	 */
	private SoundMeter mSensor;
	/**
	 * Input bar container. Its window position is the line between sending and cancelling a
	 * recording, and its height limits how far the top list can be dragged.
	 */
	private View view_input;
	private SelectPicPopupWindow menuWindow;
	private Context mContext;
	private String title;
	private String voiceName;
	private long startVoiceT, endVoiceT;
	private EditText chart_edit;
	private Button chart_img;
	private Button chart_report;
	private Button chart_emoji;
	private Button btn_voice;
	private Button btn_record;
	private LinearLayout linearlayout_canclerecord;
	private LinearLayout linearlayout_record;
	private TextView textview_record_tip;
	private PullToRefreshView mPullToRefreshView_top;
	private PullToRefreshView mPullToRefreshView_bottom;
	private ChatListView lv_chart_top;
	private ChatListView lv_chart_bottom;
	private LinearLayout chart_linear;
	/**
	 * Passed to every ChatAdapter so that tapping a name in a message calls setAtPelple.
	 */
	private ChatAdapter.GetNameListener listener = this;
	/**
	 * Static, so they outlive this instance; onDestroy stops their playback handlers and sets both
	 * to null.
	 */
	public static ChatAdapter adapter_top;
	public static ChatAdapter adapter_bottom;
	/**
	 * Static switch read by initInput, the text watcher and the emoji toggle; when false, the
	 * recording controls are never looked up or wired.
	 */
	public static boolean isvoiceVisiable = true;
	/**
	 * Score needed to use voice in a room, shown with voice_require_level_title by
	 * showRemindDialog when hasVoice is false.
	 */
	private int voice_require_score = 0;

	private List<MoreMessageListData> data_top;
	private List<MoreMessageListData> data_bottom;
	/**
	 * Operation names passed to Protocol; the _top and _bottom variants select which list a room
	 * request is for.
	 */
	private String operate_type_getmessage_bottom = "get_more_bottom";
	private String operate_type_getmessage_top = "get_more_top";
	private String operate_type_getmessage_person = "get_more";
	private String operate_type_getnewmessage_bottom = "bottom_new_message";
	private String operate_type_getnewmessage_top = "top_new_message";
	private String operate_type_sendmessage_person = "send_message";
	private String operate_type_sendmessage_room = "send_chatroom_message";
	private String content;
	/**
	 * Length of the last recording in whole seconds; sendVoice and timeSendVoice read it to choose
	 * between upload, too short and too long.
	 */
	private int time;
	/**
	 * Result code of the last parsed reply; every branch of onAccessComplete treats 0 as success.
	 */
	private int result = 1;
	/**
	 * index_* holds the page count of a list, while page_size_* and total_size_* are copied from
	 * the server replies.
	 */
	private int index_top = 1;
	private int index_bottom = 1;
	private int page_size_top = 0;
	private int page_size_bottom = 0;
	private int total_size_top = 0;
	private int total_size_bottom = 0;
	private int userid = 0;
	private Map<String, Object> map = null;
	private SharedPreferences sp = null;
	/**
	 * Lowest page number loaded so far for each list; onHeaderRefresh decrements it before
	 * fetching and stops at 0.
	 */
	private int page_refresh_top = 0;
	private int page_refresh_bottom = 0;
	
	/**
	 * 1 selects the person calls; 8, 9 and 10 select the room calls, and only 9 shows the top list
	 * and the drag handle. Stays -1 until onCreate reads the intent.
	 */
	private int type = -1;
	/**
	 * Other party or room id, sent with every Protocol request.
	 */
	private int id = 0;
	/**
	 * Milliseconds between amplitude reads by mPollTask.
	 */
	private static final int POLL_INTERVAL = 300;
	/**
	 * Runs the message poll, the recording countdown and the delayed voice upload; mHandler below
	 * runs only the amplitude poll and mSleepTask.
	 */
	private Handler handler = new Handler();
	/**
	 * Set by onPause after it removes the poll, so that onResume restarts polling only if it was
	 * running before.
	 */
	private boolean pollPaused = false;
	private String service_voice_path;
	private RelativeLayout rl_top_chat4star;
	/**
	 * Extra height deducted, together with the input and title bars, from the screen height to
	 * find the lowest point the drag handle may reach.
	 */
	private int bar_height = 0;
	/**
	 * At most one of these is acted on per send; toSendMessage checks them in the order text,
	 * picture, voice and clears the one it sends.
	 */
	private boolean isSendMessage = false, isSendPic = false,
			isSendVoice = false;
	/**
	 * True while the emoji panel chart_linear is visible; the back key and touches above the edit
	 * field close it.
	 */
	private boolean emojivisable = false;
	private String imageFormat = ".jpg";
	private String tempFilename = "";
	/**
	 * Set once in initInput, so every photo taken or picked on this screen is saved, resized and
	 * uploaded under the same file name in Constant.PATH_PIC.
	 */
	private String picName;
	/**
	 * Camera output URI built from picName; passed as EXTRA_OUTPUT so that request 10 finds the
	 * photo in that file.
	 */
	private Uri imageUri = null;
	private String pic_url = "";
	/**
	 * Request code for the member picker opened when '@' is typed; 10 and 11 are used for the
	 * camera and the gallery.
	 */
	private final int GET_AT_PEOPLE = 1;
	/**
	 * Whether the user may record in a room; person chats allow voice regardless of this flag.
	 */
	private boolean hasVoice = false;
	/**
	 * Full external-storage path of the clip being recorded, later uploaded by sendVoice or
	 * timeSendVoice.
	 */
	private String sd_voice_path;
	private String voice_require_level_title;
	private Dialog dialog_remind;
	private Dialog progressdialog;
	private Handler mHandler = new Handler();
	/**
	 * Label of the record button. The touch listener changes it while the finger moves into or out
	 * of the input bar and restores it on release.
	 */
	private String recond_tip = "按住说话";
	/**
	 * 0 shows the text field; 1 shows the record button in its place. The voice button toggles it,
	 * and opening the emoji panel resets it to 0.
	 */
	private int voiceMode = 0;
	// countdown backgrounds shown during the last ten seconds of a recording
	private int[] pictrue = { R.drawable.time10, R.drawable.time9,
			R.drawable.time8, R.drawable.time7, R.drawable.time6,
			R.drawable.time5, R.drawable.time4, R.drawable.time3,
			R.drawable.time2, R.drawable.time1 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the extras before any init call, because initTitle, initView and initInput all
		// branch on type.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart4star);
		sp = getSharedPreferences("user_data", 0);
		userid = sp.getInt("user_id", 0);
		Intent mIntent = getIntent();
		type = mIntent.getExtras().getInt("type", 0);
		title = mIntent.getExtras().getString("title");
		id = mIntent.getExtras().getInt("id", 0);
		// Voice limits apply only to rooms; a missing level title falls back to a fixed default
		// string.
		if (type != 1) {
			voice_require_score = mIntent.getExtras().getInt("voice_require_score");
			voice_require_level_title = mIntent.getExtras().getString("voice_require_level_title");
			if(voice_require_level_title==null){
				voice_require_level_title="小明星";
			}
			hasVoice = mIntent.getExtras().getBoolean("hasVoice");
		}
		// initTitle sets mContext, which initView, initInput and the Protocol calls below use, so
		// it has to run first.
		initTitle();
		initView();
		initInput();
		// Loading starts by asking for page 1 only to learn total_size and page_size;
		// onAccessComplete turns that into a page count and fetches the last page. Type 9 starts
		// with the top list, and the bottom list is loaded afterwards from the top list's replies.
		if (type == 1) {
			Protocol.getMessage4Person(mContext, this,
					operate_type_getmessage_person, 1, userid, id, 1,
					"getMore_first_bottom");
		} else if (type == 8 || type == 10) {
			Protocol.getMessage4Room(mContext, this,
					operate_type_getmessage_bottom, type, userid, id, 1,
					"getMore_first_bottom");
		} else if (type == 9) {
			Protocol.getMessage4Room(mContext, this,
					operate_type_getmessage_top, type, userid, id, 1,
					"getMore_first_top");
		}
	}

	private void initTitle() {
		mContext = this;
		TitleControler.init(mContext).setTitle(title);
		TitleControler.init(mContext).showBackButton();
		// Person chats and type 10 rooms get no right-hand title button; the other rooms get the
		// members button, which onClick handles under R.id.right.
		if (type == 1 || type == 10) {
			TitleControler.init(mContext).hideRightButton();
		} else {
			TitleControler.init(mContext).getRight().setOnClickListener(this);
			TitleControler.init(mContext).showMembersButton();
		}
	}

	/**
	 * Both layouts use the bottom pull-to-refresh list. Only type 9 also shows the top list, sized
	 * to a third of MainActivity.height, with a drag handle between the two.
	 */
	private void initView() {
		mContext = this;
		rl_top_chat4star = (RelativeLayout) findViewById(R.id.rl_top_chat4star);
		if (type == 9) {
			mPullToRefreshView_bottom = (PullToRefreshView) findViewById(R.id.bottom_chart4star_refreshlist);
			rl_top_chat4star.setVisibility(View.GONE);
			mPullToRefreshView_bottom.isPullUp(false);
			mPullToRefreshView_bottom.setOnHeaderRefreshListener(this);
			mPullToRefreshView_bottom.setLastUpdated(new Date().toLocaleString());
			lv_chart_bottom = (ChatListView) findViewById(R.id.bottom_chart4star_listView);
			mPullToRefreshView_top = (PullToRefreshView) findViewById(R.id.top_chart4star_refreshlist);
			mPullToRefreshView_top.setVisibility(View.VISIBLE);
			mPullToRefreshView_top.isPullUp(false);
			mPullToRefreshView_top.setOnHeaderRefreshListener(this);
			mPullToRefreshView_top.setLastUpdated(new Date().toLocaleString());
			lv_chart_top = (ChatListView) findViewById(R.id.top_chart4star_listView);
			lv_chart_top.setBackgroundColor(mContext.getResources().getColor(
					R.color.chat_top));
			rl_top_chat4star.setVisibility(View.VISIBLE);
			rl_top_chat4star.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, MainActivity.height / 3));
			// bar_height is read once here and reused by every drag move below.
			bar_height = MainActivity.getheight(this);
			view_input = (View) findViewById(R.id.sendmessage_chat4star);
			final View view_title = (View) findViewById(R.id.include_title);
			final ImageView img_pull = (ImageView) findViewById(R.id.img_pull_chat4star);
			// dragging the handle resizes the top list between the title and the input bar
			img_pull.setOnTouchListener(new View.OnTouchListener() {

				// Last raw touch position; each move applies the delta since the previous event.
				int lastX, lastY;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int ea = event.getAction();
					int dx;
					int dy;
					switch (ea) {
					case MotionEvent.ACTION_DOWN:
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						// Shifts the handle's bounds by the finger delta, then clamps them: left
						// and top to 0, right to MainActivity.width, and bottom to the screen
						// height less the input bar, title bar and bar_height. When a side is
						// clamped, the handle keeps its size.
						dx = (int) event.getRawX() - lastX;
						dy = (int) event.getRawY() - lastY;
						int l = v.getLeft() + dx;
						int b = v.getBottom() + dy;
						int r = v.getRight() + dx;
						int t = v.getTop() + dy;
						if (l < 0) {
							l = 0;
							r = l + v.getWidth();
						}
						if (t < 0) {
							t = 0;
							b = t + v.getHeight();
						}
						if (r > MainActivity.width) {
							r = MainActivity.width;
							l = r - v.getWidth();
						}
						// Example: screen height 1000, input bar 100, title 80 and bar_height 40
						// give a lower limit of 780, so b never exceeds 780 and t becomes 780
						// minus the handle height.
						if (b > MainActivity.height
								- view_input.getHeight() - view_title.getHeight()
								- bar_height) {
							b = MainActivity.height - view_input.getHeight()
									- view_title.getHeight() - bar_height;
							t = b - v.getHeight();
						}
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						int h = MainActivity.getheight(Chat4Star.this);
						// At the top limit the top list is hidden; at the lower limit and in
						// between it is shown, and the handle image is chosen by position.
						if (t == 0) {
							mPullToRefreshView_top.setVisibility(View.GONE);
							img_pull.setBackgroundResource(R.drawable.down_chatroom);
						} else if (b == MainActivity.height
								- view_input.getHeight() - view_title.getHeight()
								- bar_height) {
							mPullToRefreshView_top.setVisibility(View.VISIBLE);
							img_pull.setBackgroundResource(R.drawable.up_chatroom);
						} else {
							mPullToRefreshView_top.setVisibility(View.VISIBLE);
							img_pull.setBackgroundResource(R.drawable.both_chatroom);
						}
						// The top container's height follows the handle's bottom edge, so it grows
						// or shrinks with the drag.
						if (mPullToRefreshView_top.getVisibility() == View.VISIBLE) {
							rl_top_chat4star.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, b));
						}
						break;
					}
					return false;
				}
			});

		} else {
			mPullToRefreshView_bottom = (PullToRefreshView) findViewById(R.id.bottom_chart4star_refreshlist);
			rl_top_chat4star.setVisibility(View.GONE);
			mPullToRefreshView_bottom.isPullUp(false);
			mPullToRefreshView_bottom.setOnHeaderRefreshListener(this);
			mPullToRefreshView_bottom.setLastUpdated(new Date().toLocaleString());
			lv_chart_bottom = (ChatListView) findViewById(R.id.bottom_chart4star_listView);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down on either list loads the next older page. page_refresh_* is decremented
		// first, so from page 3 the request asks for page 2; reaching 0 shows a no-more message
		// and ends the spinner without a request.
		if (view == mPullToRefreshView_top) {
			page_refresh_top--;
			if (page_refresh_top <= 0) {
				ShowMessage.show(this, "没有更多");
				mPullToRefreshView_top.onHeaderRefreshComplete();
			} else {
				Protocol.getMessage4Room(mContext, this,
						operate_type_getmessage_top, type, userid, id,
						page_refresh_top, "LoadMore_top");
			}
		} else {
			page_refresh_bottom--;
			if (page_refresh_bottom <= 0) {
				ShowMessage.show(this, "没有更多");
				mPullToRefreshView_bottom.onHeaderRefreshComplete();
			} else {
				// The bottom list uses the person call for type 1 and the room call for types 8, 9
				// and 10; both replies come back as LoadMore_bottom.
				if (type == 1) {
					Protocol.getMessage4Person(mContext, this,
							operate_type_getmessage_person, 1, userid, id,
							page_refresh_bottom, "LoadMore_bottom");
				} else if (type == 8 || type == 9 || type == 10) {
					Protocol.getMessage4Room(mContext, this,
							operate_type_getmessage_bottom, type, userid, id,
							page_refresh_bottom, "LoadMore_bottom");

				}

			}
		}
		Runnable mReresh = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mPullToRefreshView_top.onHeaderRefreshComplete();
				mPullToRefreshView_bottom.onHeaderRefreshComplete();
			}
		};
	}

	/**
	 * Single callback for every NetAccess request made with this listener; flag names the request.
	 * Several branches issue the next request, so one reply can lead to a chain such as
	 * getMore_first_bottom, first_init_bottom, LoadMore_first_bottom and then polling.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Voice upload reply: object is the server path of the clip, or empty on failure.
		if (flag.equals("uploadvoice")) {
			if (object == null || object.equals("")) {
				Log.e("fail-->", "上传语音失败" + object);
			} else {
				service_voice_path = object.trim();
				Log.e("voice_path-->", "上传成功，返回路径为：" + object);
				// Renames the local clip to the file name at the end of the server path, so the
				// local copy can be found under the server's name. The substring taken from the
				// last '/' keeps that slash.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/kuaishi/voice/" + voiceName);
				String service_voice_name = service_voice_path.substring(
						service_voice_path.lastIndexOf("/"),
						service_voice_path.length());
				File newfile = new File(Environment
						.getExternalStorageDirectory()
						+ "/kuaishi/voice/" + service_voice_name);
				if (file.exists()) {
					file.renameTo(newfile);
				}
				// Marks the voice message as pending and starts a poll; toSendMessage sends it
				// once a bottom poll finds no new messages.
				handler.post(runnable);
				isSendPic = false;
				isSendMessage = false;
				isSendVoice = true;
			}
		}
		// Spinners end for load-more replies even when the reply is empty or does not parse as
		// success.
		if (flag.equals("LoadMore_top")) {
			mPullToRefreshView_top.onHeaderRefreshComplete();
		} else if (flag.equals("LoadMore_bottom")) {
			mPullToRefreshView_bottom.onHeaderRefreshComplete();
		}
		if (object == null || object.equals("")) {
			// An empty image upload reply removes the saved photo and resumes the poll that was
			// removed when the picture menu opened.
			if (flag.equals("upload")) {
				progressdialog.dismiss();
				ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
				handler.post(runnable);
			}
		} else {
			if (flag.equals("getMore_first_top")
					|| flag.equals("getMore_first_bottom")) {
				if (flag.equals("getMore_first_top")) {
					map = ParseDataWay.moreListDataProcessing(object, type,
							flag);
					result = (Integer) map.get("result");

					if (result == 0) {
						total_size_top = (Integer) map.get("total_size");
						page_size_top = (Integer) map.get("page_size");
						// The page count rounds up: total_size 45 with page_size 20 gives 45 % 20
						// = 5 > 0, so 45 / 20 + 1 = 3, while a total of 40 gives exactly 2.
						index_top = ((total_size_top % page_size_top) > 0 ? (total_size_top
								/ page_size_top + 1)
								: total_size_top / page_size_top);

						// page_refresh_top keeps the computed count even when it is 0, while
						// index_top is raised to 1, so the first_init_top request below is always
						// made.
						page_refresh_top = index_top;
						if (index_top == 0) {
							index_top = 1;
						}
						if (index_top > 0) {
							Protocol.getMessage4Room(mContext, this,
									operate_type_getmessage_top, type, userid,
									id, page_refresh_top, "first_init_top");
						}
					}
				} else if (flag.equals("getMore_first_bottom")) {
					map = ParseDataWay.moreListDataProcessing(object, type,
							flag);
					result = (Integer) map.get("result");
					if (result == 0) {
						total_size_bottom = (Integer) map.get("total_size");
						page_size_bottom = (Integer) map.get("page_size");
						index_bottom = ((total_size_bottom % page_size_bottom) > 0 ? (total_size_bottom
								/ page_size_bottom + 1)
								: total_size_bottom / page_size_bottom);

						page_refresh_bottom = index_bottom;
						// The last page is requested with flag first_init_bottom, and its reply
						// builds adapter_bottom.
						if (index_bottom > 0) {
							if (type == 1) {
								Protocol.getMessage4Person(mContext, this,
										operate_type_getmessage_person, 1,
										userid, id, page_refresh_bottom,
										"first_init_bottom");
							} else if (type == 8 || type == 9 || type == 10) {
								Protocol.getMessage4Room(mContext, this,
										operate_type_getmessage_bottom, type,
										userid, id, page_refresh_bottom,
										"first_init_bottom");
							}
						} else {
							// An empty conversation starts polling at once.
							handler.post(runnable);
						}
					}
				}

			}
			if (flag.equals("first_init_top")
					|| flag.equals("first_init_bottom")) {
				// The reply's index replaces the computed page count, and the list it carries
				// becomes the whole content of that list, with date headers set by DateProcess.
				map = ParseDataWay.moreListDataProcessing(object, type, flag);
				result = (Integer) map.get("result");
				if (result == 0) {
					if (flag.equals("first_init_top")) {
						total_size_top = (Integer) map.get("total_size");
						page_size_top = (Integer) map.get("page_size");
						index_top = (Integer) map.get("index");
						page_refresh_top = index_top;
						data_top = new ArrayList<MoreMessageListData>();
						data_top = (List<MoreMessageListData>) map.get("more_list");
						if (data_top != null && data_top.size() > 0) {
							DateProcess(data_top, null, null, null);
							adapter_top = new ChatAdapter(this, data_top,
									userid, type, listener);
							lv_chart_top.setAdapter(adapter_top);
							lv_chart_top.setSelection(data_top.size() - 1);
							// A last page with fewer than 10 messages is topped up with the page
							// before it; for example, index 3 with 4 messages requests page 2 as
							// LoadMore_first_top. Otherwise the top list is complete and loading
							// of the bottom list starts.
							if ((data_top.size() < 10)
									&& (index_top > 1)) {
								index_top--;
								if (index_top >= 0) {
									Protocol
											.getMessage4Room(mContext, this,
													operate_type_getmessage_top,
													type, userid, id,
													index_top,
													"LoadMore_first_top");
								}
							} else {
								Protocol.getMessage4Room(mContext, this,
										operate_type_getmessage_bottom, type,
										userid, id, 1, "getMore_first_bottom");
							}
						} else {
							// An empty top page still moves on to loading the bottom list.
							Protocol.getMessage4Room(mContext, this,
									operate_type_getmessage_bottom, type,
									userid, id, 1, "getMore_first_bottom");
						}
					} else if (flag.equals("first_init_bottom")) {
						total_size_bottom = (Integer) map.get("total_size");
						page_size_bottom = (Integer) map.get("page_size");
						index_bottom = (Integer) map.get("index");
						page_refresh_bottom = index_bottom;
						data_bottom = new ArrayList<MoreMessageListData>();
						data_bottom = (List<MoreMessageListData>) map.get("more_list");
						if (data_bottom != null && data_bottom.size() > 0) {
							DateProcess(data_bottom, null, null, null);
							adapter_bottom = new ChatAdapter(this,
									data_bottom, userid, type, listener);
							lv_chart_bottom.setAdapter(adapter_bottom);
							lv_chart_bottom.setSelection(data_bottom.size() - 1);
							// Same top-up rule for the bottom list, and person chats also report
							// the loaded page as read. When no top-up is needed, polling starts
							// after five seconds.
							if ((data_bottom.size() < 10)
									&& (index_bottom > 1)) {
								index_bottom--;
								if (index_bottom >= 0) {
									if (type == 1) {
										Protocol
												.getMessage4Person(
														mContext,
														this,
														operate_type_getmessage_person,
														1, userid, id,
														index_bottom,
														"LoadMore_first_bottom");
										toAlreadyread(data_bottom);
									} else if (type == 8 || type == 9
											|| type == 10) {
										Protocol
												.getMessage4Room(
														mContext,
														this,
														operate_type_getmessage_bottom,
														type, userid, id,
														index_bottom,
														"LoadMore_first_bottom");
									}

								}
							} else {
								if (type == 1) {
									toAlreadyread(data_bottom);
								}
								handler.postDelayed(runnable, 5000);
							}
						} else {
							// An empty last page starts polling at once.
							handler.post(runnable);
						}
					}
				}

			}
			if (flag.equals("LoadMore_top")
					|| flag.equals("LoadMore_first_top")
					|| flag.equals("LoadMore_bottom")
					|| flag.equals("LoadMore_first_bottom")) {
				// Replies for older pages are prepended to data_top or data_bottom by DateProcess,
				// which keeps the existing list object.
				map = ParseDataWay.moreListDataProcessing(object, type, flag);
				result = (Integer) map.get("result");
				if (result == 0) {
					if (flag.equals("LoadMore_top")
							|| flag.equals("LoadMore_first_top")) {
						total_size_top = (Integer) map.get("total_size");
						page_size_top = (Integer) map.get("page_size");
						page_refresh_top = (Integer) map.get("index");
						List<MoreMessageListData> list_top_date_show = (List<MoreMessageListData>) map.get("more_list");
						if (list_top_date_show != null
								&& list_top_date_show.size() > 0) {
							DateProcess(list_top_date_show, data_top, null,
									null);
						}
						// During the first load the top adapter already holds data_top, so only
						// the scroll position changes before the bottom list loads. A user
						// pull-down rebuilds the adapter and selects the last item of the new
						// page, so the view sits where the older messages end.
						if (flag.equals("LoadMore_first_top")) {
							lv_chart_top.setSelection(data_top.size() - 1);
							Protocol.getMessage4Room(mContext, this,
									operate_type_getmessage_bottom, type,
									userid, id, 1, "getMore_first_bottom");
						} else if (flag.equals("LoadMore_top")) {
							adapter_top = new ChatAdapter(this, data_top,
									userid, type, listener);
							lv_chart_top.setAdapter(adapter_top);
							lv_chart_top.setSelection(list_top_date_show
									.size() - 1);
						}

					} else if (flag.equals("LoadMore_bottom")
							|| flag.equals("LoadMore_first_bottom")) {
						total_size_bottom = (Integer) map.get("total_size");
						page_size_bottom = (Integer) map.get("page_size");
						page_refresh_bottom = (Integer) map.get("index");

						List<MoreMessageListData> list_bottom_date_show = (List<MoreMessageListData>) map.get("more_list");
						if (list_bottom_date_show != null
								&& list_bottom_date_show.size() > 0) {
							DateProcess(list_bottom_date_show, data_bottom,
									null, null);
						}
						// The first-load top-up ends the bottom chain and starts polling.
						if (flag.equals("LoadMore_first_bottom")) {
							lv_chart_bottom.setSelection(data_bottom.size() - 1);
							handler.post(runnable);
						} else if (flag.equals("LoadMore_bottom")) {
							adapter_bottom = new ChatAdapter(this,
									data_bottom, userid, type, listener);
							lv_chart_bottom.setAdapter(adapter_bottom);
							lv_chart_bottom.setSelection(list_bottom_date_show
									.size() - 1);
						}
						// Every bottom load-more reports the whole bottom list as read;
						// toAlreadyread does nothing outside person chats.
						toAlreadyread(data_bottom);
					}

				}
			}
			if (flag.equals("toRefresh_top") || flag.equals("toRefresh_bottom")) {
				// Poll replies: new messages are appended to the existing list, or become the list
				// when it was empty.
				map = ParseDataWay.moreListDataProcessing(object, type, flag);
				result = (Integer) map.get("result");
				if (result == 0) {
					if (flag.equals("toRefresh_top")) {
						total_size_top = (Integer) map.get("total_size");
						page_size_top = (Integer) map.get("page_size");
						index_top = (Integer) map.get("index");
						List<MoreMessageListData> data_new_top_date_show = (List<MoreMessageListData>) map.get("more_list");
						if (data_new_top_date_show != null
								&& data_new_top_date_show.size() > 0) {
							if (data_top != null && data_top.size() > 0) {
								DateProcess(null, data_top, null,
										data_new_top_date_show);
							} else if (data_top == null || data_top.size() <= 0) {
								data_top = data_new_top_date_show;
								DateProcess(data_top, null, null, null);
								adapter_top = new ChatAdapter(this, data_top, userid, type, listener);
								lv_chart_top.setAdapter(adapter_top);
							}
							adapter_top.notifyDataSetChanged();
							lv_chart_top.setSelection(data_top.size() - 1);
						}
						// A successful top poll reply chains a bottom poll, so for type 9 each
						// poll cycle fetches both lists.
						Protocol.toGetNewMessage4Room(mContext, this,
								operate_type_getnewmessage_bottom, type, id,
								userid, "toRefresh_bottom");

					} else if (flag.equals("toRefresh_bottom")) {
						total_size_bottom = (Integer) map.get("total_size");
						page_size_bottom = (Integer) map.get("page_size");
						index_bottom = (Integer) map.get("index");
						List<MoreMessageListData> data_new_bottom_date_show = (List<MoreMessageListData>) map.get("more_list");
						if (data_new_bottom_date_show != null
								&& data_new_bottom_date_show.size() > 0) {
							if (data_bottom != null && data_bottom.size() > 0) {
								DateProcess(null, data_bottom, null,
										data_new_bottom_date_show);
							} else if (data_bottom == null
									|| data_bottom.size() <= 0) {
								data_bottom = data_new_bottom_date_show;
								DateProcess(data_bottom, null, null, null);
								adapter_bottom = new ChatAdapter(this, data_bottom, userid, type, listener);
								lv_chart_bottom.setAdapter(adapter_bottom);
							}
							adapter_bottom.notifyDataSetChanged();
							lv_chart_bottom.setSelection(data_bottom.size() - 1);
						} else {
							// Only a bottom poll with no new messages lets a pending send go out;
							// toSendMessage either sends or reschedules the poll.
							toSendMessage();
						}
						// Each successful bottom poll reply reports the full bottom list as read
						// in person chats.
						toAlreadyread(data_bottom);
					}

				}
			}

			// A non-empty image upload reply stores the picture URL and marks it pending for
			// toSendMessage; the dialog from showProgressDialog is dismissed here.
			if (flag.equals("upload")) {
				progressdialog.dismiss();
				if (object == null || object.equals("")) {
					ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
				} else {
					handler.post(runnable);
					pic_url = object.trim();
					isSendPic = true;
				}
			}
			// Text and media sends both use these flags; voice sends are also tagged
			// sendmessage_pic in toSendMessage.
			if (flag.equalsIgnoreCase("sendmessage")
					|| flag.equalsIgnoreCase("sendmessage_pic")) {
				map = ParseDataWay.moreListDataProcessing(object, type, flag);
				result = (Integer) map.get("result");
				// On success the input is cleared, the image button returns in place of the send
				// button, the sent message is added to the lists locally and polling resumes.
				if (result == 0) {
					chart_edit.setText("");
					chart_img.setVisibility(View.VISIBLE);
					chart_report.setVisibility(View.GONE);
					showMyMessage(map);
					handler.post(runnable);
				} else {
					// On failure the server's message is shown if present, otherwise a generic
					// one; polling resumes either way.
					String message = (String) map.get("message");
					if (message != null && !message.equals("")) {
						new AlertDialog.Builder(mContext)
								.setTitle("操作提醒")
								.setMessage(message)
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

											}
										}).show();
					} else {
						new AlertDialog.Builder(mContext)
								.setTitle("操作提醒")
								.setMessage("发送失败")
								.setPositiveButton("确认",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

											}
										}).show();

					}
					handler.post(runnable);

				}

			}
		}
	}

	private void initInput() {

		// Creates picName and imageUri once for this activity, looks up the input controls, wires
		// the record button only when isvoiceVisiable is set, and starts with the keyboard hidden
		// and the text watcher attached.
		mSensor=new SoundMeter();
		picName=new StringBuilder(String.valueOf(ImageTools.getFileName("IMG"))).append(".jpg").toString();
		tempFilename = picName;
		imageUri = Uri.parse(Constant.PIC_URI + picName);
		chart_linear = (LinearLayout) findViewById(R.id.ll_emoji_sendmessage_chat);
		chart_emoji = (Button) findViewById(R.id.btn_face_sendmessage_chat);
		chart_report = (Button) findViewById(R.id.btn_sendmessage_chat);
		chart_edit = (EditText) findViewById(R.id.edittext_sendmessage_chat);
		chart_img = (Button) findViewById(R.id.btn_img_sendmessage_chat);
		if (isvoiceVisiable) {
			textview_record_tip = (TextView) findViewById(R.id.textview_record_tip);
			linearlayout_canclerecord = (LinearLayout) findViewById(R.id.linearLayout_canclerecord);
			linearlayout_record = (LinearLayout) findViewById(R.id.linearLayout_record);
			btn_record = (Button) findViewById(R.id.btn_record_sendmessage_chat);
			btn_voice = (Button) findViewById(R.id.btn_voice_sendmessage_chat);
			view_input = (View) findViewById(R.id.sendmessage_chat4star);
			btn_voice.setOnClickListener(this);
			// press to record; releasing above the input bar cancels the recording
			btn_record.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Every touch first checks external storage, since clips are written under it.
					if (!Environment.getExternalStorageDirectory().exists()) {
						Toast.makeText(Chat4Star.this, "No SDCard",
								Toast.LENGTH_LONG).show();
					} else {
						// Window positions of the record button and the input bar. A press counts
						// only below and to the right of the button's top-left corner; a release
						// or move at or beyond the input bar's top-left corner counts as inside.
						int[] location = new int[2];
						btn_record.getLocationInWindow(location);
						int btn_rc_Y = location[1];
						int btn_rc_X = location[0];
						int[] del_location = new int[2];

						view_input.getLocationInWindow(del_location);
						int del_Y = del_location[1];
						int del_x = del_location[0];
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (!Environment.getExternalStorageDirectory()
									.exists()) {
								Toast.makeText(Chat4Star.this, "No SDCard",
										Toast.LENGTH_LONG).show();
							} else if (event.getRawY() > btn_rc_Y
									&& event.getRawX() > btn_rc_X) {
								// Stops any clip an adapter is playing before recording starts.
								if (type == 9) {
									if (adapter_top != null) {
										adapter_top.stopPlay();
									}
								} else {
									if (adapter_bottom != null) {
										adapter_bottom.stopPlay();
									}
								}
								// Title buttons, lists and the other input buttons are disabled
								// for the length of the press and re-enabled on ACTION_UP.
								TitleControler.init(mContext).getRight().setClickable(false);
								TitleControler.init(mContext).getLeft().setClickable(false);
								if (type == 9)
									lv_chart_top.setListViewClickable(false);
								lv_chart_bottom.setListViewClickable(false);
								btn_voice.setClickable(false);
								chart_emoji.setClickable(false);
								chart_img.setClickable(false);
								linearlayout_record
										.setBackgroundResource(R.drawable.talk_1);
								textview_record_tip.setText("手指上滑，取消发送");
								linearlayout_record.setVisibility(View.VISIBLE);
								linearlayout_canclerecord
										.setVisibility(View.GONE);
								// The start time feeds both the countdown in timeTast and the
								// length computed on release. Each press gets a new .amr name from
								// ImageTools.getFileName.
								startVoiceT = System.currentTimeMillis();
								time = 0;
								voiceName =new StringBuilder(String.valueOf(ImageTools.getFileName("voice"))).append(".amr").toString();
								sd_voice_path =Environment.getExternalStorageDirectory()+ "/kuaishi/voice/" +voiceName;
								start(voiceName);

								handler.post(timeTast);
							}
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							TitleControler.init(mContext).getRight().setClickable(true);
							TitleControler.init(mContext).getLeft().setClickable(true);
							if (type == 9)
								lv_chart_top.setListViewClickable(true);
							lv_chart_bottom.setListViewClickable(true);
							btn_voice.setClickable(true);
							chart_emoji.setClickable(true);
							chart_img.setClickable(true);
							// Releasing stops the countdown whether the clip is sent or cancelled.
							handler.removeCallbacks(timeTast);
							recond_tip="按住  说话";
							btn_record.setText(recond_tip);
							// Released over the input bar, the clip is sent if it is under 60
							// seconds. At 60, timeTast has already stopped and sent it, so only
							// the overlays are hidden.
							if (event.getRawY() >= del_Y
									&& event.getRawX() >= del_x) {
								
								stop();
								endVoiceT = System.currentTimeMillis();
								time = (int) ((endVoiceT - startVoiceT) / 1000);
								if (time < 60) {
									sendVoice();
									
								} else {
									linearlayout_record.setVisibility(View.GONE);
									linearlayout_canclerecord
											.setVisibility(View.GONE);
								}
							} else {
								// Released above the input bar: recording stops and the clip file
								// is deleted.
								stop();
								linearlayout_record.setVisibility(View.GONE);
								linearlayout_canclerecord
										.setVisibility(View.GONE);
								File file = new File(
										Environment
												.getExternalStorageDirectory()
												+ "/kuaishi/voice/" + voiceName);
								if (file.exists()) {
									file.delete();
								}
							}
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							// While the finger moves, the overlay and the button label show
							// whether releasing would send or cancel; from 60 seconds on, the
							// overlays are left to sendVoice.
							if (event.getRawY() >= del_Y
									&& event.getRawX() >= del_x) {
								recond_tip="松开  结束";
								btn_record.setText(recond_tip);
								if (time < 60) {
									linearlayout_record
											.setVisibility(View.VISIBLE);
									linearlayout_canclerecord
											.setVisibility(View.GONE);
								}
							} else {
								recond_tip="松开手指，取消发送";
								btn_record.setText(recond_tip);
								if (time < 60) {
									linearlayout_record.setVisibility(View.GONE);
									linearlayout_canclerecord
											.setVisibility(View.VISIBLE);
								}
							}
						}
					}
					return false;
				}
			});

		}
		chart_img.setOnClickListener(this);
		chart_emoji.setOnClickListener(this);
		chart_report.setOnClickListener(this);
		Myinputtool.HideKeyboard(chart_edit);
		chart_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field closes the emoji panel when Myinputtool.KeyBoard returns true,
				// and otherwise shows the keyboard.
				boolean result = Myinputtool.KeyBoard(v);
				if (result) {
					chart_linear.setVisibility(View.GONE);
					emojivisable = false;
				} else {
					Myinputtool.ShowKeyboard(chart_edit);
				}
				// After 100 ms, resetting each adapter and selecting its last item keeps the lists
				// scrolled to the end once the keyboard or panel has changed the layout.
				new android.os.Handler().postDelayed(new Runnable() {
					public void run() {
						if (type == 9 && adapter_top != null
								&& data_top != null) {
							
							lv_chart_top.setAdapter(adapter_top);
							lv_chart_top.setSelection(data_top.size() - 1);
						}
						if (adapter_bottom != null && data_bottom != null) {
							lv_chart_bottom.setAdapter(adapter_bottom);
							lv_chart_bottom
									.setSelection(data_bottom.size() - 1);
						}
					}
				}, 100);
			}
		});
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		chart_edit.addTextChangedListener(mTextWatcher);

	}

	// typing "@" in a room opens the member list to pick someone to mention
	TextWatcher mTextWatcher = new TextWatcher() {
		// Sequence captured in beforeTextChanged; afterTextChanged reads its length to choose
		// between the image button and the send button.
		CharSequence temp;

		@Override
		public void afterTextChanged(Editable s) {
			// Non-empty text shows the send button and, when voice controls exist, hides the image
			// button. Empty text reverses this and moves the cursor to the end.
			if (temp.length() > 0) {
				if (isvoiceVisiable) {
					chart_img.setVisibility(View.GONE);
				}
				chart_report.setVisibility(View.VISIBLE);
			} else {
				if (isvoiceVisiable) {
					chart_img.setVisibility(View.VISIBLE);
					chart_report.setVisibility(View.GONE);
				}
				chart_edit.setSelection(temp.length());
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Rooms only: opens the member picker with request code GET_AT_PEOPLE when the field
			// goes from empty to exactly '@', or when a single inserted character at start is '@'.
			// onActivityResult then inserts the chosen name after it.
			if (type != 1) {

				if (((temp.length() == 0) && s.toString().length() <= 1 && s
						.toString().equals("@"))
						|| (!((start) == s.toString().length())
								&& count == 1 && s.toString()
								.substring(start, start + 1)
								.equals("@"))
						) {

					Intent mIntent = new Intent(Chat4Star.this,
							SeeChatMembersActivity.class);
					mIntent.putExtra("chatroom_id", id);
					mIntent.putExtra("media_type", type);
					mIntent.putExtra("type", "chat_at");
					startActivityForResult(mIntent, GET_AT_PEOPLE);
					overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}

			}
		}

	};

	

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(chart_edit);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(chart_edit, emojicon);
	}

	@Override
	public void onClick(View v) {
		// Handles the title's right button and the four input-bar buttons.
		switch (v.getId()) {
		case R.id.right:

			// Type 9 opens a popup whose entries come back through Click; type 8 opens the member
			// list directly.
			if (type == 9) {
				PopwindowControl pop = new PopwindowControl(this, TitleControler.init(mContext).getRight(), this);
				pop.setMenuName("群成员", "退出群");
				pop.setMenuIcon(R.drawable.peoples, R.drawable.out_room);
				pop.show();
				TitleControler.init(this).showMembersButton();
			} else if (type == 8) {
				Intent mIntent = new Intent(Chat4Star.this, SeeChatMembersActivity.class);
				mIntent.putExtra("chatroom_id", id);
				mIntent.putExtra("media_type", type);
				mIntent.putExtra("type", "chat");
				startActivity(mIntent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		case R.id.btn_voice_sendmessage_chat:
			// Voice is allowed in person chats or when hasVoice is set. Otherwise the requirement
			// dialog is shown and the button's listener is removed, so it stays inactive for this
			// activity.
			if ((hasVoice || type == 1)) {
				if (voiceMode == 0) {
					voiceMode = 1;
					btn_record.setVisibility(View.VISIBLE);
					btn_record.setText(recond_tip);
					btn_voice.setBackgroundResource(R.drawable.selector_editor);
					chart_edit.setVisibility(View.GONE);
					chart_linear.setVisibility(View.GONE);
					chart_report.setVisibility(View.GONE);
					chart_img.setVisibility(View.VISIBLE);
					emojivisable = false;
				} else {
					voiceMode = 0;
					btn_record.setVisibility(View.GONE);
					btn_voice.setBackgroundResource(R.drawable.selector_voice);
					chart_edit.setVisibility(View.VISIBLE);
				}
			} else {
				showRemindDialog(mContext,voice_require_level_title,voice_require_score);
				btn_voice.setBackgroundResource(R.drawable.chatroom_input_voice_forbid);
				btn_voice.setOnClickListener(null);
			}

			break;
		case R.id.btn_face_sendmessage_chat:
			// Toggles the emoji panel: closing it shows the keyboard, and opening it hides the
			// keyboard and returns to text mode. The break on an empty top list leaves the switch
			// before the bottom list is re-scrolled.
			if (emojivisable) {
				chart_linear.setVisibility(View.GONE);
				emojivisable = false;
				Myinputtool.ShowKeyboard(v);
				if (type == 9 && adapter_top != null) {

					if (lv_chart_top == null || data_top == null
							|| data_top.size() == 0) {
						break;
					}
					lv_chart_top.setAdapter(adapter_top);
					lv_chart_top.setSelection(data_top.size() - 1);
				}
				if (adapter_bottom != null) {
					if (lv_chart_bottom != null && data_bottom != null
							&& data_bottom.size() != 0) {
						lv_chart_bottom.setAdapter(adapter_bottom);
						lv_chart_bottom.setSelection(data_bottom.size() - 1);
					}
				}
			} else {
				Myinputtool.HideKeyboard(v);
				chart_linear.setVisibility(View.VISIBLE);
				emojivisable = true;
				if (isvoiceVisiable) {
					btn_record.setVisibility(View.GONE);
					chart_edit.setVisibility(View.VISIBLE);
					voiceMode = 0;
					btn_voice
							.setBackgroundResource(R.drawable.selector_voice);
				}
				if (type == 9 && adapter_top != null) {

					if (lv_chart_top == null || data_top == null
							|| data_top.size() == 0) {
						break;
					}
					lv_chart_top.setAdapter(adapter_top);
					lv_chart_top.setSelection(data_top.size() - 1);

				}
				if (adapter_bottom != null) {
					if (lv_chart_bottom != null && data_bottom != null
							&& data_bottom.size() != 0) {
						lv_chart_bottom.setAdapter(adapter_bottom);
						lv_chart_bottom.setSelection(data_bottom.size() - 1);
					}
				}

			}
			break;
		case R.id.btn_img_sendmessage_chat:
			// Polling stops while a picture is being chosen; it resumes from the upload reply or
			// from a failed gallery read.
			handler.removeCallbacks(runnable);
			chart_linear.setVisibility(View.GONE);
			emojivisable = false;
			Myinputtool.HideKeyboard(v);
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.ll_chat4star_activity),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_sendmessage_chat:
			// Only queues the text. The poll runs first, and toSendMessage reads chart_edit when a
			// bottom poll finds no new messages; empty text is dropped there.
			handler.post(runnable);
			isSendMessage = true;
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are handled here; a cancelled camera, gallery or picker changes
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GET_AT_PEOPLE:
				AttentionlistData people = new AttentionlistData();
				people = (AttentionlistData) data.getSerializableExtra("attentionlistData");
				String content;
				if (chart_edit.getText() == null) {
					content ="@" + people.getUsername();
					chart_edit.setSelection(content.length());
					chart_img.setVisibility(View.GONE);
					chart_report.setVisibility(View.VISIBLE);
				} else {
					// Inserts the picked name at the cursor, right after the typed '@', and moves
					// the cursor past it: text 'hi @' with cursor 4 and name 'abc' becomes 'hi
					// @abc' with cursor 7.
					int index = chart_edit.getSelectionStart();
					Editable editable = chart_edit.getText();
					editable.insert(index, people.getUsername());
					content = editable.toString();
					chart_edit.setText(content);
					chart_edit.setSelection(people.getUsername().length() + index);
				}
				break;
			case 10:
				// Camera result: the photo at picName is resized by Bimp.revitionImageSize and
				// saved back to the same file, then uploaded with flag upload behind a progress
				// dialog.
				if (imageUri != null) {
					Bitmap bitmaps = ImageTools.decodeUriAsBitmap(this, imageUri);
					try {
						Bitmap bitmap = Bimp.revitionImageSize(Constant.PATH_PIC + picName);
						ImageTools.savePhotoToSDCard(bitmap, Constant.PATH_PIC,	picName);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					tempFilename = picName;
					try {
						showProgressDialog(this);
						NetAccess.async_post_entity(this,Constant.PATH_PIC + picName,1, 0, "chat", imageFormat, "","upload", this);
					} catch (UnsupportedEncodingException e) {
						// If the upload cannot be started, the saved photo is deleted and the
						// dialog closed.
						ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
						progressdialog.dismiss();
						e.printStackTrace();
					}
				}
				break;
			case 11:
				// Gallery result: the chosen image is decoded and saved as picName, then resized
				// and saved again before the same upload as the camera path.
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					InputStream in = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ImageTools.savePhotoToSDCard(bitmap,Constant.PATH_PIC,picName);
					try {
						bitmap = Bimp.revitionImageSize(Constant.PATH_PIC+picName);
						ImageTools.savePhotoToSDCard(bitmap, Constant.PATH_PIC,picName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// If the image cannot be opened, polling resumes and nothing is uploaded.
					handler.post(runnable);
					break;
				}
				try {
					showProgressDialog(this);
					NetAccess.async_post_entity(this,
							Constant.PATH_PIC + picName, 1, 0, "chat",
							imageFormat, "", "upload", this);
				} catch (UnsupportedEncodingException e) {
					ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
					e.printStackTrace();
					progressdialog.dismiss();
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:

				// Both choices first make sure Constant.PATH_PIC exists, since the photo is saved
				// there; without external storage a message is shown instead.
				if (ImageTools.checkSDCardAvailable()) {
					File myFilepaths = new File(Constant.PATH_PIC);
					if (!myFilepaths.exists()) {
						myFilepaths.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					Chat4Star.this.startActivityForResult(intent, 10);
					Chat4Star.this.overridePendingTransition(
							R.anim.right_in, R.anim.left_out);
				} else {
					ShowMessage
							.show(Chat4Star.this,
									Chat4Star.this
											.getResources()
											.getString(
													R.string.message_takephoto_nosdcard));
				}
				break;
			case R.id.btn_pick_photo:
				if (ImageTools.checkSDCardAvailable()) {
					File myFilepaths = new File(Constant.PATH_PIC);
					if (!myFilepaths.exists()) {
						myFilepaths.mkdirs();
					}
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					Chat4Star.this.startActivityForResult(intent, 11);
				} else {
					ShowMessage
							.show(Chat4Star.this,
									Chat4Star.this
											.getResources()
											.getString(
													R.string.message_choosephoto_nosdcard));
				}
				break;
			default:
				break;
			}
		}

	};

	private void showProgressDialog(Context context) {
		// Non-cancelable, so the user waits for the upload. It is dismissed by the upload reply or
		// by the back key in onKeyDown.
		progressdialog = new Dialog(context, R.style.loading_dialog);
		progressdialog.setContentView(R.layout.define_progress_dialog);
		progressdialog.setCancelable(false);
		TextView tv = (TextView) progressdialog
				.findViewById(R.id.define_progress_msg);
		tv.setText("正在上传...");
		progressdialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes the emoji panel and consumes the key. Otherwise it dismisses an open
		// progress dialog and still falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (emojivisable) {
				chart_linear.setVisibility(View.GONE);
				emojivisable = false;
				return true;
			} else if (progressdialog != null && progressdialog.isShowing()) {
				progressdialog.dismiss();

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down above the focused edit field, the keyboard and emoji panel are
		// hidden; the event is always passed on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(chart_edit);
				if (emojivisable) {
					chart_linear.setVisibility(View.GONE);
					emojivisable = false;
				}

			}
		}
		return super.dispatchTouchEvent(ev);
	}

	// true when the touch lies above the focused edit text
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int top = l[1];
			// Compares the touch's y with the field's top in the window, so touching the field or
			// anything below it keeps the keyboard open.
			return !(event.getY() > top);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Clears the static adapters after stopping their handlers and playback, so a later
		// instance starts with null adapters.
		if (adapter_bottom != null) {
			adapter_bottom.mhandler.removeCallbacks(adapter_bottom.run);
			if (adapter_bottom.play != null) {
				adapter_bottom.play.stop();
			}
			adapter_bottom = null;
		}

		if (adapter_top != null) {
			adapter_top.mhandler.removeCallbacks(adapter_top.run);
			if (adapter_top.play != null) {
				adapter_top.play.stop();
			}
			adapter_top = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		// Polling stops when the screen is no longer visible.
		handler.removeCallbacks(runnable);
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Page analytics are keyed by the chat title; onPause ends them.
		MobclickAgent.onPageStart(title);
		MobclickAgent.onResume(this);
		// Restarts polling only if onPause stopped it; the first start comes from the load chain
		// in onAccessComplete.
		if (pollPaused) {
			pollPaused = false;
			handler.post(runnable);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(title);
		MobclickAgent.onPause(this);
		// Only the bottom adapter's playback is stopped here; onDestroy stops both adapters.
		if (adapter_bottom != null) {
			adapter_bottom.mhandler.removeCallbacks(adapter_bottom.run);
			if (adapter_bottom.play != null) {
				adapter_bottom.play.stop();
			}
		}
		handler.removeCallbacks(runnable);
		pollPaused = true;
		super.onPause();
	}
	private Runnable mSleepTask = new Runnable() {
		// Stops recording when posted on mHandler; stop removes it together with mPollTask.
		@Override
		public void run() {
			Chat4Star.this.stop();
		}
	};
	private void start(String name) {
		// Starts the recorder on the given file name and begins amplitude polling every
		// POLL_INTERVAL ms.
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}
	private void stop() {
		// Removes both mHandler tasks before stopping the recorder, so no amplitude read follows
		// the stop.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
	}

	private void sendVoice() {
		// Decides by time in whole seconds. 1 to 59 uploads at once with flag uploadvoice; 60
		// shows the too-long image and uploads after one second via timeSendVoice; under 1 shows
		// the too-short image and lets timeSendVoice only hide the overlay. A 0.8 s press gives
		// time 0, so there is no upload.
		Log.e("time=", time + "f" + (endVoiceT - startVoiceT));
		if (time <= 60 && time >= 1) {
			if (time == 60) {
				linearlayout_record.setBackgroundResource(R.drawable.talk_no);
				textview_record_tip.setText("录音时间太长");
				handler.postDelayed(timeSendVoice, 1000);
			} else {
				linearlayout_record.setVisibility(View.GONE);
				linearlayout_canclerecord.setVisibility(View.GONE);
				try {
					Log.e("uploadpath-->", sd_voice_path.trim());
					NetAccess.async_post_entity(mContext, sd_voice_path.trim(), 1, 0, "voice", ".amr", "","uploadvoice", this);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					Log.e("err-->",e1.getMessage());
				}
			}

		} else if (time < 1) {
			linearlayout_record.setBackgroundResource(R.drawable.talk_no);
			textview_record_tip.setText("录音时间太短");
			handler.postDelayed(timeSendVoice, 1000);
		}
		
	}

	// ticks every second while recording; stops at 60 seconds and shows a countdown from 50
	private Runnable timeTast = new Runnable() {

		@Override
		public void run() {
			// lefttime counts whole seconds since startVoiceT. At 50 the amplitude poll is
			// removed, so updateDisplay stops replacing the countdown image.
			long times = System.currentTimeMillis();
			int lefttime=(int) ((times-startVoiceT)/1000);
			Log.e("lefttime-->","lefttime=="+lefttime);
			if(lefttime==60){
				handler.removeCallbacks(timeTast);
				stop();
				time=(int) ((times-startVoiceT)/1000);
				sendVoice();
			}else if(lefttime>=50&&lefttime<60){
				if(lefttime==50){
					mHandler.removeCallbacks(mPollTask);
				}
				// Index lefttime - 50 maps 50 to time10 and 59 to time1.
				linearlayout_record.setBackgroundResource(pictrue[lefttime-50]);
			}
			// Reschedules itself while under 60; ACTION_UP also removes it.
			if(lefttime<60){
				handler.postDelayed(timeTast, 1000);
			}
		}
		
	};
	private Runnable timeSendVoice = new Runnable() {

		@Override
		public void run() {
			// Runs one second after sendVoice's too-short or too-long message. It hides both
			// overlays and uploads only when time is exactly 60.
			linearlayout_record.setVisibility(View.GONE);
			linearlayout_canclerecord.setVisibility(View.GONE);
			if (time ==60) {
				try {
					Log.e("uploadpath-->", sd_voice_path.trim());
					NetAccess.async_post_entity(mContext, sd_voice_path.trim(), 1, 0, "voice", ".amr", "","uploadvoice", Chat4Star.this);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.e("err-->",e.getMessage());
				}
			}

		}
	};
	// polls the server for new messages every five seconds
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Removes any queued copy before posting again, so extra posts from sends or uploads
			// do not multiply the five-second cycle.
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}
			// Type 1 polls the person endpoint, types 8 and 10 the bottom room list, and type 9
			// the top list, whose reply then polls the bottom list.
			if (type == 1) {
				Protocol.getNewMessageInfo(mContext, Chat4Star.this, userid, id,"toRefresh_bottom");
			} else if (type == 8 || type == 10) {
				Protocol.toGetNewMessage4Room(mContext, Chat4Star.this,operate_type_getnewmessage_bottom, type, id, userid,"toRefresh_bottom");
			} else if (type == 9) {
				Protocol.toGetNewMessage4Room(mContext, Chat4Star.this,operate_type_getnewmessage_top, type, id, userid,"toRefresh_top");
			}
			// Reschedules after five seconds whether or not the reply has arrived; toSendMessage
			// removes this repost when it runs.
			handler.postDelayed(runnable, 5000);
		}
	};

	private void updateDisplay(double signalEMA) {
		// Maps the integer part of the amplitude to five images: 0 talk_1, 1 talk_2, 2 to 4
		// talk_3, 5 to 7 talk_4, and 8 or more, or negative, talk. For example, 6.9 truncates to 6
		// and shows talk_4.
		switch ((int) signalEMA) {
		case 0:
			linearlayout_record.setBackgroundResource(R.drawable.talk_1);
			break;
		case 1:
			linearlayout_record.setBackgroundResource(R.drawable.talk_2);
			break;
		case 2:
		case 3:
		case 4:
			linearlayout_record.setBackgroundResource(R.drawable.talk_3);
			break;
		case 5:
		case 6:
		case 7:
			linearlayout_record.setBackgroundResource(R.drawable.talk_4);
			break;
		case 8:
		case 9:
		case 10:
		case 11:
			linearlayout_record.setBackgroundResource(R.drawable.talk);
			break;
		default:
			linearlayout_record.setBackgroundResource(R.drawable.talk);
			break;
		}
	}

	private void toSendMessage() {
		// Called only from a bottom poll reply without new messages. It cancels the queued poll
		// and sends at most one pending item, and the send reply restarts polling. With nothing
		// pending, the poll is rescheduled five seconds out.
		handler.removeCallbacks(runnable);
		if (isSendMessage) {
			content = chart_edit.getEditableText().toString();
			// Empty text is dropped, and the flag is still cleared.
			if (!content.equals("")) {
				if (type == 1) {
					Protocol.sendMessage4Person(this, this,
							operate_type_sendmessage_person, userid, id,
							content, null, null, "sendmessage", 0);
				} else {
					Protocol.sendMessage4Room(this, this,
							operate_type_sendmessage_room, type, userid, id,
							content, null, null, "sendmessage", 0);
				}

			}
			isSendMessage = false;
		} else if (isSendPic) {
			if (type == 1) {
				Protocol.sendMessage4Person(this, this,
						operate_type_sendmessage_person, userid, id, null,
						pic_url, null, "sendmessage_pic", 0);
			} else {
				Protocol.sendMessage4Room(this, this,
						operate_type_sendmessage_room, type, userid, id, null,
						pic_url, null, "sendmessage_pic", 0);
			}
			isSendPic = false;
		} else if (isSendVoice) {
			if (type == 1) {
				// Voice sends pass the server path and the clip length in seconds, under the same
				// reply flag as pictures.
				Protocol.sendMessage4Person(this, this,
						operate_type_sendmessage_person, userid, id, null,
						null, service_voice_path, "sendmessage_pic",time);
			} else {
				Protocol.sendMessage4Room(this, this,
						operate_type_sendmessage_room, type, userid, id, null,
						null, service_voice_path, "sendmessage_pic",time);
			}

			isSendVoice = false;
		} else {
			handler.postDelayed(runnable, 5000);
		}
	  }

	@Override
	public void Click(View view) {
		// Popup callbacks for type 9. The top entry opens the member list; the bottom entry asks
		// the server to leave the room and closes the screen without waiting for the reply.
		switch (view.getId()) {
		case R.id.ll_pop_menu_top:
			Intent mIntent = new Intent(Chat4Star.this, SeeChatMembersActivity.class);
			mIntent.putExtra("chatroom_id", id);
			mIntent.putExtra("media_type", type);
			mIntent.putExtra("type", "chat");
			startActivity(mIntent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.ll_pop_menu_bottom:
			Protocol.toExitChatroom(this, this, type, id, userid, "");
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,R.anim.activity_slide_right_out);
			break;
		default:
			break;
		}
		
	}
	@Override
	public void setAtPelple(Object obj) {
		// Called by ChatAdapter with a MoreMessageListData. It inserts '@name ' at the cursor, or
		// sets it as the whole text when the field is empty. The cursor moves past the name plus
		// the '@' and the space: cursor 3 and name 'abc' give cursor 8.
		MoreMessageListData people=new MoreMessageListData();
		people=(MoreMessageListData) obj;
		String content;
		if (chart_edit.getText() == null || chart_edit.getText().toString().equals("")) {
			content ="@" + people.getName()+ " ";
			chart_edit.setText(content);
			chart_edit.setSelection(content.length());
			chart_img.setVisibility(View.GONE);
			chart_report.setVisibility(View.VISIBLE);
		} else {
			int index = chart_edit.getSelectionStart();
			Editable editable = chart_edit.getText();
			editable.insert(index, "@"+people.getName()+" ");
			content = editable.toString();
			chart_edit.setText(content);
			chart_edit.setSelection(people.getName().length() + index+2);
		}
		
	}
	// marks which messages show a date header and merges older or newer messages into data
	public void DateProcess(List<MoreMessageListData> moreList,
			List<MoreMessageListData> data,
			MoreMessageListData newMessage,
			List<MoreMessageListData> newList) {
		// The date key of a message is create_time up to and including its first space. A message
		// shows a header when its key differs from the key of the last header.
		String date_show = null;
		String date_new;
		if (data == null) {

			// With no existing list, moreList (or newList when moreList is null) is flagged in
			// place, and the first item always shows a header. For example, keys A, A, B flag
			// items 0 and 2.
			if (moreList == null && newList != null) {
				moreList = newList;
			}
			for (int i = 0; i < moreList.size(); i++) {
				if (i == 0) {
					moreList.get(0).setShowDate(true);
					date_show = moreList.get(i).getCreate_time().substring(0,
							moreList.get(i).getCreate_time().indexOf(" ") + 1);
				}
				if (i > 0 && i < moreList.size()) {
					date_new = moreList.get(i).getCreate_time()
							.substring(0, moreList.get(i).getCreate_time().indexOf(" ") + 1);
					if (!(date_new.equals(date_show))) {
						moreList.get(i).setShowDate(true);
						date_show = date_new;
					}

				}
			}
		} else if (data != null) {
			// Prepending an older page: the page is flagged as above, the existing first item
			// loses its header if its key matches the page's last header key, and the page is
			// inserted at the front in its own order.
			if (moreList != null) {
				for (int i = 0; i < moreList.size(); i++) {
					if (i == 0) {
						moreList.get(i).setShowDate(true);
						date_show = moreList.get(i).getCreate_time().substring(0,
								moreList.get(i).getCreate_time().indexOf(" ") + 1);
					}
					if (i > 0 && i < moreList.size()) {
						date_new = moreList.get(i).getCreate_time()
								.substring(0, moreList.get(i).getCreate_time().indexOf(" ") + 1);
						if (!(date_new.equals(date_show))) {
							moreList.get(i).setShowDate(true);
							date_show = date_new;
						}

					}
					if (i == moreList.size() - 1) {
						if (data.get(0).getCreate_time()
								.substring(
										0,
										data.get(0).getCreate_time()
												.indexOf(" ") + 1)
								.equals(date_show)) {
							data.get(0).setShowDate(false);
						}
					}

				}
				// Inserting from the last item down to index 0 keeps the page order: page [p1, p2]
				// before [d1] gives [p1, p2, d1].
				for (int i = moreList.size() - 1; i >= 0; i--) {
					data.add(0, moreList.get(i));
				}
			} else if (newMessage != null) {
				// A single new message shows a header only when its key differs from that of the
				// current last item.
				date_show = data.get(data.size() - 1).getCreate_time()
						.substring(0,
								data.get(data.size() - 1).getCreate_time().indexOf(" ") + 1);
				if (!(newMessage.getCreate_time()
						.substring(0, newMessage.getCreate_time().indexOf(" ") + 1).equals(date_show))) {
					newMessage.setShowDate(true);
				}
				data.add(data.size(), newMessage);
			} else if (newList != null) {
				// New messages from a poll are flagged against the last existing item and then
				// appended in order.
				for (int i = 0; i < newList.size(); i++) {
					if (i == 0) {
						date_show = data.get(data.size() - 1).getCreate_time().substring(0,
										data.get(data.size() - 1).getCreate_time().indexOf(" ") + 1);
						if (!(newList.get(i).getCreate_time()
								.substring(0, data.get(i).getCreate_time().indexOf(" ") + 1).equals(date_show))) {
							newList.get(i).setShowDate(true);
							date_show = newList.get(i).getCreate_time()
									.substring(0, newList.get(i).getCreate_time().indexOf(" ") + 1);

						}
					}
					if (i > 0 && i < newList.size()) {
						date_new = newList.get(i).getCreate_time()
								.substring(0, newList.get(i).getCreate_time().indexOf(" ") + 1);
						if (!(date_new.equals(date_show))) {
							newList.get(i).setShowDate(true);
							date_show = date_new;
						}

					}
				}
				for (int i = 0; i < newList.size(); i++) {
					data.add(data.size(), newList.get(i));
				}
			}

		}
	}

	public void showRemindDialog(Context mContent, String level_title, int score) {
		// Builds the voice-requirement dialog. The level title and score fill the message, and a
		// black, underlined, clickable span over a two-character word in the help line opens
		// HelpActivity.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_remind_chatroom, null);
		TextView tv_content = (TextView) view.findViewById(R.id.text_content_dialog_remind_chatroom);
		final TextView tv_remind = (TextView) view.findViewById(R.id.text_remind_dialog_remind_chatroom);
		final Button btn_sure = (Button) view.findViewById(R.id.btn_dialog_remind_chatroom);
		String remindText = "如何获得积分请查看这里的说明";
		SpannableStringBuilder spannable = new SpannableStringBuilder(remindText);
		ClickableSpan click = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.BLACK);
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(Chat4Star.this,HelpActivity.class));
			}
		};
		// The span's range comes from lastIndexOf of that word in the fixed text, plus its two
		// characters.
		spannable.setSpan(click, remindText.lastIndexOf("这里"),
				remindText.lastIndexOf("这里") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_remind.setText(spannable);
		tv_content.setText("需要达到" + level_title + "/" + score + "积分才能使用语音功能。");
		tv_remind.setMovementMethod(LinkMovementMethod.getInstance());
		// MyDialog's listener dismisses the dialog from its confirm button.
		dialog_remind = new MyDialog(mContext, R.style.remind_dialog,
				new MyDialog.MyDialogListener() {

					@Override
					public void onClick(View arg0) {
						dialog_remind.dismiss();
					}
				}, view, btn_sure);
		dialog_remind.show();

	}

	// reports the ids of messages received from the other person as read
	private void toAlreadyread(List<MoreMessageListData> list) {
		// Only person chats report reads. Ids of messages not sent by userid are joined with
		// commas, and j marks whether the first id has been written: senders me, other with id 5
		// and other with id 7 give '5,7'. No request is made when none qualify.
		if (list != null && list.size() > 0 && type == 1) {
			StringBuffer sb = new StringBuffer();
			for (int j = 0, i = 0; i < list.size(); i++) {
				if (j == 0 && list.get(i).getSend_id() != userid) {
					j++;
					sb.append(list.get(i).getMessage_id());
				} else {
					if (list.get(i).getSend_id() != userid) {
						sb.append("," + list.get(i).getMessage_id());
					}
				}
			}
			String messageIds = sb.toString();
			if (messageIds != null && !messageIds.equals("")) {
				Protocol.alreadyRead(mContext, this, "alreadyRead",
						messageIds, "");
			}
		}
	}
	// updates the recording indicator from the microphone amplitude
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself every POLL_INTERVAL until stop, or timeTast at 50 seconds,
			// removes it.
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};
	private void showMyMessage(Map<String, Object> map) {
		// Adds the message returned by a successful send to the lists without waiting for a poll.
		// In rooms, send_id is copied from user_id, and the icon comes from shared preferences
		// under 'userIcon' plus userid.
		MoreMessageListData moreMessageListData = (MoreMessageListData) map.get("moreMessageListData");
		if (type != 1) {
			moreMessageListData.setSend_id(moreMessageListData.getUser_id());
		}
		moreMessageListData.setIcon(sp.getString("userIcon" + userid, ""));
		// A message with is_display_top 0 is also added to the top list, and every message goes to
		// the bottom list. An empty list is replaced by a new one holding only this message, with
		// its header shown.
		if (moreMessageListData.getIs_display_top() == 0) {
			if (data_top == null || data_top.size() == 0) {
				data_top = new ArrayList<MoreMessageListData>();
				moreMessageListData.setShowDate(true);
				data_top.add(moreMessageListData);
			} else if (data_top != null && data_top.size() != 0) {
				DateProcess(null, data_top, moreMessageListData, null);
			}
			if (adapter_top == null) {
				adapter_top = new ChatAdapter(mContext,data_top, userid, type,listener);
				lv_chart_top.setAdapter(adapter_top);
			}
			lv_chart_top.setSelection(data_top.size() - 1);
		}
		if (data_bottom == null || data_bottom.size() == 0) {
			data_bottom = new ArrayList<MoreMessageListData>();
			moreMessageListData.setShowDate(true);
			data_bottom.add(moreMessageListData);
		} else if (data_bottom != null && data_bottom.size() != 0) {
			DateProcess(null, data_bottom, moreMessageListData, null);
		}
		// The bottom adapter is rebuilt when missing or empty and always reattached; the selection
		// moves to the end only when the list holds more than one message.
		if (adapter_bottom == null || adapter_bottom.getCount() <= 0) {
			adapter_bottom = new ChatAdapter(mContext, data_bottom, userid,type, listener);
		}
		lv_chart_bottom.setAdapter(adapter_bottom);
		if (data_bottom.size() > 1) {
			lv_chart_bottom.setSelection(data_bottom.size() - 1);
		}

	}

	
}
