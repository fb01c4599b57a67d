/*
 * Shows the signed-in user's favorited forum posts in a pull-to-refresh list and opens post
 * details, replies, images and profiles from it. init reads the user id from the "user_data"
 * preferences and requests page 1 with Protocol.MyReleasePosts and "my_favorite_bbs". Replies for
 * the first load and for header refresh come back to onAccessComplete, while footer refresh uses
 * its own listener. Both parse the reply with ParseDataWay into a map holding "listdata",
 * "page_size" and "result". ComunityAdapter reads the shared listData field on every bind.
 * onResume applies changes that other screens report through the static Constant.WhereKeepCancel
 * and Constant.WhereReply strings, using the row position and reply count saved to preferences
 * when a row was opened.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.ComutityGridAdapter;
import com.belderia.kuaishi.photoview.MyGridview;
import com.belderia.kuaishi.photoview.ShowComutityImageActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ComnutityReply;
import com.privelix.entertainmentassistant.dance.ReplyActivity;
import com.privelix.entertainmentassistant.data.CommunityData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的收藏视图
 */
public class MyCollectionFragement extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, NetAccess.NetAccessListener {
	private View view;
	private AQuery aq;
	private PullToRefreshView mPullToRefreshView1;
	private ListView lsitviewCollect;
	private TextView text_nodata;
	private LinearLayout linear_nodata, linearlayout_progress;
	private ArrayList<CommunityData> listData = new ArrayList<CommunityData>();
	private ComutityGridAdapter gridadapter;
	private Bundle bundle;
	private ComunityAdapter adapter;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private int page = 1;
	private String flag = "";
	private int page_size = 0;
	private int user_id = 0;
	private int result = 0;
	private int resultmain = 0;
	private SharedPreferences sp = null;

