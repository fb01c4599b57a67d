/*
 * Same collected-items list as the category 0 fragment, but for category 2, with pull-to-refresh
 * paging, detail opening and confirm-to-cancel. init sends the page-1 request. onAccessComplete
 * parses each response into Commentlist, page_size and result and branches on the request flag.
 * loadData switches the no-data layout and attaches the adapter. Row removal after the detail
 * screen is driven by Constant.WhereRaiderKeep. The index comes from the same "imforposition" key
 * in "user_data" that the other fragment also writes.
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
import com.privelix.entertainmentassistant.dance.ImformationAcitivityDetail;
import com.privelix.entertainmentassistant.data.CollectCommentOrVideoOrRadias;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MyCollectionCommentRaiders extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		NetAccess.NetAccessListener{
	private View view;
	private ListView listviewComment;
	private PullToRefreshView mPullToRefreshView3;
	private LinearLayout linear_nodata, linear_progress;
	/**
	 * Taken from the "user_data" preferences in init, 0 if missing, and passed with every list and
	 * cancel request.
	 */
	private int user_id = 0;
	private int page = 1; // 用于上拉加载
	/**
	 * Overwritten by each parsed response; load-more continues only while page is below it.
	 */
	private int page_size; // 用于比较是否继续加载
	/**
	 * Non-zero at start so loadData shows the no-data layout until a successful response sets it
	 * to 0.
	 */
	private int result = 1;
	private SharedPreferences sp = null;
	/**
	 * Replaced by the parser's list on each response. The adapter reads this field directly, so it
	 * always sees the current list object.
	 */
	private ArrayList<CollectCommentOrVideoOrRadias> Commentlist = new ArrayList<CollectCommentOrVideoOrRadias>();
	private MyCollectComentAdapter myCommentadapter;

	/**
	 * Controls only the progress bar shown by init; the first response turns it off.
	 */
	private boolean load_first = true;
	private AQuery aq;
	private HashMap<String, Object> maplist = new HashMap<String, Object>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating once keeps init and the first request from repeating when the fragment's view
		// is recreated. A reused view is detached from its previous parent because it cannot have
		// two.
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
		// 首次加载不会进入
		if (Constant.WhereRaiderKeep.equals("sucess")) {
			// The preference key is shared with the category 0 fragment. Here it holds the index
			// this fragment's row click stored.
			int imforposition = sp.getInt("imforposition", 0);
			Commentlist.remove(imforposition);
			if (Commentlist.size() > 0 && Commentlist != null) {
				// 页列表更新一次
				myCommentadapter.notifyDataSetChanged();
			} else {
				myCommentadapter.notifyDataSetChanged();
				linear_nodata.setVisibility(View.VISIBLE);
			}
			// Resetting the flag limits the removal to one per "sucess"; otherwise each resume
			// would drop another row.
			Constant.WhereRaiderKeep = "";
		}
		super.onResume();
	}

	private void init() {
		// user_id must be loaded before the request at the end of init, which sends it.
		sp = getActivity().getSharedPreferences("user_data",
				getActivity().MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		aq = new AQuery(getActivity());
		myCommentadapter = new MyCollectComentAdapter();
		// 下拉刷新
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
		// 是否有上拉更多
		mPullToRefreshView3.isPullUp(true);

		// 首次加载进度条显示
		if (load_first) {
			linear_progress.setVisibility(View.VISIBLE);
		}
		// With an empty flag the response takes the plain loadData path.
		Protocol.SeeRecommentOrVideoOrRaiders(getActivity(),
				MyCollectionCommentRaiders.this, 2, 1, user_id, "");// 2代表攻略，page传1，page_flag传空""
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example with page_size 2: the first pull loads page 2. The next pull finds page equal to
		// page_size, closes the footer, shows "没有更多" and disables pull-up.
		if (page < page_size) {
			Log.e("page-->", page + "");
			page++; // 设置新的更新页数参数,表示加载下一页
			Protocol.SeeRecommentOrVideoOrRaiders(getActivity(),
					MyCollectionCommentRaiders.this, 2, page, user_id,
					"LoadMore");// 传入标志
		} else {
			// No request is made on this path, so the footer spinner is closed here directly.
			mPullToRefreshView3.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
			mPullToRefreshView3.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page = 1;// 刷新回到默认第一页
		Protocol.SeeRecommentOrVideoOrRaiders(getActivity(),
				MyCollectionCommentRaiders.this, 2, page, user_id,
				"Refresh");// 传入标志
		// Turns pull-up back on after it was switched off at the last page.
		mPullToRefreshView3.isPullUp(true);
	}

	// 加载数据
	private void loadData() {
		// Only a result of 0 with rows attaches the adapter. No rows, or a non-zero result, shows
		// the no-data layout instead.
		if (result == 0) { // 成功
			if (Commentlist == null || Commentlist.size() == 0) {
				myCommentadapter.notifyDataSetChanged();
				linear_nodata.setVisibility(View.VISIBLE);
			} else {
				linear_nodata.setVisibility(View.GONE);
				// The adapter is first attached here, never in init, so the list stays empty until
				// a non-empty success.
				listviewComment.setAdapter(myCommentadapter);
			}
		} else {
			linear_nodata.setVisibility(View.VISIBLE);// 暂无数据
		}
	}

	@Override
	public void onAccessComplete(String method_flag, final String object,
			AjaxStatus status, String other_flag) {
		load_first = false;
		linear_progress.setVisibility(View.GONE);
		maplist = ParseDataWay.ConectCommentOrVideoOrRadiasProcessing(object, other_flag);
		// The parser is expected to put an ArrayList and Integers under these keys; a missing
		// Integer would make unboxing throw.
		Commentlist = (ArrayList<CollectCommentOrVideoOrRadias>) maplist.get("listdata");
		page_size = (Integer) maplist.get("page_size");
		result = (Integer) maplist.get("result");
		// Load-more can just notify because the adapter is already attached. The other two paths
		// go through loadData, which also handles the empty and failure cases.
		if (other_flag.equals("LoadMore")) {
			// 上拉
			mPullToRefreshView3.onFooterRefreshComplete();
			myCommentadapter.notifyDataSetChanged();
		} else if (other_flag.equals("Refresh")) {
			// 下拉刷新
			mPullToRefreshView3.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			loadData();
		} else {
			loadData();
		}
	}

	// 取消收藏后调用
	private class CancelAttentionTv implements NetAccess.NetAccessListener {
		/**
		 * Row index captured when removal was confirmed. The row that sat there is dropped only after
		 * the server reports result 0.
		 */
		private int position;
		/**
		 * Kept from construction so a successful cancel removes this object by equality,
		 * independent of index shifts in between.
		 */
		private CollectCommentOrVideoOrRadias item;

		public CancelAttentionTv(int position) {
			this.position = position;
			this.item = Commentlist.get(position);
		}

		@Override
		public void onAccessComplete(String method_flag, String object,
				AjaxStatus status, String other_flag) {
			// Only result 0 removes the row; any other result keeps it and shows a failure toast.
			int result = (Integer) ParseDataWay.isSuccess(object, other_flag).get("result");
			if (result == 0) {
				Commentlist.remove(item);
				if (Commentlist.size() > 0 && Commentlist != null) {
					// 页列表更新一次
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

	// 评论列表适配器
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
			// Row ids equal positions and change as rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolderComment viewholder;
			// Rows are inflated only when there is nothing to recycle. Child lookups are cached in
			// the tag and reused afterwards.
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
			// 缓存加载图片
			aq.id(viewholder.imageviewIcon)
					.image(Constant.URL_ImageLoad
							+ Commentlist.get(position).getIcon(), true, true,
							0, R.drawable.loadimage_fail_background);
			viewholder.text_title.setText(Commentlist.get(position).getTitle()
					.trim() + "");
			// 处理时间
			viewholder.text_time.setText(Myinputtool.substring(Commentlist
					.get(position).getTime())
					+ "");
			// Click handlers are rebound on each getView call so a recycled row uses the position
			// it currently shows.
			viewholder.linear_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 保存当前点击到的位置
					sp.edit().putInt("imforposition", position).commit();
					Intent intentk = new Intent(getActivity(),
							ImformationAcitivityDetail.class);
					intentk.putExtra("media_id", Commentlist.get(
							position).getMedia_id());
					// Media type 2 matches the category this fragment requests.
					intentk.putExtra("media_type", 2);
					startActivity(intentk);
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			});
			viewholder.btn_focus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							getActivity());
					dialog.setTitle("提示");
					dialog.setMessage("是否取消关注");
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {

									// The new CancelAttentionTv captures the confirmed row
									// immediately and receives the server's answer to the cancel.
									Protocol.AttentionRecomments(
											getActivity(),
											new CancelAttentionTv(position),
											Commentlist.get(position)
													.getMedia_id(), user_id, "");
								}

							});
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
}
