/*
 * Shows a pull-to-refresh feed grouped into sections by sub_menu, under an auto-scrolling banner
 * pager, and opens a screen chosen by media type when a banner, section header or item is tapped.
 * When the fragment becomes visible with nothing loaded it requests the first page. Feed responses
 * reach onAccessComplete, which passes them to DataProcessing to cache and parse the JSON into
 * IamgeDatag and listDatag, and then to LoadData to rebuild all views from those lists. A Handler
 * reposts mrunnable every 3000 ms to advance the banner, and the handlerun string records whether
 * it is queued so every start and stop path checks it first. Chat and login flows share the
 * media_id, media_type and intent fields with onResume through the Constant.WhereEnterLogin
 * marker, so a tap that first needs a login is finished after the user comes back.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.belderia.kuaishi.Answer.AnswerActivity;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ImageURLData;
import com.privelix.entertainmentassistant.data.ImformationAcitivityDetailData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ProgrammerData;
import com.privelix.entertainmentassistant.my.Chat4Star;
import com.privelix.entertainmentassistant.my.StarsChatActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GameFagement extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener, NetAccess.NetAccessListener,
		MyViewPager.OnSingleTouchListener {

	/**
	 * Key under which the bundle field is saved and restored; bundle is only filled from a
	 * restored state, so it is passed through unchanged.
	 */
	private static final String KEY_CONTENT = "Fragment3:Content";
	private MyViewPager gallery_recoment_program;
	private PageIndicatorView indicator_recomment;
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout game_linearlayout_progress;
	private RelativeLayout recomment_relativelayout;
	private TextView game_textview_indicator;
	private View view;
	private Bundle bundle;
	/**
	 * Bound to the thread that creates the fragment and used only to queue mrunnable for the
	 * banner auto-scroll.
	 */
	private Handler handler = new Handler();
	/**
	 * Banner entries from territory_list; replaced by a refresh or first load and left untouched
	 * by LoadMore.
	 */
	private ArrayList<ImageURLData> IamgeDatag = new ArrayList<ImageURLData>();
	/**
	 * Feed items from data_list; a refresh replaces the list, a LoadMore response appends to it.
	 */
	private ArrayList<ProgrammerData> listDatag = new ArrayList<ProgrammerData>();
	private String flag = "";
	/**
	 * Read from each response and compared in onFooterRefresh against page as the last page
	 * number.
	 */
	private int page_size;
	private int page = 1;
	private SharedPreferences sp;
	private JSONObject json = new JSONObject();
	/**
	 * "true" while mrunnable is queued on handler, "false" otherwise; each start checks it is not
	 * "true" and each stop checks it is, so the runnable is not queued twice.
	 */
	private String handlerun = "false";
	/**
	 * Stays true until a non-empty response arrives; while true, init shows the progress layout
	 * instead of the list.
	 */
	private boolean load_first = true;
	/**
	 * Shared by the click handlers, onAccessComplete and onResume; isEnterLoginActivity starts
	 * whatever it holds once a login has happened.
	 */
	private Intent intent;
	/**
	 * menu, menu_type and sub_menu_id come from the fragment arguments in setUserVisibleHint and
	 * are sent with each feed request and section click.
	 */
	private String menu = "";
	private String menu_type = "";
	private int sub_menu_id = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			bundle = savedInstanceState.getBundle(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across view recreation; a reused view is detached from its old
		// parent so it can be returned again, and init runs only once per inflation.
		if (view == null) {
			view = inflater.inflate(R.layout.fragement_game, container, false);
			init();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeAllViews();
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_CONTENT, bundle);
	}

	private void init() {
		// Same preference file that holds user_id and the cached feed response.
		sp = getActivity().getSharedPreferences("user_data", getActivity().MODE_PRIVATE);
		game_textview_indicator = (TextView) view
				.findViewById(R.id.game_textview_indicator);
		game_linearlayout_progress = (LinearLayout) view
				.findViewById(R.id.game_linearlayout_progress);
		recomment_relativelayout = (RelativeLayout) view
				.findViewById(R.id.game_relativelayout);
		// Banner height is 8/25 of the screen height with the division done first, e.g. a height
		// of 1920 gives 1920 / 25 = 76, times 8 = 608 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				MainActivity.width, MainActivity.height / 25 * 8);
		recomment_relativelayout.setLayoutParams(params);

		gallery_recoment_program = (MyViewPager) view
				.findViewById(R.id.promotion_grllery);
		gallery_recoment_program.setOnSingleTouchListener(this);
		// Pause the banner auto-scroll while the user is touching it
		gallery_recoment_program.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (handlerun.equals("true")) {
						handler.removeCallbacks(mrunnable);
						handlerun = "false";
					}
					break;
				// Lifting the finger restarts the 3000 ms cycle from that moment.
				case MotionEvent.ACTION_UP:
					if (!handlerun.equals("true")) {

						handler.postDelayed(mrunnable, 3000);
						handlerun = "true";
					}
					break;
				default:
					break;
				}
				// Returning false lets the pager still handle the touch, so swiping and single-tap
				// detection keep working.
				return false;
			}
		});
		indicator_recomment = (PageIndicatorView) view
				.findViewById(R.id.pageIndicatorView);
		gallery_recoment_program.setOnPageChangeListener(listener);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		mPullToRefreshView.isPullUp(false);

		if (load_first) {
			game_linearlayout_progress.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
		}
		// Builds the page from whatever the lists hold; on a first inflation they are empty, so
		// the banner is hidden and the real data arrives later through onAccessComplete.
		LoadData();
	}

	/**
	 * Caches or restores the raw response and parses it into the banner and feed lists; it only
	 * updates state and visibility, so LoadData must run afterwards to redraw. A null response
	 * falls back to the copy saved under GameFagementData by the last non-null call, and the flag
	 * is reset to "" so that cached full page replaces the lists instead of being appended.
	 */
	public void DataProcessing(String object, String flag) {
		if (object == null) {
			object = sp.getString("GameFagementData", "");
			flag = "";
		}else{
			SharedPreferences.Editor meditor = sp.edit();
			meditor.putString("GameFagementData", object);
			meditor.commit();
		}
		// An empty result, whether from the network or an empty cache, hides both the spinner and
		// the list.
		if (object == null || object.equals("")) {
			game_linearlayout_progress.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
		} else {
			game_linearlayout_progress.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			load_first = false;
		}
		if (!object.equals("")) {
			json = JSONObject.parseObject(object);
			JSONArray jsonArray_picture = json.getJSONArray("territory_list");
			JSONArray jsonArray_data = json.getJSONArray("data_list");
			page_size = json.getIntValue("page_size");
			// LoadMore adds the new page's items after the existing ones and keeps the banner; any
			// other flag, including "" for the first load, replaces both lists. Example: 10 items
			// shown plus a LoadMore page of 10 gives 20, while a Refresh of 10 leaves 10.
			if (flag.equals("LoadMore")) {
				Log.e("LoadMore-->", "LoadMore");
				ArrayList<ProgrammerData> arraylist = new ArrayList<ProgrammerData>();
				// A missing data_list leaves nothing to append, so listDatag is unchanged.
				if (jsonArray_data != null) {
					arraylist = (ArrayList<ProgrammerData>) JSONObject
							.parseArray(jsonArray_data.toString(),
									ProgrammerData.class);
				}
				for (int i = 0; i < arraylist.size(); i++) {
					listDatag.add(arraylist.get(i));
				}
			} else {
				Log.e("Refresh-->", "Refresh");
				// In this branch a missing array keeps the previous list rather than clearing it.
				if (jsonArray_picture != null) {
					IamgeDatag = (ArrayList<ImageURLData>) JSONObject
							.parseArray(jsonArray_picture.toString(),
									ImageURLData.class);
				}
				if (jsonArray_data != null) {
					listDatag = (ArrayList<ProgrammerData>) JSONObject
							.parseArray(jsonArray_data.toString(),
									ProgrammerData.class);
				}
			}
			Log.e("listDatag-->", "listDatag=" + listDatag.size());
		}
	}

	/**
	 * Rebuilds every section from the current lists. list collects distinct sub_menu names in
	 * first-seen order and media_type_list, at the same index, the media type of each section's
	 * first item.
	 */
	private void LoadData() {
		list.clear();
		media_type_list.clear();
		for (int i = 0; i < listDatag.size(); i++) {
			String sub_menu = listDatag.get(i).getSub_menu();
			int media_type = listDatag.get(i).getMedia_type();
			if (!list.contains(sub_menu)) {
				list.add(sub_menu);
				Log.e("list-->","sub_menu="+sub_menu);
			}
			// list grows by at most one entry per item and this check runs right after, so the
			// type recorded is that of the item that opened the section; e.g. items with sub_menu
			// A, A, B give list [A, B] and the types of items 0 and 2.
			if (media_type_list.size() < list.size()) {
				media_type_list.add(media_type);
			}
		}
		// The adapter is rebuilt on each call so the pager shows the current banner list.
		if (IamgeDatag.size() != 0) {
			recomment_relativelayout.setVisibility(View.VISIBLE);
			indicator_recomment.setTotalPage(IamgeDatag.size());
			gallery_recoment_program.setAdapter(new MyPagerAdater(
					getActivity(), IamgeDatag));
		}

		// With one or no banner there is nothing to rotate, so the timer is stopped; with two or
		// more it is started if not queued and the pager, indicator and caption reset to the first
		// entry.
		if (IamgeDatag.size() <= 1) {
			if (IamgeDatag.size() == 0) {
				recomment_relativelayout.setVisibility(View.GONE);
			}
			if (handlerun.equals("true")) {
				handler.removeCallbacks(mrunnable);
				handlerun = "false";
			}
		} else {
			if (!handlerun.equals("true")) {
				handler.postDelayed(mrunnable, 3000);
				handlerun = "true";
			}
			indicator_recomment.setVisibility(View.VISIBLE);
			indicator_recomment.setCurrentPage(0);
			gallery_recoment_program.setCurrentItem(0);
			game_textview_indicator.setText(IamgeDatag.get(0).getName());
		}
		LinearLayout layout_parent = (LinearLayout) view
				.findViewById(R.id.linearlayout_parent_game);
		// All section views are removed and recreated on every call, so listeners and tags match
		// the current lists.
		layout_parent.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// Captured by the header listener to look up this section's media type at click time.
			final int menu_position  = i;
			
			View view_parent = LayoutInflater.from(getActivity()).inflate(
					R.layout.programfragment_item, null);
			RelativeLayout relativelayout_menu = (RelativeLayout) view_parent
					.findViewById(R.id.relative_menu);

			LinearLayout layout = (LinearLayout) view_parent
					.findViewById(R.id.linearlayout);
			final TextView textview_imformation = (TextView) view_parent
					.findViewById(R.id.textview_imformation);
			textview_imformation.setText(list.get(i));
			
			relativelayout_menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only type 1 opens VideoActivity; every other section type opens
					// imformatiomActivity.
					switch (media_type_list.get(menu_position)) {
					case 0:
					case 2:
						intent = new Intent(getActivity(),imformatiomActivity.class);
						break;
					case 1:
						intent = new Intent(getActivity(),VideoActivity.class);
						break;
					case 8:
					case 9:
						intent = new Intent(getActivity(),imformatiomActivity.class);
						break;
					default:
						intent = new Intent(getActivity(),imformatiomActivity.class);
						break;
					}
					intent.putExtra("title", textview_imformation.getText().toString());
					intent.putExtra("menu", menu);
					intent.putExtra("menu_type", menu_type);
					intent.putExtra("sub_menu_id", sub_menu_id);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
					
				}
			});

			// Every item is inflated and bound for every section, but only items whose sub_menu
			// equals this section's name are attached below, so each item appears once, in its own
			// section.
			for (int j = 0; j < listDatag.size(); j++) {
				View view_item = LayoutInflater.from(getActivity()).inflate(
						R.layout.adapter_recommentlist, null);

				RelativeLayout relayout = (RelativeLayout) view_item
						.findViewById(R.id.relativelayout_imformation);
				relayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag is the item's index j in listDatag, read when the tap happens;
						// media_id and media_type go into fields so onResume and onAccessComplete
						// can reuse them after a login or chat request.
						int position = (Integer) v.getTag();
						media_id = listDatag.get(position).getMedia_id();
						String title = listDatag.get(position).getSub_menu();
						String path_file = listDatag.get(position)
								.getFile_path();
						media_type = listDatag.get(position).getMedia_type();
						listDatag.get(position).getWeb_url();
						switch (media_type) {
						case 0:
						case 2:
							intent = new Intent(getActivity(),
									ImformationAcitivityDetail.class);
							intent.putExtra("title", title);
							intent.putExtra("media_type",media_type);
							break;
						case 1:
							intent = new Intent(getActivity(),
									PlayVideoActivity.class);
							intent.putExtra("path_file", path_file);
							break;
						case 3:
							intent = new Intent(getActivity(), TopicActivity.class);
							intent.putExtra("icon", listDatag.get(position).getIcon());
							break;
						case 4:
							intent = new Intent(getActivity(), VoteActivity.class);
							intent.putExtra("icon", listDatag.get(position).getIcon());
							break;
						// A chat needs a logged-in user: with a saved user_id the join request
						// goes out and onAccessComplete opens the room; otherwise the marker set
						// below makes onResume send the join once the login screen returns with a
						// user_id.
						case 8:
							user_id = sp.getInt("user_id", 0);
							if (user_id != 0) {
								Protocol.JoinChat(getActivity(), GameFagement.this, "JoinChats", media_id, user_id, media_type);
							} else {
								Constant.WhereEnterLogin = "GameFagement:Current";
								startActivity(new Intent(getActivity(), LoginActivity.class));
							}
							break;
						case 9:
							intent = new Intent(getActivity(), StarsChatActivity.class);
							intent.putExtra("media_type", media_type);
							break;
						case 11:
							intent = new Intent(getActivity(),
									AnswerActivity.class);
							intent.putExtra("media_type", media_type);
							break;
						case 12:
							// The page for type 12 is opened only from this detail request's
							// callback, so an empty response opens nothing.
							Protocol.RequestSeeSpecific(getActivity(), new NetAccess.NetAccessListener() {
								
								@Override
								public void onAccessComplete(String url, String object,
										AjaxStatus status, String flag) {

									if(object == null || object.equals(""));else{
										ImformationAcitivityDetailData imdata = ParseDataWay.ParseSeeSpecific(object,flag);

										intent = new Intent(getActivity(),AdActivity.class);
										intent.putExtra("url", imdata.getGuess_url());
										intent.putExtra("share_web_url", imdata.getShare_web_url());
										intent.putExtra("title", "即时竞猜");
										intent.putExtra("media_id",imdata.getMedia_id());
										intent.putExtra("media_type",imdata.getMedia_type());
										intent.putExtra("content", imdata.getContent());
										intent.putExtra("icon", imdata.getShort_pic_path());
										startActivity(intent);
									}
								}
							}
									, "", media_id, user_id,
									media_type);
							break;
							
						default:
							intent = new Intent(getActivity(),
									ImformationAcitivityDetail.class);
							intent.putExtra("title", title);
							intent.putExtra("icon", listDatag.get(position)
									.getIcon());
							intent.putExtra("media_type",media_type);
							break;
						}
						// Type 12 opens its page from the async callback above
						if(media_type != 8 && media_type != 12){
							// Type 8 assigns no intent in the switch, so it skips this start as
							// well; otherwise the intent left by an earlier tap would be opened.
							intent.putExtra("media_id", media_id);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.right_in, R.anim.left_out);
						}
						
					}
				});
				// Index read by the click listener above; LoadData rebuilds these views whenever
				// listDatag changes, so it stays in step.
				relayout.setTag(j);
				ImageView imageview = (ImageView) view_item
						.findViewById(R.id.imageView1);
				// The failure drawable serves both as the placeholder while the icon loads and as
				// the image shown if the load fails.
				ImageOptions options = new ImageOptions();
				options.fallback = R.drawable.loadimage_fail_background;
				options.preset = BitmapFactory.decodeResource(getResources(),
						R.drawable.loadimage_fail_background);
				AQuery aq = new AQuery(imageview);
				aq.image(Constant.URL_ImageLoad + listDatag.get(j).getIcon(),
						options);
				TextView content = (TextView) view_item
						.findViewById(R.id.textView3);

				TextView txttime = (TextView) view_item
						.findViewById(R.id.text_pop_menu_bottom_name);
				String str_time = listDatag.get(j).getTime();
				if (str_time != null && !str_time.equals("")) {
					// Keeps the text between the first '-' and the first space, so "YYYY-MM-DD
					// hh:mm" shows as "MM-DD"; without a space, up to the end.
					int end = str_time.indexOf(" ");
					String time = str_time.substring(str_time.indexOf("-") + 1,
							end < 0 ? str_time.length() : end);

					txttime.setText(time);
					txttime.setTextColor(getResources().getColor(
							R.color.program_content));
				}

				String title = listDatag.get(j).getTitle();
				String menu = listDatag.get(j).getSub_menu();
				content.setText(title);
				if (menu.equals(list.get(i))) {
					layout.addView(view_item);
				}
			}
			layout_parent.addView(view_parent);
		}
	}

	/**
	 * Index of the banner page shown; advanced by mrunnable, set by onPageSelected, and wrapped by
	 * the banner count before use.
	 */
	private int     currentitem     = 0;
	int				media_type		= 0;
	int				media_id		= 0;
	int 			user_id 		= 0;
	/**
	 * Section names in first-seen order, rebuilt by LoadData; media_type_list holds each section's
	 * type at the same index.
	 */
	List<String> 	list            = new ArrayList<String>();
	List<Integer> 	media_type_list = new ArrayList<Integer>();
	/**
	 * Advances the banner one page and re-queues itself, so once posted it runs every 3000 ms
	 * until handler.removeCallbacks stops it. Example with 3 banners: currentitem 2 becomes 3, and
	 * 3 % 3 shows page 0.
	 */
	private Runnable mrunnable = new Runnable() {

		@Override
		public void run() {
			if (gallery_recoment_program != null) {
				currentitem++;
				if (IamgeDatag.size() != 0) {
					gallery_recoment_program.setCurrentItem(currentitem
							% IamgeDatag.size());
				}
				handler.postDelayed(mrunnable, 3000);
				Log.e("run-->", "3秒切换一次");
			}
		}
	};

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Keeping currentitem equal to the shown page lets the timer and a banner tap continue
			// from a page the user swiped to.
			if (indicator_recomment != null) {
				currentitem = position;
				indicator_recomment.setCurrentPage(position);
				game_textview_indicator.setText(IamgeDatag.get(position)
						.getName());
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		System.out.println("销毁");
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.e("onDestroyView-->", "onDestroyView");
		// The timer is stopped whenever the view is torn down, so no page change is posted while
		// it is not shown.
		if (handlerun.equals("true")) {
			handler.removeCallbacks(mrunnable);
			handlerun = "false";
		}
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Log.e("onPause-->", "onPause");
		// Umeng page tracking uses the section's menu name as the page name; onResume starts the
		// same page.
		MobclickAgent.onPageEnd(menu);
		if (handlerun.equals("true")) {
			handler.removeCallbacks(mrunnable);
			handlerun = "false";
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.e("onResume-->", "GameFagement:Current");
		MobclickAgent.onPageStart(menu);
		// Rotation restarts only when there are at least two banners.
		if (IamgeDatag.size() > 1 && !handlerun.equals("true")) {

			handler.postDelayed(mrunnable, 3000);
			handlerun = "true";
		}
		// Marker set by a chat tap while logged out: once the login has stored a user_id, the
		// marker is cleared and the join is sent with the media_id and media_type saved at tap
		// time. While still logged out the marker stays and the check repeats on the next resume.
		if(Constant.WhereEnterLogin.equals("GameFagement:Current")){

			user_id = getActivity().getSharedPreferences("user_data",getActivity().MODE_PRIVATE).getInt("user_id", 0);
			if(user_id != 0){
				Constant.WhereEnterLogin = "";

				Protocol.JoinChat(getActivity(), this, "JoinChats", media_id, user_id, media_type);
			}
		}
		// Finishes a topic or vote tap that was waiting for a login.
		isEnterLoginActivity(intent,"onResume");
		super.onResume();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page advances before the check, which stops only once page passes page_size: with
		// page_size 3, moving from 2 to 3 still requests page 3, and moving to 4 ends the pull
		// with the no-more message. Further pulls keep advancing page and take the same branch
		// until a header refresh resets it to 1.
		page++;
		Log.e("page-->", page + "");
		if (page >= page_size && page != page_size) {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
			return;
		}
		Protocol.RequestMainData(getActivity(), this, "LoadMore", page, menu, sub_menu_id, menu_type);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page 1 with the Refresh flag makes DataProcessing replace both lists.
		page = 1;
		Protocol.RequestMainData(getActivity(), this, "Refresh", page, menu, sub_menu_id, menu_type);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The arguments must carry menu, menu_type and sub_menu_id, read each time the page
		// becomes visible. The first page is requested only while both lists are empty, so
		// returning to a loaded page sends nothing.
		if (isVisibleToUser) {
			Bundle bundle = getArguments();
			menu = bundle.getString("menu");
			menu_type = bundle.getString("menu_type");
			sub_menu_id = bundle.getInt("sub_menu_id");
			Log.e("menu-->", "menu=" + menu);
			if (IamgeDatag.size() > 1 && !handlerun.equals("true")) {

				handler.postDelayed(mrunnable, 3000);
				handlerun = "true";
			}
			Log.e("handler-->", "post");
			if (listDatag.size() != 0 || IamgeDatag.size() != 0);else{
				Protocol.RequestMainData(getActivity(), this, "", page, menu, sub_menu_id, menu_type);
			}
		} else {
			// A hidden page stops its timer so only the visible page rotates.
			if (handlerun.equals("true")) {
				handler.removeCallbacks(mrunnable);
				handlerun = "false";
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// JoinChats replies open a chat room or show the server's message; every other flag is
		// treated as a feed response.
		this.flag = flag;
		if (flag.equals("JoinChats")) {
			JSONObject json = JSONObject.parseObject(object);
			if (json == null) return;
			int result = json.getIntValue("result");
			if (result == 0) {
				int chatroom_id = json.getIntValue("chatroom_id");
				String chatroom_title = json.getString("chatroom_title");
				int my_level = json.getIntValue("my_level");
				int my_score = json.getIntValue("my_score");
				int voice_require_score = json.getIntValue("voice_require_score");
				int voice_require_level = json.getIntValue("voice_require_level");
				String voice_require_level_title =  json.getString("voice_require_level_title");
				boolean hasVoice = false;
				// Voice is allowed only when both score and level reach the room's requirements,
				// e.g. score 50 against 30 but level 2 against 3 gives false.
				if(voice_require_score <= my_score && voice_require_level <= my_level)hasVoice = true;
				intent = new Intent(getActivity(),Chat4Star.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", chatroom_id);
				bundle.putInt("type", media_type);
				bundle.putString("title", chatroom_title);
				bundle.putInt("voice_require_score", voice_require_score);
				bundle.putString("voice_require_level_title", voice_require_level_title);
				bundle.putBoolean("hasVoice", hasVoice);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.right_in, R.anim.left_out);
			}else{
				String message = json.getString("message");
				if (message == null || message.equals(""));else{
					new AlertDialog.Builder(getActivity()).setTitle("操作提示").setMessage(message)
					.setPositiveButton("确定", null).show();
				}
			}
		}else{
			// The pull animation matching the request is ended before parsing; the "" flag of the
			// first load ends neither.
			if(flag.equals("LoadMore"))mPullToRefreshView.onFooterRefreshComplete();	
			if(flag.equals("Refresh"))mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
			// DataProcessing must run first, since LoadData only draws the lists it fills.
			DataProcessing(object, flag);
			LoadData();
		}
	}

	/**
	 * Starts an intent that needs a logged-in user, or defers it. A direct call sets the marker
	 * "GameFagement", then starts the intent at once if a user_id is stored, or opens the login
	 * screen. A call from onResume does nothing unless that marker is set, and then starts the
	 * intent field only when a user_id now exists, clearing the marker; while still logged out it
	 * waits without reopening the login screen.
	 */
	private void isEnterLoginActivity(Intent intent,String flag){

		if(!flag.equals("onResume")){
			Constant.WhereEnterLogin = "GameFagement";
		}
		if(Constant.WhereEnterLogin.equals("GameFagement")){
			int user_id = getActivity().getSharedPreferences("user_data", getActivity().MODE_PRIVATE).getInt("user_id", 0);
			if(user_id != 0){
				startActivity(intent);
				Constant.WhereEnterLogin = "";
			}else{
				if(!flag.equals("onResume")){
					Intent in = new Intent(getActivity(),LoginActivity.class);
					startActivity(in);
					getActivity().overridePendingTransition(
							R.anim.right_in, R.anim.left_out);
				}
			}
		}
	}

	/**
	 * Acts on the banner entry at currentitem: type 0 without a media_id opens its link through an
	 * ACTION_VIEW intent, types 1 to 4 open in-app screens only when media_id is non-zero with 3
	 * and 4 going through the login check, 8 joins a chat or asks for a login, 9 and 11 open
	 * directly, and 12 fetches details first and opens AdActivity from the callback.
	 */
	public void Imageonclick(View view){
		if(IamgeDatag == null || IamgeDatag.size() == 0);else{
			// mrunnable increments currentitem without wrapping, so it is reduced here; e.g. 7
			// with 3 banners selects entry 1.
			currentitem = currentitem % IamgeDatag.size();
		}
		media_type = IamgeDatag.get(currentitem).getMedia_type();
		media_id   = IamgeDatag.get(currentitem).getMedia_id();
		String path_file = IamgeDatag.get(currentitem).getPic_path();
		String link = IamgeDatag.get(currentitem).getLink();
		/**0 情报
		* 2 攻略
		 *3 话题
		* 4 投票
		**/
		if(media_type == 0){
			if(media_id != 0){//地址不为空，即为应用内数据
				intent = new Intent(getActivity(),ImformationAcitivityDetail.class);
				intent.putExtra("media_id", media_id);
				intent.putExtra("title", "资讯");
				intent.putExtra("icon", IamgeDatag.get(currentitem).getPic_path());
				intent.putExtra("media_type",media_type);
				startActivity(intent);
			}else{
				Uri uri = Uri.parse(link);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}
		if(media_type == 1){
			if(media_id != 0){//地址不为空，即为应用内数据
				intent = new Intent(getActivity(),PlayVideoActivity.class);
				intent.putExtra("media_id", media_id);
				intent.putExtra("path_file", path_file);
				startActivity(intent);
			}
		}else if(media_type == 2){
			if(media_id != 0){//地址不为空，即为应用内数据
				intent = new Intent(getActivity(),ImformationAcitivityDetail.class);
				intent.putExtra("media_id", media_id);
				intent.putExtra("title", "攻略");
				intent.putExtra("icon", IamgeDatag.get(currentitem).getPic_path());
				intent.putExtra("media_type",media_type);
				startActivity(intent);
			}
		}else if(media_type == 3){
			if(media_id != 0){//地址不为空，即为应用内数据
				intent = new Intent(getActivity(),TopicActivity.class);
				intent.putExtra("media_id", media_id);
				intent.putExtra("icon", IamgeDatag.get(currentitem).getPic_path());
				isEnterLoginActivity(intent, "");
			}
		}else if(media_type == 4){
			if(media_id != 0){//地址不为空，即为应用内数据
				intent = new Intent(getActivity(),VoteActivity.class);
				intent.putExtra("media_id", media_id);
				intent.putExtra("icon", IamgeDatag.get(currentitem).getPic_path());
				isEnterLoginActivity(intent, "");
			}
		}else if(media_type == 8){
			int user_id = sp.getInt("user_id", 0);
			if (user_id != 0)	Protocol.JoinChat(getActivity(), this, "JoinChats", media_id, user_id, media_type);
			else{
				// Same deferred chat join as for feed items: onResume sends it after login with
				// the media_id and media_type set above.
				Constant.WhereEnterLogin = "GameFagement:Current";
				intent = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent);
			}
		}else if(media_type == 9){
			intent = new Intent(getActivity(),StarsChatActivity.class);
			intent.putExtra("media_id", media_id);
			intent.putExtra("media_type", media_type);
			startActivity(intent);
		}else if(media_type == 11){
			intent = new Intent(getActivity(),AnswerActivity.class);
			intent.putExtra("media_id", media_id);
			intent.putExtra("media_type", media_type);
			startActivity(intent);
		}else if(media_type == 12){
			Protocol.RequestSeeSpecific(getActivity(), new NetAccess.NetAccessListener() {
				
				@Override
				public void onAccessComplete(String url, String object,
						AjaxStatus status, String flag) {

					if(object == null || object.equals(""));else{
						ImformationAcitivityDetailData imdata = ParseDataWay.ParseSeeSpecific(object,flag);

						intent = new Intent(getActivity(),AdActivity.class);
						intent.putExtra("url", imdata.getGuess_url());
						intent.putExtra("share_web_url", imdata.getShare_web_url());
						intent.putExtra("title", "即时竞猜");
						intent.putExtra("media_id",imdata.getMedia_id());
						intent.putExtra("media_type",imdata.getMedia_type());
						intent.putExtra("content", imdata.getContent());
						intent.putExtra("icon", imdata.getShort_pic_path());
						startActivity(intent);
					}
				}
			}
					, "", media_id, user_id,
					media_type);
		}
		// The slide animation is applied after every banner tap, whichever branch ran.
		getActivity().overridePendingTransition(
				R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void onSingleTouch(View v) {
		// Single taps reported by the pager are handled as banner clicks.
		Imageonclick(v);
		
	}
}
