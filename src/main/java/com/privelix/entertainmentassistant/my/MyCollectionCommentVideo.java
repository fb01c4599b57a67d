/*
 * Shows the user's collected videos in a pull-to-refresh list inside a fragment. Pages are
 * requested through Protocol and arrive in onAccessComplete, which branches on the flag string
 * sent with each request: "" for the first load, "Refresh" or "LoadMore". The parsed list, page
 * count and result code go into fields that the inner adapter, loadData and the footer handler
 * read. Tapping a row opens PlayVideoActivity and saves the row index in shared preferences, so
 * onResume can drop that row once Constant.WhereVideoKeep is "sucess". The row's button asks for
 * confirmation, then sends an un-collect request whose own listener removes the row on success.
 */
package com.privelix.entertainmentassistant.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.PlayVideoActivity;
import com.privelix.entertainmentassistant.data.CollectCommentOrVideoOrRadias;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的收藏中的视频列表碎片
 */
public class MyCollectionCommentVideo extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,NetAccess.NetAccessListener {
	private View view; // 碎片的view
	private PullToRefreshView mPullToRefreshView3; // 下拉控件
	private MyCollectComentAdapter myCommentadapter; // 展示条目的adapter
	private AQuery aq; // aquery
	/**
	 * Total page count from the last response; it stays 0 until a response arrives, so a pull-up
	 * before then goes straight to the "no more" branch.
	 */
	private int page_size; // 返回的页面大小

