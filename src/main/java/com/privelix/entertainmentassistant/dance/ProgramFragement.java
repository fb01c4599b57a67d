/*
 * Drives one sub menu's program page: an auto-rotating image banner, item sections grouped by
 * sub_menu name, a booking row and an optional music entry. Requests go out through Protocol, and
 * each reply comes back to onAccessComplete tagged with a flag string. Content flags pass through
 * DataProcessing, which fills the lists, and then LoadData, which rebuilds the views from them.
 * Banner rotation is a self-reposting runnable whose posted state lives in handlerun. Booking
 * state is kept in the "user_data" preferences under the sub menu id. Actions interrupted by a
 * login screen are resumed in onResume through Constant.WhereEnterLogin.
 */
package com.privelix.entertainmentassistant.dance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.belderia.kuaishi.Music.MusicMainActivity;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.MyViewPager.OnSingleTouchListener;
import com.privelix.entertainmentassistant.data.ImageURLData;
import com.privelix.entertainmentassistant.data.ProgrammerData;
import com.privelix.entertainmentassistant.my.Chat4Star;
import com.privelix.entertainmentassistant.my.MySettingActivity;
import com.privelix.entertainmentassistant.my.StarsChatActivity;
import com.privelix.entertainmentassistant.network.NetAccess.NetAccessListener;
import com.privelix.entertainmentassistant.push.Push_Service;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.PullToRefreshView.OnFooterRefreshListener;
import com.privelix.entertainmentassistant.util.PullToRefreshView.OnHeaderRefreshListener;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for pull-to-refresh, the music row click, network replies and
 * single taps on the banner pager.
 */
