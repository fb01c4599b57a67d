/*
 * Builds the 发现 tab's menu: initListData fills a list of row maps (icon, title, target Intent,
 * login flag, new-badge flag), then adds shared spacer rows. onCreateView hands that list to a
 * MenuListAdapter on the found ListView. onResume removes or reinserts the 应用推荐 row according to
 * Constant.APPRecommendSwitch and refreshes the adapter. onResume and onPause also report page
 * start and end to MobclickAgent under the name 发现.
 */
package com.privelix.entertainmentassistant.found;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 模块：发现模块（第二tab）
 */
public class SecondFragment extends Fragment {
	/**
	 * The same list object is given to the adapter, so the edits in onResume reach the screen once
	 * notifyDataSetChanged is called.
	 */
	private List<Map<String, Object>> list;
	private MenuListAdapter adapte;
	/**
	 * Kept as a field so onResume can find, remove or reinsert the 应用推荐 row. contains and remove
	 * compare map contents, and this row's title is unique.
	 */
	private Map<String, Object> map4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragement_found, container, false);
		TitleControler.init(view).setTitle("发现");
		TitleControler.init(view).hideLeftButton();
		TitleControler.init(view).hideRightButton();
		ListView listview = (ListView) view.findViewById(R.id.list_found_list);
		// Must run before the adapter is built, because it is what creates list.
		initListData();
		adapte = new MenuListAdapter(getActivity(), list);
		listview.setAdapter(adapte);
		return view;
	}
	
	
	
	/**
	 * 
	 * 初始化item信息
	 */
	private void initListData() {
		// The five rows get their own Intent objects, created here against the hosting activity.
		list = new ArrayList<Map<String, Object>>();
		/*********************** 好友动态 ***********************/
		Map<String, Object> map1 = new HashMap<String, Object>();
		Intent intent1 = new Intent(getActivity(), FriendsNewsActivity.class);
		map1.put("icon", R.drawable.find_dy); // 图标
		map1.put("title", "好友动态"); // 标题
		map1.put("intent", intent1); // 跳转
		map1.put("hasLogin", true);// 是否需要登陆
		map1.put("hasNew", false); // 有无new标志
		list.add(map1);
		/*********************** 节目点评 ***********************/
		Map<String, Object> map2 = new HashMap<String, Object>();
		Intent intent2 = new Intent(getActivity(), GuideTabListFragementActivity.class);
		map2.put("icon", R.drawable.find_tv); // 图标
		map2.put("title", "节目点评"); // 标题
		map2.put("intent", intent2); // 跳转
		map2.put("hasLogin", false);// 是否需要登陆
		map2.put("hasNew", false); // 有无new标志
		list.add(map2);
		/*********************** 一起玩 ***********************/
		Map<String, Object> map3 = new HashMap<String, Object>();
		Intent intent3 = new Intent(getActivity(), InviteFriendstoGameActivity.class);
		map3.put("icon", R.drawable.find_fr); // 图标
		map3.put("title", "一起玩"); // 标题
		map3.put("intent", intent3); // 跳转
		map3.put("hasLogin", false);// 是否需要登陆
		map3.put("hasNew", false); // 有无new标志
		list.add(map3);
		/*********************** 应用推荐 ***********************/
		map4 = new HashMap<String, Object>();
		Intent intent4 = new Intent(getActivity(), AppRecommendationActivity.class);
		map4.put("icon", R.drawable.find_app); // 图标
		map4.put("title", "应用推荐"); // 标题
		map4.put("intent", intent4); // 跳转
		map4.put("hasLogin", false);// 是否需要登陆
		map4.put("hasNew", false); // 有无new标志
		list.add(map4);
		/*********************** 扫一扫 ***********************/
		Map<String, Object> map5 = new HashMap<String, Object>();
		Intent intent5 = new Intent(getActivity(),  CaptureActivity.class);
		map5.put("icon", R.drawable.find_sao); // 图标
		map5.put("title", "扫一扫"); // 标题
		map5.put("intent", intent5); // 跳转
		map5.put("hasLogin", false);// 是否需要登陆
		map5.put("hasNew", false); // 有无new标志
		list.add(map5);
		/*********************** 小间隔 ***********************/
		Map<String, Object> map6 = new HashMap<String, Object>();
		// A single spacer map holding only a null intent is inserted at five positions, so the
		// list holds the same object five times.
		map6.put("intent", null);
		list.add(0, map6);
		list.add(2, map6);
		list.add(4, map6);
		// The inserts shift later rows. With content rows m1–m5 and spacer s, the list grows to
		// s,m1,s,m2,s,m3,m4,s,m5,s, so m4 (应用推荐) ends up at index 6.
		list.add(7, map6);
		list.add(9, map6);
		/*********************** 判断有无应用推荐 ***********************/
		if (Constant.APPRecommendSwitch == 0) {
			// Index 6 is map4 by the trace above, so this drops the app recommendation row when
			// the switch is 0.
			list.remove(6);
		}

	}

	 @Override
	 public void onResume() {
	 // Runs after onCreateView in the fragment lifecycle, so list and adapte already exist here.
	 MobclickAgent.onPageStart("发现"); //统计页面
	 /******** 判断应用推荐显示或隐藏 ********/
	 if (Constant.APPRecommendSwitch == 0) {
	 // The contains checks keep this idempotent: repeated resumes never remove twice or insert a
	 // duplicate row.
	 if (list.contains(map4)) {
	 list.remove(map4);
	 adapte.notifyDataSetChanged();
	 }
	 } else {
	 if (!list.contains(map4)) {
	 // After removal the list is s,m1,s,m2,s,m3,s,m5,s. Inserting at 6 restores the original order
	 // s,m1,s,m2,s,m3,m4,s,m5,s.
	 list.add(6, map4);
	 adapte.notifyDataSetChanged();
	 }
	 }
	 super.onResume();
	 }
	 @Override
	 public void onPause() {
	 // Ends the page started in onResume under the same page name.
	 MobclickAgent.onPageEnd("发现"); //统计页面 
	 super.onPause();
	 }

}
