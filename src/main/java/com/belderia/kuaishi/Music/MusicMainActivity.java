/*
 * Paged list of singers for the sub_menu_id in the intent. Protocol.getMusicList sends each result
 * back to onAccessComplete with a flag: "" for the first load, "Refresh" for pull-down and
 * "LoadMore" for pull-up. ProcessMusic copies each reply into the list, result and page_size
 * fields, and the callback then shows the rows or the empty panel. On resume it stops the floating
 * icon service and sets up the title bar, with a player button only while music plays. Tapping a
 * singer opens MusicSingerActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.MusicListInfo;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicMainActivity extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, NetAccess.NetAccessListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * 0 means the last reply succeeded; the starting value 1 means nothing has loaded yet.
	 */
	private int result=1;
	private int page = 1;
	private AQuery aq;
	private MyAdapter adapter;
	private ListView listview;
	private List<MusicListInfo> list = new ArrayList<MusicListInfo>();
	private PullToRefreshView mPullToRefreshView=null;
	private Map<String, Object> map = new HashMap<String, Object>();
	private LinearLayout linear_nodata;
	private int sub_menu_id;
	/**
	 * Page count from the last reply. It is 0 until the first reply, so pulling up before then
	 * only shows the no-more message.
	 */
	private int page_size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		sub_menu_id = getIntent().getIntExtra("sub_menu_id", 0);
		adapter = new MyAdapter();
		aq = new AQuery(this);
		linear_nodata = (LinearLayout) findViewById(R.id.layout_nodata);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.music_pulllist);
		listview = (ListView) findViewById(R.id.music_list);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		listview.setOnItemClickListener(this);
		// The empty panel stays up until a successful reply with at least one row.
		linear_nodata.setVisibility(View.VISIBLE);
		// The empty flag sends this reply to the last branch of onAccessComplete.
		Protocol.getMusicList(this, this,
				sub_menu_id, 1, "");
	}
	protected void onResume() {
		// The floating icon is hidden while this screen is showing.
		Intent intent = new Intent(this, FloatService.class);
		stopService(intent);
		TitleControler.init(this).setTitle("音乐大师课");
		TitleControler.init(this).setBackground(
				getResources().getColor(R.color.btn_record_background));
		if (!Myinputtool.isMusicWorked(this)) {
			TitleControler.init(this).hideRightButton();
		} else {
			TitleControler.init(this).showMusicButton();
			TitleControler.init(this).getRight().setOnClickListener(this);
		}
		super.onResume();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with page_size 3, pulls fetch pages 2 and 3; at page 3 no request is sent.
		if (page<page_size) {
			page += 1;
			Log.e("page-->", page + "");
			Protocol.getMusicList(this, this,
					sub_menu_id, page, "LoadMore");
		}else {
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(this, "没有更多");
			// Turns off pull-up until a header refresh turns it back on.
			mPullToRefreshView.isPullUp(false);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.isPullUp(true);
		page = 1;
		Protocol.getMusicList(this, this, sub_menu_id,
				page, "Refresh");
	}
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Each branch first completes its own pull indicator, then parses.
		if (flag.equals("LoadMore")) {
			mPullToRefreshView.onFooterRefreshComplete();
			ProcessMusic(object, flag);
			if (result==0) {
				linear_nodata.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}else {
				// A failed page is taken back so the next pull-up asks for the same page again.
				page -= 1;
			}
		} else if (flag.equals("Refresh")) {
			mPullToRefreshView
			.onHeaderRefreshComplete("更新于:"
					+ new Date().toLocaleString());
			// The adapter reads the list field, so the list that ProcessMusic puts there is what
			// gets drawn.
			ProcessMusic(object, flag);
			if (result==0) {
				if (list.size()>0) {
					linear_nodata.setVisibility(View.GONE);
					// The adapter is first attached here, not in onCreate, so it is set again
					// after each good reply.
					listview.setAdapter(adapter);
				}else {
					linear_nodata.setVisibility(View.VISIBLE);
				}
			}else {
				linear_nodata.setVisibility(View.VISIBLE);
			}
		}else {
			ProcessMusic(object, flag);
			if (result==0) {
				if (list.size()>0) {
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

	private void ProcessMusic(String object, String flag) {

		map = ParseDataWay.ProcessMusicList(object, flag);
		// Assumes the map holds all three keys; a missing result or page_size would throw when
		// unboxing null.
		list = (List<MusicListInfo>) map.get("listdata");
		result=(Integer) map.get("result");
		page_size=(Integer) map.get("page_size");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,MusicSingerActivity.class);
		// Hands the tapped singer's id and name on, plus the same sub menu id.
		intent.putExtra("singerid", list.get(position).getSinger_id());
		intent.putExtra("singer_name", list.get(position).getSinger_name());
		intent.putExtra("sub_menu_id", sub_menu_id);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}
	class ViewHolder {
		private TextView text_name;
		private TextView text_company;
		private ImageView image_icon;
	}
	private class MyAdapter extends BaseAdapter {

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
			ViewHolder viewholder = null;
			if (convertView==null) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(MusicMainActivity.this).inflate(R.layout.singer_list_item, null);
		        viewholder.image_icon = (ImageView) convertView.findViewById(R.id.image_name);
		        viewholder.text_name = (TextView) convertView.findViewById(R.id.text_name);
		        viewholder.text_company = (TextView) convertView.findViewById(R.id.text_right);
		        convertView.setTag(viewholder);
			}else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Icon values containing "http:" or "https:" are used as they are. Any other value has
			// Constant.URL_ImageLoad put in front of it.
			if (list.get(position).getSinger_icon().contains("http:")
					|| list.get(position).getSinger_icon().contains("https:")) {
				// AQuery arguments: memory cache and file cache on, target width 0, and the
				// fallback drawable used when loading fails.
				aq.id(viewholder.image_icon).image(
						list.get(position).getSinger_icon(), true, true, 0,
						R.drawable.loadimage_fail_background);
			}else {
				aq.id(viewholder.image_icon).image(
						Constant.URL_ImageLoad+list.get(position).getSinger_icon(), true, true, 0, 
						R.drawable.loadimage_fail_background);
			}
	        viewholder.text_name.setText(list.get(position).getSinger_name()+"");
	        viewholder.text_company.setText(list.get(position).getSinger_info()+"");
			return convertView;
		}
		
	}
	@Override
	public void onClick(View v) {
		// The right title button only gets this listener while music is playing; it opens the
		// player in "main" mode.
		if (v.getId()==R.id.right) 
		{
			Intent intent = new Intent(this, PlayMusicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("Interface", "main");
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

}
