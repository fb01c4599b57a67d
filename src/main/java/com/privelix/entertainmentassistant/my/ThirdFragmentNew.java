/*
 * Builds the "me" tab, a ListView with a profile header and menu rows, whose header switches
 * between logged-in and logged-out layouts. A profile cached in SharedPreferences is shown on
 * creation. Each onResume re-reads the user id, refreshes the header, requests fresh profile data
 * and sends the stored coordinates. A successful profile response is cached, redrawn and starts a
 * location request, whose address fills and caches the city line. A Runnable on the Handler polls
 * MainActivity's new-message and new-fan counters every two seconds while logged in. Logged-out
 * taps open login with a flag that enterActivity later uses to open the requested screen.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.PersonInfoData;
import com.privelix.entertainmentassistant.found.MenuListAdapter;
import com.privelix.entertainmentassistant.location.MyLocationListener;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdFragmentNew extends Fragment implements View.OnClickListener,NetAccess.NetAccessListener, MyLocationListener.Listener, Singleton.LoginSuccessListener{
	private View view_my,view_info;//我的界面的view，列表头部的view
	private ListView listview;//我的界面列表控件
	private List<Map<String, Object>> list;//列表适配器的list
	private AQuery aq;//异步加载图片
  	private String operate_type_getInfo="load";//操作类型
  	private String operate_type_updateLocation="updateLocation";//更新用户地理信息
	/**
	 * Zero is treated everywhere as "not logged in". The value is re-read from the "user_id"
	 * preference in onCreateView, onResume and enterActivity, so it follows logins made on other
	 * screens.
	 */
	private int userId=0;//用户id
	private SharedPreferences sp=null;//记录数据
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler=new Handler();//定时器，用于刷新“新消息”“新粉丝”
	private TextView tv_location,tv_name,//我的界面中的，地理位置，用户昵称
	tv_tiezi,tv_level,tv_attention,tv_fans,textview_score;//贴纸数目,等级，关注数目，被关注数目，积分
	private ImageView img_head,img_newFans,imageview_level;//用户头像,新粉丝图标，等级图标
	private TextView tv_signature;//签名
	/**
	 * Last coordinates reported to getLocation. They stay 0 until a fix arrives, and onResume
	 * sends them with the location update request.
	 */
	private double longitude=0;
	private double latitude=0;
	private PersonInfoData personInfo;//保存用户信息
    private MyLocationListener mylocation;//定位信息类
    private MenuListAdapter adapte;//我的界面中数据源适配器
    /**
     * These three fields keep the "my messages" row, so the runnable can put that same map back at
     * index 3 after changing its hasNew flag.
     */
    private Intent intent3;//我的信息中的意图
    private Bundle bundle3;//我的信息中传值的bundle
    private Map<String, Object> map3;//我的信息中的map
    /**
     * Parallel with level: image[i] is the icon for level[i]. Since level[i] equals i+1, level 3
     * picks image[2].
     */
    private int[] image = new int[] { R.drawable.me_lv1, R.drawable.me_lv2, R.drawable.me_lv3,
			R.drawable.me_lv4, R.drawable.me_lv5, R.drawable.me_lv6,
			R.drawable.me_lv7, R.drawable.me_lv8, R.drawable.me_lv9,
			R.drawable.me_lv10, R.drawable.me_lv11, R.drawable.me_lv12,
			R.drawable.me_lv13, R.drawable.me_lv14, R.drawable.me_lv15 };//等级图标
    private int[] level = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };//等级
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once for the fragment's life. Later rebuilds clear and refill it in place,
		// because the adapter is constructed with this same object.
		list=new ArrayList<Map<String,Object>>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		aq=new AQuery(getActivity());
		sp=getActivity().getSharedPreferences("user_data", Context.MODE_PRIVATE);
		userId=sp.getInt("user_id", 0);		
		view_my=inflater.inflate(R.layout.fragement_my, container,false);
		TitleControler.init(view_my).setTitle("我");
		TitleControler.init(view_my).hideLeftButton();
		TitleControler.init(view_my).hideRightButton();
		listview=(ListView)view_my.findViewById(R.id.list_my_memuList);
		// Must run before loadFirst, which writes into the header views that initView inflates.
		initView();
		loadFirst();//加载本地信息
		return view_my;
	}
	/**
	 * Shows the profile cached under "userInfo"+userId, with the city cached under
	 * "getInfo_my"+userId, so the header is filled before the network answers. An empty cache
	 * leaves the header as initViewData set it. A parse result of 0 means success and 1 means
	 * failure; any other value does nothing.
	 */
	private void loadFirst(){
		//获取用户信息
		String info=sp.getString("userInfo"+userId, "");
		String city_info=sp.getString("getInfo_my"+userId, "");
		if(!info.equals("")){
			Map<String, Object> map=new HashMap<String, Object>();
			map=ParseDataWay.personInfoDataProcessing(info,"");//处理返回的信息
			int result=(Integer)map.get("result");
			if(result==0){
				personInfo=(PersonInfoData)map.get("personInfo");
				personInfo.setCity(city_info);
				loadMyInfoView(personInfo);//加载用户信息界面
				view_info.refreshDrawableState();
				// Location is requested only once a cached profile exists, because getLocation
				// writes the city into personInfo.
				mylocation=new MyLocationListener(getActivity().getApplicationContext(),ThirdFragmentNew.this);
				mylocation.RequestLocation();
			}else if(result==1){
				ShowMessage.show(getActivity(), "获取个人信息失败");
			}
		}	
	}
	/**
	 * 初始化列表 头部 控件
	*/
	private void initListHeadView() {
		// Inflated without a parent because it is attached through addHeaderView rather than to a
		// layout.
		view_info=LayoutInflater.from(getActivity()).inflate(R.layout.include_information_my, null);
		tv_tiezi=(TextView)view_info.findViewById(R.id.tv_num_mytiezi_my);
		tv_name=(TextView)view_info.findViewById(R.id.tv_name_my);
		tv_location=(TextView)view_info.findViewById(R.id.tv_location_my);
		tv_signature=(TextView)view_info.findViewById(R.id.tv_signature_my);
		tv_level=(TextView)view_info.findViewById(R.id.text_my_level);
		imageview_level=(ImageView)view_info.findViewById(R.id.imageview_level);
		textview_score=(TextView)view_info.findViewById(R.id.text_my_score);
		tv_attention=(TextView)view_info.findViewById(R.id.tv_num_myconcern_my);
		tv_fans=(TextView)view_info.findViewById(R.id.tv_num_concernme_my);
		img_newFans=(ImageView)view_info.findViewById(R.id.img_newfans_my);
		img_head=(ImageView)view_info.findViewById(R.id.img_head_nologinmy);
		//设置监听器
		view_info.findViewById(R.id.rl_info_my).setOnClickListener(this);
		view_info.findViewById(R.id.ll_mytiezi_my).setOnClickListener(this);
		view_info.findViewById(R.id.ll_my_attention).setOnClickListener(this);
		view_info.findViewById(R.id.ll_my_fans).setOnClickListener(this);
		view_info.findViewById(R.id.btn_login_my).setOnClickListener(this);
		//初始化显示值
		initViewData();
	}
	//根据登录状态初始化列表头部显示及新消息、新粉丝提示
	private void initViewData() {
		// Logged out: the info card is hidden, the login prompt is shown and the counters reset to
		// 0. The logged-in branch reverses the visibility.
		if(userId==0){
			view_info.findViewById(R.id.ll_my_info_nologin).setVisibility(View.VISIBLE);
			view_info.findViewById(R.id.rl_showinfo_my).setVisibility(View.GONE);
			view_info.findViewById(R.id.rl_info_my).setClickable(false);
			view_info.findViewById(R.id.ll_my_info).setVisibility(View.GONE);
			tv_fans.setText("0");
			tv_tiezi.setText("0");
			tv_attention.setText("0");
			img_head.setImageResource(R.drawable.head);
		}else{	
			view_info.findViewById(R.id.rl_info_my).setClickable(true);	
			view_info.findViewById(R.id.ll_my_info_nologin).setVisibility(View.GONE);
			view_info.findViewById(R.id.ll_my_info).setVisibility(View.VISIBLE);
			view_info.findViewById(R.id.rl_showinfo_my).setVisibility(View.VISIBLE);
		}
		if(userId!=0){
			// Rebuilds the rows so their intents carry the current userId in query_id. Index 3 is
			// the "my messages" row once the separators are inserted.
			initAdapterListData();
			if(MainActivity.newMessages!=0){
				list.get(3).put("hasNew", true);
			}else{
				list.get(3).put("hasNew", false);
			}	
			if(MainActivity.new_fans!=0){
				img_newFans.setVisibility(View.VISIBLE);
			}else{
				img_newFans.setVisibility(View.GONE);
			}
		}else{
			list.get(3).put("hasNew", false);
			img_newFans.setVisibility(View.GONE);
		}
		// adapte must already exist here, which is why initView creates it before
		// initListHeadView.
		adapte.notifyDataSetChanged();
	}
	/**
	 * 初始化列表数据源、适配器及头部控件
	*/
	private void initView() {
		// When initView runs again from enterActivity, the old header is detached first so the
		// list does not get a second one.
		if(listview.getHeaderViewsCount()>0){
			listview.removeHeaderView(view_info);
			listview=(ListView)view_my.findViewById(R.id.list_my_memuList);
		}
		initAdapterListData();//准备列表数据源
		adapte=new MenuListAdapter(getActivity(), list);
		// The header is built after the adapter, because initViewData calls notifyDataSetChanged
		// on it. It is added before setAdapter, as older platform ListView versions require.
		initListHeadView();//初始化我的界面头部控制
		listview.addHeaderView(view_info);
		listview.setAdapter(adapte);	
	}	
	/**
	 * Builds five menu rows, each a map with icon, title, visibility, target intent, hasLogin and
	 * hasNew keys; hasLogin is false only for settings.
	 */
	private void initAdapterListData() {
		list.clear();
		Map<String, Object> map1=new HashMap<String, Object>();
		Intent intent1=new Intent(getActivity(), MyNewsActivity.class);
		Bundle bundle1=new Bundle();
		bundle1.putString("type", "my");
		bundle1.putInt("query_id", userId);
		intent1.putExtras(bundle1);
		map1.put("icon", R.drawable.dynamic);
		map1.put("title", "我的动态");
		map1.put("isVisible", View.VISIBLE);
		map1.put("intent", intent1);
		map1.put("hasLogin", true);
		map1.put("hasNew", false);
		list.add(map1);
		Map<String, Object> map2=new HashMap<String, Object>();
		Intent intent2=new Intent(getActivity(), MyAllCollectionFragement.class);
		intent2.putExtra("type", "connect");
		map2.put("icon", R.drawable.post);
		map2.put("title", "我的收藏");
		map2.put("isVisible", View.VISIBLE);
		map2.put("intent", intent2);
		map2.put("hasLogin", true);
		map2.put("hasNew", false);
		list.add(map2);
		map3=new HashMap<String, Object>();
		intent3=new Intent(getActivity(), MyMessageActivity.class);
		bundle3=new Bundle();
		bundle3.putString("type", "my");
		bundle3.putInt("query_id", userId);
		intent3.putExtras(bundle3);
		map3.put("isVisible", View.VISIBLE);
		map3.put("icon", R.drawable.reply_mymessage);
		map3.put("title", "我的信息");
		map3.put("hasLogin", true);
		map3.put("intent", intent3);
		map3.put("hasNew", false);
		list.add(map3);
		Map<String, Object> map4=new HashMap<String, Object>();
		Intent intent41=new Intent(getActivity(), MyMallActivity.class);
		Bundle bundle4=new Bundle();
		bundle4.putString("type", "my");
		bundle4.putInt("query_id", userId);
		intent41.putExtras(bundle4);
		map4.put("icon", R.drawable.gift);
		map4.put("title", "抽奖商城");
		map4.put("hasLogin", true);
		map4.put("isVisible", View.VISIBLE);
		map4.put("intent", intent41);
		map4.put("hasNew", false);
		list.add(map4);
		Map<String, Object> map5=new HashMap<String, Object>();
		Intent intent51=new Intent(getActivity(), MySettingActivity.class);
		map5.put("icon", R.drawable.setting);
		map5.put("title", "设置");
		map5.put("hasLogin", false);
		map5.put("isVisible", View.VISIBLE);
		map5.put("intent", intent51);		
		map5.put("hasNew", false);
		list.add(map5);
		//插入分割线占位项，插入后“我的信息”位于下标3
		Map<String, Object> map6=new HashMap<String,Object>();
		// All four separators are one shared map instance holding only a null intent. Inserting it
		// at 0, 4, 6 and 8 turns [dynamic, collection, messages, mall, settings] into [sep,
		// dynamic, collection, messages, sep, mall, sep, settings, sep]. Changing these positions
		// means changing index 3 in initViewData and runnable.
		map6.put("intent", null);
		list.add(0,map6);
		list.add(4,map6);
		list.add(6,map6);
		list.add(8,map6);
	}
	@Override
	public void onClick(View arg0) {
		// When logged in, each area opens its screen. When logged out, it registers this fragment
		// with Singleton as the login listener and opens LoginActivity with isCallback and a flag
		// naming the target, which enterActivity matches after login.
		switch (arg0.getId()) {
		case R.id.rl_info_my:
			if(userId==0){
				Singleton.getInstance().setLoginListener(this);
				Intent mylogin=new Intent(getActivity(), LoginActivity.class);
				mylogin.putExtra("isCallback", true);
				mylogin.putExtra("flag", "myinfo");
				startActivity(mylogin);
			}else{
				Intent myConcernInformation=new Intent(getActivity(), MyInforActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("personInfo", personInfo);
				bundle.putString("type", "my");
				myConcernInformation.putExtras(bundle);
				startActivity(myConcernInformation);
			}
			// Applied after either branch, so the slide accompanies both the login screen and the
			// profile screen.
			getActivity().overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
		case R.id.btn_login_my:{
			// Started without the isCallback and flag extras that the other login branches pass.
			Intent login=new Intent(getActivity(), LoginActivity.class);
			startActivity(login);
			getActivity().overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
		}
		case R.id.ll_mytiezi_my:
			if(userId==0){
				Singleton.getInstance().setLoginListener(this);
				Intent mylogin1=new Intent(getActivity(), LoginActivity.class);
				mylogin1.putExtra("isCallback", true);
				mylogin1.putExtra("flag", "mytiezi");
				startActivity(mylogin1);
			}else{
				Intent intentsb = new Intent(getActivity(), ManagementPostsActivity.class);
				intentsb.putExtra("type", "tiezi");
				startActivity(intentsb);
			}
			getActivity().overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
		case R.id.ll_my_attention:
			if(userId==0){
				Singleton.getInstance().setLoginListener(this);
				Intent mylogin2=new Intent(getActivity(), LoginActivity.class);
				mylogin2.putExtra("isCallback", true);
				mylogin2.putExtra("flag", "myattention");
				startActivity(mylogin2);
			}else{
				Intent concernintent=new Intent(getActivity(), ConcernActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("type", "attention_my");
				bundle.putInt("query_id",userId);
				concernintent.putExtras(bundle);
				startActivity(concernintent);
			}
			getActivity().overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
		case R.id.ll_my_fans:
			if(userId==0){
				Singleton.getInstance().setLoginListener(this);
				Intent mylogin3=new Intent(getActivity(), LoginActivity.class);
				mylogin3.putExtra("isCallback", true);
				mylogin3.putExtra("flag", "myfans");
				startActivity(mylogin3);
			}else{
				Intent fensiintent=new Intent(getActivity(), ConcernActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("type", "fans_my");
				bundle.putInt("query_id",userId);
				fensiintent.putExtras(bundle);
				startActivity(fensiintent);
			}
			getActivity().overridePendingTransition(R.anim.right_in,
					R.anim.left_out);
			break;
		default:
			break;
		}
	}
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Null or empty responses are ignored, and only the "getInfo" flag is handled. The
		// updateLocation answer requested in onResume is not processed here.
		if(object!=null&&!object.equals("")){
			if(flag.equals("getInfo")){
				// The raw response is cached only when it parses as a success, so loadFirst can show
				// it on the next start.
				Map<String, Object> map=new HashMap<String, Object>();
				map=ParseDataWay.personInfoDataProcessing(object, flag);
				int result=(Integer)map.get("result");
				if(result==0){
					sp.edit().putString("userInfo"+userId, object).commit();
					personInfo=(PersonInfoData)map.get("personInfo");
					loadMyInfoView(personInfo);
					view_info.refreshDrawableState();
					adapte.notifyDataSetChanged();
					// Any earlier listener is stopped before a new one is made, since each getInfo
					// response starts a fresh location request.
					if (mylocation != null) {
						mylocation.stopgetLocation();
					}
					mylocation=new MyLocationListener(getActivity().getApplicationContext(),ThirdFragmentNew.this);
					mylocation.RequestLocation();
					// Nickname and icon path are also cached on their own, under "userid"+userId
					// and "userIcon"+userId.
					sp.edit().putString("userid"+userId, personInfo.getNickname()).commit();
					sp.edit().putString("userIcon"+userId, personInfo.getIcon()).commit();
				}else if(result==1){
					ShowMessage.show(getActivity(), "获取个人信息失败");
				}
			}
		}	
	}

	private void loadMyInfoView(PersonInfoData personInfo) {
		if(personInfo!=null){
			// AQuery loads the icon path appended to the base URL, with memory and file caching,
			// no target width, and the default head drawable as fallback.
			aq.id(img_head).image(Constant.URL_ImageLoad+personInfo.getIcon(), true, true, 0, R.drawable.head);
			if(personInfo.getCity()!=null){
				tv_location.setText(personInfo.getCity());
			}
			// Example: level_num 7 matches level[6] and shows image[6], me_lv7. Values outside 1
			// to 15 match nothing and leave the previous icon.
			int level_num = personInfo.getLevel_num();
			for (int i = 0; i < level.length; i++) {
				if (level_num == level[i]) {
					imageview_level.setImageResource(image[i]);
				}
			}
			tv_tiezi.setText(personInfo.getBbs_num()+"");
			tv_name.setText(personInfo.getNickname());
			tv_signature.setText(personInfo.getSignature());			
			tv_level.setText(personInfo.getTu_level()+"");
			// For total score 120 and next score 200 this shows "(120/200)".
			textview_score
			.setText("(" + personInfo.getTotal_score() + "/"
					+ personInfo.getNext_score() + ")");
			textview_score.setTextColor(getResources().getColor(R.color.my_score));
			// Levels 1 to 5 get the low color and 6 to 10 the medium color. Every other value,
			// including 0, gets the high color.
			if (level_num > 0 && level_num <= 5) {
				tv_level.setTextColor(getResources().getColor(R.color.low_level_color));
			} else if (level_num >= 6 && level_num <= 10) {
				tv_level.setTextColor(getResources().getColor(R.color.media_level_color));
			} else {
				tv_level.setTextColor(getResources().getColor(R.color.high_level_color));
			}
			tv_fans.setText(String.valueOf(personInfo.getFans_num()));
			tv_attention.setText(String.valueOf(personInfo.getAttention_num()));
		}
		
	}
	/**
	 * While logged in, it updates the messages row and the new-fans icon from
	 * MainActivity.newMessages and new_fans, then reposts itself after 2000 ms. Once userId is 0
	 * it clears the flag and does not repost, which ends the loop until onResume posts it again.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			if(userId==0){
				map3.put("hasNew", false);
				// Removing and re-adding at index 3 makes the row hold the current map3 with its
				// updated flag.
				list.remove(3);	
				list.add(3,map3);
				adapte.notifyDataSetChanged();
				handler.removeCallbacks(this);
			}else{
				if(MainActivity.newMessages!=0){
					map3.put("hasNew", true);
					list.remove(3);	
					list.add(3,map3);
				}else{
					map3.put("hasNew", false);
					list.remove(3);	
					list.add(3,map3);
				}
				if(MainActivity.new_fans!=0){
					img_newFans.setVisibility(View.VISIBLE);
				}else{
					img_newFans.setVisibility(View.GONE);
				}
				adapte.notifyDataSetChanged();
				handler.postDelayed(this, 2*1000);
			}	
		}
	}; 

	@Override
	public void getLocation(Double locationX, Double locationY, String address) {
		// 地理位置更新接口
		personInfo.setCity(address);
		tv_location.setText(personInfo.getCity());
		sp.edit().putString("getInfo_my"+userId, address).commit();
		longitude=locationX;
		latitude=locationY;
	}
	@Override
	public void onStop() {
		super.onStop();
		// Stops the polling loop and the location updates while the fragment is stopped; onResume
		// restarts the loop.
		handler.removeCallbacks(runnable);
		if (mylocation != null) {
			mylocation.stopgetLocation();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause to record time spent on this page in Umeng analytics.
		MobclickAgent.onPageStart("我的");
		userId=sp.getInt("user_id", 0);
		// Must follow the re-read of userId so the header matches the current login state.
		initViewData();
		if(userId!=0){
			//执行获取个人信息接口
			Protocol.getInformation(getActivity(), this,
			 operate_type_getInfo, userId, userId,"getInfo");
			//更新地理位置接口
			Protocol.updateLocation(getActivity(), this, operate_type_updateLocation, userId, longitude, latitude, "updateLocation");
		}
		// Posted whatever the login state; when logged out, the first run clears the flag and ends
		// the loop.
		handler.post(runnable); // 开始Timer
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("我的");
		super.onPause();
	}
	@Override
	public void enterActivity(int user_id, String flag) {
		// Called after a login started from onClick. The user_id argument is not used; the id is
		// read from preferences, and the list and header are rebuilt before the screen named by
		// flag is opened. A null or empty flag does nothing.
		if (flag != null && !flag.equals("")) {
			userId=sp.getInt("user_id", 0);
			initView();
			loadFirst();
			if (flag.equals("myinfo")) {
				Intent myConcernInformation=new Intent(getActivity(), MyInforActivity.class);
				Bundle bundle=new Bundle();
				// personInfo here is the cached profile loadFirst just parsed, or the earlier
				// value if nothing was cached.
				bundle.putSerializable("personInfo", personInfo);
				bundle.putString("type", "my");
				myConcernInformation.putExtras(bundle);
				startActivity(myConcernInformation);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}else if (flag.equals("myfans")) {
				Intent fensiintent=new Intent(getActivity(), ConcernActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("type", "fans_my");
				bundle.putInt("query_id",userId);
				fensiintent.putExtras(bundle);
				startActivity(fensiintent);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			} else if (flag.equals("mytiezi")) {
				Intent intentsb = new Intent(getActivity(), ManagementPostsActivity.class);
				intentsb.putExtra("type", "tiezi");
				startActivity(intentsb);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			} else if (flag.equals("myattention")) {
				Intent concernintent=new Intent(getActivity(), ConcernActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("type", "attention_my");
				bundle.putInt("query_id",userId);
				concernintent.putExtras(bundle);
				startActivity(concernintent);
				getActivity().overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		}
	}
}