public class ProgramFragement extends Fragment implements OnHeaderRefreshListener,
		OnFooterRefreshListener, OnClickListener, NetAccessListener,OnSingleTouchListener {

	private View view;
	/**
	 * Key under which onSaveInstanceState stores bundle and onCreate reads it back.
	 */
	private static final String KEY_CONTENT = "Fragment2:Content";
	private Bundle bundle;
	private MyViewPager gallery_recoment_program;
	private TextView content;
	private RelativeLayout recomment_relativelayout,relativelayout_appoint;
	private LinearLayout program_linearlayout_progress,linearlayout_appointment,linear_music;
	private PullToRefreshView mPullToRefreshView;
	private PageIndicatorView indicator_recomment;
	private TextView program_textview_indicator,appointment,program;
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment, so mrunnable runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Banner entries parsed from territory_list. A refresh replaces the list, and its indexes are
	 * shared with the pager adapter, the indicator and currentitem.
	 */
	private ArrayList<ImageURLData> IamgeDatap = new ArrayList<ImageURLData>();
	/**
	 * Items parsed from data_list. A refresh replaces them and LoadMore appends to them; item row
	 * tags are indexes into this list.
	 */
	private ArrayList<ProgrammerData> listDatap = new ArrayList<ProgrammerData>();
	/**
	 * next_ontime holds the raw "next_on_time" text, converted with TimeChangeToMillis whenever a
	 * timestamp is needed.
	 */
	private String flag = "", next_ontime;
	/**
	 * page_size comes from the response and bounds onFooterRefresh, propram_id is sent with
	 * appointment requests, and have_music equal to 1 shows the music row.
	 */
	private int page = 1, page_size, propram_id,have_music;
	/**
	 * Last parsed response; LoadData reads program_tv and program_time from it. It starts empty,
	 * so a LoadData before any reply hides the booking row.
	 */
	private JSONObject json = new JSONObject();
	/**
	 * "true" while mrunnable is queued. Every start checks it first and every stop resets it, so
	 * these paths never queue the rotation twice.
	 */
	private String handlerun = "false";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * 0 means not booked and 1 means booked, mirrored in preferences under the sub menu id as a
	 * string key.
	 */
	private int status = 0;
	/**
	 * Stays true until the first non-empty data; while true, init shows the progress layout
	 * instead of the list.
	 */
	private boolean load_first = true;
	/**
	 * Shared by every navigation path; onResume passes the last one built to isEnterLoginActivity
	 * so it can be started after login.
	 */
	private Intent intent = null;
	private String menu = "", menu_type = "";
	/**
	 * mediatype and mediaid keep the last tapped item so onResume can retry a chat join after
	 * login; currentitem is the banner page index.
	 */
	private int sub_menu_id = -1, currentitem = 0, mediatype, mediaid;
	/**
	 * Page name reported to MobclickAgent in onResume and onPause.
	 */
	private String mPageName = FristFragment.CONTENT[1];
	private int user_id = 0;
	/**
	 * list holds section names; media_type_list is index-aligned with it, see LoadData.
	 */
	List<String> list = new ArrayList<String>();
	List<Integer> media_type_list = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores only the saved bundle; all other state is rebuilt from arguments and
		// preferences.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT))
			bundle = savedInstanceState.getBundle(KEY_CONTENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across calls, so init runs once. Later calls first detach it
		// from its previous parent, because a view with a parent cannot be returned again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragement_program_two, container,false);
			init();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeAllViews();
		}
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The bundle is stored even when it is null.
		outState.putBundle(KEY_CONTENT, bundle);
	}

	/**
	 * Requires arguments carrying "menu", "menu_type" and "sub_menu_id". Binds views, wires
	 * listeners, then runs LoadData on whatever the lists hold, which is empty on first creation;
	 * setUserVisibleHint issues the first request.
	 */
	private void init() {
		Bundle bundle = getArguments();
		menu = bundle.getString("menu");
		menu_type = bundle.getString("menu_type");
		sub_menu_id = bundle.getInt("sub_menu_id");
		sp = getActivity().getSharedPreferences("user_data",Context.MODE_PRIVATE);
		editor = sp.edit();
		// The preference key is the id as text, e.g. sub_menu_id 7 reads key "7", defaulting to 0
		// (not booked).
		status = sp.getInt(sub_menu_id + "", 0);
		Log.e("sub_menu_id-->", sub_menu_id + "");

		program_textview_indicator = (TextView) view.findViewById(R.id.program_textview_indicator);
		program_linearlayout_progress = (LinearLayout) view.findViewById(R.id.program_linearlayout_progress);
		appointment = (TextView) view.findViewById(R.id.textview_appoinment);
		relativelayout_appoint = (RelativeLayout) view.findViewById(R.id.relativelayout_appoint);
		program = (TextView) view.findViewById(R.id.text_pop_menu_top_name);
		linearlayout_appointment = (LinearLayout) view.findViewById(R.id.linearlayout_appointment);
		linear_music = (LinearLayout) view.findViewById(R.id.linear_music);
		linear_music.setOnClickListener(this);
		
		// The label shows the action a tap will take: book when not booked, cancel when booked.
		if (status == 0) {
			appointment.setText("预约");
		} else {
			appointment.setText("取消");
		}
		// Toggles the booking locally, without a server request, and persists the new status.
		linearlayout_appointment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-reads the stored status instead of trusting the field.
				status = sp.getInt(sub_menu_id + "", 0);
				
				// TimeChangeToMillis returns 0 for a null, empty or unparseable time, so such a
				// time always falls into the too-late branch below.
				long next_time = TimeChangeToMillis(next_ontime); // 预约时间
				long currenttime = System.currentTimeMillis(); // 系统时间
				Log.e("next_time-->", "next_time="+next_time+"currenttime="+currenttime);
				if (status == 0) {
					// Booking needs the show to start at least five minutes ahead. With now at
					// 10:00:00, a 10:04 start gives next_time below now+300000 and is rejected; a
					// 10:06 start passes.
					if (next_time < currenttime + 5 * 60 * 1000) {
						ShowMessage.show(getActivity(), "预约时间已过");
						return;
					}
					appointment.setText("取消");
					// A nonzero is_notify only adds a notice; the booking still goes ahead.
					if(MySettingActivity.is_notify != 0){
						ShowMessage.show(getActivity(), "您已经关闭了通知推送！在设置页面可以重新打开");
					}
					ShowMessage.show(getActivity(), "预约成功");
					status = 1;
					Intent intent = new Intent(getActivity(), Push_Service.class);
					Log.e("next_time-->", next_time+"");
					// The booked time is written to "next_time" before Push_Service is started.
					sp.edit().putLong("next_time", next_time).commit();
					getActivity().startService(intent);
					
				} else if (status == 1) {
					appointment.setText("预约");
					ShowMessage.show(getActivity(), "取消预约成功");
					status = 0;
					// Cancelling stops Push_Service.
					Intent intent = new Intent(getActivity(), Push_Service.class);
					getActivity().stopService(intent);

				}

				// Persists the status reached by either branch, under the same key init reads.
				editor.putInt(sub_menu_id + "", status);
				editor.commit();
			}
		});
		recomment_relativelayout = (RelativeLayout) view.findViewById(R.id.program_relativelayout);
		// Integer math: with height 1920, 1920/25 = 76, times 8 gives a 608 pixel banner.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MainActivity.width, MainActivity.height / 25 * 8);
		recomment_relativelayout.setLayoutParams(params);
		
		gallery_recoment_program = (MyViewPager) view.findViewById(R.id.promotion_grllery);
		gallery_recoment_program.setOnSingleTouchListener(this);
		// A finger down stops the rotation; lifting it restarts it after 3 seconds. Returning
		// false leaves the pager free to handle the swipe itself.
		gallery_recoment_program.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (handlerun.equals("true")) {
						handler.removeCallbacks(mrunnable);
						handlerun = "false";
					}
					break;
				case MotionEvent.ACTION_UP:
					if (!handlerun.equals("true")) {
						handler.postDelayed(mrunnable, 3000);
						handlerun = "true";
					}
					break;
				}
				return false;
			}
		});

		indicator_recomment = (PageIndicatorView) view.findViewById(R.id.pageIndicatorView);
		// Keeps currentitem, the indicator and the caption in step with the shown page.
		gallery_recoment_program.setOnPageChangeListener(listener);

		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		mPullToRefreshView.isPullUp(false);
		// Only before the first data arrives: show progress and hide the list until DataProcessing
		// has content.
		if (load_first) {
			program_linearlayout_progress.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
		}

		// At this point, LoadData draws from the current lists and the empty json.
		LoadData();
	}

	/**
	 * A null response falls back to the cached "ProgramFragementData" text and clears the flag, so
	 * the cache is treated as a full refresh. A non-null response, even "", overwrites the cache
	 * unless it is a LoadMore page.
	 */
	public void DataProcessing(String object, String flag) {

		// A null response means the request produced no text, so the cache is used and the flag
		// and page reset as for a fresh load.
		if (object == null) {
			object = sp.getString("ProgramFragementData", "");
			flag = "";
			page = 1;
		} else if (!flag.equals("LoadMore")) {
			SharedPreferences.Editor meditor = sp.edit();
			meditor.putString("ProgramFragementData", object);
			meditor.commit();
		}

		// Empty text, from the server or an empty cache, hides both the progress and the list.
		if (object == null || object.equals("")) {
			program_linearlayout_progress.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.GONE);
		} else {

			program_linearlayout_progress.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			load_first = false;
		}

		// getIntValue gives 0 for absent fields. next_time is recomputed on every load, including
		// LoadMore, and stored while this sub menu is booked.
		if (!object.equals("")) {
			// From here on, fastjson getString and getJSONArray give null for absent keys, and the
			// code checks each array before parsing it.
			json = JSONObject.parseObject(object);
			JSONArray jsonArray_picture = json.getJSONArray("territory_list");
			JSONArray jsonArray_data = json.getJSONArray("data_list");
			page_size = json.getIntValue("page_size");
			propram_id = json.getIntValue("program_id");
			next_ontime = json.getString("next_on_time");
			have_music = json.getIntValue("have_music");
			long next_time = TimeChangeToMillis(next_ontime); // 预约时间
			Log.e("next_time-->", next_time+"");
			if (status == 1) sp.edit().putLong("next_time", next_time).commit();
			
			// The music row is shown only when have_music is exactly 1.
			if(have_music == 1){
				linear_music.setVisibility(View.VISIBLE);
			}
			else {
				linear_music.setVisibility(View.GONE);
			}
			
			// LoadMore appends the new page in server order and leaves the banner list untouched.
			if (flag.equals("LoadMore")) {
				Log.e("LoadMore-->", "LoadMore");
				ArrayList<ProgrammerData> arraylist = new ArrayList<ProgrammerData>();
				if (jsonArray_data != null) {
					arraylist = (ArrayList<ProgrammerData>) JSONObject.parseArray(jsonArray_data.toString(),ProgrammerData.class);
				}
				for (int i = 0; i < arraylist.size(); i++) {
					listDatap.add(arraylist.get(i));
				}
			} else {
				Log.e("Refresh-->", "Refresh");
				// A missing array keeps the previous list instead of clearing it.
				if (jsonArray_picture != null) {
					IamgeDatap = (ArrayList<ImageURLData>) JSONObject.parseArray(jsonArray_picture.toString(),ImageURLData.class);
				}
				if (jsonArray_data != null) {
					listDatap = (ArrayList<ProgrammerData>) JSONObject.parseArray(jsonArray_data.toString(),ProgrammerData.class);
					Log.e("listDatap-->", "listDatap.size=" + listDatap.size());
				}

			}

		}

	}

	/**
	 * Rebuilds the screen from the current lists. list holds the distinct sub_menu names in
	 * first-seen order, and media_type_list, at the same index, the media type of each section's
	 * first item.
	 */
	private void LoadData() {

		// Both lists are rebuilt from scratch on every call so stale sections do not remain.
		list.clear();
		media_type_list.clear();
		for (int i = 0; i < listDatap.size(); i++) {
			String sub_menu = listDatap.get(i).getSub_menu();
			int media_type = listDatap.get(i).getMedia_type();
			
			if (!list.contains(sub_menu)) {
				list.add(sub_menu);
				Log.e("list-->", "sub_menu="+sub_menu);
			}
			// The type is added only in the iteration that added a new name, so it comes from that
			// section's first item. Items A(type 1), A(0), B(3) give list [A, B] and
			// media_type_list [1, 3].
			if (media_type_list.size() < list.size()) {
				media_type_list.add(media_type);
			}
			Log.e("media_type_list-->", "media_type_list.size="+media_type_list.size());
		}

		// The adapter is recreated on each load so the pager shows the current banner list.
		if (IamgeDatap.size() != 0) {
			recomment_relativelayout.setVisibility(View.VISIBLE);
			indicator_recomment.setTotalPage(IamgeDatap.size());
			gallery_recoment_program.setAdapter(new MyPagerAdater(getActivity(), IamgeDatap));
		}

		// With zero or one image, rotation stops; with zero, the banner area is hidden as well.
		if (IamgeDatap.size() <= 1) {
			if (IamgeDatap.size() == 0) {
				recomment_relativelayout.setVisibility(View.GONE);
			}
			if (handlerun.equals("true")) {
				handler.removeCallbacks(mrunnable);
				handlerun = "false";
			}
			Log.e("handler-->", "removeCallbacks");
		} else {
			// Two or more images: start rotation if not running and reset the pager, indicator and
			// caption to the first entry.
			if (!handlerun.equals("true")) {
				handler.postDelayed(mrunnable, 3000);
				handlerun = "true";
			}
			indicator_recomment.setVisibility(View.VISIBLE);
			gallery_recoment_program.setCurrentItem(0);
			indicator_recomment.setCurrentPage(0);
			program_textview_indicator.setText(IamgeDatap.get(0).getName());
		}

		// Both program_tv and program_time must be present to show the booking row.
		String str = json.getString("program_tv");
		String program_time = json.getString("program_time");
		if (str == null || program_time == null) {
			relativelayout_appoint.setVisibility(View.GONE);
		} else {
			program.setText(str + " " + program_time);
			relativelayout_appoint.setVisibility(View.VISIBLE);
		}

		// Clearing the container first keeps reloads from stacking duplicate sections.
		final LinearLayout layout_parent = (LinearLayout) view.findViewById(R.id.linearlayout_parent);
		layout_parent.removeAllViews();
		
		// Builds one section per distinct name, in first-seen order.
		for (int i = 0; i < list.size(); i++) {
			
			final int menu_position = i;
			View view_parent = LayoutInflater.from(getActivity()).inflate(R.layout.programfragment_item, null);
			final RelativeLayout relativelayout_menu = (RelativeLayout) view_parent.findViewById(R.id.relative_menu);
			final LinearLayout layout = (LinearLayout) view_parent.findViewById(R.id.linearlayout);
			final TextView textview_imformation = (TextView) view_parent.findViewById(R.id.textview_imformation);
			textview_imformation.setText(list.get(i));
			
			// The header opens the section's list screen, chosen by its first item's media type:
			// VideoActivity for type 1 and imformatiomActivity for every other value.
			relativelayout_menu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					switch (media_type_list.get(menu_position).intValue()) {
					case 0: // 新闻(图文)
						intent = new Intent(getActivity(), imformatiomActivity.class);
						break;
					case 1: // 视频(视频)
						intent = new Intent(getActivity(), VideoActivity.class);
						break;
					case 2: // 指南（图文）
						intent = new Intent(getActivity(),imformatiomActivity.class);
						break;
					case 8: // 聊天
						intent = new Intent(getActivity(),imformatiomActivity.class);
						break;
					case 9: // 明星聊天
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
					getActivity().overridePendingTransition(R.anim.right_in,	R.anim.left_out);
				}
			});
			
			// Every item is inflated, and its image requested, for each section, but it is
			// attached only where its sub_menu matches the section name.
			for (int j = 0; j < listDatap.size(); j++) {

				View view_item = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_recommentlist, null);
				final RelativeLayout relayout = (RelativeLayout) view_item
						.findViewById(R.id.relativelayout_imformation);
				relayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tag is the item's index, set below, and the item is read from
						// listDatap at tap time.
						int position = (Integer) v.getTag();
						mediaid = listDatap.get(position)
								.getMedia_id();
						String title = listDatap.get(position)
								.getSub_menu();
						String path_file = listDatap.get(position)
								.getFile_path();
						mediatype = listDatap.get(position)
								.getMedia_type();

						// Picks the target by media type. Types 8 and 11 start their own screens
						// or requests, and type 12 falls into default and is replaced after the
						// switch.
						switch (mediatype) {
						case 0: // 新闻(图文)
							intent = new Intent(getActivity(), ImformationAcitivityDetail.class);
							intent.putExtra("title", title);
							break;
						case 1: // 视频(视频)
							intent = new Intent(getActivity(), PlayVideoActivity.class);
							intent.putExtra("path_file", path_file);
							break;
						case 2: // 指南（图文）
							intent = new Intent(getActivity(),
									ImformationAcitivityDetail.class);
							intent.putExtra("title", title);
							break;
						case 3: // 话题
							intent = new Intent(getActivity(),
									TopicActivity.class);
							intent.putExtra("icon", listDatap.get(position)
									.getIcon());
							break;
						case 4: // 投票
							intent = new Intent(getActivity(),
									VoteActivity.class);
							intent.putExtra("icon", listDatap.get(position)
									.getIcon());
							break;
						case 8: // 聊天
							// Joining a chat needs a logged-in user; the reply arrives in
							// onAccessComplete under "JoinChats". Without a user, the marker makes
							// onResume retry with the saved mediaid and mediatype after login.
							user_id = sp.getInt("user_id", 0);
							if (user_id != 0) {
								Protocol.JoinChat(getActivity(),
										ProgramFragement.this,
										"JoinChats", mediaid, user_id,
										mediatype);
							} else {
								Constant.WhereEnterLogin = "ProgramFragement:Current";
								intent = new Intent(getActivity(),
										LoginActivity.class);
								getActivity().startActivity(intent);
							}
							break;
						case 9: // 明星聊天
							intent = new Intent(getActivity(),
									StarsChatActivity.class);
							intent.putExtra("media_type", mediatype);
							break;
						case 11: // 答题
							// Quizzes also need a login. Either screen is started here, so the
							// code after the switch skips type 11.
							user_id = sp.getInt("user_id", 0);
							if (user_id == 0) {
								Intent intentlogin = new Intent(
										getActivity(), LoginActivity.class);
								startActivity(intentlogin);
								getActivity()
										.overridePendingTransition(
												R.anim.right_in,
												R.anim.left_out);
							} else {
								intent = new Intent(getActivity(),
										AnswerActivity.class);
								intent.putExtra("media_id", listDatap.get(
										position).getMedia_id());
								intent.putExtra("media_type",
										listDatap.get(position)
												.getMedia_type());
								startActivity(intent);
								getActivity()
										.overridePendingTransition(
												R.anim.right_in,
												R.anim.left_out);
							}
							break;
						// Default opens the detail screen with the title and media_id; type 12
						// also lands here before being replaced below.
						default:
							intent = new Intent(getActivity(),
									ImformationAcitivityDetail.class);
							intent.putExtra("title", title);
							intent.putExtra(
									"media_id",
									listDatap.get(position)
											.getMedia_id());
							break;
						}
						// After the switch, type 12 opens the ad screen, and every type except 8
						// and 11 gets media_id and media_type extras and is started.
						if (mediatype == 12) { // 广告
							intent = new Intent(getActivity(), AdActivity.class);
							intent.putExtra("media_id", mediaid);
							intent.putExtra("media_type", mediatype);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.right_in, R.anim.left_out);
							Log.e("media_id", mediaid + "");
						} else if (mediatype != 8 && mediatype != 11) { // 聊天;答题
							intent.putExtra("media_id", mediaid);
							intent.putExtra("media_type", mediatype);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.right_in, R.anim.left_out);
						}
					}
				});
				// The index j is used as the tag that the click handler reads back.
				relayout.setTag(j);

				ImageView imageview = (ImageView) view_item
						.findViewById(R.id.imageView1);
				// The same failure drawable serves as the placeholder while AQuery loads and as
				// the fallback if loading fails.
				ImageOptions options = new ImageOptions();
				options.fallback = R.drawable.loadimage_fail_background;
				options.preset = BitmapFactory.decodeResource(getResources(),
						R.drawable.loadimage_fail_background);
				AQuery aq = new AQuery(imageview);
				// The image URL is Constant.URL_ImageLoad followed by the item's icon path.
				aq.image(Constant.URL_ImageLoad + listDatap.get(j).getIcon(),
						options);

				content = (TextView) view_item.findViewById(R.id.textView3);

				TextView txttime = (TextView) view_item
						.findViewById(R.id.text_pop_menu_bottom_name);
				String str_time = listDatap.get(j).getTime();
				if (str_time != null && !str_time.equals("")) {
					// Shows the text between the first '-' and the first space, i.e. "MM-dd" for a
					// "yyyy-MM-dd HH:mm:ss" value; without a space, up to the end.
					int end = str_time.indexOf(" ");
					String time = str_time.substring(str_time.indexOf("-") + 1,
							end < 0 ? str_time.length() : end);
					txttime.setText(time);
					txttime.setTextColor(getResources().getColor(
							R.color.program_content));
				}

				String title = listDatap.get(j).getTitle();
				String menu = listDatap.get(j).getSub_menu();
				content.setText(title);
				// Only items whose sub_menu equals this section's name are attached to it.
				if (menu.equals(list.get(i))) {
					layout.addView(view_item);
				}
			}
			layout_parent.addView(view_parent);
		}

	}

	/**
	 * Advances the banner one page and requeues itself every 3 seconds. currentitem is kept in
	 * range by onPageSelected, so with 3 images, page 2 goes to 3 % 3 = 0, back to the first.
	 */
	private Runnable mrunnable = new Runnable() {

		@Override
		public void run() {

			// Skips the step and the requeue while the pager is not yet bound.
			if(gallery_recoment_program != null){
			currentitem++;
			gallery_recoment_program.setCurrentItem(currentitem
					% IamgeDatap.size());
			handler.postDelayed(mrunnable, 3000); // 3秒
			Log.e("run-->", "3秒切换一次");
			}
		}

	};

	/**
	 * Stores the selected index so rotation and taps continue from the page actually shown, and
	 * updates the indicator and caption to match.
	 */
	private OnPageChangeListener listener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {

			if (indicator_recomment != null) {
				currentitem = arg0;
				indicator_recomment.setCurrentPage(arg0);
				program_textview_indicator.setText(IamgeDatap.get(arg0)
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

	/**
	 * Only the music row is wired to this handler; it passes the sub menu id to the music screen.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.linear_music:
			Intent intent = new Intent(getActivity(),MusicMainActivity.class);
			intent.putExtra("sub_menu_id", sub_menu_id);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.right_in, R.anim.left_out);
			break;
		}
	}
	

	@Override
	public void onDestroy() {
		System.out.println("销毁");
		super.onDestroy();
	}

	/**
	 * Removes the queued rotation so it does not keep running after the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		Log.e("onDestroyView-->", "onDestroyView");
		if (handlerun.equals("true")) {
			handler.removeCallbacks(mrunnable);
			handlerun = "false";
		}
		super.onDestroyView();
	}

	/**
	 * Ends the analytics page begun in onResume and pauses the rotation.
	 */
	@Override
	public void onPause() {
		Log.e("mPageName-->", mPageName);
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause
		if (handlerun.equals("true")) {
			handler.removeCallbacks(mrunnable);
			handlerun = "false";
		}
		super.onPause();
	}

	/**
	 * Clears two navigation markers, restarts rotation for two or more images, and resumes work
	 * interrupted by a login screen.
	 */
	@Override
	public void onResume() {
		// 置为空
		Constant.WhereCompaginVote = "";
		Constant.WhereReply = "";
		Log.e("onResume-->", "ProgramFragement:onResume");
		MobclickAgent.onPageStart(mPageName); // 统计页面
		Log.e("mPageName-->", mPageName);
		if (IamgeDatap.size() > 1 && !handlerun.equals("true")) {
			handler.postDelayed(mrunnable, 3000);
			handlerun = "true";
		}
		// With the "ProgramFragement" marker and a logged-in user, sends the appointment request
		// with the current status and propram_id, then clears the marker. With no user, the marker
		// remains for a later resume.
		if (Constant.WhereEnterLogin.equals("ProgramFragement")) {
			int user_id = getActivity().getSharedPreferences("user_data",Context.MODE_PRIVATE).getInt("user_id", 0);
			if (user_id != 0) {
				Protocol.RequestProgramAppointment(getActivity(),this, "appointment", user_id, status,propram_id);
				Constant.WhereEnterLogin = "";
			}
		}
		// Marker set by chat taps made without a login: once a user exists, retry joining the chat
		// saved in mediaid and mediatype.
		if (Constant.WhereEnterLogin.equals("ProgramFragement:Current")) {
			int user_id = getActivity().getSharedPreferences("user_data",Context.MODE_PRIVATE).getInt("user_id", 0);
			if (user_id != 0) {
				Constant.WhereEnterLogin = "";
				Protocol.JoinChat(getActivity(), ProgramFragement.this,"JoinChats", mediaid, user_id, mediatype);
			}

		}

		// Starts the saved intent if a gallery tap was waiting on login and a user now exists.
		isEnterLoginActivity(intent, "onResume");

		super.onResume();
	}

	// 上拉加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// page is raised first, and the request is skipped only once page exceeds page_size. With
		// page_size 3, pages 2 and 3 are requested, and the step to page 4 shows "no more".
		page++;
		Log.e("page-->", page + "");
		if (page >= page_size && page != page_size) {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
		} else {
			Protocol.RequestMainData(getActivity(), this, "LoadMore", page,
					menu, sub_menu_id, menu_type);
		}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull from the top restarts at page 1, and the reply replaces both lists.
		page = 1;
		Protocol.RequestMainData(getActivity(), this, "Refresh", page, menu,
				sub_menu_id, menu_type);
	}

	/**
	 * Re-reads the arguments each time the page becomes visible and starts or stops rotation with
	 * visibility. It fetches data, with an empty flag, only while both lists are empty.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		if (isVisibleToUser) {
			Bundle bundle = this.getArguments();
			menu = bundle.getString("menu");
			menu_type = bundle.getString("menu_type");
			sub_menu_id = bundle.getInt("sub_menu_id");
			Log.e("menu-->", "menu=" + menu);
			if (IamgeDatap.size() > 1 && !handlerun.equals("true")) {
				handler.postDelayed(mrunnable, 3000);
				handlerun = "true";
			}
			if (listDatap.size() == 0 && IamgeDatap.size() == 0) {
				Protocol.RequestMainData(getActivity(), this, "", page, menu,
						sub_menu_id, menu_type);
			}
		} else {
			if (handlerun.equals("true")) {
				handler.removeCallbacks(mrunnable);
				handlerun = "false";
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Dispatches by flag: "appointment" and "JoinChats" are action replies, and any other flag is
	 * page content.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		this.flag = flag;

		// Server-confirmed booking toggle. On result 0 the status flips, Push_Service is started
		// or stopped, and the new status is persisted, as in the local handler.
		if (flag.equals("appointment")) {
			if (object == null) {
				return;
			}
			JSONObject json = JSONObject.parseObject(object);
			int result = json.getIntValue("result");
			if (result == 0) {
				if (this.status == 0) {
					appointment.setText("取消");
					ShowMessage.show(getActivity(), "预约成功");
					this.status = 1;
					Intent intent = new Intent(getActivity(), Push_Service.class);
					sp.edit().putLong("next_time", TimeChangeToMillis(next_ontime)).commit();
					getActivity().startService(intent);

				} else if (this.status == 1) {
					appointment.setText("预约");
					ShowMessage.show(getActivity(), "取消预约成功");
					this.status = 0;
					Intent intent = new Intent(getActivity(),Push_Service.class);
					getActivity().stopService(intent);
				}
				editor.putInt(sub_menu_id + "", this.status);
				editor.commit();
			} else {
				// Shows the server message, or a default failure text chosen by the status the
				// request was trying to change.
				String message = json.getString("message");
				if (this.status == 0) {
					if (message == null) {
						message = "预约失败";
					}
					ShowMessage.show(getActivity(), message);
				} else if (this.status == 1) {
					if (message == null) {
						message = "取消预约失败";
					}
					ShowMessage.show(getActivity(), message);
				}
			}
		} else if (flag.equals("JoinChats")) {
			if (object == null) {
				return;
			}
			JSONObject json = JSONObject.parseObject(object);
			int result = json.getIntValue("result");
			if (result == 0) {
				int chatroom_id = json.getIntValue("chatroom_id");
				String chatroom_title = json.getString("chatroom_title");

				int my_level = json.getIntValue("my_level");
				int my_score = json.getIntValue("my_score");
				int voice_require_score = json
						.getIntValue("voice_require_score");
				int voice_require_level = json
						.getIntValue("voice_require_level");
				String voice_require_level_title = json
						.getString("voice_require_level_title");
				boolean hasVoice = false;
				// Voice needs both thresholds met. Requiring score 100 and level 2 while holding
				// score 150 and level 1 gives hasVoice false.
				if (voice_require_score <= my_score
						&& voice_require_level <= my_level) {
					hasVoice = true;
				}

				intent = new Intent(getActivity(), Chat4Star.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", chatroom_id);
				bundle.putInt("type", mediatype);
				bundle.putString("title", chatroom_title);
				bundle.putInt("voice_require_score", voice_require_score);
				bundle.putString("voice_require_level_title",
						voice_require_level_title);
				bundle.putBoolean("hasVoice", hasVoice);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			} else {
				String message = json.getString("message");
				if (message != null && !message.equals("")) {
					new AlertDialog.Builder(getActivity())
							.setTitle("操作提示")
							.setMessage(message)
							.setPositiveButton("确定", null).show();
				}
			}
		} else {

			// Completes whichever pull indicator started the request, then processes the reply and
			// redraws. An empty flag from the first fetch skips both indicators.
			if (flag.equals("LoadMore")) {
				mPullToRefreshView.onFooterRefreshComplete();
			} else if (flag.equals("Refresh")) {
				mPullToRefreshView
						.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			}

			DataProcessing(object, flag);
			LoadData();
		}
	}

	/**
	 * 将字符串转为时间戳
	 */
	@SuppressLint("SimpleDateFormat")
	private long TimeChangeToMillis(String time) {
		// Parses "yyyy-MM-dd HH:mm:ss" in the default time zone. A null or empty input, or a parse
		// failure, returns 0.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss"); 
		long millionSeconds = 0; 
		try {
			if(time != null && !time.equals("")){
				millionSeconds = mSimpleDateFormat.parse(time).getTime();
			}
			else {
				 System.out.println("time is null --->  ProGramFragement--904"); 
			}
			}
		catch (ParseException e) {
			
			e.printStackTrace(); 
			}
		return millionSeconds;
	}

	/**
	 * 是否进入登录界面
	 */
	private void isEnterLoginActivity(Intent intent, String flag) {
		// Any caller other than onResume marks a pending gallery action first. A logged-in user
		// starts the intent and clears the marker; otherwise a gallery tap opens login and the
		// marker stays for the next onResume.
		if (!flag.equals("onResume")) {
			Constant.WhereEnterLogin = "ProgramFragement:gallery";
		}

		if (Constant.WhereEnterLogin.equals("ProgramFragement:gallery")) {
			int user_id = getActivity()
					.getSharedPreferences("user_data", Context.MODE_PRIVATE)
					.getInt("user_id", 0);
			if (user_id != 0) {
				startActivity(intent);
				Constant.WhereEnterLogin = "";
			} else {
				if (!flag.equals("onResume")) {
					Intent in = new Intent(getActivity(), LoginActivity.class);
					startActivity(in);
				}

			}
		}
	}

	/**
	 * Opens the target of the banner page that was tapped. currentitem is wrapped into range
	 * first, e.g. 5 with 3 images becomes 2, and then the entry's media type picks the screen.
	 */
	public void Imageonclick(View view) {
		if (IamgeDatap != null && IamgeDatap.size() != 0) {
			currentitem = currentitem % IamgeDatap.size();
		}

		mediatype = IamgeDatap.get(currentitem).getMedia_type();
		mediaid = IamgeDatap.get(currentitem).getMedia_id();
		String path_file = IamgeDatap.get(currentitem).getPic_path();
		String link = IamgeDatap.get(currentitem).getLink();
		if(path_file == null)
			path_file = "";
		if(link == null)
			link = "";
		Log.e("mediatype-->", "mediatype="+mediatype+"mediaid="+mediaid);
		// News opens the detail screen when it has an id; with id 0, a non-empty link opens an
		// ACTION_VIEW intent instead.
		if (mediatype == 0) { // 新闻(图文)
			if (mediaid != 0) {
				intent = new Intent(getActivity(), ImformationAcitivityDetail.class);
				intent.putExtra("media_id", mediaid);
				intent.putExtra("title", "资讯");
				intent.putExtra("icon", IamgeDatap.get(currentitem).getPic_path());
				startActivity(intent);
			} else if (!link.equals("")) {
				Uri uri = Uri.parse(link);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}
		if (mediatype == 1) { // 视频(视频)
			if (mediaid != 0) {
				intent = new Intent(getActivity(), PlayVideoActivity.class);
				intent.putExtra("media_id", mediaid);
				intent.putExtra("path_file", path_file);
				startActivity(intent);
			}
		} else if (mediatype == 2) { // 指南（图文）
			if (mediaid != 0) {
				intent = new Intent(getActivity(), ImformationAcitivityDetail.class);
				intent.putExtra("media_id", mediaid);
				intent.putExtra("title", "攻略");
				intent.putExtra("icon", IamgeDatap.get(currentitem).getPic_path());
				startActivity(intent);
			}
		} else if (mediatype == 3) { // 话题
			// Topics and votes go through the login gate in isEnterLoginActivity instead of
			// starting directly.
			if (mediaid != 0) {
				intent = new Intent(getActivity(), TopicActivity.class);
				intent.putExtra("media_id", mediaid);
				intent.putExtra("icon", IamgeDatap.get(currentitem).getPic_path());
				isEnterLoginActivity(intent, "");
			}
		} else if (mediatype == 4) { // 投票
			if (mediaid != 0) {
				intent = new Intent(getActivity(), VoteActivity.class);
				intent.putExtra("media_id", mediaid);
				intent.putExtra("icon", IamgeDatap.get(currentitem).getPic_path());
				isEnterLoginActivity(intent, "");
			}
		} else if (mediatype == 8) { // 聊天
			// Same chat flow as the item rows: join now if logged in, else open login and let
			// onResume retry.
			user_id = sp.getInt("user_id", 0);
			if (user_id != 0) {
				Protocol.JoinChat(getActivity(), ProgramFragement.this,
						"JoinChats", mediaid, user_id, mediatype);
			} else {
				Constant.WhereEnterLogin = "ProgramFragement:Current";
				intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		} else if (mediatype == 9) { // 明星聊天
			intent = new Intent(getActivity(), StarsChatActivity.class);
			intent.putExtra("media_id", mediaid);
			intent.putExtra("media_type", mediatype);
			startActivity(intent);
		} else if (mediatype == 11) { // 答题
			user_id = sp.getInt("user_id", 0);
			if (user_id == 0) {
				Intent intentlongin = new Intent(getActivity(),LoginActivity.class);
				startActivity(intentlongin);
				getActivity().overridePendingTransition(R.anim.right_in,R.anim.left_out);
			} else {
				intent = new Intent(getActivity(), AnswerActivity.class);
				intent.putExtra("media_id", mediaid);
				intent.putExtra("media_type", mediatype);
				startActivity(intent);
			}
		} else if (mediatype == 12) { // 广告
			intent = new Intent(getActivity(), AdActivity.class);
			intent.putExtra("media_id", mediaid);
			intent.putExtra("media_type", mediatype);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
		}

		// The slide transition is applied after every tap, whichever branch ran.
		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * Single taps reported by MyViewPager are handled as banner clicks.
	 */
	@Override
	public void onSingleTouch(View v) {
		Imageonclick(v);
	}

}
