/*
 * Shows one news item's title, like count and comment thread, and lets the user like it, add emoji
 * and post comments. Every network reply comes back through onAccessComplete, which acts on the
 * flag string given with the request: "init", "praise", "comment", "LoadMore" or "Refresh".
 * onResume requests page 1, and the pull-to-refresh callbacks page through the thread using the
 * shared index, total_size and page_size fields. The comment button both sends and closes the
 * screen, depending on isSend, which the text watcher, the touch handler and the back key keep
 * matched to whether the edit box has text.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.SeeVideoReviewData;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ImforCommentActivity extends FragmentActivity implements View.OnClickListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		NetAccess.NetAccessListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	private LinearLayout ll_emoji, ll_reply, linearlayout_progress;
	private TextView tv_title, tv_reply, tv_parse;
	private ImageView img_parse, img_face;
	private EditText edit_comment;
	private Button btn_comment;
	private SharedPreferences sp;
	// 数据部分
	private String title;
	/**
	 * praise_id carries the "media_id" extra and identifies the item for every request; is_praise
	 * starts at -1 and only the values 0 and 1 change the like icon; praise_type 3 is always sent
	 * to toPraise.
	 */
	private int praise_id = 0, media_type = 0, userid = 0,
			is_praise = -1, praise_num = -1, praise_type = 3;
	private String operate_type = "praise";
	/**
	 * index is the last page loaded, counting from 1, and page_sum is recomputed on each footer
	 * pull from total_size and page_size.
	 */
	private int index = 0, total_size = 0, page_size = 0, page_sum = 0;
	private Map<String, Object> map = null;
	/**
	 * Holds every reply currently shown; LoadMore checks new pages against it to drop duplicates.
	 */
	private List<SeeVideoReviewData> list = null;
	private PullToRefreshView mPullToRefreshView;
	private AQuery aq;
	/**
	 * True while the edit box holds text, so the button sends a comment instead of closing the
	 * activity.
	 */
	private boolean isSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imforcomment);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		praise_id = getIntent().getIntExtra("media_id", 0);
		media_type = getIntent().getIntExtra("media_type", 0);
		title = getIntent().getStringExtra("title");
		is_praise = getIntent().getIntExtra("is_praise", -1);
		// Defaults to 0 here, unlike the field's initial -1, so the count label shows 0 when the
		// extra is absent.
		praise_num = getIntent().getIntExtra("praise_num", 0);
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		// A user id of 0 means not logged in; likes and comments then open LoginActivity instead.
		userid = sp.getInt("user_id", 0);
		aq = new AQuery(this);
		init();
		initInput();
	}


	/**
	 * 控件初始化
	 */
	private void init() {
		tv_title = (TextView) findViewById(R.id.text_title_imforcomment);
		tv_reply = (TextView) findViewById(R.id.text_num_reply_imforcomment);
		tv_parse = ((TextView) findViewById(R.id.text_num_parse_imforcomment));
		img_parse = ((ImageView) findViewById(R.id.img_parse_imforcomment));
		linearlayout_progress = ((LinearLayout) findViewById(R.id.ll_progressbar_imforcomment));
		ll_reply = (LinearLayout) findViewById(R.id.ll_replylist_imforcomment);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view_imforcomment);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		img_parse.setOnClickListener(this);

		// 初始化标题栏
		TitleControler.init(this).setTitle("资讯");
		TitleControler.init(this).showBackButton();
		TitleControler.init(this).hideRightButton();

		tv_title.setText(title);
	}
	/**
	 * 初始化评论输入界面
	 */
	private void initInput() {
		// 评论相关
		findViewById(R.id.ll_comment_inforcomment).setVisibility(View.VISIBLE);
		btn_comment = (Button) findViewById(R.id.chart_buttonAnswer);
		
		btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
		btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
		btn_comment.setText("看资讯");
		img_face = (ImageView) findViewById(R.id.chart_buttonBiaoqing);
		edit_comment = (EditText) findViewById(R.id.chart_editTextAnswer);
		edit_comment.setMinHeight(img_face.getHeight());
		img_face.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		edit_comment.setOnClickListener(this);
		// 监听文字框
		edit_comment.addTextChangedListener(mTextWatcher);
		ll_emoji = (LinearLayout) findViewById(R.id.chart_linear);
		isSend = false;
	}

	/**
	 * 网络数据回调
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Re-enables the button that is disabled while a comment is being sent, whatever the reply
		// was.
		btn_comment.setClickable(true);
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
			// An empty LoadMore reply undoes the index++ made in onFooterRefresh, so the same page
			// is asked for next time.
			if (object == null || object.equals(""))
				index--;
		} else if (flag.equals("Refresh")) {
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}
		if (object != null && !object.equals("")) {
			// 初始化
			if (flag.equals("init")) {
				map = ParseDataWay.parseReplyListData(object, flag);
				// A "result" of 0 is the success code in every branch here; the value is cast
				// straight to Integer.
				if (map != null && map.size() > 0
						&& (Integer) map.get("result") == 0) {
					// Clears old rows first, because "init" also runs after each posted comment
					// and on every onResume.
					ll_reply.removeAllViews();
					index = (Integer) map.get("index");
					total_size = (Integer) map.get("total_size");
					page_size = (Integer) map.get("page_size");
					list = (List<SeeVideoReviewData>) map.get("reply_list");
					if (list != null && list.size() > 0) {
						loadReplyView(list);
					}
					tv_reply.setText(total_size + "条评论");
					// The like count shown comes from the intent extra, not from the reply list
					// response.
					tv_parse.setText(String.valueOf(praise_num));
					if (is_praise == 0) {
						img_parse.setImageResource(R.drawable.like_c);
					} else if (is_praise == 1) {
						img_parse.setImageResource(R.drawable.like);
					}
				}
			}
			// 点赞
			if (flag.equals("praise")) {
				// This local map hides the field, so a praise reply leaves the stored reply-list
				// data untouched.
				Map<String, Object> map = ParseDataWay.isPraiseSuccess(object,
						flag);
				int result = (Integer) map.get("result");
				if (result == 0) {
					int praise_num = (Integer) map.get("praise_num");
					// A returned count of -1 means no count, so neither the label nor the liked
					// state changes.
					if (praise_num != -1) {
						tv_parse.setText(String.valueOf(praise_num));
						// Flips the local liked state and icon; e.g. is_praise 0 with icon like_c
						// becomes 1 with icon like.
						if (is_praise == 0) {
							is_praise = 1;
							img_parse.setImageResource(R.drawable.like);
						} else {
							is_praise = 0;
							img_parse.setImageResource(R.drawable.like_c);
						}
					}
					// After one successful praise the icon takes no more clicks until the activity
					// is recreated.
					img_parse.setClickable(false);
				} else {
					String message = (String) map.get("message");
					if (message != null && !message.equals("")) {
						ShowMessage.show(this, message);
					} else {
						ShowMessage.show(this, "点赞失败");
					}
				}
			}
			// 写评论
			if (flag.equals("comment")) {
				int result = (Integer) ParseDataWay.isSuccess(object, flag).get(
						"result");
				if (result == 0) {
					edit_comment.setText("");
					ShowMessage.show(this, "评论成功");
					// Reloads page 1 with the "init" flag, which rebuilds the list so the new
					// comment appears.
					Protocol.RequestSeeReview(this, this, "init", 1, praise_id,
							media_type, userid);
				} else {
					ShowMessage.show(this, "评论失败，请再试一次");
				}
			}
			// 加载更多
			if (flag.equals("LoadMore")) {
				map = ParseDataWay.parseReplyListData(object, flag);
				List<SeeVideoReviewData> list_new = new ArrayList<SeeVideoReviewData>();
				if (map != null && map.size() != 0
						&& (Integer) map.get("result") == 0) {
					total_size = (Integer) map.get("total_size");
					page_size = (Integer) map.get("page_size");
					index = (Integer) map.get("index");
					list_new = (List<SeeVideoReviewData>) map.get("reply_list");
					if (list_new == null || list_new.size() == 0) {

					} else {
						// 遍历集合,去除重复
						for (int i = 0; i < list.size(); i++) {
							for (int j = 0; j < list_new.size(); j++) {
								if (list.get(i).getReply_id() == list_new
										.get(j).getReply_id()) {
									list_new.remove(j);
									j--;
									if (list_new.size() == 0)
										break;
								}
							}
						}
						// Only the new, unduplicated rows are added to the layout, then appended
						// to list so later pages are checked against them too.
						loadReplyView(list_new);
						for (int i = 0; i < list_new.size(); i++) {
							list.add(list_new.get(i));
						}
					}
				} else {
					// A failed or unparsable page undoes the index++ from onFooterRefresh.
					index--;
				}
			}
			// 刷新
			if (flag.equals("Refresh")) {
				map = ParseDataWay.parseReplyListData(object, flag);
				if (map != null && map.size() > 0
						&& (Integer) map.get("result") == 0) {
					total_size = (Integer) map.get("total_size");
					page_size = (Integer) map.get("page_size");
					index = (Integer) map.get("index");
					// Refresh replaces the whole list with page 1; an empty page turns off pull-up
					// loading.
					list = (List<SeeVideoReviewData>) map.get("reply_list");
					if (list != null && list.size() > 0) {
						mPullToRefreshView.isPullUp(true);
						ll_reply.removeAllViews();
						loadReplyView(list);

					} else {
						mPullToRefreshView.isPullUp(false);
					}
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_parse_imforcomment:
			// Logged-in users send the like request; others are sent to login, with
			// Constant.WhereEnterLogin naming this screen.
			if (userid != 0) {
				Protocol.toPraise(this, this, operate_type, userid, praise_id,
						praise_type, "praise");
			} else {
				Intent intent_imfor = new Intent(this, LoginActivity.class);
				Constant.WhereEnterLogin = "ImforCommentActivity";
				startActivity(intent_imfor);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		case R.id.chart_buttonBiaoqing:
			// Hides the keyboard before the emoji panel is toggled.
			if (Myinputtool.KeyBoard(v))
				Myinputtool.HideKeyboard(v);
			if (ll_emoji.getVisibility() == View.VISIBLE) {
				ll_emoji.setVisibility(View.GONE);
			} else {
				ll_emoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chart_editTextAnswer:
			ll_emoji.setVisibility(View.GONE);
			break;
		case R.id.chart_buttonAnswer:
			ll_emoji.setVisibility(View.GONE);
			Myinputtool.HideKeyboard(v);
			// Without text the button acts as back and closes the screen with a slide animation.
			if (isSend) {
				if (userid != 0) {
					if (!edit_comment.getText().toString().trim().equals("")) {
						// Disabled until onAccessComplete runs, so one tap sends one comment.
						btn_comment.setClickable(false);
						Protocol.RequestWriteCommentData(this, this, userid,
								praise_id, Myinputtool
										.replaceBlack(edit_comment.getText()
												.toString()), media_type,
								"comment");
					} else {
						ShowMessage.show(this, "请正确填写评论内容");
					}
				} else {
					Intent intent_imfor = new Intent(this, LoginActivity.class);
					Constant.WhereEnterLogin = "ImforCommentActivity";
					startActivity(intent_imfor);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			}else{
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in,R.anim.activity_slide_right_out);
			}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the user id because the user may have logged in elsewhere, then reloads page 1;
		// this also gives the first load after onCreate.
		userid = sp.getInt("user_id", 0);
		Protocol.RequestSeeReview(this, this, "init", 1, praise_id, media_type,
				userid);
	}

	@Override
	public void onEmojiconBackspaceClicked(View arg0) {
		// Emoji panel callbacks edit edit_comment directly, which also fires mTextWatcher and so
		// updates the button label.
		EmojiconsFragment.backspace(edit_comment);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(edit_comment, emojicon);
	}
	// 监听输入框内容变化
	TextWatcher mTextWatcher = new TextWatcher() {
		// Keeps the sequence passed to beforeTextChanged; afterTextChanged reads its length to
		// choose the button label.
		CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() > 0) {
				btn_comment.setText("评论");
				isSend = true;
			} else {
				btn_comment.setText("看资讯");
				isSend = false;
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, if an EditText has focus and the touch is above it, the keyboard is
		// hidden and the button label is matched to the edit box.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(v);
				if (!edit_comment.getText().toString().equals("")) {
					isSend = true;
					btn_comment.setText("评论");
				} else {
					isSend = false;
					btn_comment.setText("看资讯");
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int top = leftTop[1];
			// Compares only the touch's y with the box's top edge in window coordinates; e.g. with
			// the top at 1700, a touch at 900 hides input and one at 1750 keeps it.
			if (event.getY() > top) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first hides the keyboard if it is shown, otherwise closes the emoji panel, then
		// matches the button label to the text; the key is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Myinputtool.KeyBoard(edit_comment))
				Myinputtool.HideKeyboard(edit_comment);
			else {
				if (ll_emoji.getVisibility() == View.VISIBLE)
					ll_emoji.setVisibility(View.GONE);
			}
			if (!edit_comment.getText().toString().equals("")) {
				btn_comment.setText("评论");
				isSend = true;
			} else {
				if (edit_comment.getText().toString().equals("")) {
					btn_comment.setText("看资讯");
					isSend = false;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page_size stays 0 until a reply list has been parsed; returning here avoids dividing by
		// zero.
		if (page_size == 0) {
			mPullToRefreshView.onFooterRefreshComplete();
			return;
		}
		index++;
		// Rounds the page count up; e.g. 23 comments at 10 per page give 3 pages.
		if (total_size % page_size > 0) {
			page_sum = (total_size / page_size) + 1;
		} else {
			page_sum = total_size / page_size;
		}
		// Past the last page the increment is undone and pull-up loading is turned off.
		if (index <= page_sum) {
			Protocol.RequestSeeReview(this, this, "LoadMore", index, praise_id,
					media_type, userid);
		} else {
			index--;
			ShowMessage.show(this, "没有更多");
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.isPullUp(false);
		}
		// Completes the footer after 5 seconds even if no reply has arrived.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 5000);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets to page 1, so a later LoadMore continues from page 2.
		index = 1;
		Protocol.RequestSeeReview(this, this, "Refresh", 1, praise_id,
				media_type, userid);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 5000);
	}

	/**
	 * 加载评论
	 * 
	 * @param list
	 */
	private void loadReplyView(final List<SeeVideoReviewData> list) {
		if (list == null || list.size() == 0) {
		} else {
			for (int i = 0; i < list.size(); i++) {
				// The loop position and the method's list parameter are captured, so each avatar
				// click reads its own reply.
				final int postion = i;
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.item_list_reply_imforcomment,
						null);
				ImageView img_head = (ImageView) view
						.findViewById(R.id.img_head_list_imforcomment);
				TextView tv_name = (TextView) view
						.findViewById(R.id.text_name_list_imforcomment);
				TextView tv_time = (TextView) view
						.findViewById(R.id.text_tiem_list_imforcomment);
				TextView tv_content = (TextView) view
						.findViewById(R.id.text_content_list_imforcomment);
				// AQuery loads the avatar with memory and file caching, no target width, and
				// R.drawable.head as the fallback image.
				aq.id(img_head)
						.image(Constant.URL_ImageLoad
								+ list.get(i).getReply_icon(), true, true, 0,
								R.drawable.head);
				tv_time.setText(Myinputtool.substring(list.get(i)
						.getCreate_time()));
				tv_name.setText(list.get(i).getReply_name());
				tv_content.setText(list.get(i).getReply_content());

				img_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(ImforCommentActivity.this,
								MyNewsActivity.class);
						Bundle bundle = new Bundle();
						// Compares against userid at click time, so after a login the user's own
						// replies open as "my".
						if (list.get(postion).getUser_id() == userid) {
							bundle.putString("type", "my");
						} else {
							bundle.putString("type", "others");
						}
						bundle.putInt("query_id", list.get(postion)
								.getUser_id());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				ll_reply.addView(view);
			}
		}
	}

}
