/*
 * Shows the ranking of competitors for one vote subject in a pull-to-refresh list. onCreate reads
 * the subject id from the intent and requests page 1. onAccessComplete parses the reply into
 * listData, which VoteAdapter reads directly to draw ranked rows. Pulling down reloads page 1, and
 * pulling up asks for the next page while page is below page_size. Tapping a row saves its index
 * in the "user_data" preferences and opens CompetitorInfoActivity; when the shared WhereVoteRank
 * flag reads "sucess", onResume uses that index and a saved vote count to patch one row.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.VotePaiHangList;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 投票排行
 * 
 */
public class VotePaiHang extends RootActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, NetAccess.NetAccessListener {

	private PullToRefreshView mPullToRefreshView;
	private ListView listview;
	private VoteAdapter voteAdapter;
	private AQuery aq;
	/**
	 * position is only scratch for the 1-based rank in getView. subjectVoteId is sent with every
	 * list request and passed on to the detail screen.
	 */
	private int position, subjectVoteId;
	private LinearLayout linear_nodatas;
	/**
	 * Holds the last parsed reply; its "listdata", "result" and "page_size" entries are copied
	 * into the fields below.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private ArrayList<VotePaiHangList> listData = new ArrayList<VotePaiHangList>();
	private SharedPreferences sp = null;
	/**
	 * result 0 counts as success. Because page_size starts at 1, a pull-up before any reply finds
	 * page not below page_size and reports no more.
	 */
	private int result = 1, page_size = 1, page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_paihang_list);
		listview = (ListView) findViewById(R.id.vote_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The index is stored so onResume can find the same row again; commit writes it
				// before the next screen starts.
				sp.edit().putInt("votepostion", arg2).commit();
				Intent intent = new Intent(VotePaiHang.this,
						CompetitorInfoActivity.class);
				// arg2 is used as an index into listData, the same list the adapter draws from.
				intent.putExtra("competitorId", listData.get(arg2)
						.getCompetitorid());
				intent.putExtra("subjectVoteId", subjectVoteId);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
		linear_nodatas = (LinearLayout) findViewById(R.id.linearlayout_nodatas);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.vote_pulllist);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		voteAdapter = new VoteAdapter();
		aq = new AQuery(this);
		// A missing extra gives 0, which is still sent as the subject id.
		subjectVoteId = getIntent().getIntExtra("subjectVoteid", 0);
		// The flag is for a vote on a row of this list; an earlier vote is in the fresh list.
		Constant.WhereVoteRank = "";
		System.out.println(subjectVoteId+"傳入ID");
		TitleControler.init(this).setTitle("投票排行榜");
		// sp is set here, after the click listener is built; its first use is a row click or
		// onResume, and both come after onCreate returns.
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);

		// The empty flag makes onAccessComplete stop neither the header nor the footer spinner.
		Protocol.toGetSubjectVotePaiHanglist(this, this, subjectVoteId, 1, "");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: after a reply with page_size 3, pulls from page 1 fetch pages 2 and 3; the next
		// pull finds 3 not below 3 and takes the else branch.
		if (page < page_size) {
			page++;
			Protocol.toGetSubjectVotePaiHanglist(this,
					new NetAccess.NetAccessListener() {

						@Override
						public void onAccessComplete(String url,
								String object, AjaxStatus status, String flag) {
							// The flag sent below is "LoadMore", so this stops the footer spinner
							// before parsing.
							if (flag.equals("LoadMore")) {
								mPullToRefreshView.onFooterRefreshComplete();
							}
							map = (HashMap<String, Object>) ParseDataWay
									.subjectVotePaiHangListDataProcess(object,
											flag);
							// The parsed page replaces listData, and the adapter reads that field,
							// so notifyDataSetChanged redraws from the new list. No adapter is set
							// here, so the redraw shows only if an earlier reply already attached
							// voteAdapter.
							listData = (ArrayList<VotePaiHangList>) map
									.get("listdata");
							result = (Integer) map.get("result");
							page_size = (Integer) map.get("page_size");
							if (result == 0) {
								voteAdapter.notifyDataSetChanged();
							}
						}
					}, subjectVoteId, page, "LoadMore");
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(this, "没有更多");
			// Turns off pull-up until onHeaderRefresh turns it back on.
			mPullToRefreshView.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting page lets pull-up walk the pages again after a reload.
		page = 1;
		Protocol.toGetSubjectVotePaiHanglist(this, this, subjectVoteId, 1,
				"Refresh");
		mPullToRefreshView.isPullUp(true);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// The flag decides which spinner to stop: "Refresh" also stamps the header with the update
		// time, and the empty flag of the first load stops neither.
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
		} else if (flag.equals("Refresh")) {
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}
		map = (HashMap<String, Object>) ParseDataWay.subjectVotePaiHangListDataProcess(object, flag);
		listData = (ArrayList<VotePaiHangList>) map.get("listdata");
		result = (Integer) map.get("result");
		page_size = (Integer) map.get("page_size");
		if (result == 0) {
			// The adapter is attached only when a success reply carries rows. With no rows, or
			// when result is not 0, the no-data layout shows instead.
			if (listData != null && listData.size() > 0) {
				linear_nodatas.setVisibility(View.GONE);
				listview.setAdapter(voteAdapter);
			} else {
				linear_nodatas.setVisibility(View.VISIBLE);
			}
		} else {
			linear_nodatas.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// The flag, the "votepostion" index from the row click and the "votenumber" count together
		// update one row without a new request. Clearing the flag keeps the update from repeating
		// on the next resume.
		if (Constant.WhereVoteRank.equals("sucess")) {
			int votepostion = sp.getInt("votepostion", 0);
			int votenumber = sp.getInt("votenumber", 0);
			listData.get(votepostion).setVoteNum(votenumber);
			voteAdapter.notifyDataSetChanged();
			Constant.WhereVoteRank = "";
		}
		MobclickAgent.onPageStart("排行榜");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("排行榜");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * 投票排行列表的适配器
	 * 
	 */
	private class VoteAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Null and empty both give 0 rows, so the list stays blank until data arrives.
			return listData != null && listData.size() != 0 ? listData.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return listData != null && listData.size() != 0 ? listData
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return listData != null && listData.size() != 0 ? position : 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewhodler;
			if (convertView == null) {
				viewhodler = new ViewHolder();
				convertView = LayoutInflater.from(VotePaiHang.this).inflate(
						R.layout.vote_list_item, null);
				viewhodler.imageicon = (ImageView) convertView
						.findViewById(R.id.image_icon);
				viewhodler.imagelabel = (ImageView) convertView
						.findViewById(R.id.image_iconlabel);
				viewhodler.textName = (TextView) convertView
						.findViewById(R.id.text_name);
				viewhodler.textTitleNum = (TextView) convertView
						.findViewById(R.id.text_titlenum);
				viewhodler.textVoteNum = (TextView) convertView
						.findViewById(R.id.text_votenum);
				convertView.setTag(viewhodler);
			} else {
				viewhodler = (ViewHolder) convertView.getTag();
			}

			// Stores the 1-based rank; for example, row 0 shows "1.".
			VotePaiHang.this.position = position + 1;
			// AQuery loads the base URL plus the icon name with memory and file caching, no target
			// width, and the head drawable as fallback.
			aq.id(viewhodler.imageicon)
					.image(Constant.URL_ImageLoad
							+ listData.get(position).getCompetitoricon(), true,
							true, 0, R.drawable.head);
			viewhodler.textTitleNum.setText(VotePaiHang.this.position + ".");
			// The first three rows get their own colours and all other rows get the bottom colour.
			// Every branch sets a colour because a recycled view keeps its last one.
			if (position == 0) {
				viewhodler.textTitleNum.setTextColor(getResources().getColor(R.color.paihangbangfirst));
			} else if (position == 1) {
				viewhodler.textTitleNum.setTextColor(getResources().getColor(R.color.paihangbangsecond));
			} else if (position == 2) {
				viewhodler.textTitleNum.setTextColor(getResources().getColor(R.color.paihangbangthird));
			}else {
				viewhodler.textTitleNum.setTextColor(getResources().getColor(R.color.paihangbangbottom));
			}
			// Status 2 shows the "out" label. The else hides it so a recycled row does not keep
			// it.
			if (listData.get(position).getStatus() == 2) {
				viewhodler.imagelabel.setImageResource(R.drawable.out);
				viewhodler.imagelabel.setVisibility(View.VISIBLE);
			} else {
				viewhodler.imagelabel.setVisibility(View.GONE);
			}
			viewhodler.textName.setText(listData.get(position)
					.getCompetitorName() + "");
			viewhodler.textVoteNum.setText(listData.get(position).getVoteNum()
					+ "票");

			return convertView;
		}
	}

	/**
	 * Caches a row's child views in the row's tag, so getView looks them up only when it inflates
	 * a new row.
	 */
	class ViewHolder {
		ImageView imageicon, imagelabel;
		TextView textName, textVoteNum, textTitleNum;
	}
}
