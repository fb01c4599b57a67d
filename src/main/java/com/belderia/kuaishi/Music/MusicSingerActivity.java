/*
 * Shows one singer's songs in a pull-to-refresh list and opens the player for a tapped song. Every
 * request goes through Protocol.getSingerMusicList with this activity as listener and a flag:
 * empty for the first load, "Refresh" for the header and "LoadMore" for the footer.
 * onAccessComplete branches on that flag. ProcessMusic overwrites the list, result and page_size
 * fields from each response, and MyAdapter reads the list field on every call, so the rows show
 * whatever the last parse produced. A result of 0 counts as success; anything else shows the
 * no-data layout or undoes a page step.
 */
package com.belderia.kuaishi.Music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.SingerMusicInfo;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicSingerActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, NetAccess.NetAccessListener,
		AdapterView.OnItemClickListener{
	
	private PullToRefreshView mPullToRefreshView;
	private ListView listview ;
	private LinearLayout linear_nodata;
	private AQuery aq;
	private MyAdapter adapter;
	private int sub_menu_id;
	private String singer_name;
	/**
	 * Status code of the last parsed response, where 0 means success; it starts at 1 so nothing
	 * counts as loaded before the first reply.
	 */
	private int result = 1;
	/**
	 * Page count from the last response; it stays 0 until the first reply arrives, so a footer
	 * pull before then goes straight to the no-more branch.
	 */
	private int page_size;
	private int singerid;
	//当前页
	private int page = 1;
	private List<SingerMusicInfo> list = new ArrayList<SingerMusicInfo>();
	private Map<String,Object> map= new HashMap<String,Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		// sub_menu_id and singerid default to 0 when the launching intent lacks them, and both are
		// sent with every request.
		sub_menu_id = getIntent().getIntExtra("sub_menu_id", 0);
		singer_name = getIntent().getStringExtra("singer_name");
		TitleControler.init(this).setTitle(singer_name+"(歌曲)");
		TitleControler.init(this).setBackground(getResources().getColor(R.color.btn_record_background));
		TitleControler.init(this).hideRightButton();
		singerid = getIntent().getIntExtra("singerid", 0);
		adapter = new MyAdapter();
		aq = new AQuery(this);
		linear_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.music_pulllist);
		listview = (ListView) findViewById(R.id.music_list);
		listview.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// The no-data layout stays visible until a successful response with songs hides it.
		linear_nodata.setVisibility(View.VISIBLE);
		// The first load asks for page 1 with an empty flag, which onAccessComplete handles in its
		// last branch.
		Protocol.getSingerMusicList(this, this, sub_menu_id, singerid, 1, "");
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with page_size 3, pulls at pages 1 and 2 request pages 2 and 3; at page 3 the
		// footer closes, the no-more message shows and pull-up stays off until a header refresh.
		if (page < page_size) {
			page++;
			Log.e("page-->", page+"");
			Protocol.getSingerMusicList(this, this, sub_menu_id, singerid, page, "LoadMore");
		} else {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(MusicSingerActivity.this, "没有更多");
			mPullToRefreshView.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Turns footer pulling back on, because reaching the last page disabled it, and restarts
		// paging from page 1.
		mPullToRefreshView.isPullUp(true);
		page = 1;
		Protocol.getSingerMusicList(this, this, sub_menu_id, singerid, page, "Refresh");
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
			ProcessMusic(object,flag);
			if (result == 0) {
				linear_nodata.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}else {
				// A failed load-more undoes the increment from onFooterRefresh, so the next pull
				// asks for the same page again.
				page--;
			}
		}else if(flag.equals("Refresh")){
			mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
			ProcessMusic(object,flag);
			if (result == 0) {
				if (list.size() > 0) {
					linear_nodata.setVisibility(View.GONE);
					// The adapter is attached only here and in the first-load branch, so the list
					// has no adapter until a successful, non-empty load.
					listview.setAdapter(adapter);
				}else {
					linear_nodata.setVisibility(View.VISIBLE);	
				}
			}else {
				linear_nodata.setVisibility(View.VISIBLE);
			}
		}else {
			ProcessMusic(object,flag);
			if (result == 0) {
				if (list.size() > 0) {
					linear_nodata.setVisibility(View.GONE);
					listview.setAdapter(adapter);
				}else {
					linear_nodata.setVisibility(View.VISIBLE);	
				}
			}else {
				linear_nodata.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void ProcessMusic(String object,String flag){
		map = ParseDataWay.ProcessSingerMusicList(object,flag);
		// The list field is replaced, not appended to; the adapter and the player launch both use
		// the new reference.
		list = (List<SingerMusicInfo>)map.get("listdata");
		result = (Integer)map.get("result");
		page_size = (Integer)map.get("page_size");
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
			// A row is inflated only when none is passed in for reuse, and its two TextViews are
			// cached in a ViewHolder tag so that recycled rows skip findViewById.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(MusicSingerActivity.this).inflate(R.layout.music_list_item, null);
				viewholder.text_name = (TextView) convertView.findViewById(R.id.text_name);
				viewholder.text_company = (TextView) convertView.findViewById(R.id.text_right);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.text_name.setText(list.get(position).getMusic_name() + "");
			viewholder.text_company.setText(list.get(position).getMusic_info() + "");
			return convertView;
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A running PlayerService is stopped first, so the player screen starts playback from
		// scratch with this list.
		if(Myinputtool.isMusicWorked(this)) {
			Intent i = new Intent(this, PlayerService.class);
            stopService(i);
		}
		Intent intent = new Intent(this, PlayMusicActivity.class);
		Bundle bundle = new Bundle();
		// The "singer" value tells PlayMusicActivity to take this position and list from the
		// bundle and start playback.
		bundle.putString("Interface", "singer");
		bundle.putInt("url_position", position);
		bundle.putSerializable("list", (Serializable)list);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	} 

	
	class ViewHolder{
		private TextView text_name;
		private TextView text_company;
	}
}
