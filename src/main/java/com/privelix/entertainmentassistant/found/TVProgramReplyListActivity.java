/*
 * Shows one comment with a paged list of its replies, plus an input bar for posting a new reply
 * that starts hidden. The intent extra "type" picks the mode: "VideoImformation" loads replies by
 * the reply id passed in, and any other value loads them by the content id of the passed comment
 * object. Requests go through Protocol with this activity as listener and a "refresh" or
 * "loadMore" tag. onAccessComplete uses that tag to replace or extend list_reply and to reinstall
 * the adapter. The fields index, page_size and total_size carry the paging state between pull
 * gestures and responses.
 */
package com.privelix.entertainmentassistant.found;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.TVProgramCommentListData;
import com.privelix.entertainmentassistant.data.TVProgramReplyListData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PublicMethods;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVProgramReplyListActivity extends FragmentActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		NetAccess.NetAccessListener, View.OnClickListener {
	private PullToRefreshView mPullToRefreshView;

	private LinearLayout ll_emoji;
	private EmojiconEditText edit_comment;
	private CharSequence temp;
	private Button btn_comment;
	private ImageView img_face;
	private RelativeLayout rl_comment;
	/**
	 * A value of 0 means no user is logged in; onResume reads it again from the preferences, so it
	 * changes after the user returns from login.
	 */
	private int userId = 0;
	private String user_name;
	/**
	 * Current 1-based page. onFooterRefresh advances it before a load-more request, and each
	 * successful response replaces it with the server's value.
	 */
	private int index = 1;
	private int page_sum = 0;
	/**
	 * Starts at 1 so that onFooterRefresh divides by a nonzero value before the first successful
	 * response sets it.
	 */
	private int page_size = 1;
	private int total_size = 0;
	private int reply_id;
	private String time;
	private String content;
	private View view;
	private String url_icon;
	/**
	 * Mode string from the intent. It is compared with "VideoImformation" throughout and passed to
	 * the adapter, which uses it to choose the fields it shows.
	 */
	private String flag;
	private ListView lv_reply;// 回复列表listview
	private List<TVProgramReplyListData> list_reply;// 回复列表数据
	private SharedPreferences sp = null;// 保存用户数据的SharedPreferences
	private TVProgramCommentListData mTVProgramCommentListData;// 对电视频道节目的回复信息
	private TVProgramReplyListAdapter mTVProgramReplyListAdapter = null;// 适配器
	private boolean isCallback = false;// 返回时是否需要回调
	private AQuery aq;
	private boolean isComment = false;//是否已回复评论

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tvprogram_replylist);
		aq = new AQuery(this);
		// ----------------------------------获取用户信息------------------------------------------
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		userId = sp.getInt("user_id", 0);
		// ----------------------获取界面的信息---------------------------------------------------
		flag = getIntent().getStringExtra("type");
		isCallback = getIntent().getBooleanExtra("isCallback", false);
		// A missing extra becomes empty, so the later equals calls on flag don't meet null and the
		// screen runs in the content-id mode.
		if (flag == null) {
			flag = "";
		}

		// In the content-id mode the request below reads this object's content id without a null
		// check, so that mode needs this extra.
		mTVProgramCommentListData = (TVProgramCommentListData) getIntent()
				.getSerializableExtra("tvProgramCommentListData");

		// -----------------------初始化视图-----------------------------------------------------

		initView(); // 初始化view
		initInput();
		// ----------------------请求数据------------------------------------------
		if (flag.equals("VideoImformation")) {
			reply_id = getIntent().getIntExtra("reply_id", 0);
			time = getIntent().getStringExtra("time");
			content = getIntent().getStringExtra("content");
			user_name = getIntent().getStringExtra("reply_name");
			url_icon = getIntent().getStringExtra("icon");
			Protocol.seeReview(TVProgramReplyListActivity.this, this, reply_id,
					index, "refresh");
		} else {
			Protocol.loadTVProgramReplyList(TVProgramReplyListActivity.this,
					this, mTVProgramCommentListData.getContent_id(), index,
					"refresh");
		}

	}

	// 初始化回复输入区，默认隐藏
	private void initInput() {
		// The input bar stays hidden until the comment bar rl_comment is tapped; onClick and the
		// back key swap the two.
		findViewById(R.id.inpout_tvprogram_replylist).setVisibility(View.GONE);
		// 回复内容
		btn_comment = (Button) findViewById(R.id.chart_buttonAnswer);
		btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
		btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
		btn_comment.setText("评论");
		img_face = (ImageView) findViewById(R.id.chart_buttonBiaoqing);
		edit_comment = (EmojiconEditText) findViewById(R.id.chart_editTextAnswer);
		edit_comment.setMinHeight(img_face.getHeight());
		img_face.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		ll_emoji = (LinearLayout) findViewById(R.id.chart_linear);
		btn_comment.setOnClickListener(this);
		edit_comment.setOnClickListener(this);
	}

	// 初始化头view
	private void initListHead(TVProgramCommentListData mTVProgramCommentListData) {
		// Inflates a new header on every call, but onAccessComplete attaches it only while the
		// list has no header yet.
		view = LayoutInflater.from(this).inflate(
				R.layout.layout_activity_tvprogram_replylist_head, null);
		ImageView img_head = (ImageView) view
				.findViewById(R.id.img_tvprogram_replylist_head_icon);// 回复人头像
		TextView tv_name = (TextView) view
				.findViewById(R.id.text_tvprogram_replylist_head_name);// 回复人的用户名
		TextView tv_time = (TextView) view
				.findViewById(R.id.text_tvprogram_replylist_head_time);// 回复的时间
		TextView tv_connent = (TextView) view
				.findViewById(R.id.text_tvprogram_replylist_head_content);// 回复的内容
		// Square avatar, one seventh of the screen width held in MainActivity.width.
		img_head.setLayoutParams(PublicMethods.setLayoutWH(img_head,
				MainActivity.width / 7, MainActivity.width / 7));
		if (flag.equals("VideoImformation")) {
			aq.id(img_head).image(Constant.URL_ImageLoad + url_icon,
					true, true, 0, R.drawable.head);
			tv_name.setText(user_name);

			tv_time.setText(time);
			tv_connent.setText(content);
		} else {
			aq.id(img_head).image(Constant.URL_ImageLoad
					+ mTVProgramCommentListData.getUser_icon(), true, true, 0,
					R.drawable.head);
			tv_name.setText(mTVProgramCommentListData.getUser_name());

			tv_time.setText(Myinputtool.substring(mTVProgramCommentListData
					.getCreate_time()));
			tv_connent.setText(mTVProgramCommentListData.getContent());
		}

	}

	// 初始化view
	private void initView() {
		TitleControler.init(TVProgramReplyListActivity.this).getLeft()
				.setOnClickListener(this);
		TitleControler.init(TVProgramReplyListActivity.this).showBackButton();
		TitleControler.init(TVProgramReplyListActivity.this).setTitle("评论");
		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_tvprogram_replylist);
		// 列表
		lv_reply = (ListView) findViewById(R.id.list_tvprogram_replylist);
		// 点击文字回复评论控制按钮
		rl_comment = (RelativeLayout) findViewById(R.id.rl_tvprogram_replylist_comment);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		rl_comment.setOnClickListener(this);
	}

	/**
	 * Handles list responses for both tags. The tag parameter hides the mode field, so the adapter
	 * is built with this.flag. A refresh replaces list_reply with the parsed page, and a load-more
	 * merges the parsed page into it. In both cases the adapter is rebuilt only when the parsed
	 * result code is 0. For an empty body, only the spinner stop and the load-more rollback run.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		// 停止刷新
		if (flag.equals("loadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
			// Rolls back the page advanced in onFooterRefresh; a successful response sets it
			// again from the server.
			index--;
		} else if (flag.equals("refresh")) {
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		if (object == null || object.equals("")) {
			return;
		}
		// 下拉刷新
		if (flag.equals("refresh")) {
			initListHead(mTVProgramCommentListData);
			// Stops repeated refreshes from stacking a second header on the list.
			if (lv_reply.getHeaderViewsCount() <= 0) {
				lv_reply.addHeaderView(view);
			}
			map = ParseDataWay.processTVProgramReplyListData(object, flag);
			int result = (Integer) map.get("result");
			if (result == 0) {
				total_size = (Integer) map.get("total_size");
				page_size = (Integer) map.get("page_size");
				index = (Integer) map.get("index");

				list_reply = (List<TVProgramReplyListData>) map
						.get("tvProgramReplyListData");
				// If the first page is empty, the adapter set earlier stays in place.
				if (list_reply != null && list_reply.size() > 0) {
					mTVProgramReplyListAdapter = new TVProgramReplyListAdapter(
							TVProgramReplyListActivity.this, list_reply,
							userId,this.flag);
					lv_reply.setAdapter(mTVProgramReplyListAdapter);
				}
			}
		}
		// 加载更多
		if (flag.equals("loadMore")) {

			map = ParseDataWay.processTVProgramReplyListData(object, flag);
			int result = (Integer) map.get("result");
			if (result == 0) {
				total_size = (Integer) map.get("total_size");
				page_size = (Integer) map.get("page_size");
				index = (Integer) map.get("index");
				List<TVProgramReplyListData> list = (List<TVProgramReplyListData>) map
						.get("tvProgramReplyListData");
				if (list != null && list.size() > 0) {
					// 先去除重复的对象
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < list_reply.size(); j++) {
							if (list_reply.get(j).getContent_id() == list.get(
									i).getContent_id()) {
								list.remove(i);
								if (i > 0) {
									i--;
								} else {
									i = 0;
								}
								if (list.size() == 0) {
									break;
								}
								j = -1;

							}
						}
					}
					for (TVProgramReplyListData tvProgramReplyListData : list) {
						list_reply.add(tvProgramReplyListData);
					}
				}
				// Reinstalls the adapter even when nothing new was appended.
				mTVProgramReplyListAdapter = new TVProgramReplyListAdapter(
						TVProgramReplyListActivity.this, list_reply, userId,this.flag);
				lv_reply.setAdapter(mTVProgramReplyListAdapter);
			}

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down always starts again at page 1.
		index = 1;
		if (flag.equals("VideoImformation")) {
			Protocol.seeReview(TVProgramReplyListActivity.this, this,
					reply_id, index, "refresh");
		} else {
			Protocol.loadTVProgramReplyList(TVProgramReplyListActivity.this,
					this, mTVProgramCommentListData.getContent_id(), index,
					"refresh");
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances first, so the check below tests the page that is about to be requested.
		index++;
		// 总页数
		if (total_size % page_size > 0) {
			page_sum = (int) (total_size / page_size) + 1;
		} else {
			page_sum = (int) (total_size / page_size);
		}

		// 如果请求的页数小于等于总页数，正常请求数据
		if (index <= page_sum) {
			if (flag.equals("VideoImformation")) {
				Protocol.seeReview(TVProgramReplyListActivity.this, this,
						reply_id, index, "loadMore");
			} else {
				Protocol.loadTVProgramReplyList(
						TVProgramReplyListActivity.this, this,
						mTVProgramCommentListData.getContent_id(), index,
						"loadMore");
			}

		}
		// 否则，提示已经请求完 数据
		else {
			// Undoes the advance and stops the footer spinner here, because no request is made and
			// onAccessComplete will not run.
			index--;
			ShowMessage.show(TVProgramReplyListActivity.this, "没有更多");
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.isPullUp(false);
		}
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(edit_comment, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View arg0) {
		EmojiconsFragment.backspace(edit_comment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag = true;
		// Back closes layers in order: first the emoji panel, then the input bar (bringing back
		// the comment bar), and only then the screen itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 表情隐藏
			if (ll_emoji.getVisibility() == View.VISIBLE) {
				ll_emoji.setVisibility(View.GONE);
				return tag;
			} else if (rl_comment.getVisibility() == View.GONE) {
				rl_comment.setVisibility(View.VISIBLE);
				findViewById(R.id.inpout_tvprogram_replylist).setVisibility(
						View.GONE);
				return tag;
			}

			else {
				finish();
				// 已评论且需要回调时通知登录监听
				if (isComment && isCallback) {
					Singleton.LoginSuccessListener loginListener = Singleton.getInstance()
							.getLoginListener();
					if (loginListener != null) {
						loginListener.enterActivity(userId, "");
					}
				}
				
				overridePendingTransition(R.anim.activity_slide_left_in,
						R.anim.activity_slide_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 触摸事件：点击非输入区域时隐藏键盘
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Myinputtool.isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Title-bar back button. It takes the same exit path as the back key's last case.
		case R.id.left:
			finish();
			// 已评论且需要回调时通知登录监听
			if (isComment && isCallback) {
				Singleton.LoginSuccessListener loginListener = Singleton.getInstance()
						.getLoginListener();
				if (loginListener != null) {
					loginListener.enterActivity(userId, "");
				}
			}
			
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		case R.id.rl_tvprogram_replylist_comment:
			// Swaps the comment bar for the input bar and opens the keyboard on the edit field.
			if (rl_comment.getVisibility() == View.VISIBLE) {
				findViewById(R.id.inpout_tvprogram_replylist).setVisibility(
						View.VISIBLE);
				rl_comment.setVisibility(View.GONE);
				edit_comment.hasFocus();
				edit_comment.setFocusable(true);
				Myinputtool.ShowKeyboard(edit_comment);
			}
			break;
		// 表情
		case R.id.chart_buttonBiaoqing:
			// Closes the keyboard if Myinputtool reports it open, then shows or hides the emoji
			// panel.
			if (Myinputtool.KeyBoard(v)) {
				Myinputtool.HideKeyboard(v);
			}
			if (ll_emoji.getVisibility() == View.VISIBLE) {
				ll_emoji.setVisibility(View.GONE);
			} else {
				ll_emoji.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.chart_editTextAnswer:
			ll_emoji.setVisibility(View.GONE);
			break;
		// 回复评论
		case R.id.chart_buttonAnswer:
			ll_emoji.setVisibility(View.GONE);
			Myinputtool.HideKeyboard(v);
			// A userId of 0 means nobody is logged in, so the else branch sends the user to
			// LoginActivity instead of posting.
			if (userId != 0) {
				if (edit_comment.getText().toString().trim().equals("")) {
					ShowMessage.show(TVProgramReplyListActivity.this,
							"请正确填写评论内容");
					return;
				}
				// The button stays disabled until the reply callback runs, which blocks a second
				// submission. Each callback enables it again first, even when the body is empty.
				btn_comment.setClickable(false);
				// 视频资讯详情
				if (flag.equals("VideoImformation")) {
					Protocol.replyComment(TVProgramReplyListActivity.this,
							new NetAccess.NetAccessListener() {

								@Override
								public void onAccessComplete(String url,
										String object, AjaxStatus status,
										String flag) {
									btn_comment.setClickable(true);
									if (object == null || object.equals("")) {
										return;
									}
									Map<String, Object> map = new HashMap<String, Object>();
									map = ParseDataWay
											.isSuccess(object, flag);
									int result = (Integer) map.get("result");
									if (result == 0) {
										// Only this video-mode path sets isComment. Both exit
										// paths check it before they notify the login listener.
										isComment = true;
										edit_comment.setText("");
										ShowMessage.show(
												TVProgramReplyListActivity.this,
												"评论成功");
										// 请求回复列表信息
										Protocol.seeReview(
												TVProgramReplyListActivity.this,
												TVProgramReplyListActivity.this,
												reply_id, 1, "refresh");
										// After a successful post, returns to the collapsed
										// comment bar.
										rl_comment.setVisibility(View.VISIBLE);
										findViewById(
												R.id.inpout_tvprogram_replylist)
												.setVisibility(View.GONE);
									} else {
										ShowMessage.show(
												TVProgramReplyListActivity.this,
												"评论失败，请再试一次");
									}
								}
							}, reply_id, edit_comment.getText().toString(),
							userId, "");
				}
				// 电视频道节本详情
				else {

					Protocol.replyCommentlist(TVProgramReplyListActivity.this,
							new NetAccess.NetAccessListener() {

								@Override
								public void onAccessComplete(String url,
										String object, AjaxStatus status,
										String flag) {
									btn_comment.setClickable(true);
									if (object == null || object.equals("")) {
										return;
									}
									Map<String, Object> map = new HashMap<String, Object>();
									map = ParseDataWay
											.isSuccess(object, flag);
									int result = (Integer) map.get("result");
									if (result == 0) {
										edit_comment.setText("");
										ShowMessage.show(
												TVProgramReplyListActivity.this,
												"评论成功");
										// 重新请求第一页回复列表
										Protocol.loadTVProgramReplyList(
												TVProgramReplyListActivity.this,
												TVProgramReplyListActivity.this,
												mTVProgramCommentListData
														.getContent_id(), 1,
												"refresh");
										rl_comment.setVisibility(View.VISIBLE);
										findViewById(
												R.id.inpout_tvprogram_replylist)
												.setVisibility(View.GONE);
									} else {
										ShowMessage.show(
												TVProgramReplyListActivity.this,
												"评论失败，请再试一次");
									}
								}
							}, mTVProgramCommentListData.getContent_id(),
							edit_comment.getText().toString(), userId, "");
				}

			} else {
				Intent intent = new Intent(TVProgramReplyListActivity.this,
						LoginActivity.class);
				// Stores this screen's name in the shared static before LoginActivity is started.
				Constant.WhereEnterLogin = "TVProgramReplyListActivity";
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the stored id again, so a login done in LoginActivity takes effect when this
		// screen comes back.
		userId = sp.getInt("user_id", 0);

	}
}
