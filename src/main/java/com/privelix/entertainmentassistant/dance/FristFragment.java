/*
 * Shows the home screen as a swipeable row of tabs whose titles, types and sub-menu ids come from
 * a menu request sent in onCreate. onAccessComplete receives the reply and chooses between the
 * server data, a cached copy, a built-in default and the locally saved channel list. It fills the
 * parallel arrays CONTENT, menu_type and sub_menu_id through parseData or parseSaveData, then
 * notifies the adapter and indicator. MyPagerAdapter reads those arrays to build one child
 * fragment per tab. onResume rebuilds the tabs after a channel edit, rebuilds the bottom popup
 * menu and opens a screen that was waiting for login.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.util.TabPageIndicator;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.found.SendNewsActivity;
import com.privelix.entertainmentassistant.my.MyMalldrawResult;
import com.privelix.entertainmentassistant.my.MyMessageActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页，按菜单类型分页显示
 */
public class FristFragment extends Fragment implements View.OnClickListener,
		NetAccess.NetAccessListener {

	/**
	 * Tab titles, static so the value is shared by every FristFragment instance; index i matches
	 * menu_type[i] and sub_menu_id[i]. Setting it to null makes the next getMenu reply apply
	 * without the mismatch check.
	 */
	public static String[] CONTENT = null;
	/**
	 * Set to the latest instance in onCreateView.
	 */
	public static FristFragment context;

	public int mCurrentSubFragmentSeq = 0;// 当前选中的页
	private static TabPageIndicator indicator;
	private static ViewPager pager;

	/**
	 * Index of the page last selected, written by the page-change listener.
	 */
	public static int sition = 0;
	/**
	 * Index of the last tab whose type is "activity", or -1 when there is none; setviewpage jumps
	 * to it.
	 */
	public static int position = 0;
	private SharedPreferences sp;
	private Context mcontext;
	private ImageButton btn_img_menu;
	private LinearLayout ll_main;
	private PopupWindow mPopupwindow;
	private MyPagerAdapter madapter;
	public ImageView btn_share;

	/**
	 * Type of each tab, parallel to CONTENT; getItem and onPageSelected branch on it.
	 */
	public String[] menu_type = null;
	public int[] sub_menu_id = null;

	/**
	 * Logged-in user id from the user_data preferences, with 0 meaning logged out; it is re-read
	 * at several points because login happens in another activity.
	 */
	private int user_id = 0;

	public static FristFragment fragement;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps the menu arrays and user_id when the activity is recreated, so
		// onCreate and its menu request are not repeated on rotation.
		setRetainInstance(true);
		sp = getActivity().getSharedPreferences("user_data",
				Context.MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		// The reply is delivered to onAccessComplete on this fragment.
		Protocol.RequestMenuData(getActivity(), this, "", user_id);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.context = this;
		mcontext = getActivity();
		sp = getActivity().getSharedPreferences("user_data",
				Context.MODE_PRIVATE);

		View view = inflater.inflate(R.layout.home_layouts, container, false);
		fragement = new FristFragment();

		ll_main = (LinearLayout) view.findViewById(R.id.ll_main);

		btn_img_menu = (ImageButton) view.findViewById(R.id.btn_img_menu);
		btn_img_menu.setOnClickListener(this);

		// The child fragment manager makes the tab fragments belong to this fragment rather than
		// to the activity.
		madapter = new MyPagerAdapter(getChildFragmentManager());

		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(madapter);

		// ViewPager treats a limit below 1 as 1, so one page on each side of the current one stays
		// loaded.
		pager.setOffscreenPageLimit(0);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		// Starts on the first tab; the pager has no pages until a menu has been parsed.
		indicator.setViewPager(pager, 0);

		Log.e("mCurrentSubFragmentSeq-->", "mCurrentSubFragmentSeq=="
				+ mCurrentSubFragmentSeq);

		indicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("onClick-->", "onClick");

			}
		});
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				sition = position;
				Log.e("onPageSelected-->", "sition==" + sition);
				mCurrentSubFragmentSeq = position;

				// Selecting the community tab while logged out opens the login screen, and the tab
				// itself stays selected. menu_type is filled together with CONTENT before the
				// adapter is notified, so the index matches the pager's pages.
				if (menu_type[position].equals("bbs")) {
					user_id = sp.getInt("user_id", 0);
					if (user_id == 0) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.right_in, R.anim.left_out);
					}
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// A stored draw result of "fail" shows the draw-result dialog when the view is created.
		if (sp.getString("ifgetlottery", "").equals("fail")) {
			showDialog();
		}
		return view;
	}

	/**
	 * 显示抽奖结果对话框
	 */
	private void showDialog() {
		// Back and outside touches are disabled, so the button is the only way out of this dialog.
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.mymall_drawr_esult, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		TextView textBottom = (TextView) view
				.findViewById(R.id.mymall_text_bottom);
		TextView texttop = (TextView) view.findViewById(R.id.mymall_text_top);
		Button button = (Button) view.findViewById(R.id.btn_get);
		textBottom.setText(sp.getString("mymalltip", ""));

		final String strdesc = sp.getString("mymalldesc", "");
		// Everything from the first "http" to the end is styled as one green, underlined link.
		// Example: with the first "http" at index 5, the spans cover 5 to the end, and a tap
		// parses that tail as the URL.
		if (strdesc.contains("http://")) {
			final String start = strdesc.split("http")[0];
			SpannableString spannable = new SpannableString(strdesc);
			// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge would not
			// extend the span.
			spannable.setSpan(new ForegroundColorSpan(Color.GREEN),
					start.length(), strdesc.length(), 33);
			spannable.setSpan(new UnderlineSpan(), start.length(),
					strdesc.length(), 33);
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View v) {
					// start holds no "http", so splitting it again returns it whole and the
					// substring begins at start.length().
					Uri uri = Uri
							.parse(strdesc.substring(start.split("http")[0]
									.length()));
					System.out.println(strdesc.substring(start.split("http")[0]
							.length()) + "链接为：");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}, start.length(), strdesc.length(), 33);
			texttop.setText(spannable);
			// LinkMovementMethod routes taps to the ClickableSpan; without it the link would only
			// be styled.
			texttop.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			texttop.setText(strdesc);
		}

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The details screen receives the draw item from values saved in preferences, with
				// item_type fixed at 1.
				if (dialog.isShowing()) {
					dialog.cancel();
					Intent intent = new Intent(getActivity(),
							MyMalldrawResult.class);
					intent.putExtra("user_id", user_id);
					intent.putExtra("item_id", sp.getInt("mymallitem_id", 0));
					intent.putExtra("item_name",
							sp.getString("mamallitem_name", ""));
					intent.putExtra("item_type", 1);
					intent.putExtra("icon", sp.getString("mymallicon", ""));
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}

			}
		});

		dialog.show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Builds one child fragment per tab from the enclosing fragment's arrays, so those arrays must
	 * be replaced before notifyDataSetChanged is called.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Log.e("position-->", "po=" + position);
			Fragment frament = null;
			Bundle bundle = new Bundle();

			// Unknown types fall back to CampaignFragment. getCount returns 0 while menu_type is
			// null, which keeps this method from running in that state.
			if (menu_type != null && menu_type[position].equals("recommend")) {
				frament = new RecommendFragement();
			} else if (menu_type != null && menu_type[position].equals("program")) {
				frament = new ProgramFragement();
			} else if (menu_type != null && menu_type[position].equals("game")) {
				frament = new GameFagement();
			} else if (menu_type != null && menu_type[position].equals("activity")) {
				frament = new CampaignFragment();
			} else if (menu_type != null && menu_type[position].equals("bbs")) {
				frament = new CommunityFragment();
			} else {
				frament = new CampaignFragment();
			}
			// Each tab fragment receives its type, title and sub-menu id as arguments.
			bundle.putString("menu_type", menu_type[position]);
			bundle.putString("menu", CONTENT[position]);
			bundle.putInt("sub_menu_id", sub_menu_id[position]);
			frament.setArguments(bundle);
			return frament;

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			// No pages until this instance has loaded a menu (CONTENT is static, menu_type is not).
			return CONTENT == null || menu_type == null ? 0 : CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Log.e("getPageTitle-->", "getPageTitle");
			// The modulo keeps the index inside the array; for example, position 6 with 5 titles
			// gives title 1.
			return CONTENT == null ? "" : CONTENT[position % CONTENT.length];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// mPopupwindow is built by initMenuView in onResume, before the button can be tapped. The
		// icon change is undone when a touch above the grid dismisses the popup.
		case R.id.btn_img_menu:
			btn_img_menu.setBackgroundResource(R.drawable.more_c_menu);
			mPopupwindow.showAtLocation(ll_main, Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		Log.e("object-->", "object你把隔壁" + object);
		// A "getMenu" reply is checked against the titles shown now. A different count or any
		// trimmed title mismatch asks the user which list to keep; otherwise a reply with a
		// menu_list is applied.
		if (flag.equals("getMenu")) {
			// Refreshes user_id before showDilag can use it for the upload.
			user_id = sp.getInt("user_id", 0);
			String data = "";
			boolean isshowDialog = false;

			// A null or empty reply leaves the tabs untouched, and a reply without menu_list
			// returns early.
			if (object != null && !object.equals("")) {
				JSONObject json = JSONObject.parseObject(object);
				if (json.getJSONArray("menu_list") == null) {
					return;
				}
				int length = json.getJSONArray("menu_list").size();
				data = sp.getString("userChannelList", "");
				// With CONTENT null (first load, or after cancel in showDilag) nothing is compared
				// and the reply is applied. Example: 5 tabs shown and 6 in the reply asks at once;
				// 5 and 5 compares the titles in order.
				if (CONTENT != null && CONTENT.length != length) {
					isshowDialog = true;
				} else if (CONTENT != null) {
					for (int i = 0; i < length; i++) {
						String menu = json.getJSONArray("menu_list")
								.getJSONObject(i).getString("menu").trim();
						String str = CONTENT[i].trim();
						if (!menu.equals(str)) {
							isshowDialog = true;
							Log.e("isshowDialog-->", "isshowDialog");
							break;
						}
					}
				}

				if (isshowDialog) {
					// data is the locally saved channel list, offered for upload if the user keeps
					// it.
					showDilag(getActivity(), data, object);
				} else {
					parseData(object);
				}

			}

		} else {
			int result = -1;
			int l = -1;
			if (object != null) {
				JSONObject json = JSONObject.parseObject(object);
				// l stays -1 unless result is 0. So only a result-0 reply with a non-empty
				// menu_list is cached.
				result = json.getIntValue("result");
				if (result == 0) {
					l = json.getJSONArray("menu_list").size();
				}

			}

			// Fallback chain: a usable reply is cached under the key FristFragment. Otherwise the
			// last cached reply is used, and with no cache the built-in five-tab menu.
			if (object != null && l > 0 && result != 1) {
				SharedPreferences.Editor meditor = sp.edit();
				meditor.putString("FristFragment", object);
				meditor.commit();
			} else {
				object = sp.getString("FristFragment", "");
				if (object.equals("")) {
					object = "{\"menu_list\":[{\"menu_type\":\"recommend\",\"menu\":\"推荐\"},{\"menu_type\":\"program\",\"menu\":\"节目\"},"
							+ "{\"menu_type\":\"game\",\"menu\":\"游戏\"},{\"menu_type\":\"activity\",\"menu\":\"活动\"},{\"menu_type\":\"bbs\",\"menu\":\"社区\"}],\"result\":0}";
				}
			}

			// A logged-out user sees the locally saved channel list when one exists; it is a bare
			// JSON array and so needs parseSaveData. A logged-in user gets the server or cached
			// menu.
			if (user_id == 0) {
				String data = sp.getString("userChannelList", "");
				if (data != null && !data.equals("")) {
					object = data;
					parseSaveData(object);
				} else {
					parseData(object);
				}

			} else {
				parseData(object);
			}
		}
	}

	/**
	 * Selects the "activity" tab found by the last parse; with position -1 the current tab stays.
	 */
	public void setviewpage() {
		if (position != -1) {
			indicator.setViewPager(pager, position);
		}
	}

	private void initMenuView() {
		// 构建一个popupwindow的布局
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup is rebuilt on each onResume, so MenuAdapter gets the current user_id.
		final LinearLayout layout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.popupwindow_share, null);
		GridView mGridView = (GridView) layout.findViewById(R.id.gridview_share);

		mGridView.setNumColumns(3);

		// GridView 设置边距
		mGridView.setPadding(10, 10, 10, 10);

		// 定义菜单数据
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// Each item map carries a title, an icon resource, the Intent to start and a name string,
		// all passed to MenuAdapter.
		Map<String, Object> mPopItem = new HashMap<String, Object>();
		mPopItem.put("name", "频道订制");
		mPopItem.put("icon", R.drawable.selector_btn_channel_main);
		mPopItem.put("intent", new Intent(getActivity(), ChannelActivity.class));
		mPopItem.put("activity", "ChannelActivity");

		Map<String, Object> mPopItem1 = new HashMap<String, Object>();
		Intent i = new Intent(getActivity(), ComnutityEdit.class);
		i.putExtra("type", "news");
		mPopItem1.put("name", "拍拍上传");
		mPopItem1.put("icon", R.drawable.selector_btn_camera_main);
		mPopItem1.put("intent", i);
		mPopItem1.put("activity", "SendNewsActivity");
		Map<String, Object> mPopItem2 = new HashMap<String, Object>();
		mPopItem2.put("name", "消息");
		mPopItem2.put("icon", R.drawable.selector_btn_talk_main);
		mPopItem2.put("intent", new Intent(getActivity(), MyMessageActivity.class));
		mPopItem2.put("activity", "MyMessageActivity");

		list.add(mPopItem);
		list.add(mPopItem1);
		list.add(mPopItem2);

		mPopupwindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		mPopupwindow.setAnimationStyle(R.style.AnimBottom);
		mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupwindow.setFocusable(true);
		mPopupwindow.setOutsideTouchable(true);

		// 装入数据适配器
		MenuAdapter adapter = new MenuAdapter(getActivity(), mPopupwindow,
				btn_img_menu, list, user_id);
		mGridView.setAdapter(adapter);
		// The popup fills the screen, so an outside tap lands on this layout. Lifting a finger
		// above the grid's top edge dismisses the popup and restores the menu icon, and returning
		// true consumes every touch on the layout.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = layout.findViewById(R.id.gridview_share).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mPopupwindow.dismiss();
						btn_img_menu.setBackgroundResource(R.drawable.more_menu);
					}
				}
				return true;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// After a channel edit flagged with "sucess", the tab arrays are rebuilt from
		// ChannelActivity.completelist. The flag is then cleared so the rebuild happens once.
		if (Constant.MainActivityFinish == "sucess") {
			if (ChannelActivity.completelist != null
					&& ChannelActivity.completelist.size() != 0) {
				CONTENT = new String[ChannelActivity.completelist.size()];
				sub_menu_id = new int[ChannelActivity.completelist.size()];
				menu_type = new String[ChannelActivity.completelist.size()];

				for (int i = 0; i < ChannelActivity.completelist.size(); i++) {

					CONTENT[i] = ChannelActivity.completelist.get(i).getMenu();
					sub_menu_id[i] = ChannelActivity.completelist.get(i)
							.getSub_menu_id();
					menu_type[i] = ChannelActivity.completelist.get(i)
							.getMenu_type();

				}
				// Keeps the last "activity" index, as parseData does.
				position = -1;
				for (int i = 0; i < menu_type.length; i++) {
					if (menu_type[i].equals("activity")) {
						position = i;
					}
				}
				madapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
				indicator.setViewPager(pager, 0);
			}

			Constant.MainActivityFinish = "";
		}
		MobclickAgent.onPageStart("首页");
		Log.e("onresume-->", "on");
		user_id = getActivity().getSharedPreferences("user_data",
				Context.MODE_PRIVATE).getInt("user_id", 0);
		initMenuView();

		// Finishes an action that sent the user to log in from this screen. Once user_id is
		// non-zero, the waiting activity opens and the marker is cleared; while the user is still
		// logged out, the marker stays.
		if (Constant.WhereEnterLogin.equals("FristFragment:SendNewsActivity")) {
			if (user_id != 0) {
				Intent intent2 = new Intent(getActivity(), SendNewsActivity.class);
				startActivity(intent2);
				Constant.WhereEnterLogin = "";
			}
		} else if (Constant.WhereEnterLogin
				.equals("FristFragment:MyMessageActivity")) {
			if (user_id != 0) {
				Intent intent2 = new Intent(getActivity(), MyMessageActivity.class);
				startActivity(intent2);
				Constant.WhereEnterLogin = "";
			}
		}
	}

	@Override
	public void onPause() {
		// Pairs with onPageStart in onResume so analytics times the page.
		MobclickAgent.onPageEnd("首页");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Asks whether to keep the local channel list when it differs from the server's. Save uploads
	 * data with a listener that ignores the reply and leaves the tabs as shown. Cancel clears
	 * CONTENT and restarts MainActivity, so a later getMenu reply skips the comparison.
	 */
	private void showDilag(Context context, final String data, final String object) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("服务器与本地保存的频道定制不一致，是否保存本地频道定制？");
		builder.setCancelable(false);
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Protocol.ChannelComplete(getActivity(),
						new NetAccess.NetAccessListener() {

							@Override
							public void onAccessComplete(String url,
									String object, AjaxStatus status,
									String flag) {

							}
						}, data, user_id);

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CONTENT = null;
				Intent intent = new Intent(mcontext, MainActivity.class);
				getActivity().overridePendingTransition(
						R.anim.activity_slide_left_in,
						R.anim.activity_slide_right_out);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
				// Finishes the MainActivity held in MainActivity.act after the new one has been
				// started.
				MainActivity.act.finish();

			}
		});

		builder.create().show();
	}

	/**
	 * 解析服务器返回的菜单数据
	 * 
	 * @param object
	 */
	private void parseData(String object) {

		// Expects the server shape, an object holding menu_list. All three arrays are replaced
		// before any notify call, so getCount and getItem see equal lengths.
		if (object != null && !object.equals("")) {
			JSONObject json = JSONObject.parseObject(object);

			int length = json.getJSONArray("menu_list").size();
			CONTENT = new String[length];
			menu_type = new String[length];
			sub_menu_id = new int[length];
			for (int i = 0; i < length; i++) {
				CONTENT[i] = json.getJSONArray("menu_list").getJSONObject(i)
						.getString("menu");
				menu_type[i] = json.getJSONArray("menu_list").getJSONObject(i)
						.getString("menu_type");
				sub_menu_id[i] = json.getJSONArray("menu_list").getJSONObject(i)
						.getIntValue("sub_menu_id");
				Log.e("CONTENT-->", CONTENT[i]);
				Log.e("menu_type-->", menu_type[i]);
				Log.e("sub_menu_id-->", sub_menu_id[i] + "");
			}
			// If no tab is "activity", position is -1.
			position = -1;
			for (int i = 0; i < menu_type.length; i++) {
				if (menu_type[i].equals("activity")) {
					position = i;
				}
			}
			// Both the adapter and the indicator are notified, then the pager returns to tab 0 so
			// the selection cannot point past a shorter list.
			madapter.notifyDataSetChanged();
			indicator.notifyDataSetChanged();
			indicator.setViewPager(pager, 0);

		}

	}

	/**
	 * 解析本地保存的频道定制数据
	 * 
	 * @param object
	 */
	private void parseSaveData(String object) {
		// Reads the locally saved channel list, a bare JSON array of objects with menu, menu_type
		// and sub_menu_id, unlike the server reply wrapped in menu_list.
		if (object != null && !object.equals("")) {
			JSONArray array = JSONArray.parseArray(object);
			int length = array.size();
			CONTENT = new String[length];
			menu_type = new String[length];
			sub_menu_id = new int[length];
			for (int i = 0; i < length; i++) {
				CONTENT[i] = array.getJSONObject(i).getString("menu");
				menu_type[i] = array.getJSONObject(i).getString("menu_type");
				sub_menu_id[i] = array.getJSONObject(i).getIntValue(
						"sub_menu_id");
				Log.e("CONTENT-->", CONTENT[i]);
			}
			// Uses the same "activity" lookup and refresh as parseData.
			position = -1;
			for (int i = 0; i < menu_type.length; i++) {
				if (menu_type[i].equals("activity")) {
					position = i;
				}
			}
			madapter.notifyDataSetChanged();
			indicator.notifyDataSetChanged();
			indicator.setViewPager(pager, 0);

		}
	}

}
