/*
 * Shows a TV-guide screen: a horizontal strip of fifteen day labels (seven days back, today, seven
 * ahead) in which the screen's centre line picks a day and a half-hour slot, plus a
 * pull-to-refresh list of programmes for that moment. Start-up inflates the strip, then waits 500
 * ms so child positions exist, scrolls to the current time and requests today's list. When a
 * scroll stops, the strip is clamped, the centred day index and the time text are turned into a
 * request string, and `RequestData` rebuilds the list. Paging and pull refresh go through
 * `onAccessComplete`, keyed by the tags "LoadMore" and "Refresh".
 */
package com.privelix.entertainmentassistant.found;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.TVlistData;
import com.privelix.entertainmentassistant.data.TVmoreListData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ScrollViewX;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class GuideProgramListFragement extends Fragment implements
		ScrollViewX.OnScrollListener, NetAccess.NetAccessListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	/**
	 * Strip geometry state: `Scrollposition` is the index of the day label last found under the
	 * centre line, and `Scrollpositiontoday` is the index of the label reading "今天"; their
	 * difference is the day offset used by `getCalendar`.
	 */
	private int firstbtn_x;
	private int lastbtn_x;
	private int year, month, day, hour, minute, week;
	private int leftw, rightw;
	private int middlex;
	private TextView selectedTimeTv;
	private String timefirst;
	private int spacefirst;
	private int positionfirst;
	/**
	 * 0 or 30, the current minute rounded down to a half hour; `spacefirst` is the current
	 * half-hour slot (0 to 47) and `positionfirst` the scroll offset that shows it.
	 */
	private int minutesapce;
	private String hours;
	private String minutes;
	private int spacingX;
	private int spaceX;
	private ScrollViewX horizontalscrollview;
	private LinearLayout linear_guide;
	private int Scrollposition = 0;
	private int Scrollpositiontoday = 0;
	private PullToRefreshView mPullToRefreshView;
	private ListView list;
	private ArrayList<TVmoreListData> TVList = new ArrayList<TVmoreListData>();
	/**
	 * Status code from the last parsed response; 1 is handled as "no data" by both response
	 * handlers.
	 */
	private int result = 1;
	private int page_size;
	private int screenwidth;
	private int page = 1;
	private GuideListAdapter viewpageradapter;
	private LinearLayout linear_nodata;
	private View view;
	private LinearLayout linearlayout_progress;
	private Button btn_guide;
	private int leftwidth;
	private int rightwidth;
	private ImageView imageview_middle;
	private int[] location1 = new int[2];
	private int[] location2 = new int[2];
	private ArrayList<String> timelist = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view re-creation, so `init` and the network load run
		// once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.guide_program_list, container,
					false);
			init();
		} else if (view.getParent() != null) {
			// 复用已创建的view，先从原父布局中移除
			((ViewGroup) view.getParent()).removeAllViews();
		}
		return view;
	}

	private void initCalendar() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// `Calendar.MONTH` is zero-based, so one is added to get 1 to 12.
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		week = c.get(Calendar.DAY_OF_WEEK);
	}

	private void init() {
		sp = getActivity().getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		screenwidth = getResources().getDisplayMetrics().widthPixels;
		middlex = getResources().getDisplayMetrics().widthPixels / 2;
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.guide_refresh_listview);
		linearlayout_progress = (LinearLayout) view
				.findViewById(R.id.linearlayout_progress);
		linear_nodata = (LinearLayout) view
				.findViewById(R.id.linearlayout_nodata);
		list = (ListView) view.findViewById(R.id.hackyVp_guide);
		selectedTimeTv = (TextView) view.findViewById(R.id.selectedText);
		linear_guide = (LinearLayout) view.findViewById(R.id.linear_guide);
		horizontalscrollview = (ScrollViewX) view
				.findViewById(R.id.horizontal_guide);
		imageview_middle = (ImageView) view.findViewById(R.id.imageView_middle);
		btn_guide = (Button) view.findViewById(R.id.guide_btn_nowtime);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// `loadLinearGuide` must run last, since it needs every view found above and starts the
		// delayed first load.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		horizontalscrollview.setOnScrollListener(this);
		btn_guide.setOnClickListener(this);
		loadLinearGuide();// 加载顶部线性布局节目日期
	}

	/**
	 * 加载顶部线性布局
	 */
	private void loadLinearGuide() {
		addTimeList();// 加载时间数据
		linear_guide.removeAllViews();
		for (int i = 0; i < timelist.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.guide_text_item, null);
			TextView textview = (TextView) view.findViewById(R.id.text_guide);
			// Only entries from index 2 to size-2 are compared with today's string; today sits at
			// index 7 of the fifteen, so it always falls in that range.
			if (i >= 2 && i <= timelist.size() - 2) {
				if (Myinputtool.StringData(0).equals(timelist.get(i)))// 赋值各个日 控制格式
					textview.setText("今天");
				else
					textview.setText(timelist.get(i));
			} else {
				textview.setText(timelist.get(i));
			}
			linear_guide.addView(view);
		}
		linearlayout_progress.setVisibility(View.VISIBLE);// 剧集信息数据加载——进度条
		// Child positions (`getLeft`/`getRight`) are still zero until layout has run, so scrolling
		// to "now" is deferred.
		loadScrollTime();
	}

	/**
	 * 计算当前时间所在水平view的位置
	 */
	private void spaceTime() {
		// Builds two-digit strings for the time label, then maps the time to its half-hour slot:
		// 14:45 gives minutesapce 30 and spacefirst 2*14+1 = 29; 00:10 gives 0.
		if (hour < 10) {
			hours = "0" + hour;
		} else
			hours = hour + "";
		if (minute < 10) {
			minutes = "0" + minute;
		} else
			minutes = minute + "";
		if (minute >= 30) {
			minutesapce = 30;
		} else
			minutesapce = 0;
		if (hour >= 1 && minutesapce == 0) {
			spacefirst = 2 * hour;
		} else if (hour >= 1 && minutesapce == 30) {
			spacefirst = 2 * hour + 1;
		} else if (hour == 0 && minutesapce == 30) {
			spacefirst = 1;
		} else if (hour == 0 && minutesapce == 0) {
			spacefirst = 0;
		}
	}

	/**
	 * 加载时间
	 */
	private void addTimeList() {
		timelist.clear();
		// Yields fifteen strings: offsets -7 to -1, then 0 to 7, so today is index 7.
		for (int i = -7; i <= -1; i++) {
			timelist.add(Myinputtool.StringData(i));
		}
		for (int i = 0; i < 8; i++) {
			timelist.add(Myinputtool.StringData(i));
		}
	}

	/**
	 * 延时加载，保证控件初始化完毕
	 */
	private void loadScrollTime() {
		// The Handler is created on the calling thread, so the Runnable runs on the UI thread
		// after 500 ms. The empty tag "" sends the answer to `RequestData`, not to the paging
		// handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadNowScrollTime();
				Protocol.getTVlist(getActivity(), new RequestData(),
						getCalendartoday(), user_id, 1, "");
			}
		}, 500);
	}

	/**
	 * 加载到今天view的位置
	 */
	private void loadNowScrollTime() {
		initCalendar();
		spaceTime();
		// Each day label is taken as 48 half-hour slots wide. The loop records the bounds and
		// index of the label reading "今天"; if none matches, leftw and rightw keep their earlier
		// values.
		for (int i = 0; i < linear_guide.getChildCount(); i++) {
			View view = linear_guide.getChildAt(i);
			TextView textview = (TextView) view.findViewById(R.id.text_guide);
			if (textview.getText().toString().contains("今天")) {
				leftw = view.getLeft();
				rightw = view.getRight();
				Scrollpositiontoday = i;
				Log.e("bianju", leftw + "左边拒" + rightw);
			}
		}
		// Slot width is an integer division. Example: labels 480 px wide give 10 px slots; with
		// today's left edge at 3360, middlex 540 and spacefirst 29, the offset is |10*35 + 3360 -
		// 540| = 3170.
		positionfirst = Math.abs(((rightw - leftw) / 48) * (spacefirst + 6)
				+ leftw - middlex);
		horizontalscrollview.scrollTo(positionfirst, 0);
		selectedTimeTv.setText(hours + ":" + minutes);
	}

	/**
	 * 获取线性布局中间时间的星期几
	 */
	private String getWeekTime() {
		// Finds the label whose on-screen span contains the centre x. "今天" is replaced by the
		// weekday text for offset 0, and the first three characters are returned to the list
		// adapter.
		int[] location = new int[2];
		TextView textview = null;
		String weektime = null;

		for (int i = 0; i < linear_guide.getChildCount(); i++) {
			View view = linear_guide.getChildAt(i);
			view.getLocationOnScreen(location);
			leftwidth = location[0];
			rightwidth = location[0] + view.getWidth();
			if (leftwidth <= middlex && rightwidth > middlex) {
				textview = (TextView) view.findViewById(R.id.text_guide);
				weektime = textview.getText().toString();
				if (weektime.contains("今天"))
					weektime = Myinputtool.StringDataWeek(0);
			}
		}
		weektime = weektime.substring(0, 3);
		Log.e("xingqiji", weektime);
		return weektime;
	}

	/**
	 * 滑动改变顶部时间，得到线性控件当前的位置
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		TextView textview = null;
		// For the label under the centre, the centre's distance from its left edge is scaled to a
		// slot 0 to 47: with width 480, left 300 and middlex 540, spaceX = 240*48/480 = 24, giving
		// "12:00"; left 290 gives 25, giving "12:30". Even slots are whole hours, odd ones half
		// past.
		for (int i = 0; i < linear_guide.getChildCount(); i++) {
			View view = linear_guide.getChildAt(i);
			view.getLocationOnScreen(location1);
			leftwidth = location1[0];
			rightwidth = location1[0] + view.getWidth();
			if (leftwidth <= middlex && rightwidth > middlex) {
				textview = (TextView) view.findViewById(R.id.text_guide);
				spacingX = rightwidth - leftwidth;
				spaceX = ((middlex - leftwidth) * 48) / spacingX;
				if (spaceX > 2 && spaceX % 2 == 0) {
					if (spaceX / 2 < 10)
						selectedTimeTv.setText("0" + spaceX / 2 + ":00");
					else
						selectedTimeTv.setText(spaceX / 2 + ":00");
				} else if (spaceX > 2 && spaceX % 2 != 0) {
					if (spaceX / 2 < 10)
						selectedTimeTv.setText("0" + (spaceX - 1) / 2 + ":30");
					else
						selectedTimeTv.setText((spaceX - 1) / 2 + ":30");
				} else if (spaceX == 0) {
					selectedTimeTv.setText("00:00");
				} else if (spaceX == 1) {
					selectedTimeTv.setText("00:30");
				} else if (spaceX == 2) {
					selectedTimeTv.setText("01:00");
				}
				Log.e("xingqisss", textview.getText().toString());
				// The last label found under the centre becomes the selected day for
				// `getCalendar`.
				Scrollposition = i;
			}
		}
	}

	/**
	 * 滑动停止，对线段处理，剧集刷新，隐藏/显示今天按钮
	 */
	@Override
	public void onScrollStopped() {
		Log.e("xingqiss", (middlex * 2) + "");
		// Clamping runs before the request so the request string is built from the corrected
		// position and time text. The first `getCalendar` call only writes a log line; its value
		// is dropped.
		cutlines();
		getCalendar();
		if (linearlayout_progress.getVisibility() == View.GONE)
			linearlayout_progress.setVisibility(View.VISIBLE);
		Protocol.getTVlist(getActivity(), new RequestData(), getCalendar(),
				user_id, 1, "");
		// The return-to-now button is shown only when the scroll offset differs from the one
		// `loadNowScrollTime` set.
		if (horizontalscrollview.getScrollX() != positionfirst) {
			btnAppear();
		}
	}

	/**
	 * 对线段进行处理
	 */
	private void cutlines() {
		// If the right edge of label 1 is right of the centre, the strip is scrolled by exactly
		// that overshoot so the edge meets the centre, and the index is stepped down by one. The
		// mirrored check keeps the centre from passing the left edge of the second-to-last label.
		View view1 = linear_guide.getChildAt(1);
		view1.getLocationOnScreen(location1);
		if (location1[0] + view1.getWidth() > middlex) {
			Scrollposition--;
			horizontalscrollview.scrollTo(
					horizontalscrollview.getScrollX()
							+ (location1[0] + view1.getWidth() - middlex), 0);
		}
		View view2 = linear_guide.getChildAt(timelist.size() - 2);
		view2.getLocationOnScreen(location2);
		if (location2[0] < middlex) {
			Scrollposition++;
			horizontalscrollview.scrollTo(
					horizontalscrollview.getScrollX() - (middlex - location2[0]),
					0);
		}
	}

	private void btnLost() {
		// The visibility checks mean repeated calls do not replay the slide-out or slide-in
		// animation.
		if (btn_guide.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.btn_now_left_out);
			btn_guide.startAnimation(anim);
			btn_guide.setVisibility(View.GONE);
		}
	}

	private void btnAppear() {
		if (btn_guide.getVisibility() == View.GONE) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.btn_now_left_in);
			btn_guide.startAnimation(anim);
			btn_guide.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 滑动时
	 */
	@Override
	public void onScrolling() {

	}

	/**
	 * 获取今天当前的时间
	 */
	private String getCalendartoday() {
		String hours, minutes, month1, days;
		// Formats the current moment as year-MM-dd HH:mm, each part zero-padded, with no seconds
		// field.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		if (hour < 10)
			hours = "0" + hour;
		else
			hours = hour + "";
		if (minute < 10)
			minutes = "0" + minute;
		else
			minutes = minute + "";
		if (month < 10)
			month1 = "0" + month;
		else
			month1 = month + "";
		if (day < 10)
			days = "0" + day;
		else
			days = day + "";
		String time = year + "-" + month1 + "-" + days + " " + hours + ":"
				+ minutes;
		return time;
	}

	/**
	 * 获取滑动选中时间view的时间
	 */
	private String getCalendar() {
		String months, days;
		// Offsets today by the chosen label's distance from today's label; Scrollposition 9 with
		// today at 7 gives two days ahead. Calendar.add rolls month and year over as needed.
		int spacetoday = Scrollposition - Scrollpositiontoday;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, spacetoday);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (month < 10)
			months = "0" + month;
		else
			months = month + "";
		if (day < 10)
			days = "0" + day;
		else
			days = day + "";
		// The centred time text is used as the clock part, and ":00" adds seconds, unlike
		// `getCalendartoday`.
		String time = year + "-" + months + "-" + days + " "
				+ selectedTimeTv.getText().toString() + ":00";
		Log.e("calendar", time);
		return time;
	}

	/**
	 * Scratch list used by `onResume` while it edits one entry's sub-list JSON.
	 */
	private ArrayList<TVlistData> sub_listdata = new ArrayList<TVlistData>();
	private HashMap<String, Object> maplist = new HashMap<String, Object>();
	private int user_id = 0;
	private SharedPreferences sp = null;

	@Override
	public void onAccessComplete(String url, String result,
			AjaxStatus status, String app_ID) {
		// Requests issued by this fragment as listener carry the tags "LoadMore" and "Refresh". On
		// a null body a load-more has its page number rolled back so the same page can be retried,
		// and both pull indicators are closed.
		linearlayout_progress.setVisibility(View.GONE);
		if (result == null) {
			if (app_ID.equals("LoadMore")) {
				page--;
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		maplist = ParseDataWay.TVlistProcessing(result, app_ID);
		TVList = (ArrayList<TVmoreListData>) maplist.get("listdata");
		page_size = (Integer) maplist.get("page_size");
		this.result = (Integer) maplist.get("result");
		// Load-more calls methods on the adapter directly, so it expects a list to have been shown
		// already.
		if (app_ID.equals("LoadMore")) { // 加载更多
			mPullToRefreshView.onFooterRefreshComplete();
			viewpageradapter.setMapData();
			viewpageradapter.notifyDataSetChanged();
		} else if (app_ID.equals("Refresh")) {// 初始化刷新
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
			// The no-data panel is shown first and hidden only when result is not 1 and the list
			// is non-empty.
			linear_nodata.setVisibility(View.VISIBLE);
			if (this.result == 1) {
				linear_nodata.setVisibility(View.VISIBLE);
			} else {
				if (TVList == null || TVList.size() == 0) {
					linear_nodata.setVisibility(View.VISIBLE);
				} else {
					linear_nodata.setVisibility(View.GONE);
					viewpageradapter = new GuideListAdapter(getActivity(),
							TVList, getWeekTime());
					list.setAdapter(viewpageradapter);
				}
			}
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// `page_size` comes from the last parsed response; on the last page the footer is closed,
		// a "没有更多" notice appears and pull-up is disabled until the next header refresh.
		if (page < page_size) {
			page++;
			Log.e("page-->", page + "");
			Protocol.getTVlist(getActivity(), this, getCalendar(), user_id,
					page, "LoadMore");
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
			mPullToRefreshView.isPullUp(false);
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page counting restarts at 1 for the centred moment, and pull-up loading is enabled
		// again.
		page = 1;
		Protocol.getTVlist(getActivity(), this, getCalendar(), user_id, page,
				"Refresh");
		mPullToRefreshView.isPullUp(true);
	}

	/**
	 * Handles loads for a new day/time (scroll stop, start-up, return to now). On a null body it
	 * hides only the progress bar, leaving the old rows in place.
	 */
	private class RequestData implements NetAccess.NetAccessListener {
		@Override
		public void onAccessComplete(String url, String result,
				AjaxStatus status, String app_ID) {
			linearlayout_progress.setVisibility(View.GONE);
			if (result == null) {
				return;
			}
			linear_nodata.setVisibility(View.VISIBLE);
			// The old rows are cleared and the adapter is notified before parsing, so stale
			// programmes disappear even if the new answer is empty.
			TVList.clear();
			if (viewpageradapter != null) {
				viewpageradapter.notifyDataSetChanged();
			}
			maplist = ParseDataWay.TVlistProcessing(result, app_ID);
			GuideProgramListFragement.this.result = (Integer) maplist
					.get("result");
			page_size = (Integer) maplist.get("page_size");
			TVList = (ArrayList<TVmoreListData>) maplist.get("listdata");
			Log.e("listpage", page_size + "");
			Log.e("listsize", TVList.size() + "");
			Log.e("result", GuideProgramListFragement.this.result + "");
			if (GuideProgramListFragement.this.result == 1) {
				linear_nodata.setVisibility(View.VISIBLE);
			} else {
				if (TVList == null || TVList.size() == 0) {
					linear_nodata.setVisibility(View.VISIBLE);
				} else {
					linear_nodata.setVisibility(View.GONE);
					// A fresh adapter is built for each new moment, with the weekday of the
					// centred label.
					viewpageradapter = null;
					viewpageradapter = new GuideListAdapter(getActivity(),
							TVList, getWeekTime());
					list.setAdapter(viewpageradapter);
					mPullToRefreshView.isPullUp(true);
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Hides the button, scrolls back to the current time and loads with the real current
		// minute instead of the slot text.
		case R.id.guide_btn_nowtime:
			btnLost();
			loadNowScrollTime();
			if (linearlayout_progress.getVisibility() == View.GONE)
				linearlayout_progress.setVisibility(View.VISIBLE);
			Protocol.getTVlist(getActivity(), new RequestData(),
					getCalendartoday(), user_id, 1, "");
			break;
		}
	}

	/**
	 * 分享
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes login results from the share flow to the social SDK's SSO handler for that
		// request code before normal handling.
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService(
				"com.umeng.share").getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 更新喜爱/不喜爱以及其它参数
	 */
	@Override
	public void onResume() {
		// The user id is read again on every resume, in case it changed while another screen was
		// shown.
		sp = getActivity().getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		// Another screen sets this flag and saves the changed like data. Entry `position` is a
		// programme group, `j` the item inside its sub-list JSON.
		if (Constant.WhereGuideLikeorUnLikeSuccess.equals("sucess")) {
			int position = sp.getInt("guide_program_position", 0);
			int attitude = sp.getInt("guide_program_attitude", 0);
			int praise_num = sp.getInt("guide_program_like_num", 0);
			int blame_num = sp.getInt("guide_program_unlike_num", 0);
			int j = sp.getInt("guide_program_j", 0);
			if (TVList != null && TVList.size() > 0) {
				sub_listdata = (ArrayList<TVlistData>) JSONObject.parseArray(
						TVList.get(position).getSub_list(), TVlistData.class);
				// Item j is always updated, together with any other item whose program id equals
				// item j's.
				for (int i = 0; i < sub_listdata.size(); i++) {
					if (sub_listdata.get(j).getProgram_id() == sub_listdata
							.get(i).getProgram_id()) {
						sub_listdata.get(i).setPraise_num(praise_num);
						sub_listdata.get(i).setBlame_num(blame_num);
						sub_listdata.get(i).setAttitude(attitude);
					} else {
						sub_listdata.get(j).setPraise_num(praise_num);
						sub_listdata.get(j).setBlame_num(blame_num);
						sub_listdata.get(j).setAttitude(attitude);
					}
				}
				// The edited items are written back as JSON on the group entry; the flag is then
				// cleared so the change is applied only once.
				TVList.get(position).setSub_list(
						JSON.toJSONString(sub_listdata, true));
				if (viewpageradapter != null)
					viewpageradapter.notifyDataSetChanged();
			}
			Constant.WhereGuideLikeorUnLikeSuccess = "";
		}
		super.onResume();
	}
}
