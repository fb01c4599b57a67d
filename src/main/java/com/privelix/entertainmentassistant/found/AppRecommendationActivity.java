/*
 * Shows a pull-to-refresh list of recommended apps under a rotating promotion banner. On create it
 * first renders the page cached in SharedPreferences under "appRecommended", then requests page 1
 * from the server. Replies return to onAccessComplete tagged "Refresh", "LoadMore" or
 * "updateDownloadnum"; parsed pages go to loadAppRecommendView, which rebuilds the banner and
 * appends one row per app. The banner is driven by the static handler and mrunnable, and every
 * site that posts or removes the runnable checks and flips the static flag handlerun so that only
 * one chain is pending. Tapping a row opens its link and reports the click, and the returned
 * download count reaches that row through mHandler.
 */
package com.privelix.entertainmentassistant.found;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.MyPagerAdater;
import com.privelix.entertainmentassistant.dance.MyViewPager;
import com.privelix.entertainmentassistant.dance.PageIndicatorView;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.APPData;
import com.privelix.entertainmentassistant.data.APPRecommendImageData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 应用推荐
 */
public class AppRecommendationActivity extends RootActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener,
		NetAccess.NetAccessListener, MyViewPager.OnSingleTouchListener {
	/**
	 * Banner pager; the page it shows is mirrored in currentitem by the page-change listener.
	 */
	private MyViewPager gallery_recoment; // 轮播应用推荐promotion
	/**
	 * "true" while a mrunnable post is pending on handler. Being static, it is shared by every
	 * instance of this activity, so each start and stop site tests it before posting and resets it
	 * after removing.
	 */
	private static String handlerun = "false";
	public static Handler handler = new Handler();

	/**
	 * Banner position shared by mrunnable, the page listener and onSingleTouch. The runnable only
	 * increments it, so readers take it modulo the banner count: with 3 banners, a value of 7
	 * means page 1.
	 */
	public static int currentitem = 0;
	private String operate_type = "appRecommended";
	private AQuery aq;
	/**
	 * Banner entries from the last successful parse; replaced, not appended, on every page.
	 */
	private List<APPRecommendImageData> list_ids = new ArrayList<APPRecommendImageData>(); // 存放应用推荐id
	private List<APPData> list_app; // 存放应用推荐内容
	/**
	 * Parse status from ParseDataWay; 0 is treated as success everywhere it is checked.
	 */
	private int result = 1; // 请求是否成功
	/**
	 * 1-based page number sent with each request. onFooterRefresh advances it, a LoadMore reply
	 * rolls it back, and a successful reply overwrites it with the server's value.
	 */
	private int index = 1; // 第几页
	/**
	 * Starts at 1 so the page-count division in onFooterRefresh has a nonzero divisor before any
	 * reply arrives.
	 */
	private int page_size = 1; // 每页多少条
	private int page_sum = 0; // 总共多少页
	private Map<String, Object> map; // 存放数据的map对象
	private String phone_type = "android";
	private int app_id = 1;
	private SharedPreferences sp;
	private PullToRefreshView mPullToRefreshView; // 刷新控件
	private Context mContext;
	private View view;
	private LinearLayout layout;
	private LinearLayout ll_processbar;
	/**
	 * Total item count reported by the server; while it is still 0, onFooterRefresh computes 0
	 * pages and refuses to load more.
	 */
	private int total_size; // 总共多少条
	private TextView textview_indicator;

	private PageIndicatorView indicator_recomment;
	/**
	 * This first instance has no handleMessage; each row click replaces it with one that writes
	 * the count into that row's download label.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Each run advances currentitem, shows page currentitem mod the banner count, and reposts
	 * itself 3 s later, so rotation continues until handler.removeCallbacks is called.
	 */
	public Runnable mrunnable = new Runnable() {
		@Override
		public void run() {
			if (gallery_recoment != null) {
				currentitem++;
				if (list_ids != null && list_ids.size() > 0) {
					gallery_recoment.setCurrentItem(currentitem
							% list_ids.size());
				}
				handler.postDelayed(mrunnable, 3000); // 每隔3秒跳到下一个界面
			}
		}
	};
	/**
	 * Keeps currentitem, the page indicator and the caption in step with the shown page, whether
	 * it was reached by a swipe or by mrunnable.
	 */
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (indicator_recomment != null) {
				currentitem = position;
				indicator_recomment.setCurrentPage(position);
				// The caption is the app name of the banner entry at the selected position, so
				// positions index list_ids directly.
				textview_indicator.setText(list_ids.get(position).getApp_name());
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int bool) {
		}
	};

	/**
	 * Sets up the layout, the AQuery helper and the "user_data" preferences, loads data, and
	 * starts banner rotation if no chain is already pending.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_apprecommendation);
		aq = new AQuery(this);
		sp = this.getSharedPreferences("user_data", Context.MODE_PRIVATE);
		loadFirst();
		if (!handlerun.equals("true")) {
			handler.postDelayed(mrunnable, 3000); // 每隔3秒跳到下一个界面
			handlerun = "true";
		}
	}

	/**
	 * initView must run first because the cached render and the request callbacks use the views it
	 * looks up. The cached page appears at once, then the progress bar covers the list until the
	 * network reply arrives.
	 */
	private void loadFirst() {
		initView();
		// An empty default means nothing has been cached yet, so the cached render is skipped.
		String data = sp.getString("appRecommended", "");
		if (!data.equals("")) {
			map = ParseDataWay.APPDataProcessing(data, "");
			result = (Integer) map.get("result");
			if (result == 0) {
				list_ids = (List<APPRecommendImageData>) map.get("ids");
				list_app = (List<APPData>) map.get("appRecommended");
				loadAppRecommendView(list_ids, list_app);
			}
		}
		// 得到网络数据
		Protocol.appRecommended(this, this, operate_type, app_id, index,
				phone_type, "Refresh");
		// The progress bar stays up and the list stays hidden until onAccessComplete handles the
		// "Refresh" reply, whether it succeeds or fails.
		ll_processbar.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
	}

	/**
	 * Looks up the views, sizes the banner, wires the touch, page and refresh listeners, and
	 * configures the title bar.
	 */
	public void initView() {
		mContext = this;

		view = (View) findViewById(R.id.rl_picrecommend_apprecommend);
		textview_indicator = (TextView) view
				.findViewById(R.id.text_indicator_apprecommend_apprecommend);
		RelativeLayout recomment_relativelayout = (RelativeLayout) view
				.findViewById(R.id.rl_picrecommend_apprecommend);
		// The banner is the full screen width and 8/25 of the screen height, divided first: a
		// height of 1280 gives 1280/25 = 51, then 51*8 = 408 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				MainActivity.width, (MainActivity.height / 25) * 8);
		recomment_relativelayout.setLayoutParams(params);
		gallery_recoment = (MyViewPager) view
				.findViewById(R.id.appCommendPromotion_grllery);
		indicator_recomment = (PageIndicatorView) view
				.findViewById(R.id.appCommendPageIndicatorView);
		gallery_recoment.setOnSingleTouchListener(this);
		// Pauses rotation while a finger is down and restarts it on release. Returning false
		// leaves the event to the pager, so swiping still works.
		gallery_recoment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN: // 当屏幕检测到第一个触点按下之后就会触发到这个事件
					if (handlerun.equals("true")) {
						handler.removeCallbacks(mrunnable);
						handlerun = "false";
					}
					break;
				case MotionEvent.ACTION_UP: // 当触点松开时就会触发该事件
					if (!handlerun.equals("true")) {
						handler.postDelayed(mrunnable, 3000); // 每隔3秒跳到下一个界面
						handlerun = "true";
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		gallery_recoment.setOnPageChangeListener(listener);

		TitleControler.init(mContext).setTitle("应用推荐");
		// The title bar's left button is handled by onClick, which closes the screen.
		TitleControler.init(mContext).getLeft().setOnClickListener(this);
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.appRecommendation_pull_refresh_view);
		layout = (LinearLayout) findViewById(R.id.ll_apprecommend_apprecommend);
		ll_processbar = (LinearLayout) findViewById(R.id.ll_progressbar_apprecommendation);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

	}

	/**
	 * Computes the page count as the ceiling of total_size/page_size: 25 items at 10 per page
	 * gives 25%10 = 5 > 0, so 2+1 = 3 pages. Past the last page, the increment is undone and the
	 * footer spinner is stopped without a request.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		index++;
		if (total_size % page_size > 0) { // 总共多少页
			page_sum = total_size / page_size + 1;
		} else {
			page_sum = total_size / page_size;
		}
		if (index <= page_sum) {
			Protocol.appRecommended(this, this, operate_type, app_id, index,
					phone_type, "LoadMore");
		} else {
			index--;
			ShowMessage.show(this, "没有更多");
			mPullToRefreshView.onFooterRefreshComplete();
		}

	}

	/**
	 * Restarts from page 1; the "Refresh" reply clears the existing rows before adding new ones.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		index = 1;
		Protocol.appRecommended(this, this, operate_type, app_id, index,
				phone_type, "Refresh");
	}

	/**
	 * Only the title bar's left button is handled; it finishes with a slide-out animation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			this.finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		}
	}

	/**
	 * Stops rotation and clears the flag so that onResume or the next render can start a single
	 * fresh chain.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("应用推荐");
		MobclickAgent.onPause(this);
		handler.removeCallbacks(mrunnable); // 停止轮播
		handlerun = "false";
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("应用推荐");
		MobclickAgent.onResume(this);
		// Restarts rotation only when there is more than one banner, the same rule
		// loadAppRecommendView applies.
		if (list_ids != null && list_ids.size() > 1 && !handlerun.equals("true")) {
			handler.postDelayed(mrunnable, 3000); // 每隔3秒跳到下一个界面
			handlerun = "true";
		}

		super.onResume();
	}

	/**
	 * Dispatches on the tag given with the request. Spinners are closed first, so they stop even
	 * when the reply is empty.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
			// Rolls back the page advanced in onFooterRefresh; a successful response sets it
			// again from the server.
			index--;
		} else if (flag.equals("Refresh")) {
			// The header spinner closes with a label holding the current local time.
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}
		if (object != null && !object.equals("")) { // 网络上得到的数据不为空
			if (flag.equals("LoadMore") || flag.equals("Refresh")) {// 加载更多 刷新
				ll_processbar.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				// The flag is passed along to the parser together with the raw reply.
				map = ParseDataWay.APPDataProcessing(object, flag);
				result = (Integer) map.get("result");
				if (result == 0) {
					if (flag.equals("Refresh")) {
						// Only a refresh clears the list; LoadMore replies append, so rows
						// accumulate across pages.
						layout.removeAllViews();
					}
					// Server paging values replace the local ones, including the index that was
					// rolled back above.
					total_size = (Integer) map.get("total_size");
					page_size = (Integer) map.get("page_size");
					index = (Integer) map.get("index");
					if (index == 1) { // 如果第一页 缓存数据
						// Only page 1 is cached, and it is what loadFirst shows on the next
						// launch; commit writes synchronously.
						sp.edit().putString("appRecommended", object).commit();
					}
					// The banner is rebuilt from whichever page arrived last, including LoadMore
					// pages.
					list_ids = (List<APPRecommendImageData>) map.get("ids");
					list_app = (List<APPData>) map.get("appRecommended");
					loadAppRecommendView(list_ids, list_app);
				}
			}
			// Click-report reply: on success the new download count is carried in Message.what to
			// mHandler, whose handleMessage was set by the clicked row.
			if (flag.equals("updateDownloadnum")) { // 更新应用下载次数
				map = ParseDataWay.clickRecommendProcess(object, flag);
				if (map != null && map.size() > 0) {
					result = (Integer) map.get("result");
					if (result == 0) {
						final int download_num = (Integer) map
								.get("download_num");
						// The worker thread only sends the message; because mHandler was created
						// in a click handler on the main thread, handleMessage runs there and can
						// update the label.
						new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = download_num;
								mHandler.sendMessage(msg);
							}
						}.start();
					}
				}
			}
		} else if (flag.equals("Refresh")) {
			// A failed or empty reply still uncovers the list, with the cached page if any.
			ll_processbar.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		}
	}

	/**添加应用推荐view*/
	private void loadAppRecommendView(List<APPRecommendImageData> list_ids,
			final List<APPData> list_app){
		// An empty or null banner list hides the whole banner area. With one entry the indicator
		// is hidden and rotation stopped; with more, rotation starts and the banner resets to its
		// first page.
		if (list_ids != null && list_ids.size() > 0) {
			view.setVisibility(View.VISIBLE);
			if (list_ids.size() >= 1) {
				// A new adapter is set on every render, so the pager always reflects the latest
				// list_ids.
				indicator_recomment.setTotalPage(list_ids.size());
				gallery_recoment.setAdapter(new MyPagerAdater(
						AppRecommendationActivity.this, 
						list_ids));
			}
			// A single banner has nothing to rotate to, so any pending chain is removed.
			if (list_ids.size() <= 1) {
				indicator_recomment.setVisibility(View.GONE);
				if (handlerun.equals("true")) {
					handler.removeCallbacks(mrunnable);
					handlerun = "false";
				}
			} else if (list_ids.size() > 1) {
				if (!handlerun.equals("true")) {
					handler.postDelayed(mrunnable, 3000); // 每隔3秒跳到下一个界面
					handlerun = "true";
				}
				indicator_recomment.setVisibility(View.VISIBLE);
				// Resets pager, indicator and caption to entry 0 of the new list.
				gallery_recoment.setCurrentItem(0);
				indicator_recomment.setCurrentPage(0);
				textview_indicator.setText(list_ids.get(0).getApp_name());
			}
		} else {
			view.setVisibility(View.GONE);
		}
		// For each app, a row is inflated and filled with icon, name, download count, stars, price
		// and introduction, then appended to layout.
		if (list_app != null && list_app.size() != 0) {
			for (int i = 0; i < list_app.size(); i++) {
				// Final copy of the index, captured by the row's click listener.
				final int postion = i;
				View view = LayoutInflater.from(AppRecommendationActivity.this)
						.inflate(R.layout.item_applicationrecommendation, null);
				ImageView img_icon = (ImageView) view
						.findViewById(R.id.img_appicon_apprecommend);
				TextView tv_name = (TextView) view
						.findViewById(R.id.tv_appname_apprecommend);
				LinearLayout ll_score = (LinearLayout) view
						.findViewById(R.id.ll_appscore_apprecommend);
				final TextView tv_downs = (TextView) view
						.findViewById(R.id.tv_appdowns_apprecommend);
				TextView tv_isfree = (TextView) view
						.findViewById(R.id.tv_appisfree_apprecommend);
				TextView tv_introduction = (TextView) view
						.findViewById(R.id.tv_appintroduction_apprecommend);
				// AQuery loads the icon from Constant.URL_ImageLoad plus the icon path, with
				// memory and file caching on, and shows the fallback drawable if loading fails.
				aq.id(img_icon).image(Constant.URL_ImageLoad
						+ list_app.get(i).getIcon(), true, true, 0,
						R.drawable.loadimage_fail_background);
				tv_name.setText(list_app.get(i).getName());
				tv_downs.setText(list_app.get(i).getDownload_num() + "次下载");
				// Each branch adds five star views: star_a_small full, star_h_small half,
				// star_small empty. The score must equal a multiple of 0.5 from 0 to 5 exactly;
				// any other value matches no branch and the row shows no stars. For example, 3.5
				// gives three full, one half and one empty.
				if (list_app.get(i).getScore() == 0) { // 零颗星
					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						img_star.setBackgroundResource(R.drawable.star_small);
						ll_score.addView(v);
					}
				} else if (list_app.get(i).getScore() == 0.5) { // 半颗星
					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j == 0) {
							img_star.setBackgroundResource(R.drawable.star_h_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_small);
						}
						ll_score.addView(v);
					}
				} else if (list_app.get(i).getScore() == 1) { // 一颗星
					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j == 0) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_small);
						}
						ll_score.addView(v);
					}
				} else if (list_app.get(i).getScore() == 1.5) { // 一颗半星
					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j == 0) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						} else if (j == 1) {
							img_star.setBackgroundResource(R.drawable.star_h_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_small);
						}
						ll_score.addView(v);
					}
				} else if (list_app.get(i).getScore() == 2) { // 两颗星

					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j < 2) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_small);
						}
						ll_score.addView(v);
					}

				} else if (list_app.get(i).getScore() == 2.5) { // 两颗半星

					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j < 2) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						} else if (j == 2) {
							img_star.setBackgroundResource(R.drawable.star_h_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_small);
						}
						ll_score.addView(v);
					}

				} else if (list_app.get(i).getScore() == 3) { // 三颗星

					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j < 3) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_small);
						}
						ll_score.addView(v);
					}

				} else if (list_app.get(i).getScore() == 3.5) { // 三颗半星

					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j < 3) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						} else if (j == 3) {
							img_star.setBackgroundResource(R.drawable.star_h_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_small);
						}
						ll_score.addView(v);
					}

				} else if (list_app.get(i).getScore() == 4) { // 四颗星

					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j < 4) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_small);
						}
						ll_score.addView(v);
					}

				} else if (list_app.get(i).getScore() == 4.5) { // 四颗半星

					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j < 4) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						} else {
							img_star.setBackgroundResource(R.drawable.star_h_small);
						}
						ll_score.addView(v);
					}

				} else if (list_app.get(i).getScore() == 5) { // 五颗星

					View v;
					for (int j = 0; j < 5; j++) {
						v = LayoutInflater.from(
								AppRecommendationActivity.this).inflate(
								R.layout.item_stars_apprecommend, null);
						ImageView img_star = (ImageView) v
								.findViewById(R.id.img_apprecommeng_item);
						if (j < 5) {
							img_star.setBackgroundResource(R.drawable.star_a_small);
						}
						ll_score.addView(v);
					}

				}
				// A price of 0 shows a green free label; any other price is shown after a yuan
				// sign on a yellow background.
				if (list_app.get(i).getPrice() == 0) {
					tv_isfree.setText("免费");
					tv_isfree.setBackgroundResource(R.drawable.apprecommend_isfree_green_bg);
					tv_isfree.setTextColor(getResources().getColor(
							R.color.isfree_green));
				} else {
					tv_isfree.setText("￥" + list_app.get(i).getPrice());
					tv_isfree.setBackgroundResource(R.drawable.apprecommend_isfree_yellow_bg);
					tv_isfree.setTextColor(getResources().getColor(
							R.color.isfree_yellow));
				}
				tv_introduction.setText(list_app.get(i).getEvaluation());
				layout.addView(view);

				// Acts only when the app has a non-empty link. It opens the link through a
				// chooser, reports the click by r_id under the "updateDownloadnum" tag, and points
				// mHandler at this row's download label for the reply.
				view.setOnClickListener(new View.OnClickListener() {

					@SuppressLint("HandlerLeak")
					@Override
					public void onClick(View v) {
						if (list_app.get(postion).getLink() != null
								&& !list_app.get(postion).getLink().equals("")) {
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setData(Uri.parse(list_app.get(postion)
									.getLink()));
							// A null title gives the chooser no custom heading.
							it = Intent.createChooser(it, null);
							startActivity(it);
							overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
							Protocol.toClickRecommend(
									AppRecommendationActivity.this,
									AppRecommendationActivity.this, list_app
											.get(postion).getR_id(),
									"updateDownloadnum");
							// Replacing the field ties the next download-count message to this
							// row's tv_downs.
							mHandler = new Handler() {
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									tv_downs.setText(String.valueOf(msg.what)
											+ "次下载");
								}
							};
						}
					}
				});
			}
		}
	}
	/**
	 * While the progress bar is showing, the first back press only hides the bar and returns false
	 * instead of leaving the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& ll_processbar.getVisibility() == View.VISIBLE) {
			ll_processbar.setVisibility(View.GONE);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * A tap on the banner opens the link of the entry at currentitem mod the banner count
	 * directly, without a chooser, and only when that link is non-empty.
	 */
	@Override
	public void onSingleTouch(View v) {
		if (list_ids != null && list_ids.size() > 0 && list_ids.get(currentitem % list_ids.size()).getLink() != null
				&& !list_ids.get(currentitem % list_ids.size()).getLink().equals("")) {
			Uri uri = Uri.parse(list_ids
					.get(currentitem % list_ids.size()).getLink());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	
	}
}
