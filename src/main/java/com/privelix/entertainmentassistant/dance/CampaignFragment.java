/*
 * Shows a paged list of campaign items for one menu, fetched with Protocol.RequestCompaignData.
 * Pull-down reloads page 1 and pull-up asks for the next page while page is below page_size. Each
 * reply is parsed by ParseDataWay.CompaignDataProcessing into a map whose "listdata", "page_size"
 * and "result" entries overwrite the fields of the same meaning, and CampaignAdapter always draws
 * whatever listData currently refers to. onResume reacts to two markers in Constant, one for a
 * reload after login and one for a vote count update. A tapped item goes to login when user_id is
 * 0, otherwise to an activity chosen by its category.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.belderia.kuaishi.Answer.AnswerActivity;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.CompaignData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CampaignFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		NetAccess.NetAccessListener, AdapterView.OnItemClickListener {

	/**
	 * Rows drawn by CampaignAdapter; every response handler reassigns this field to the list the
	 * parser returns, rather than adding to it here.
	 */
	private ArrayList<CompaignData> listData = new ArrayList<CompaignData>();
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private ListView mlsitview;
	/**
	 * Current page number: set to 1 on header refresh and on the post-login reload, and raised by
	 * one before each LoadMore request.
	 */
	private int page = 1;
	private String content = "";
	private View view;
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout linearlayout_progress;
	private String flag = "";
	private int user_id = 0;
	/**
	 * Starts at 0, so a pull-up before any reply arrives finds 1 < 0 false and shows the no-more
	 * message.
	 */
	private int page_size;// 服务器的总页码
	private AQuery aq;
	private CampaignAdapter adapter;
	private SharedPreferences sp = null;
	/**
	 * Only the LoadMore listener checks this; it refreshes the rows only when the parsed result is
	 * 0.
	 */
	private int result = 0;// 请求网络后的返回信息
	/**
	 * True until the first reply reaches onAccessComplete; while true, init shows the progress
	 * layout in place of the list.
	 */
	private boolean load_first = true;

	private static final String KEY_CONTENT = "Fragment4:Content";
	private Bundle bundle;
	private String menu = "";
	private String menu_type = "";
	/**
	 * Overwritten in init by the "sub_menu_id" argument; Bundle.getInt gives 0, not -1, when that
	 * key is absent.
	 */
	private int sub_menu_id = -1;// 子菜单的id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the bundle written by onSaveInstanceState; that field is only written back out
		// there, while init reads getArguments instead.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(KEY_CONTENT)) {
				bundle = savedInstanceState.getBundle(KEY_CONTENT);
			}
		}
		Log.e("CampaignFragment-->", "CampaignFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field and reused, so init and the first request run once
		// per fragment instance, not on every onCreateView.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_campagin, container,
					false);
			init();
		} else if (view.getParent() != null) {
			// Reusing the cached view: detach it from its previous parent
			((ViewGroup) view.getParent()).removeAllViews();
		}
		return view;
	}

	private void init() {
		// Mode 0 is MODE_PRIVATE; user_id 0 means no stored login, which onItemClick treats as
		// logged out.
		sp = getActivity().getSharedPreferences("user_data", 0);
		user_id = sp.getInt("user_id", 0);
		aq = new AQuery(getActivity());
		adapter = new CampaignAdapter();
		linearlayout_progress = (LinearLayout) view
				.findViewById(R.id.linearlayout_progress);
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.class_list);
		mlsitview = (ListView) view.findViewById(R.id.datalist);
		mlsitview.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated((new Date()).toLocaleString());
		// load_first is still true on the first run, so the list stays hidden until
		// onAccessComplete swaps the two views.
		if (load_first) {
			linearlayout_progress.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
		}
		// Requires the fragment to have been created with arguments holding "menu", "menu_type"
		// and "sub_menu_id".
		Bundle bundle = getArguments();
		menu = bundle.getString("menu");
		menu_type = bundle.getString("menu_type");
		sub_menu_id = bundle.getInt("sub_menu_id");
		// The empty flag makes onAccessComplete complete neither the header nor the footer
		// animation for this first page.
		Protocol.RequestCompaignData(getActivity(), this, "", 1, user_id, menu,
				sub_menu_id, menu_type);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(KEY_CONTENT, bundle);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// With page_size 3, the pulls load pages 2 and 3; at page 3 the next pull takes the else
		// branch.
		if (page < page_size) {
			page++;
			Log.e("page-->", page + "");
			// A separate listener is used so a LoadMore reply skips the cache write, LoadData and
			// the progress toggling done in onAccessComplete.
			Protocol.RequestCompaignData(getActivity(), new NetAccess.NetAccessListener() {

				@Override
				public void onAccessComplete(String url, String object,
						AjaxStatus status, String flag) {
					if (flag.equals("LoadMore")) {
						mPullToRefreshView.onFooterRefreshComplete();
					}
					// The adapter reads the listData field on every call, so reassigning it and
					// calling notifyDataSetChanged is enough to show the new page.
					map = ParseDataWay
							.CompaignDataProcessing(object, flag);
					listData = (ArrayList<CompaignData>) map.get("listdata");
					page_size = (Integer) map.get("page_size");
					result = (Integer) map.get("result");
					if(result==0){
						adapter.notifyDataSetChanged();
					}

				}
			}, "LoadMore", page, user_id, menu, sub_menu_id, menu_type);
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
			// Turns off pull-up until onHeaderRefresh turns it back on.
			mPullToRefreshView.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting page means the next pull-up after a refresh asks for page 2 again.
		page = 1;
		Protocol.RequestCompaignData(getActivity(), this, "Refresh", 1,
				user_id, menu, sub_menu_id, menu_type);
		mPullToRefreshView.isPullUp(true);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Handles replies for the first load (flag "") and for header refreshes (flag "Refresh"),
		// both of which pass this fragment as listener.
		this.flag = flag;
		load_first = false;
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
		} else if (flag.equals("Refresh")) {
			mPullToRefreshView.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
		}
		// Fall back to the cached response when the request returned nothing
		if (object == null) {
			object = sp.getString("compaign", "");
		} else {
			// Each non-null reply overwrites the stored copy, so the fallback always holds the
			// last reply that came through this method.
			sp.edit().putString("compaign", object).commit();
		}
		map = ParseDataWay.CompaignDataProcessing(object, flag);
		listData = (ArrayList<CompaignData>) map.get("listdata");
		page_size = (Integer) map.get("page_size");
		result = (Integer) map.get("result");
		// Setting the adapter again makes the ListView rebuild every row from the new listData.
		LoadData();
		linearlayout_progress.setVisibility(View.GONE);
		mPullToRefreshView.setVisibility(View.VISIBLE);
		System.out.println("listdata" + listData);
	}

	private void LoadData() {
		mlsitview.setAdapter(adapter);
	}

	/**
	 * Reads the outer listData at call time instead of holding its own copy.
	 */
	private class CampaignAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id passed to onItemClick.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// Recycled rows keep their looked-up child views in a ViewHolder tag, so findViewById
			// runs only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_campagin, null);
				viewholder = new ViewHolder();
				viewholder.imgeIcon = (ImageView) convertView
						.findViewById(R.id.imageViewIcon);
				viewholder.textTitle1 = (TextView) convertView
						.findViewById(R.id.texttitle1);
				viewholder.textTitle2 = (TextView) convertView
						.findViewById(R.id.texttitle2);
				viewholder.textCanyu = (TextView) convertView
						.findViewById(R.id.textcanyu);
				viewholder.textNeiRong = (TextView) convertView
						.findViewById(R.id.textViewNeiRong);
				viewholder.textNum = (TextView) convertView
						.findViewById(R.id.textViewNum);
				viewholder.imgeIconLable = (ImageView) convertView
						.findViewById(R.id.imageViewHot);
				viewholder.imgePt = (ImageView) convertView
						.findViewById(R.id.pt);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// AQuery loads the icon from Constant.URL_ImageLoad plus the item path, with memory
			// and file caching on, no target width, and a fallback drawable when loading fails.
			aq.id(viewholder.imgeIcon).image(
					Constant.URL_ImageLoad
							+ listData.get(position).getIcon(), true, true, 0,
					R.drawable.loadimage_fail_background);
			viewholder.textTitle1.setText(listData.get(position).getCategory());
			// The category text also picks the tag background from the vote, topic and answer
			// drawables.
			if (listData.get(position).getCategory().equals("投票")) {
				viewholder.textTitle1.setBackgroundResource(R.drawable.vote);
			} else if (listData.get(position).getCategory().equals("话题")) {
				viewholder.textTitle1.setBackgroundResource(R.drawable.topic);
			} else if (listData.get(position).getCategory().equals("答题")) {
				viewholder.textTitle1
						.setBackgroundResource(R.drawable.compagin_answer);
			}
			viewholder.textTitle2.setText(listData.get(position).getTitle());
			// ifpartake 0 marks an open item; 1 marks a joined one, and any other value marks it
			// ended; the last two cases share the colour and the pt_h icon.
			if (listData.get(position).getIfpartake() == 0) {
				viewholder.textCanyu.setText("可参与");
				viewholder.textCanyu.setTextColor(getResources().getColor(
						R.color.notakepart));
				viewholder.imgePt.setImageResource(R.drawable.pt);
			} else if (listData.get(position).getIfpartake() == 1) {
				viewholder.textCanyu.setText("已参与");
				viewholder.textCanyu.setTextColor(getResources().getColor(
						R.color.takeparted));
				viewholder.imgePt.setImageResource(R.drawable.pt_h);
			} else {
				viewholder.textCanyu.setText("已结束");
				viewholder.textCanyu.setTextColor(getResources().getColor(
						R.color.takeparted));
				viewholder.imgePt.setImageResource(R.drawable.pt_h);
			}
			if (listData.get(position).getIcon_label().equals("火热")) {
				viewholder.imgeIconLable.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the row layout the same whether or not the
				// badge shows.
				viewholder.imgeIconLable.setVisibility(View.INVISIBLE);
			}
			viewholder.textNeiRong.setText(listData.get(position)
					.getActivity_content() + "");
			viewholder
					.textNeiRong.setText(listData.get(position)
							.getActivity_content() + "");
			// Appending "" passes a String; setText with a bare int would be read as a resource
			// id.
			viewholder.textNum.setText(listData.get(position).getPartake_num()
					+ "");
			return convertView;
		}

	}

	class ViewHolder {
		/**
		 * Child views of one campaign row, stored as the row's tag by getView.
		 */
		ImageView imgeIcon;
		ImageView imgeIconLable;
		TextView textTitle1;
		TextView textTitle2;
		TextView textCanyu;
		TextView textNeiRong;
		TextView textNum;
		ImageView imgePt;
	}

	@Override
	public void onResume() {
		System.out.println("执行resume");
		// Paired with onPageEnd in onPause, so each visible span is reported under the menu name.
		MobclickAgent.onPageStart(menu);
		// The marker is set outside this class; it is cleared only when the re-read user_id is
		// non-zero, so a stored id of 0 leaves it set for the next resume.
		if (Constant.WhereCompaginLogin.equals("FristFragment:CampaignFragment")) {
			sp = getActivity().getSharedPreferences("user_data", 0);
			user_id = sp.getInt("user_id", 0);
			if (user_id != 0) {
				page = 1;
				// This listener only parses and notifies: it writes no cache and toggles no
				// refresh animation.
				Protocol.RequestCompaignData(getActivity(),
						new NetAccess.NetAccessListener() {

							@Override
							public void onAccessComplete(String url,
									String object, AjaxStatus status,
									String flag) {
								map = ParseDataWay.CompaignDataProcessing(
										object, flag);
								listData = (ArrayList<CompaignData>) map
										.get("listdata");
								page_size = (Integer) map.get("page_size");
								result = (Integer) map.get("result");
								adapter.notifyDataSetChanged();
							}
						}, "ReFresh", 1, user_id, menu, sub_menu_id,
						menu_type);
				Constant.WhereCompaginLogin = "";
			}
		}
		// Updates one row locally without a request: the stored position is marked joined and its
		// count goes up by one, for example 12 becomes 13.
		if (Constant.WhereCompaginVote.equals("FirstFagment:Vote")) {
			int position = sp.getInt("vote_positon", 0);
			listData.get(position).setIfpartake(1);
			listData.get(position).setPartake_num(
					listData.get(position).getPartake_num() + 1);
			adapter.notifyDataSetChanged();
			// Clearing the stored position and the marker makes the update apply once per vote.
			sp.edit().putInt("vote_positon", 0).commit();
			Constant.WhereCompaginVote = "";
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(menu);
		super.onPause();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Logged-out taps send the item details to LoginActivity instead of opening the item.
		if (user_id == 0) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("title", listData.get(position).getCategory());
			intent.putExtra("media_id", listData.get(position).getMedia_id());
			intent.putExtra("content", listData.get(position).getTitle());
			intent.putExtra("position", position);
			intent.putExtra("icon", listData.get(position).getIcon());
			intent.putExtra("ifpartake", listData.get(position).getIfpartake());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
		} else {
			if (listData != null) {
				// Routing follows the category text: the vote screen also gets position and
				// ifpartake, the topic screen gets icon and title, and the answer screen gets a
				// fixed media_type of 11.
				if (listData.get(position).getCategory().equals("投票")) {
					Intent intent = new Intent(getActivity(),
							VoteActivity.class);
					intent.putExtra("media_id", listData.get(position)
							.getMedia_id());
					intent.putExtra("content", listData.get(position)
							.getTitle());
					intent.putExtra("position", position);
					intent.putExtra("icon", listData.get(position).getIcon());
					intent.putExtra("ifpartake", listData.get(position)
							.getIfpartake());
					startActivity(intent);
					// Every route uses the same slide animation pair.
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				} else if (listData.get(position).getCategory().equals("话题")) {
					Intent intent = new Intent(getActivity(),
							TopicActivity.class);
					intent.putExtra("media_id", listData.get(position)
							.getMedia_id());
					intent.putExtra("icon", listData.get(position).getIcon());
					intent.putExtra("content", listData.get(position)
							.getTitle());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				} else if (listData.get(position).getCategory().equals("答题")) {
					Intent intent = new Intent(getActivity(),
							AnswerActivity.class);
					intent.putExtra("media_id", listData.get(position)
							.getMedia_id());
					intent.putExtra("media_type", 11);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in,
							R.anim.left_out);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
