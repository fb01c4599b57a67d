/*
 * Shows the app's about screen: version text, logo, a weixinDesc line and a list of named links.
 * onCreate first fills the views from the last reply cached in SharedPreferences under "getabout",
 * then requests fresh data. onAccessComplete parses that reply, refreshes the same views and
 * overwrites the cache. Both paths parse with ParseDataWay.toGetAboutDataProcessing and build a
 * SimpleAdapter over the parsed list. Its entries supply "name" for display and "link" for the tap
 * handler.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;

import java.util.List;
import java.util.Map;

public class AboutActivity extends RootActivity implements View.OnClickListener,NetAccess.NetAccessListener{
	private ImageView img_logo;
	private ListView lv_about;
	private TextView tv_weixin;
	private TextView tv_version;
	private AQuery aq;
	private int app_id=1;
	private String operate_type="getabout";
	private Map<String, Object> map;
	private int result;
	private String version;
	private String weixinDesc;
	private List<Map<String,String>> list;
	SimpleAdapter adapter;
	private Context mContext;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// sp and aq must be set before loadFirst, which reads the cache through sp and loads the
		// logo through aq.
		sp=getSharedPreferences("user_data", Context.MODE_PRIVATE);
		aq=new AQuery(this);
		loadFirst();
		// Sent after the cached content is on screen; the reply arrives in onAccessComplete
		// together with its parse flag.
		Protocol.toGetAbout(AboutActivity.this, this, operate_type, app_id, "");
	}

	private void initView(){
		mContext = AboutActivity.this;
		TitleControler.init(mContext).setTitle("关于我们");
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();
		
		img_logo=(ImageView)findViewById(R.id.img_about_my);
		lv_about=(ListView)findViewById(R.id.list_anout_my);
		// One listener for the cached and the fetched list: it reads list when an entry is tapped.
		lv_about.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it =new Intent(Intent.ACTION_VIEW);
				// Opens the tapped entry's "link" with ACTION_VIEW, wrapped in an untitled
				// chooser; position indexes list, so it must match the list the adapter was built
				// from.
				it.setData(Uri.parse(list.get(position).get("link").toString()));
				it=Intent.createChooser(it, null);
				startActivity(it);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			
		});
		tv_weixin=(TextView)findViewById(R.id.text_weixin_about_my);
		tv_version=(TextView)findViewById(R.id.text_about_my);
	
	}
	
	@Override
	public void onAccessComplete(String postion, String object,
			AjaxStatus status, String flag) {
		// An empty or missing reply returns early and leaves the cached content shown.
		if(object==null||object.equals("")){
			return;
		}
		map= ParseDataWay.toGetAboutDataProcessing(object, flag);
		result=(Integer)map.get("result");
		// Only result 0 updates anything; any other value leaves the views and the cache as they
		// were.
		if(result==0){	
			version=(String)map.get("version");
			weixinDesc=(String) map.get("weixinDesc");
			tv_version.setText("快视"+version);
			aq.id(img_logo).image(Constant.URL_ImageLoad + map.get("logo"),true, true, 0,R.drawable.icon);
			
			// The raw reply text is stored only after result was 0, so loadFirst reparses it the
			// next time the screen opens.
			sp.edit().putString("getabout", object).commit();
			list=(List<Map<String, String>>) map.get("list");
			adapter=new SimpleAdapter(AboutActivity.this, 
					list, 
					R.layout.item_about, 
					new String[]{"name"}, 
					new int[]{R.id.text_item_about});
			lv_about.setAdapter(adapter);
			// An empty or null weixinDesc leaves the text the view already shows.
			if(weixinDesc!=null&&!weixinDesc.equals("")){
				tv_weixin.setText(weixinDesc);
			}
		}
	}


	@Override
	public void onClick(View v) {
		
	}
	private void loadFirst(){
		initView();
		String about_data=sp.getString("getabout", "");
		// With no cached reply, as on a first visit, the views stay as laid out until the network
		// reply arrives.
		if(!about_data.equals("")){
			// The cache is parsed with an empty flag, whereas the network path passes the flag it
			// received.
			map= ParseDataWay.toGetAboutDataProcessing(about_data, "");
			result=(Integer)map.get("result");
			version=(String)map.get("version");
			weixinDesc=(String) map.get("weixinDesc");
			if(result==0){	
				tv_version.setText("快视"+version);
				// While loading, the logo shows R.drawable.head; the network path uses
				// R.drawable.icon instead.
				aq.id(img_logo).image(Constant.URL_ImageLoad + map.get("logo"),true, true, 0,R.drawable.head);
				list=(List<Map<String, String>>) map.get("list");
				adapter=new SimpleAdapter(AboutActivity.this, 
						list, 
						R.layout.item_about, 
						new String[]{"name"}, 
						new int[]{R.id.text_item_about});
				lv_about.setAdapter(adapter);
				
			}
		}
	}
	@Override
	protected void onPause() {
		// The page name must match the one in onResume so the analytics page start and end pair
		// up.
		MobclickAgent.onPageEnd("关于我们"); 
		MobclickAgent.onPause(AboutActivity.this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("关于我们"); 
		MobclickAgent.onResume(AboutActivity.this);
		super.onResume();
	}
	
}
