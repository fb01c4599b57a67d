/*
 * Shows a guide page of TV programs: a recommended row on top, then ranked sections that each list
 * programs with a score, star rating and comment count. initview requests the data once with an
 * empty flag, and a pull-down refresh requests it again with the flag "onRefresh". Both responses
 * arrive in onAccessComplete, which parses them and stores the recommended list and the section
 * lists in fields. It then calls loadData, which rebuilds every child view from those fields.
 * Clicking an item opens TVProgramActivity, and the search box and the "see more" links open
 * SearchResultActivity.
 */
package com.privelix.entertainmentassistant.found;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.GuideProgramCommentData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ChangePxToDp;
import com.privelix.entertainmentassistant.util.PublicMethods;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 指示页面
 */
public class GuideProgramCommentFragement extends Fragment implements GuideTabListFragementActivity.SearchListener,NetAccess.NetAccessListener,
PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private View view; // 视图

	private LinearLayout linearlayout_parent; // 父容器
	private LinearLayout linearlayout_parent_scorllview; // 滚动容器
	private LinearLayout linearlayout_progress; // 加载进度条
	
	
	private EditText editext; // 搜索框
	
	private PullToRefreshView mPullToRefreshView;
	
	/**
	 * Set in loadData from the screen size, then applied to each image in the recommended row.
	 */
	private float pic_width = 0; // 单个图片的宽度
	private float pic_height = 0; // 单个图片的高度
	
	/**
	 * Index 0 is not used as a section title; section j of list is titled menu[j+1], so sections 0
	 * to 2 show 最热, 最新 and 飙升.
	 */
	private String[] menu = {"精彩推荐","最热","最新","飙升"};

	/**
	 * One inner list per ranked section, replaced each time a response parses successfully.
	 */
	private List<List<GuideProgramCommentData>> list = new ArrayList<List<GuideProgramCommentData>>();
	private List<GuideProgramCommentData> WonderfulRecommendData;
	
	private Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Taken from Singleton on each successful response, so it stays null until the first one;
	 * onResume reuses it.
	 */
	private Singleton.LoginSuccessListener listener;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, so initview and the first request run
		// only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragement_guideprogramcomment, null);
			initview();
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container; otherwise returning it would make the framework throw when it adds the
			// view again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}
	private void initview() {
		WonderfulRecommendData = new ArrayList<GuideProgramCommentData>();
		// Registers this fragment with a static activity reference so the activity's search button
		// reaches searchClick.
		GuideTabListFragementActivity.act.initSearcheListener(this);

		linearlayout_parent = (LinearLayout) view
				.findViewById(R.id.linearlayout_parent);
		linearlayout_parent_scorllview = (LinearLayout) view
				.findViewById(R.id.linearlayout_parent_scrollview);

		linearlayout_progress = (LinearLayout) view
				.findViewById(R.id.linearlayout_progress);
		// Stays visible until the first response, which hides it whether or not parsing succeeds.
		linearlayout_progress.setVisibility(View.VISIBLE);

		editext = (EditText) view.findViewById(R.id.edit_search);
		
		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Only pull-down refresh is enabled; onFooterRefresh is empty because pull-up is switched
		// off.
		mPullToRefreshView.isPullDown(true);
		mPullToRefreshView.isPullUp(false);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
				
		// 访问网络
		Protocol.ProgramComment(getActivity(), this, "");
	}
	/**
	 * 加载主界面数据
	 */
	@SuppressLint("NewApi")
	private void loadData(){		
		float pic_padding = ChangePxToDp.dip2px(getActivity(), 10);
		// Four paddings surround three images across the screen, for example width 1080 and
		// padding 30 give (1080 - 120) / 3 = 320 px per image.
		pic_width = (MainActivity.width - 4 * pic_padding) / 3;
		// Height is one eighth of the screen height, for example 1920 gives 240 px.
		pic_height = (float) (MainActivity.height * 0.125);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.guideprogramcomment_scrollview, null);
		LinearLayout linearlayout = (LinearLayout) v.findViewById(R.id.linearlayout_parent);
		// Both containers are cleared first, so a refresh replaces the previous content instead of
		// appending to it.
		linearlayout_parent_scorllview.removeAllViews();
		linearlayout_parent.removeAllViews();
		for (int i = 0; i < WonderfulRecommendData.size(); i++) {
			// Copied into a final local so each click listener keeps its own index.
			final int position = i;
			View sub_view = LayoutInflater.from(getActivity()).inflate(R.layout.scrollview_addview, null);
			
			LinearLayout guide_click = (LinearLayout) sub_view.findViewById(R.id.linearlayout_guide_sroolview_click);
			guide_click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					enterProgramActivity(WonderfulRecommendData,position);
				}
			});
			ImageView imageview_scrollview = (ImageView) sub_view.findViewById(R.id.imageview_scrollview);
			TextView tv_name = (TextView) sub_view.findViewById(R.id.recommend_tv_name);
			AQuery aq = new AQuery(sub_view);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.loadimage_fail_background);
			String url = WonderfulRecommendData.get(i).getProgram_icon();
			// Loads the icon with memory and file caching and a 300 px target width. The decoded
			// fallback bitmap is shown while loading, and the same drawable is used if the load
			// fails.
			aq.id(R.id.imageview_scrollview).image(url, true, true, 300, R.drawable.loadimage_fail_background, bitmap, -2);
			String name = WonderfulRecommendData.get(i).getProgram_name();
			if (name == null) name = "";
			tv_name.setText(name);
			ViewGroup.LayoutParams params = imageview_scrollview.getLayoutParams();
			params.width = (int) pic_width;
			params.height = (int) pic_height;
			imageview_scrollview.setLayoutParams(params);
			linearlayout.addView(sub_view);
		}
		// The recommended row is added only when it has items, so an empty recommendation leaves
		// no blank strip.
		if (WonderfulRecommendData.size() != 0){
			linearlayout_parent_scorllview.addView(v);
		}
		
		for (int j = 0; j < list.size(); j++) {
			final int position = j;
			View guideprogramcomment_addview = LayoutInflater.from(getActivity()).inflate(R.layout.guideprogramcomment_addview, null);
			TextView textview_menu = (TextView) guideprogramcomment_addview.findViewById(R.id.text_pop_menu_top_name);
			textview_menu.setText(menu[j+1]);
			if(j > (menu.length - 1)) textview_menu.setText("最新");
			LinearLayout layout = (LinearLayout) guideprogramcomment_addview.findViewById(R.id.linearlayout_subaaview);
			RelativeLayout relativelayout = (RelativeLayout) guideprogramcomment_addview.findViewById(R.id.relativelayout_guide_seemore);
			relativelayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String title = menu[position+1];
					String type;
					// The section index picks the query type for "see more": 0 gives hot, 1 gives
					// new, and any later index gives rise.
					if(position == 0){
						type = "hot";
					}else if(position == 1){
						type = "new";
					}else{
						type = "rise";
					}
					Intent intent = new Intent(getActivity(), SearchResultActivity.class);
					intent.putExtra("flag", "guide_seemore");
					intent.putExtra("type", type);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			});
			
			final List<GuideProgramCommentData> mlist = list.get(j);
			for (int z = 0; z < mlist.size(); z++) {
				final int z_position = z;
				View addview = LayoutInflater.from(getActivity()).inflate(R.layout.addview, null);
				
				LinearLayout layout_click = (LinearLayout) addview.findViewById(R.id.linearlayout_guide_addview_click);
				layout_click.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						enterProgramActivity(mlist,z_position);
					}
				});
				ImageView view = (ImageView) addview.findViewById(R.id.imageView2);
				
				TextView news_tv_name = (TextView) addview.findViewById(R.id.text_pop_menu_bottom_name);
				TextView news_tv_station = (TextView) addview.findViewById(R.id.textView4);
				TextView news_tv_score = (TextView) addview.findViewById(R.id.text_pop_menu_top_name);
				TextView news_tv_comment = (TextView)addview.findViewById(R.id.textView3);
				RatingBar ratingbar = (RatingBar) addview.findViewById(R.id.ratingBar1);
				AQuery aq = new AQuery(addview);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.loadimage_fail_background);
				String url = mlist.get(z).getProgram_icon();
				aq.id(R.id.imageView2).image(url, true, true, 300, R.drawable.loadimage_fail_background, bitmap, -2);
				String name = mlist.get(z).getProgram_name();
				if (name == null)name = "";
				String station = mlist.get(z).getTv_name();
				if (station == null) station = "";
				mlist.get(z).getTime();
				float str_score = mlist.get(z).getAverage_score();

				// Converts the average score into a star count for the RatingBar using
				// PublicMethods' rule.
				float startnum = PublicMethods.scoreRule(str_score);
				String comment = mlist.get(z).getComment_num();
				if(comment == null){
					comment = "";
				}else{
					// A present count such as "12" becomes "12条评论"; a missing count shows nothing.
					comment = comment + "条评论";
				}
				news_tv_name.setText(name);
				news_tv_comment.setText(comment);
				// 评分保留一位小数
				news_tv_score.setText((float) Math.round(10.0F * str_score) / 10.0 +"");
				news_tv_station.setText(station);
				ratingbar.setRating(startnum);
				layout.addView(addview);
			}
			// The item views are built first, but a section with no items is never attached, so
			// neither its header nor its "see more" link appears.
			if (mlist.size()==0) {
				continue;
			}
			linearlayout_parent.addView(guideprogramcomment_addview);
		}
	}
	
	@Override
	public void searchClick(View view) {
		// An empty query shows a prompt instead of opening a search. After a search starts, the
		// box is cleared for the next query.
		if (editext.getText().toString().equals("")) {
			ShowMessage.show(getActivity(), "请输入搜索关键词");
		} else {
			Intent intent = new Intent(getActivity(),SearchResultActivity.class);
			intent.putExtra("flag", "guide_search");
			intent.putExtra("search", editext.getText().toString());
			startActivity(intent);
			editext.setText("");
		}
	}
	
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,String flag) {

		// Only a pull-down refresh sends this flag, so the header's refreshing state is ended only
		// for those responses and not for the first load.
		if(flag.equals("onRefresh")){
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"+new Date().toLocaleString());
		}
		
		linearlayout_progress.setVisibility(View.GONE);
		// The parsed map is kept in a field, replacing the previous response.
		map = ParseDataWay.ProgramCommentDataProcessing(object);
		if (map != null) {
			// A result of 1 hides the whole pull-to-refresh area, and the views from earlier data
			// are not rebuilt.
			if ((Integer) map.get("result") == 1) {
				mPullToRefreshView.setVisibility(View.GONE);
			} else {
				listener = Singleton.getInstance().getLoginListener();
				WonderfulRecommendData = (List<GuideProgramCommentData>) map.get("recommend_data");
				list = (List<List<GuideProgramCommentData>>) map.get("list");
				// Tells the login listener whether any section data exists, using "GONE" or
				// "VISIBLE" with the value 0.
				if (list == null || list.size() == 0) {
					if(listener != null){
						listener.enterActivity(0, "GONE");
					}
				} else {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					if(listener != null){
						listener.enterActivity(0, "VISIBLE");
					}
				}
				String hit_text = (String) map.get("search_valus");
				// The server supplies the search box hint along with the lists.
				editext.setHint(hit_text);
				loadData();
			}
		} else {
			// A response that cannot be parsed also hides the content area.
			mPullToRefreshView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Sends the same request as the first load, but the "onRefresh" flag makes
		// onAccessComplete end the header refresh.
		Protocol.ProgramComment(getActivity(), this, "onRefresh");
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}
	/**
	 * 进入节目评论页面
	 */
	private void enterProgramActivity(List<GuideProgramCommentData> list,int index){
		// Only the program id and name are passed; the target activity reads them under these
		// extra keys.
		Intent intent = new Intent(getActivity(), TVProgramActivity.class);
		intent.putExtra("program_id", list.get(index).getProgram_id());
		intent.putExtra("program_name", list.get(index).getProgram_name());
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sends the same visibility state as the last response whenever the fragment comes back to
		// the foreground. Nothing is sent until a successful response has set listener.
		if(list == null || list.size() == 0){
			if(listener != null){
				listener.enterActivity(0, "GONE");
			}
		}else{
			if(listener != null){
				listener.enterActivity(0, "VISIBLE");
			}
		}
		
	}
}
