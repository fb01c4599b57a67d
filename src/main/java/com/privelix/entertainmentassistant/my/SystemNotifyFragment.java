/*
 * Shows a paged list of system messages (type 0) for the user id stored in the "user_data"
 * preferences, with pull-down refresh and pull-up loading of later pages. On creation it shows the
 * last cached first-page response if there is one; otherwise it requests page 1 and shows a
 * progress bar. Every response comes back through onAccessComplete, where the request's flag
 * decides the path: "Refresh" and "Refresh_first" replace the list and cache the raw response,
 * while "LoadMore" appends to it. The paging fields are shared between onFooterRefresh, which
 * decides whether another page exists, and the response handler, which resets them from each
 * successful reply.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.MessageData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNotifyFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener,NetAccess.NetAccessListener {
	private View view;
	
	/**
	 * Operation name passed to Protocol.getMessage on every request this fragment makes.
	 */
	private String operate_type_get_message="get_message";
	//应用id号
	private int app_id = 1;
	//消息类型：0 系统消息
	private int type=0;
	/**
	 * 当前请求处理结果:
	 * 0=成功 
	 * 其他=失败
	 * */
	private int result = 1;
	/**
	 * 当前页码:1=首页
	 * */
	private int index = 1;
	/**
	 * 一页显示多少条数据
	 * */
	private int page_size = 0;
	/**
	 * 共多少页
	 * */
	private int page_sum = 0;
	/**
	 * 数据总条数
	 * */
	private int total_size = 0;
	/**
	 * 用户ID
	 * */
	private int userid = 0;
	
	private TextView tv_nomessage;
	private ListView lv_list;
	//适配器
	private SystemMessageAdapter adapter = null;
	//数据源
	private Map<String,Object> map = null;
	
	/**
	 * Shown by the adapter and read by position on item clicks; a refresh replaces the list, while
	 * "LoadMore" appends to it in place.
	 */
	private List<MessageData> data ;
	
	private SharedPreferences sp=null;
	private PullToRefreshView mPullToRefreshView;
	private RelativeLayout rl_nomessage;
	private LinearLayout ll_processbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The user id is read once here, and 0 means no stored user; it also forms the per-user
		// cache key.
		sp=getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
		userid= sp.getInt("user_id", 0);
		view = inflater.inflate(R.layout.fragment_messages, container, false);
		loadFirst();
		return view;
	}
	/**
	 * 首次加载页面
	 * */
	private void loadFirst(){
		initView();
		// An empty string means nothing is cached for this user, so a network request is made
		// instead.
		String data_systemmessages=sp.getString("systemmessages_"+userid, "");
		if(!data_systemmessages.equals("")){
			map = new HashMap();
			map = ParseDataWay.messageDataProcessing(data_systemmessages, "");
			// Cached data is parsed with an empty flag, and only a result of 0 fills the list;
			// onResume still requests page 1 afterwards.
			int result = (Integer)map.get("result");
			if(result == 0){
				data = (List<MessageData>)map.get("message_list");
				adapter=new SystemMessageAdapter(getActivity(), data);
				lv_list.setAdapter(adapter);
			}
		}else{
			// Until the "Refresh_first" reply arrives, the progress bar stands in for the hidden
			// list.
			Protocol.getMessage(getActivity(),SystemNotifyFragment.this,operate_type_get_message,type,userid,1,"Refresh_first");
			ll_processbar.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
		}
	}
	
	
	
	
	
	private void initView(){
		rl_nomessage=(RelativeLayout)view.findViewById(R.id.nomessage_messages);
		tv_nomessage=(TextView)view.findViewById(R.id.text_nomessage_message);
		rl_nomessage.setVisibility(View.GONE);
		
		mPullToRefreshView = (PullToRefreshView)view.findViewById(
				R.id.messages_pull_refresh_view);
		lv_list = (ListView)view.findViewById(R.id.list_messages_my);
		
		// Removes the cache color, fading edge, dividers and selection highlight from the list.
		lv_list.setCacheColorHint(io.vov.vitamio.R.color.transparent);
		lv_list.setFadingEdgeLength(0);
		lv_list.setDivider(null);
		lv_list.setFooterDividersEnabled(false);
		lv_list.setHeaderDividersEnabled(false);
		lv_list.setSelector(R.color.touming);
		ll_processbar=(LinearLayout)view.findViewById(R.id.ll_progressbar_message);
		// A notice opens in full on its own page.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), SystemNotifyDetailActivity.class);
				// The position indexes into data, the same list the adapter was built from.
				intent.putExtra("content", data.get(position).getContext());
				intent.putExtra("dialog_id", data.get(position).getDialog_id());
				startActivity(intent);
			}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {//头部下拉刷新
		// Pull-down always restarts from page 1; the reply then resets index from the server.
		index=1;
		Protocol.getMessage(getActivity(),SystemNotifyFragment.this,operate_type_get_message,type,userid,1,"Refresh");
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {//底部上拉加载
		// index is advanced before the check, and page_sum is total_size divided by page_size,
		// rounded up. For example, with total_size 25 and page_size 10, 25 % 10 is 5, so page_sum
		// is 3; pulls reaching index 2 and 3 request pages, and index 4 shows "没有更多". A page_size
		// of 0 gives page_sum 0, which skips the division.
		index++;
		if(page_size <= 0){
			page_sum = 0;
		}else if((total_size%page_size)>0){
			page_sum = total_size/page_size + 1;
		}else{
			page_sum = total_size/page_size;
		}			
		if(index<=page_sum){
			Protocol.getMessage(getActivity(),SystemNotifyFragment.this,operate_type_get_message,type,userid,index,"LoadMore");
		}else{
			ShowMessage.show(getActivity(),"没有更多");
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.isPullUp(false);
		}
		
	}
	
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,String flag) {
		// The loading indicator that matches the flag is closed before the reply is parsed.
		if(flag.equals("LoadMore")){
			mPullToRefreshView.onFooterRefreshComplete();
		}else if(flag.equals("Refresh")){
			initView();
			mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
		}
		
		// Both refresh flags replace the whole list with page 1 and restore the list view in place
		// of the progress bar.
		if(flag.equals("Refresh") || flag.equals("Refresh_first")){
			ll_processbar.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			map= ParseDataWay.messageDataProcessing(object, flag);
			result = (Integer)map.get("result");
			if (result == 0) {
				total_size = (Integer)map.get("total_size");
				page_size = (Integer)map.get("page_size");
				// The server's index, page_size and total_size become the state the next pull-up
				// is checked against.
				index = (Integer)map.get("index");
				data = (List<MessageData>)map.get("message_list");
				if(data!=null&&data.size()!=0){
					// Only a successful, non-empty reply is cached, so loadFirst later shows the
					// last non-empty list.
					sp.edit().putString("systemmessages_"+userid, object).commit();
					rl_nomessage.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					adapter = new SystemMessageAdapter(getActivity(),data);
					lv_list.setAdapter(adapter);
				}else{
					// A successful but empty reply shows the no-system-message text; a failed
					// reply shows a different string resource.
					rl_nomessage.setVisibility(View.VISIBLE);
					tv_nomessage.setText(R.string.nomessage_systemmessage);
					mPullToRefreshView.setVisibility(View.GONE);
				}
			}else{
				rl_nomessage.setVisibility(View.VISIBLE);
				tv_nomessage.setText(R.string.nomessage_privatemessage);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		}
		
		if(flag.equals("LoadMore")){
			map= ParseDataWay.messageDataProcessing(object, flag);
			result = (Integer)map.get("result");
			if (result == 0) {
				total_size = (Integer)map.get("total_size");
				page_size = (Integer)map.get("page_size");
				index = (Integer)map.get("index");
				// New items go into the same list instance the adapter holds, so
				// notifyDataSetChanged is enough to show them.
				List<MessageData> temp_data = new ArrayList();
				temp_data = (List<MessageData>)map.get("message_list");
				for(int i=0;i<temp_data.size();i++){
					data.add(temp_data.get(i));
				}
				adapter.notifyDataSetChanged();
			}else{
				// Keeps the loaded list and goes back to the last loaded page.
				index -= 1;
			}
		}
		
	
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("系统信息");
		// Each resume, including the first, requests page 1 with "Refresh" and so replaces any
		// cached list.
		Protocol.getMessage(getActivity(),SystemNotifyFragment.this,operate_type_get_message,type,userid,1,"Refresh");
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("系统信息");
		super.onPause();
	}

	/**
	 * Created with the fragment, so runnable's callbacks run on the thread that created it.
	 */
	private Handler handler = new Handler();
	// 用户已登录且有新系统消息时，每2秒重新调度自身
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The user id is reread on each run; removeCallbacks clears any pending run, so the
			// loop ends.
			userid= sp.getInt("user_id", 0);
			if (userid != 0) {
				if(MainActivity.new_sys != 0)
					handler.postDelayed(runnable, 2000);
				else
					handler.removeCallbacks(runnable);
			}else{
				handler.removeCallbacks(runnable);
			}
		}
	};
}
