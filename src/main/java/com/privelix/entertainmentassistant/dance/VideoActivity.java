/*
 * Shows a paged list of media items requested for the menu, title and sub-menu passed in the
 * Intent, and opens the playback screen for a tapped row. The first page is requested when the
 * screen is built. Pulling down resets to page 1, and pulling up asks for the next page until the
 * rounded-up page count is passed. Each response arrives in onAccessComplete tagged with the
 * request's flag, which replaces the list, rebuilds the adapter and scrolls to where the new rows
 * begin.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.data.MoreData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoActivity extends RootActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		View.OnClickListener, NetAccess.NetAccessListener {
	private int page = 1;
	private PullToRefreshView mPullToRefreshView;
	private String menu_type;
	private int sub_menu_id;
	private int page_size = 1;
	private int total_size = 1;
	private List<MoreData> list = new ArrayList<MoreData>();
	private Map<String, Object> map = new HashMap<String, Object>();
	private ImformationActivityAdapter adapter;
	private int position = 0;
	private ListView listview;
	private Context mcontext;
	private String title;
	private String menu;
	private LinearLayout linearlayout_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imformation);
		init();
	}

	public void init() {
		mcontext = this;
		title = getIntent().getStringExtra("title");
		menu = getIntent().getStringExtra("menu");
		// -1 stands in when the caller passes no sub-menu id.
		sub_menu_id = getIntent().getIntExtra("sub_menu_id", -1);
		menu_type = getIntent().getStringExtra("menu_type");

		TitleControler.init(mcontext).setTitle(title);
		// This uses the same owner as the line above, so init returns the cached controller
		// instead of looking up the views again.
		TitleControler.init(mcontext).hideRightButton();
		
		// This request is sent with an empty flag, so its response matches neither branch in
		// onAccessComplete and position stays 0.
		Protocol.RequestSeeMore(mcontext, this, "", menu, title, page, sub_menu_id,
				menu_type);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		linearlayout_progress = (LinearLayout) findViewById(R.id.linearlayout_progress);
		linearlayout_progress.setVisibility(View.VISIBLE);
		listview = (ListView) findViewById(R.id.imformation_list);
		listview.setAdapter(new ImformationActivityAdapter(mcontext, list));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the current list field, which onAccessComplete replaces, so positions
				// match the adapter set last.
				int media_id = list.get(position).getMedia_id();
				String path_file = list.get(position).getFile_path();
				Intent intent = new Intent(mcontext,
						PlayVideoActivity.class);
				intent.putExtra("title", title);// 页面标题
				intent.putExtra("getTitle", list.get(position).getTitle());// 显示视频标题
				intent.putExtra("media_id", media_id);
				intent.putExtra("path_file", path_file);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
			page++;
			Log.e("page-->", "" + page);
			// The page count is rounded up: total 45 with page_size 10 gives 4 remainder 5, so 5
			// pages. Page 5 is still requested, and page 6 ends loading. Before the first response
			// both sizes are 1, so a pull-up asks for page 2 and gets "没有更多".
			int total_page = total_size / page_size;
			int remainder = total_size % page_size;
			if (remainder != 0) {
				total_page++;
			}
			if (page >= total_page) {
				if (page == total_page) {
					Protocol.RequestSeeMore(mcontext, this, "LoadMore",
							menu, title, page, sub_menu_id, menu_type);
				} else {
					mPullToRefreshView.onFooterRefreshComplete();
					ShowMessage.show(mcontext, "没有更多");
					// Pull-up stays off, with page past the end, until a pull-down resets both.
					mPullToRefreshView.isPullUp(false);
				}
			} else {
				Protocol.RequestSeeMore(mcontext, this, "LoadMore",
						menu, title, page, sub_menu_id, menu_type);
			}
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;
		Protocol.RequestSeeMore(mcontext, this, "onRefresh", menu, title,
				page, sub_menu_id, menu_type);
		mPullToRefreshView.isPullUp(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// The progress view is hidden on every response, whatever its flag.
		linearlayout_progress.setVisibility(View.GONE);
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
			// This makes setSelection land on the row at the old list length, the first row added
			// by the load.
			position = list.size();
		}else if(flag.equals("onRefresh")){
			mPullToRefreshView.onHeaderRefreshComplete();
			position = 0;
		}
		map = ParseDataWay.ParseSeeMoreData(object, flag);
		page_size = (Integer) map.get("page_size");
		total_size = (Integer) map.get("total_size");
		// The list is taken whole from the parse result, and a new adapter is set rather than
		// notifying the old one.
		list = (List<MoreData>) map.get("list");
		adapter = new ImformationActivityAdapter(VideoActivity.this,list);
		listview.setAdapter(adapter);
		listview.setSelection(position);

	}
}