	private ListView listviewComment; // listview
	private LinearLayout linear_progress;// 加载显示
	private LinearLayout linear_nodata;// 无数据显示
	private int user_id = 0;
	private int page = 1;
	/**
	 * Starts non-zero, so loadData shows the no-data view until a response reports 0.
	 */
	private int result = 1;
	private SharedPreferences sp = null;
	/**
	 * Reassigned on every response; the adapter reads this field on each call, so it always shows
	 * the latest list.
	 */
	private ArrayList<CollectCommentOrVideoOrRadias> Commentlist = new ArrayList<CollectCommentOrVideoOrRadias>();
	private boolean load_first = true;
	private HashMap<String, Object> maplist = new HashMap<String, Object>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view re-creation, and init runs only the first time.
		// A cached view still attached to an old parent is detached by clearing that parent,
		// because Android rejects adding a view that already has a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mycollection, container,
					false);
			init();
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeAllViews();
		}
		return view;
	}

	@Override
	public void onResume() {
		if (Constant.WhereVideoKeep.equals("sucess")) {
			// The index was written when the row was tapped; the default of 0 removes the first
			// row if nothing was stored.
			int imforposition = sp.getInt("imforposition", 0);
			Commentlist.remove(imforposition);
			if (Commentlist.size() > 0 && Commentlist != null) {
				myCommentadapter.notifyDataSetChanged();	
			} else {
				myCommentadapter.notifyDataSetChanged();
				linear_nodata.setVisibility(View.VISIBLE);
			}
			// Clearing the flag makes the removal happen once, not on every later resume.
			Constant.WhereVideoKeep = "";
		}
		super.onResume();
	}
	
	/**
	 * @Title: 初始化view
	 */
	private void init() {
		sp = this.getActivity().getSharedPreferences("user_data", 0);
		user_id = sp.getInt("user_id", 0);
		aq = new AQuery(getActivity());
		myCommentadapter = new MyCollectComentAdapter();
		mPullToRefreshView3 = (PullToRefreshView) view
				.findViewById(R.id.mycollection_fragment_list);
		listviewComment = (ListView) view
				.findViewById(R.id.mycollection_fragment_listview);
		linear_progress = (LinearLayout) view
				.findViewById(R.id.linearlayout_progress);
		linear_nodata = (LinearLayout) view
				.findViewById(R.id.linearlayout_nodata);
		mPullToRefreshView3.setOnHeaderRefreshListener(this);
		mPullToRefreshView3.setOnFooterRefreshListener(this);
		mPullToRefreshView3.setLastUpdated(new Date().toLocaleString());
		mPullToRefreshView3.isPullUp(true);
		if (load_first == true) {
			linear_progress.setVisibility(View.VISIBLE);
		}
		// The empty flag sends the first response to the final else branch of onAccessComplete,
		// which only calls loadData.
		Protocol.SeeRecommentOrVideoOrRaiders(getActivity(), this, 1,
				1, user_id, "");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With page_size 3, pull-ups fetch pages 2 and 3; the next pull-up sees 3 < 3 fail, shows
		// "没有更多" and disables pulling up.
		if (page < page_size) {
			Log.e("page-->", page + "");
			page++;
			Protocol.SeeRecommentOrVideoOrRaiders(getActivity(), this,
					1, page, user_id, "LoadMore");
		} else {
			mPullToRefreshView3.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
			mPullToRefreshView3.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starting again from page 1 and turning pull-up back on undoes the stop set by the footer
		// handler once the last page was reached.
		page = 1;
		Protocol.SeeRecommentOrVideoOrRaiders(getActivity(), this,
				1, page, user_id, "Refresh");
		mPullToRefreshView3.isPullUp(true);
	}

	/*************** 当result为0则展示出列表 ***************/
	private void loadData() {
		// Only result 0 counts as success; any other code shows the no-data view whatever the list
		// holds.
		if (result == 0) {
			if (Commentlist == null || Commentlist.size() == 0) {
				myCommentadapter.notifyDataSetChanged();
				linear_nodata.setVisibility(View.VISIBLE);
			} else {
				linear_nodata.setVisibility(View.GONE);
				// The adapter is set here, not in init, so the list is first bound once data
				// exists.
				listviewComment.setAdapter(myCommentadapter);
			}
		} else {
			linear_nodata.setVisibility(View.VISIBLE);
		}
	}

	private class MyCollectComentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Commentlist.size();
		}

		@Override
		public Object getItem(int position) {
			return Commentlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderComment viewholder = null;
			if (convertView == null) {
				viewholder = new ViewHolderComment();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.mycollection_comments_item, null);
				viewholder.imageviewIcon = (ImageView) convertView
						.findViewById(R.id.image_icon);
				viewholder.text_title = (TextView) convertView
						.findViewById(R.id.text_title);
				viewholder.text_time = (TextView) convertView
						.findViewById(R.id.text_time);
				viewholder.btn_focus = (Button) convertView
						.findViewById(R.id.btn_mycollection_focus);
				viewholder.linear_all = (LinearLayout) convertView
						.findViewById(R.id.linear_all);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolderComment) convertView.getTag();
			}
			// AQuery loads the icon with memory and file caching, no target width and a fallback
			// drawable shown when loading fails.
			aq.id(viewholder.imageviewIcon).image(
					Constant.URL_ImageLoad
							+ Commentlist.get(position).getIcon(), true, true,
					0, R.drawable.loadimage_fail_background);
			viewholder.text_title.setText(Commentlist.get(position).getTitle()
					.trim() + "");
			viewholder.text_time.setText(Myinputtool.substring(Commentlist.get(
					position).getTime())
					+ "");
			 // Listeners are set on every bind, not just on inflation, because a recycled row must
			 // capture its new position.
			 viewholder.linear_all.setOnClickListener(new
			 View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 // Saved so onResume knows which row to remove after the player returns.
				 sp.edit().putInt("imforposition", position).commit();
				Intent intentk = new Intent(getActivity(),
						PlayVideoActivity.class);
				intentk.putExtra("media_id", Commentlist.get(position)
						.getMedia_id());
				startActivity(intentk);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			 }
			 });

			viewholder.btn_focus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setTitle("提示");
					dialog.setMessage("是否取消关注");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									// The listener is built when the user confirms, so it captures
									// the item at that position at that moment.
									Protocol.AttentionRecomments(getActivity(),
											new CancelAttentionTv(position),
											Commentlist.get(position).getMedia_id(),
											user_id, "");
								}
							});
					// A null listener just closes the dialog.
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
				}
			});
			return convertView;
		}

	}

	class ViewHolderComment {
		ImageView imageviewIcon;
		TextView text_title;
		TextView text_time;
		Button btn_focus;
		LinearLayout linear_all;
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Any response ends the first-load state and hides the progress view, whether or not it
		// succeeded.
		load_first = false;
		linear_progress.setVisibility(View.GONE);
		maplist  = ParseDataWay.ConectCommentOrVideoOrRadiasProcessing(object, flag);
		Commentlist = (ArrayList<CollectCommentOrVideoOrRadias>) maplist.get("listdata");
		// These unboxing casts throw if the parsed map lacks page_size or result.
		page_size = (Integer) maplist.get("page_size");
		result = (Integer) maplist.get("result");
		// A LoadMore response only refreshes the existing adapter; Refresh and the first load go
		// through loadData, which sets the no-data view and binds the adapter.
		if (flag.equals("LoadMore")) {
			mPullToRefreshView3.onFooterRefreshComplete();
			myCommentadapter.notifyDataSetChanged();
		} else if(flag.equals("Refresh")){
			mPullToRefreshView3.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
			loadData();
		}	else {
			loadData();
		}
	}

	/**
	 * Handles the reply to one un-collect request.
	 */
	private class CancelAttentionTv implements NetAccess.NetAccessListener {
		private int position;
		private CollectCommentOrVideoOrRadias item;

		public CancelAttentionTv(int position) {
			this.position = position;
			// Holding the item, not just the index, lets removal by object find the row even if it
			// has moved.
			this.item = Commentlist.get(position);
		}

		@Override
		public void onAccessComplete(String url, String object,
				AjaxStatus status, String flag) {
			int result = (Integer) ParseDataWay
					.isSuccess(object, flag).get("result");
			// Result 0 means the server accepted the request; otherwise the list stays as it is
			// and a failure toast is shown.
			if (result == 0) {
				// Removes the row that sat at the index when the request was sent, even if the list
				// has changed since.
				Commentlist.remove(item);
				if (Commentlist.size() > 0 && Commentlist != null) {
					myCommentadapter.notifyDataSetChanged();	
				} else {
					myCommentadapter.notifyDataSetChanged();
					linear_nodata.setVisibility(View.VISIBLE);
				}
			} else {
				ShowMessage.show(getActivity(), "取消收藏失败");
			}
		}
	}


}