	private boolean load_first = true;// 判断是不是第一次加载数据
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls; when reused, it is first detached
		// from its old parent, because a view that still has a parent cannot be added to a new
		// container.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_myrelease, container,
					false);
			init();
		} else {
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) vg.removeAllViews();
		}
		return view;
	}

	private void init() {
		// Mode 0 is MODE_PRIVATE. user_id falls back to 0 when none is stored, and the praise
		// button treats 0 as not logged in.
		sp = getActivity().getSharedPreferences("user_data", 0);
		user_id = sp.getInt("user_id", 0);
		aq = new AQuery(getActivity());
		adapter = new ComunityAdapter();
		// Clears any cancel signal left over from before, so onResume does not remove a row on the
		// first visit.
		Constant.WhereKeepCancel = "";
		text_nodata = (TextView) view.findViewById(R.id.text_nodata);
		linear_nodata = (LinearLayout) view
				.findViewById(R.id.linearlayout_nodata);
		linearlayout_progress = (LinearLayout) view
				.findViewById(R.id.linearlayout_progress);

		mPullToRefreshView1 = (PullToRefreshView) view
				.findViewById(R.id.myrelease_fragment_list);
		lsitviewCollect = (ListView) view
				.findViewById(R.id.myrelease_fragment_listview);
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);
		mPullToRefreshView1.setLastUpdated(new Date().toLocaleString());
		// Pull-up loading is switched off by onFooterRefresh once pages run out, and switched back
		// on here and on header refresh.
		mPullToRefreshView1.isPullUp(true);
		if (load_first) {
			linearlayout_progress.setVisibility(View.VISIBLE);
		}
		//开始进模块就是加载最新数据
		text_nodata.setText("暂时没有收藏");
		// The flag is empty here, so onAccessComplete completes neither the header nor the footer
		// indicator and only hides the progress panel.
		Protocol.MyReleasePosts(getActivity(), this, user_id, 1, "",
				"my_favorite_bbs");
		lsitviewCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The position and reply count saved here are read back in onResume to update this
				// row after the detail screen closes.
				sp.edit().putInt("comutity_position", position).commit();
				sp.edit()
						.putInt("comutity_reply_num",
								listData.get(position).getReply_num()).commit();
				Intent intent = new Intent(getActivity(),
						ComnutityReply.class);
				intent.putExtra("media_id", listData.get(position).getMedia_id());
				intent.putExtra("type", "collection");
				intent.putExtra("user_id", listData.get(position).getUser_id());
				intent.putExtra("time",
						Myinputtool.substring(listData.get(position).getTime()));
				// Only a short preview is passed on: a 25-character post sends its first 10
				// characters, and a 7-character post is sent whole.
				if (listData.get(position).getContent().length() > 10) {
					intent.putExtra("content", listData.get(position).getContent()
							.subSequence(0, 10));
				} else {
					intent.putExtra("content", listData.get(position).getContent());
				}
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page_size comes from the last parsed reply. For example, at page 2 of 3 this asks for
		// page 3; at page 3 of 3 it shows "没有更多" and turns pull-up off.
		if (page < page_size) {
			page++;
			Protocol.MyReleasePosts(getActivity(), new NetAccess.NetAccessListener() {

				@Override
				public void onAccessComplete(String url, String object,
						AjaxStatus status, String flag) {
					// 判断是否是加载更多那边过来的
					if (flag.equals("LoadMore")) {
						mPullToRefreshView1.onFooterRefreshComplete();
					}
					// The newly parsed page replaces listData instead of being appended to it, so
					// the adapter then shows only that page's rows.
					map = ParseDataWay.ManagementPointsDataProcessing(object, flag);
					if (map != null && map.size() > 0) {
						listData = (ArrayList<CommunityData>) map.get("listdata");
						page_size = (Integer) map.get("page_size");
						resultmain = (Integer) map.get("result");
						if (listData.size() > 0) {
							// The list is only redrawn when the server's result code is 0, even if
							// rows were returned.
							if (resultmain == 0) {
								adapter.notifyDataSetChanged();
							}
						} else {
							// An empty page rolls the counter back, so the next pull asks for the
							// same page again.
							page--;
						}
					}
				}
			}, user_id, page, "LoadMore", "my_favorite_bbs");
		} else {
			mPullToRefreshView1.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
			mPullToRefreshView1.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging so a later footer pull continues from page 2. The reply arrives in
		// onAccessComplete with the "Refresh" flag.
		page = 1;
		Protocol.MyReleasePosts(getActivity(), this, user_id, page, "Refresh",
				"my_favorite_bbs");
		mPullToRefreshView1.isPullUp(true);
	}

	@Override
	public void onResume() {
		// Both values default to 0 when nothing has been saved, so with no saved position row 0 is
		// the one affected.
		int comutity_position = sp.getInt("comutity_position", 0);
		int comutity_reply_num = sp.getInt("comutity_reply_num", 0);
		// 如果点击了取消收藏
		if (Constant.WhereKeepCancel.equals("sucess")) {
			// Removes the row by the position saved when it was opened. This assumes the list has
			// not been reloaded in between.
			listData.remove(comutity_position);
			if (listData.size() > 0 && listData != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
				linear_nodata.setVisibility(View.VISIBLE);
			}
			// Clearing the signal keeps later resumes from removing another row.
			Constant.WhereKeepCancel = "";
		}
		// 如果回复成功
		if (Constant.WhereReply.equals("ReplySucess")) {
			// Uses whatever count is stored under "comutity_reply_num" and writes it into the row
			// at the saved position.
			if (comutity_reply_num > 0) {
				if (listData != null && listData.size() > 0) {
					listData.get(comutity_position).setReply_num(
							comutity_reply_num);
					adapter.notifyDataSetChanged();
				}
			}
			Constant.WhereReply = "";
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Each reply ends the first load: the progress panel is hidden and load_first is cleared.
		linearlayout_progress.setVisibility(View.GONE);
		this.flag = flag;
		load_first = false;
		if (flag.equals("LoadMore")) {
			mPullToRefreshView1.onFooterRefreshComplete();
		} else if (flag.equals("Refresh")) {
			mPullToRefreshView1.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}
		map = ParseDataWay.ManagementPointsDataProcessing(object, flag);
		// If the reply cannot be parsed into a non-empty map, the no-data panel is shown and the
		// previous listData is kept.
		if (map == null || map.size() == 0) {
			linear_nodata.setVisibility(View.VISIBLE);
			return;
		}
		listData = (ArrayList<CommunityData>) map.get("listdata");
		page_size = (Integer) map.get("page_size");
		resultmain = (Integer) map.get("result");
		if (listData != null && listData.size() > 0) {
			linear_nodata.setVisibility(View.GONE);
			// Setting the adapter again makes the ListView rebuild all rows from the new listData.
			lsitviewCollect.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			linear_nodata.setVisibility(View.VISIBLE);
		}
	}

	public class ComunityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 while listData is null, so the list can be bound before any data has
			// arrived.
			return (listData == null || listData.size() == 0 ? 0 : listData
					.size());
		}

		@Override
		public Object getItem(int position) {
			return listData == null || listData.size() == 0 ? null : listData
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return listData == null || listData.size() == 0 ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewholder;
			// Rows are recycled: views are looked up once, kept in a ViewHolder tag and reused
			// when convertView is passed back in.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_coumutity, null);
				viewholder = new ViewHolder();
				viewholder.gridview = (MyGridview) convertView
						.findViewById(R.id.gridView_photo);
				viewholder.imgeIcon = (ImageView) convertView
						.findViewById(R.id.coumutity_imageView_name);
				viewholder.textname = (TextView) convertView
						.findViewById(R.id.coumutity_textView_name);
				viewholder.texttime = (TextView) convertView
						.findViewById(R.id.coumutity_textView_time);
				viewholder.textMiddle = (TextView) convertView
						.findViewById(R.id.textViewMiddle);
				viewholder.textAdd = (TextView) convertView
						.findViewById(R.id.text_add);
				viewholder.buttonDianzan = (ImageView) convertView
						.findViewById(R.id.buttonDianzan);
				viewholder.linearhuifu = (LinearLayout) convertView
						.findViewById(R.id.linear_huifu);
				viewholder.textPraise = (TextView) convertView
						.findViewById(R.id.textDianzan);
				viewholder.textHuifu = (TextView) convertView
						.findViewById(R.id.textHui);
				viewholder.textgongao = (TextView) convertView
						.findViewById(R.id.coumutity_textView_Title);
				// 该页面不能进行删除
				viewholder.textview_delete = (TextView) convertView
						.findViewById(R.id.text_delete);
				// The delete control shared with the item layout is always hidden in this list.
				viewholder.textview_delete.setVisibility(View.GONE);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// is_praise 0 shows the like_c drawable, and any other value shows like.
			if (listData.get(position).getIs_praise() == 0) {
				viewholder.buttonDianzan.setImageResource(R.drawable.like_c);
			} else {
				viewholder.buttonDianzan.setImageResource(R.drawable.like);
			}
			// Loads the avatar from Constant.URL_ImageLoad plus the icon path, using AQuery's
			// memory and file caches, with no target width and the head drawable as fallback.
			aq.id(viewholder.imgeIcon)
					.image(Constant.URL_ImageLoad
							+ listData.get(position).getIcon(), true, true, 0,
							R.drawable.head);
			// 这个类就是为了方便每个ListView里面的GridView加载数据
			gridadapter = new ComutityGridAdapter(getActivity(), listData
					.get(position).getContent_pic());
			// Rows whose picture field is null or empty hide the grid. Otherwise the grid shows
			// this row's pictures.
			if (listData.get(position).getContent_pic() == null
					|| listData.get(position).getContent_pic().equals("")) {
				viewholder.gridview.setVisibility(View.GONE);
			} else {
				if (listData.get(position).getContent_pic() != null
						|| !listData.get(position).getContent_pic().equals("")) {
					viewholder.gridview.setVisibility(View.VISIBLE);

					// Making the grid neither clickable nor focusable lets taps outside its cells
					// still reach the ListView's own row click handler.
					viewholder.gridview.setClickable(false);
					viewholder.gridview.setFocusable(false);

					viewholder.gridview.setAdapter(gridadapter);
				}
			}
			viewholder.textname.setText(listData.get(position).getNickname());
			viewholder.textMiddle.setText(Myinputtool.replaceBlack(listData
					.get(position).getContent()));
			viewholder.texttime.setText(Myinputtool.substring(listData.get(
					position).getTime()));
			// Zero reply and praise counts show as blank text instead of "0".
			if (listData.get(position).getReply_num() == 0) {
				viewholder.textHuifu.setText("");
			} else {
				viewholder.textHuifu.setText(""
						+ listData.get(position).getReply_num());
			}
			if (listData.get(position).getPraise_num() == 0) {
				viewholder.textPraise.setText("");
			} else {
				viewholder.textPraise.setText(""
						+ Myinputtool.Changtomillion(listData.get(position)
								.getPraise_num()));
			}
			// The listener captures this bind's final position, so a tapped picture opens the
			// image viewer for that row with the tapped cell as the start index.
			viewholder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> gridParent, View itemView,
						int gridPosition, long id) {
					// 点击之后跳转到一个点击图片的界面
					Intent intent = new Intent(getActivity(),
							ShowComutityImageActivity.class);
					intent.putExtra("contentpic",
							listData.get(position).getContent_pic());
					intent.putExtra("currentitem", gridPosition);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			});

			viewholder.buttonDianzan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点赞
					if (user_id == 0) {
						Intent intent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.right_in, R.anim.left_out);
					} else {
						Protocol.toPraise(getActivity(),
								new NetAccess.NetAccessListener() {

									@Override
									public void onAccessComplete(String url,
											String object, AjaxStatus status,
											String flag) {
										// The reply is parsed twice, once for the result code and
										// once for the new praise count.
										result = (Integer) ParseDataWay
												.isPraiseSuccess(object, flag)
												.get("result");
										int praise_num = (Integer) ParseDataWay
												.isPraiseSuccess(object, flag)
												.get("praise_num");
										// On result 0 the row takes the server's praise count and
										// flips its praised state, e.g. is_praise 0 becomes 1, and
										// the row is redrawn. Any other result shows "点赞失败".
										if (result == 0) {
											listData.get(position)
													.setPraise_num(praise_num);
											if (listData.get(position)
													.getIs_praise() == 0) {
												listData.get(position)
														.setIs_praise(1);
											} else {
												listData.get(position)
														.setIs_praise(0);
											}
											notifyDataSetChanged();
										} else {
											ShowMessage.show(getActivity(),
													"点赞失败");

										}
									}
								}, "praise", user_id, listData.get(position)
										.getMedia_id(), 2, "");
					}

				}
			});
			// 有回复时查看评论，没有回复时直接回复
			viewholder.linearhuifu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saves the same position and reply count as a row click, so onResume can
					// update this row afterwards.
					sp.edit().putInt("comutity_position", position).commit();
					sp.edit()
							.putInt("comutity_reply_num",
									listData.get(position).getReply_num())
							.commit();
					// Unlike a row click, this reply-screen intent does not send the "type" extra.
					if (listData.get(position).getReply_num() > 0) {
						Intent intent = new Intent(getActivity(),
								ComnutityReply.class);
						intent.putExtra("media_id", listData.get(position)
								.getMedia_id());
						intent.putExtra("user_id", listData.get(position)
								.getUser_id());
						intent.putExtra("time",
								Myinputtool.substring(listData.get(position)
										.getTime()));
						if (listData.get(position).getContent().length() > 10) {
							intent.putExtra("content", listData.get(position)
									.getContent().subSequence(0, 10));
						} else {
							intent.putExtra("content", listData.get(position)
									.getContent());
						}
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.right_in, R.anim.left_out);
					} else {
						Intent intent = new Intent(getActivity(),
								ReplyActivity.class);
						// The post's media_id is passed as "dynamic_id", with type "bbs".
						intent.putExtra("dynamic_id", listData.get(position)
								.getMedia_id());
						intent.putExtra("type", "bbs");
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.right_in, R.anim.left_out);
					}
				}
			});
			viewholder.imgeIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							MyNewsActivity.class);
					Bundle bundle = new Bundle();
					// Compares the poster's id with the logged-in id to open the profile as "my"
					// or "others", and passes the poster's id as query_id.
					if (listData.get(position).getUser_id() != user_id) {
						bundle.putString("type", "others");
					} else {
						bundle.putString("type", "my");
					}
					bundle.putInt("query_id", listData.get(position)
							.getUser_id());
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			});
			return convertView;
		}

	}

	/**
	 * Holds the views looked up once per inflated row, so getView can rebind a recycled row
	 * without calling findViewById again.
	 */
	class ViewHolder {
		ImageView imgeIcon, buttonDianzan;
		GridView gridview;
		TextView textAdd, textname, textMiddle, texttime, textHuifu,
				textPraise;
		TextView textgongao, textview_delete;
		LinearLayout linearhuifu;

	}
}
