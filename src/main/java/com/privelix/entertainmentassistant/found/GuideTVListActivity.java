/*
 * Shows one TV station's programme schedule for a day picked from an eleven-day strip, and lets a
 * signed-in user like, dislike or share a programme. Station name and code come from the launching
 * Intent; each fetch goes through Protocol.getSingleTVlist and is parsed by ParseDataWay into the
 * shared morelist, which GuideListsAdapter draws. The flag passed with each request decides the
 * callback's work: "Refresh" ends the pull-down animation, "LoadMore" appends a page through its
 * own listener, and "" is used for first load and day changes. Like and dislike results patch rows
 * in place; counts changed on the programme screen are copied back in onResume through
 * SharedPreferences.
 */
package com.privelix.entertainmentassistant.found;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ShareTopic;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.data.TVlistData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideTVListActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, NetAccess.NetAccessListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Image loader bound to this activity; GuideListsAdapter uses it for programme icons.
	 */
	private AQuery aq;
	// 电视台名称、电视台名称、返回键、直播
	private TextView tv_title;
	/**
	 * Station name from the Intent; shown as the title and used inside share text.
	 */
	private String tv_name;
	private ImageButton img_left;
	private Button btn_right;
	// 刷新控件
	private PullToRefreshView mPullToRefreshView;
	// 节目列表
	private ListView listview;
	private GuideListsAdapter adapter;
	/**
	 * Station code sent with every schedule request.
	 */
	private String tv_code;
	private LinearLayout linear_progress, linear_nodata;
	// 电视台时间
	private ArrayList<String> timelist = new ArrayList<String>();
	private ListView tv_list;
	private TvAdapter tv_adapter;
	/**
	 * Start and end clock text of the last row drawn, plus the live stream address from the latest
	 * successful list response; live_url stays empty until one arrives, which keeps the live
	 * button inactive.
	 */
	private String strair = "", strend = "", live_url = "";
	/**
	 * Keyed by date-strip position 0 to 10; the value is the background drawable id, where
	 * guide_tv_text_pressed marks the selected day. onItemClick and TvAdapter both read it to
	 * decide whether a tap needs a new request.
	 */
	private HashMap<Integer, Object> map = new HashMap<Integer, Object>();
	/**
	 * Rows of the day being shown; reassigned by each parsed response and passed into
	 * GuideListsAdapter.
	 */
	private ArrayList<TVlistData> morelist = new ArrayList<TVlistData>();
	private boolean hasMeasured = false;
	/**
	 * Day offset from today of the selected strip entry, from -5 to 5, computed as position - 5;
	 * tapping position 7 gives 2, two days ahead.
	 */
	private int data_click = 0;
	private SharedPreferences sp = null;
	/**
	 * Zero means no signed-in user; like and dislike clicks reread it and send the user to login
	 * on 0.
	 */
	private int user_id;
	/**
	 * page is the last page requested; page_size comes from the most recent response and stays 0
	 * until one arrives, so footer loading is refused before the first result.
	 */
	private int page = 1, page_size, result;
	// 当前选中的日期
	private String today;
	// 分享对象
	private SharePopupwindow share;
	// 分享列表
	private List<Map<String, Object>> share_list = new ArrayList<Map<String, Object>>();
	/**
	 * The single in-app share target handed to SharePopupwindow, opening ShareTopic.
	 */
	private Map<String, Object> share_map = new HashMap<String, Object>();
	// map集合存放数据
	private HashMap<String, Object> maplist = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_tv_list);
		init();
	}

	/**
	 * Reads the Intent extras, binds views and listeners, fills the date strip and share popup,
	 * then fires the first schedule request for today (offset 0, page 1, empty flag) whose answer
	 * lands in onAccessComplete.
	 */
	private void init() {
		tv_name = getIntent().getStringExtra("tv_name");
		tv_code = getIntent().getStringExtra("tv_code");
		aq = new AQuery(this);
		// 星期、节目界面控件
		tv_title = (TextView) findViewById(R.id.title);
		img_left = (ImageButton) findViewById(R.id.left);
		btn_right = (Button) findViewById(R.id.right);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.guide_refresh_listview_tv);
		listview = (ListView) findViewById(R.id.guide_list_tv);
		linear_progress = (LinearLayout) findViewById(R.id.linearlayout_progress);
		linear_nodata = (LinearLayout) findViewById(R.id.linearlayout_nodata);

		// 给提示栏，直播按钮,监听设置数据
		tv_title.setText(tv_name);
		btn_right.setText("直播");
		img_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		// 下拉可刷新控件
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 设置更新时间
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		// 电视台界面
		tv_list = (ListView) findViewById(R.id.list_tv);
		// 添加左右时间
		addTimeList();
		share_map.put("name", "我的动态");
		share_map.put("icon", R.drawable.icon_news);
		share_map.put("sharePlatform", ShareTopic.class);
		share_list.add(share_map);
		// 分享popupwindow
		share = new SharePopupwindow(this, share_list);
		// 适配器
		tv_adapter = new TvAdapter();
		// Progress panel stays up until onAccessComplete hides it.
		linear_progress.setVisibility(View.VISIBLE);
		// 请求网络获取电视台指定时间的节目单
		user_id = getSharedPreferences("user_data", Activity.MODE_PRIVATE).getInt("user_id", 0);
		Protocol.getSingleTVlist(GuideTVListActivity.this, GuideTVListActivity.this, tv_code,
				Myinputtool.getSingleTvDate(0), user_id, 1, "");
		tv_list.setAdapter(tv_adapter);
		// Index 5 is today, since addTimeList puts five past days ahead of it.
		tv_list.setSelection(5);
		tv_list.setOnItemClickListener(this);
	}

	/**
	 * Rereads user_id because the user may have signed in on another screen, then applies a like
	 * or dislike made on the programme detail screen.
	 */
	@Override
	protected void onResume() {
		// 获取user_id
		sp = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		// 回调
		if (Constant.WhereGuideLikeorUnLikeSuccess.equals("sucess")) {
			int position = sp.getInt("guide_program_position", 0);
			int attitude = sp.getInt("guide_program_attitude", 0);
			int praise_num = sp.getInt("guide_program_like_num", 0);
			int blame_num = sp.getInt("guide_program_unlike_num", 0);
			// 判断更新数据
			if (morelist != null && morelist.size() > 0) {
				for (int i = 0; i < morelist.size(); i++) {
					// Net effect: the row at the saved position and every row sharing its
					// program_id receive the stored counts and attitude, because the else branch
					// rewrites the saved row on every other pass.
					if (morelist.get(i).getProgram_id() == morelist.get(position).getProgram_id()) {
						morelist.get(i).setPraise_num(praise_num);
						morelist.get(i).setBlame_num(blame_num);
						morelist.get(i).setAttitude(attitude);
					} else {
						morelist.get(position).setPraise_num(praise_num);
						morelist.get(position).setBlame_num(blame_num);
						morelist.get(position).setAttitude(attitude);
					}
				}
				// 判断更新列表
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// Cleared so the same update is applied only once.
			Constant.WhereGuideLikeorUnLikeSuccess = "";
		}
		super.onResume();
	}

	// 获取前五天与今天及后五天
	private void addTimeList() {
		// Offsets -5 to -1 then 0 to 5 give eleven entries, with today's at index 5.
		for (int i = -5; i <= -1; i++) {
			timelist.add(Myinputtool.StringDataWeek(i));
		}
		for (int i = 0; i < 6; i++) {
			timelist.add(Myinputtool.StringDataWeek(i));
		}
		// Every entry equal to StringDataWeek(0) starts highlighted; all others get the plain
		// background.
		for (int i = 0; i < timelist.size(); i++) {
			if (Myinputtool.StringDataWeek(0).equals(timelist.get(i))) {
				map.put(i, R.drawable.guide_tv_text_pressed);
			} else {
				map.put(i, R.drawable.guide_tv_text);
			}
		}
	}

	/**
	 * Loads the next page for the selected day through a dedicated listener, so the result is not
	 * handled by onAccessComplete.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page_size comes from the last response; once page reaches it, the else branch ends
		// loading and turns pull-up off until a header refresh or date tap turns it back on.
		if (page < page_size) {
			page++;
			Log.e("page-->", page + "");
			Protocol.getSingleTVlist(GuideTVListActivity.this, new NetAccess.NetAccessListener() {
				@Override
				public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
					if (flag.equals("LoadMore")) {
						mPullToRefreshView.onFooterRefreshComplete();
					}
					// A failed request undoes the page increment, so the next pull asks for the
					// same page again.
					if (object == null) {
						page--;
						return;
					}
					maplist = ParseDataWay.SingleTVlistProcessing(object, flag);
					// The field is reassigned to the parsed page list and page_size is updated;
					// the adapter is only notified when result is 0.
					morelist = (ArrayList<TVlistData>) maplist.get("listdata");
					result = (Integer) maplist.get("result");
					page_size = (Integer) maplist.get("page_size");
					if (morelist != null && morelist.size() > 0) {
						Log.e("morelistsize", morelist.get(morelist.size() - 1).getProgram_name() + "");
					}
					Log.e("morelistpage_size", page_size + "");
					if (result == 0) {
						adapter.notifyDataSetChanged();
					}
				}
			}, tv_code, Myinputtool.getSingleTvDate(data_click), user_id, page, "LoadMore");
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(GuideTVListActivity.this, "没有更多");
			mPullToRefreshView.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts at page 1 for the selected day; the "Refresh" flag makes onAccessComplete stop
		// the header animation.
		page = 1;
		Protocol.getSingleTVlist(GuideTVListActivity.this, GuideTVListActivity.this, tv_code,
				Myinputtool.getSingleTvDate(data_click), user_id, page, "Refresh");
		mPullToRefreshView.isPullUp(true);
	}

	/**
	 * Shared callback for first load, day changes and pull-down refresh.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		linear_progress.setVisibility(View.GONE);
		if (flag.equals("Refresh")) {
			mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
		}
		// On a failed request the previous rows remain on screen.
		if (object == null) {
			return;
		}
		// Clearing and notifying before parsing removes stale rows even when the new response
		// turns out empty.
		morelist.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		maplist = ParseDataWay.SingleTVlistProcessing(object, flag);
		result = (Integer) maplist.get("result");
		page_size = (Integer) maplist.get("page_size");
		live_url = (String) maplist.get("live_url");
		morelist = (ArrayList<TVlistData>) maplist.get("listdata");
		// result 1, or an empty list, shows the no-data panel; otherwise a new adapter is built
		// around the new list instead of notifying the old one.
		if (result == 1) {
			linear_nodata.setVisibility(View.VISIBLE);
		} else {
			if (morelist == null || morelist.size() == 0) {
				linear_nodata.setVisibility(View.VISIBLE);
			} else {
				linear_nodata.setVisibility(View.GONE);
				adapter = new GuideListsAdapter(morelist);
				listview.setAdapter(adapter);
			}
		}
	}

	/**
	 * Sends a like (type 0) for the row at position and, on result 0, copies the server counts to
	 * every row with the same program_id. Attitude 0 means liked: a row at 0 becomes -1, any other
	 * value becomes 0. With isJump the comment screen opens carrying the new attitude.
	 */
	public void praise(final ArrayList<TVlistData> morelists, final int position, final GuideListsAdapter adapter,
			final boolean isJump) {
		Protocol.TVPraiseOrBlame(GuideTVListActivity.this, new NetAccess.NetAccessListener() {
			@Override
			public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
				// The response is parsed once per value read; each parse is given the same object
				// and flag.
				int praise_num = (Integer) ParseDataWay.isTVPraiseSuccess(object, flag).get("current_praise");
				int blame_num = (Integer) ParseDataWay.isTVPraiseSuccess(object, flag).get("current_blame");
				int result = (Integer) ParseDataWay.isTVPraiseSuccess(object, flag).get("result");
				if (result == 0) {
					// 列表赋值
					for (int i = 0; i < morelists.size(); i++) {
						if (morelists.get(i).getProgram_id() == morelists.get(position).getProgram_id()) {
							morelists.get(i).setPraise_num(praise_num);
							morelists.get(i).setBlame_num(blame_num);

							if (morelists.get(i).getAttitude() == 0) {
								morelists.get(i).setAttitude(-1);
							} else {
								morelists.get(i).setAttitude(0);
							}
							if (morelists.get(i).getAttitude() == 1) {
								morelists.get(i).setAttitude(-1);
							}
						}
					}
					// Redraws icons and counts from the changed rows in the adapter's list.
					adapter.notifyDataSetChanged();
					// 判断是否跳转
					if (isJump) {
						Intent intent = new Intent(GuideTVListActivity.this, TVProgarmCommentActivity.class);
						intent.putExtra("program_name", morelists.get(position).getProgram_name());
						intent.putExtra("program_id", morelists.get(position).getProgram_id());
						intent.putExtra("attitude", morelists.get(position).getAttitude());
						startActivity(intent);
						GuideTVListActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

					}
				} else {
					ShowMessage.show(GuideTVListActivity.this, "点赞失败");
				}
			}
		}, morelists.get(position).getProgram_id(), 0, user_id, "");
	}

	/**
	 * Mirror of praise for a dislike (type 0 replaced by 1): on result 0 counts are copied to
	 * every row with the same program_id, and attitude 1 becomes -1 while any other value becomes
	 * 1.
	 */
	public void blame(final ArrayList<TVlistData> morelists, final int position, final GuideListsAdapter adapter,
			final boolean isJump) {
		Protocol.TVPraiseOrBlame(GuideTVListActivity.this, new NetAccess.NetAccessListener() {
			@Override
			public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
				int praise_num = (Integer) ParseDataWay.isTVPraiseSuccess(object, flag).get("current_praise");
				int blame_num = (Integer) ParseDataWay.isTVPraiseSuccess(object, flag).get("current_blame");
				int result = (Integer) ParseDataWay.isTVPraiseSuccess(object, flag).get("result");
				if (result == 0) {
					for (int i = 0; i < morelists.size(); i++) {
						if (morelists.get(i).getProgram_id() == morelists.get(position).getProgram_id()) {
							morelists.get(i).setPraise_num(praise_num);
							morelists.get(i).setBlame_num(blame_num);
							// 切换表情
							if (morelists.get(i).getAttitude() == 1) {
								morelists.get(i).setAttitude(-1);
							} else {
								morelists.get(i).setAttitude(1);
							}
							// 切换数据变化
							if (morelists.get(i).getAttitude() == 0) {
								morelists.get(i).setAttitude(-1);
							}
						}
					}
					adapter.notifyDataSetChanged();
					// 判断是否跳转
					if (isJump) {
						Intent intent = new Intent(GuideTVListActivity.this, TVProgarmCommentActivity.class);
						intent.putExtra("program_name", morelists.get(position).getProgram_name());
						intent.putExtra("program_id", morelists.get(position).getProgram_id());
						intent.putExtra("attitude", morelists.get(position).getAttitude());
						startActivity(intent);
						GuideTVListActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				} else {
					ShowMessage.show(GuideTVListActivity.this, "点踩失败");
				}
			}
		}, morelists.get(position).getProgram_id(), 1, user_id, "");
	}

	/**
	 * Tapping a day that is not already highlighted reloads page 1 for that day; tapping the
	 * highlighted day only refreshes the strip.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPullToRefreshView.isPullUp(true);
		if (map.get(position).equals(R.drawable.guide_tv_text)) {
			linear_progress.setVisibility(View.VISIBLE);
			// Strip position 0 maps to five days ago and position 5 to today.
			data_click = position - 5;
			page = 1;
			Protocol.getSingleTVlist(GuideTVListActivity.this, GuideTVListActivity.this, tv_code,
					Myinputtool.getSingleTvDate(data_click), user_id, 1, "");
		}
		// Exactly one entry, the tapped one, keeps the pressed background.
		for (int i = 0; i < map.size(); i++) {
			if (i == position) {
				map.put(i, R.drawable.guide_tv_text_pressed);
			} else if (i != position) {
				map.put(i, R.drawable.guide_tv_text);
			}
		}
		tv_adapter.notifyDataSetChanged();
	}

	/**
	 * Hands login results for sharing to the Umeng SSO handler matching the request code, when one
	 * exists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		// The live button does nothing until a list response has supplied a non-empty live_url.
		if (view.getId() == R.id.right) {
			if (!live_url.equals("")) {
				Intent intent = new Intent(GuideTVListActivity.this, TVLiveActivity.class);
				intent.putExtra("url", live_url);
				intent.putExtra("flag", "online_tv");
				startActivity(intent);
				this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
		if (view.getId() == R.id.left) {
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
		}
	}

	/**
	 * @describe 底部listview的适配器
	 */
	public class GuideListsAdapter extends BaseAdapter {
		/**
		 * Holds the same list object passed in, so praise and blame change these rows directly.
		 */
		private ArrayList<TVlistData> morelists = new ArrayList<TVlistData>();

		public GuideListsAdapter(ArrayList<TVlistData> morelists) {
			this.morelists = morelists;
		}

		@Override
		public int getCount() {
			if (morelists == null || morelists.size() == 0) {

				return 0;
			} else {
				return morelists.size();
			}

		}

		@Override
		public Object getItem(int position) {
			if (morelists == null || morelists.size() == 0) {
				return null;
			} else {
				return morelists.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			if (morelists == null || morelists.size() == 0) {
				return 0;
			} else {
				return position;
			}

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHodler viewhodler;
			// Recycled rows keep their ViewHodler in the tag, so the findViewById lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				viewhodler = new ViewHodler();
				convertView = LayoutInflater.from(GuideTVListActivity.this).inflate(R.layout.guide_linear_item, null);
				viewhodler.linear = (LinearLayout) convertView.findViewById(R.id.linear_tvlist_item);
				viewhodler.linear_share = (LinearLayout) convertView.findViewById(R.id.linear_share);
				viewhodler.linear_like = (LinearLayout) convertView.findViewById(R.id.linear_like);
				viewhodler.linear_unlike = (LinearLayout) convertView.findViewById(R.id.linear_unlike);
				viewhodler.image_like = (ImageView) convertView.findViewById(R.id.image_like);
				viewhodler.image_unlike = (ImageView) convertView.findViewById(R.id.image_unlike);
				viewhodler.image_pictrue = (ImageView) convertView.findViewById(R.id.image_pictures);
				viewhodler.text_title = (TextView) convertView.findViewById(R.id.text_title);
				viewhodler.text_time = (TextView) convertView.findViewById(R.id.text_time);
				viewhodler.text_like = (TextView) convertView.findViewById(R.id.text_like);
				viewhodler.text_unlike = (TextView) convertView.findViewById(R.id.text_unlike);
				convertView.setTag(viewhodler);
			} else {
				viewhodler = (ViewHodler) convertView.getTag();
			}
			// 完整地址直接加载，否则拼接图片服务器地址
			if (Myinputtool.isConnection(morelists.get(position).getProgram_icon())) {
				aq.id(viewhodler.image_pictrue).image(morelists.get(position).getProgram_icon(), true, true, 0,
						R.drawable.loadimage_fail_background);
			} else {
				aq.id(viewhodler.image_pictrue).image(
						Constant.URL_ImageLoad + morelists.get(position).getProgram_icon(), true, true, 0,
						R.drawable.loadimage_fail_background);
			}
			viewhodler.text_title.setText(morelists.get(position).getProgram_name() + "");
			// For values in the form "yyyy-MM-dd HH:mm:ss" (19 chars) this keeps the text between
			// the space and the last colon, so 20:30:00 becomes "20:30"; other lengths leave the
			// previous row's text in the field.
			if (morelists.get(position).getAirtime().length() == 19) {
				strair = morelists.get(position).getAirtime()
						.substring(morelists.get(position).getAirtime().indexOf(' ') + 1,
								morelists.get(position).getAirtime().lastIndexOf(':'));
			}
			if (morelists.get(position).getEndtime().length() == 19) {
				strend = morelists.get(position).getEndtime()
						.substring(morelists.get(position).getEndtime().indexOf(' ') + 1,
								morelists.get(position).getEndtime().lastIndexOf(':'));
			}
			viewhodler.text_time.setText(strair + "-" + strend);
			viewhodler.text_like.setText(morelists.get(position).getPraise_num() + "");
			viewhodler.text_unlike.setText(morelists.get(position).getBlame_num() + "");
			// 判断点赞的状态
			if (morelists.get(position).getAttitude() == 0) {
				viewhodler.image_like.setImageResource(R.drawable.program_like_t);
				viewhodler.image_unlike.setImageResource(R.drawable.guide_program_unlike);
			} else if (morelists.get(position).getAttitude() == 1) {
				viewhodler.image_unlike.setImageResource(R.drawable.program_unlike_t);
				viewhodler.image_like.setImageResource(R.drawable.guide_program_like);
			} else {
				viewhodler.image_unlike.setImageResource(R.drawable.guide_program_unlike);
				viewhodler.image_like.setImageResource(R.drawable.guide_program_like);
			}

			// 进入节目详情绑定事件
			viewhodler.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is saved so onResume can copy back counts changed on the
					// programme screen.
					sp.edit().putInt("guide_program_position", position).commit();
					Intent intent = new Intent(GuideTVListActivity.this, TVProgramActivity.class);
					intent.putExtra("program_id", morelists.get(position).getProgram_id());
					intent.putExtra("program_name", morelists.get(position).getProgram_name());
					startActivity(intent);
					GuideTVListActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			// 绑定点赞点击事件
			viewhodler.linear_like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sp.edit().putInt("guide_program_position", position).commit();
					user_id = sp.getInt("user_id", 0);
					// Not signed in leads to login; an existing like asks to confirm undoing it
					// and then calls praise without opening comments; otherwise the like is sent
					// and the comment screen opens.
					if (user_id == 0) {
						Intent intent = new Intent(GuideTVListActivity.this, LoginActivity.class);
						startActivity(intent);
						GuideTVListActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else if (morelists.get(position).getAttitude() == 0) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(GuideTVListActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage("是否取消点赞");
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								praise(morelists, position, GuideListsAdapter.this, false);
							}
						});
						dialog.setNegativeButton("取消", null);
						dialog.create().show();
					} else {
						praise(morelists, position, GuideListsAdapter.this, true);
					}
				}
			});

			// 绑定点踩点击事件
			viewhodler.linear_unlike.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					sp.edit().putInt("guide_program_position", position).commit();
					user_id = sp.getInt("user_id", 0);
					// Same flow as the like button, with attitude 1 treated as an existing dislike
					// and blame as the request.
					if (user_id == 0) {
						Intent intent = new Intent(GuideTVListActivity.this, LoginActivity.class);
						startActivity(intent);
						GuideTVListActivity.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
					} else if (morelists.get(position).getAttitude() == 1) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(GuideTVListActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage("是否取消点踩");
						dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								blame(morelists, position, GuideListsAdapter.this, false);
							}
						});
						dialog.setNegativeButton("取消", null);
						dialog.create().show();
					} else {
						blame(morelists, position, GuideListsAdapter.this, true);
					}
				}
			});
			viewhodler.linear_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 确定节目名称后才分享
					if (morelists.get(position).getProgram_name() != null
							&& !morelists.get(position).getProgram_name().equals("")) {
						// 分享数据
						String share_web_url = Constant.URL_SHARE + morelists.get(position).getProgram_id()
								+ "&media_type=" + morelists.get(position).getMedia_type();
						// Share text joins programme name, station name, broadcast field, air
						// time, programme link and app download address.
						String sub_content = morelists.get(position).getProgram_name() + ",在" + tv_name
								+ morelists.get(position).getBroadcast()
								+ Myinputtool.substringDoubleTime(morelists.get(position).getAirtime()) + "播放,"
								+ share_web_url + "在快视里还能查看更多节目信息,下载地址" + Constant.URL_UPDATE;
						Intent intent = new Intent(GuideTVListActivity.this, ShareTopic.class);
						intent.putExtra("media_id", morelists.get(position).getProgram_id());
						intent.putExtra("title", morelists.get(position).getProgram_name());
						intent.putExtra("media_type", morelists.get(position).getMedia_type());
						intent.putExtra("user_id", user_id);
						intent.putExtra("icon", morelists.get(position).getProgram_icon());
						share.setShareInent(intent);
						// 分享数据
						ShareData shareData = new ShareData();
						shareData.setContent(sub_content);
						shareData.setPic(morelists.get(position).getProgram_icon());
						shareData.setTitle(morelists.get(position).getProgram_name());
						shareData.setShare_url(share_web_url);
						// 集合
						List<ShareData> list = new ArrayList<ShareData>();
						for (int i = 0; i < share.getExternalPlatformNum(); i++) {
							list.add(shareData);
						}
						for (int n = 0; n < share.getPlatformNum() - share.getExternalPlatformNum(); n++) {
							ShareData shareData1 = new ShareData();
							// Among remaining platforms, n of 2, 3 and 4 use
							// Constant.share_weixin_activity as content, 0, 1, 5 and 6 use the
							// programme text; all get the link, icon and title.
							if (n == 0 || n == 1 || n == 5 || n == 6) {
								shareData1.setContent(sub_content);
							} else if (n == 2 || n == 3 || n == 4) {
								shareData1.setContent(Constant.share_weixin_activity);
							}
							shareData1.setShare_url(share_web_url);
							shareData1.setPic(morelists.get(position).getProgram_icon());
							shareData1.setTitle(morelists.get(position).getProgram_name());
							list.add(shareData1);
						}
						// 分享
						share.setShareContent(list);
						share.showAtLocation((View) findViewById(R.id.tv_list_linear),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			});
			return convertView;
		}

	}

	// 节目列表的ViewHolder
	class ViewHodler {
		/**
		 * Cached child views of one programme row, filled once per inflated row.
		 */
		private LinearLayout linear, linear_share, linear_like, linear_unlike;
		private ImageView image_pictrue, image_like, image_unlike;
		private TextView text_title, text_time, text_like, text_unlike;
	}

	// 日期列表适配器
	private class TvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return timelist.size();
		}

		@Override
		public Object getItem(int position) {
			return timelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewTvHolder viewholder;
			if (view == null) {
				viewholder = new ViewTvHolder();
				view = LayoutInflater.from(GuideTVListActivity.this).inflate(R.layout.guide_linear_tv_item, null);
				viewholder.textview = (TextView) view.findViewById(R.id.text_tv);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewTvHolder) view.getTag();
			}
			if (Myinputtool.StringDataWeek(0).equals(timelist.get(position))) {
				viewholder.textview.setText("今天" + "\n" + Myinputtool.StringMonthandDayDate(0));
			} else {
				viewholder.textview.setText(timelist.get(position) + "\n" + Myinputtool.StringMonthandDayDate(position - 5));
			}
			// Each entry's background comes from map, so redraws after onItemClick move the
			// highlight.
			viewholder.textview.setBackgroundResource((Integer) map.get(position));
			// 记录选中的日期
			if (map.get(position).equals(R.drawable.guide_tv_text_pressed)) {
				if (viewholder.textview.getText().toString().equals("今天")) {
					today = Myinputtool.StringMonthandDayDate(0).substring(0, 3);
				} else {
					today = viewholder.textview.getText().toString().substring(0, 3);
				}

			}
			return view;
		}

	}

	// 日期列表的ViewHolder
	class ViewTvHolder {
		/**
		 * Label of one date-strip entry.
		 */
		TextView textview;
	}
}
