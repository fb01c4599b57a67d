/*
 * Shows one recommendation column: an auto-rotating banner pager, a list of recommended items,
 * optional subject-vote rows and a music entry, all filled from a paged server response. Requests
 * go through Protocol with a flag ("", "Refresh", "LoadMore" or "JoinChats"). onAccessComplete
 * routes each reply by that flag to DataProcessing, which parses the reply or falls back to a
 * cached copy, and then to LoadData, which rebuilds the views from the lists. A Handler posts
 * mrunnable every 3000 ms to advance the banner, and the string handlerun records whether a post
 * is pending so start calls do not stack. Taps open screens chosen by media type, and some routes
 * detour through login via Constant.WhereEnterLogin, which onResume picks up afterwards.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.belderia.kuaishi.Answer.AnswerActivity;
import com.belderia.kuaishi.Music.MusicMainActivity;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.MyViewPager.OnSingleTouchListener;
import com.privelix.entertainmentassistant.data.ImageURLData;
import com.privelix.entertainmentassistant.data.RecomendSubjectVoteData;
import com.privelix.entertainmentassistant.data.RecommendData;
import com.privelix.entertainmentassistant.my.Chat4Star;
import com.privelix.entertainmentassistant.my.StarsChatActivity;
import com.privelix.entertainmentassistant.network.NetAccess.NetAccessListener;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.ChangePxToDp;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.PullToRefreshView.OnFooterRefreshListener;
import com.privelix.entertainmentassistant.util.PullToRefreshView.OnHeaderRefreshListener;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;

/**
 * The fragment is its own listener for pull-to-refresh, network replies, banner single taps and
 * the music entry click, so all these callbacks share the fields below.
 */
public class RecommendFragement extends Fragment implements OnHeaderRefreshListener,OnFooterRefreshListener,NetAccessListener,OnSingleTouchListener ,OnClickListener{
	private SharedPreferences sp;
	private TextView textview_indicator;
	private LinearLayout linearlayout_progress;
	private LinearLayout linear_music;
	private LinearLayout LinearSubjectVote;
	private RelativeLayout recomment_relativelayout;
	private PageIndicatorView indicator_recomment;
	/**
	 * Constructed with no looper argument, so it binds to the looper of the thread that creates
	 * the fragment; mrunnable and its reposts run there.
	 */
	private Handler handler = new Handler();
	private int datacount = 20;
	private String[] idsdata;
	private ArrayList<ImageURLData> IamgeData = new ArrayList<ImageURLData>();
	private ArrayList<RecommendData> listData = new ArrayList<RecommendData>(); 
	private ArrayList<RecomendSubjectVoteData>  subjectVotelistData= new ArrayList<RecomendSubjectVoteData>();
	private int page=1;
	private MyViewPager gallery_recoment;
	private String content = "";
	private String flag="";
	/**
	 * Holds "true" while a mrunnable post is pending. Each start posts only when it is not "true",
	 * and each stop removes the callbacks and sets "false", so there is at most one rotation chain
	 * at a time.
	 */
	private String handlerun = "false";
	private int have_music;
	/**
	 * While true, init shows the progress layout instead of the list; DataProcessing clears it on
	 * the first non-empty payload.
	 */
	private boolean load_first=true;//标志是否是第一次加载
	/**
	 * Pending destination shared by the tap handlers and isEnterLoginActivity; onResume passes it
	 * back so a screen blocked by login can still be opened once the user has logged in.
	 */
	private Intent intent;
	/**
	 * menu, menu_type and sub_menu_id come from the fragment arguments in setUserVisibleHint and
	 * are sent with every list request; menu also names the page for MobclickAgent.
	 */
	private String menu="";//所属栏目
	private String menu_type="";//所属栏目type
	private int sub_menu_id=-1;//所属二级id  
	/**
	 * total_size and page_size are taken from the latest parsed reply and used by onFooterRefresh
	 * to work out the page count.
	 */
	private int total_size;//总数
	private int page_size;//每页条数
	/**
	 * Item last chosen for a chat join; kept in fields so onResume can finish the join after the
	 * login screen returns.
	 */
	private int mediaid;	//详情mediaid	
	private int mediatype;	//详情的media_type
	public PullToRefreshView mPullToRefreshView;
	private View view;
	
	/**
	 * Restored from the saved state in onCreate and written back in onSaveInstanceState, so it
	 * round-trips across recreation; nothing else here reads it.
	 */
	private Bundle bundle;
	private static final String KEY_CONTENT = "Fragment1:Content";
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	     /****************若saveInstanceState不为空时，获得保存的数据**************************/
	    if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT))
	    {
	        bundle = savedInstanceState.getBundle(KEY_CONTENT);
	    }
	 }
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // The inflated view is kept across onCreateView calls, so init and its first request
	        // run once per instance. A later call only detaches the view from its old parent,
	        // because a view cannot be added to a second parent.
	        if(view==null){
	           view = inflater.inflate(R.layout.fragment_recommend_layout, container, false); 
	           init();
	        }else{
	        	 ViewGroup parent = (ViewGroup) view.getParent();
	             if (parent != null) parent.removeView(view);
	        }
	        
	        return view; 
	    }
	 @Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putBundle(KEY_CONTENT, bundle);
		}	
		private void init(){
			
			// A user_id of 0 is treated throughout as not logged in; later tap handlers re-read it
			// because login can happen in between.
			sp=getActivity().getSharedPreferences("user_data",Activity.MODE_PRIVATE); 
			user_id=sp.getInt("user_id", 0);
			textview_indicator=(TextView)view.findViewById(R.id.recomment_textview_indicator);
			linearlayout_progress=(LinearLayout)view.findViewById(R.id.linearlayout_progress);
		    linear_music=(LinearLayout)view.findViewById(R.id.linear_music);
		    LinearSubjectVote=(LinearLayout)view.findViewById(R.id.LinearSubjectVote);
			recomment_relativelayout=(RelativeLayout)view.findViewById(R.id.recomment_relativelayout);
		    // The banner height uses integer division before multiplying: a screen height of 1920
		    // gives 1920/25 = 76, then 76*8 = 608 px.
		    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(MainActivity.width,MainActivity.height/25*8);
			recomment_relativelayout.setLayoutParams(params);
			gallery_recoment=(MyViewPager)view.findViewById(R.id.promotion_grllery);
			gallery_recoment.setOnSingleTouchListener(this);
			gallery_recoment.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// A press stops auto-rotation and a release restarts it, so the timer does not
					// change the page during a drag. Returning false leaves the event to the
					// pager.
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						
						if(handlerun.equals("true")){
							handler.removeCallbacks(mrunnable);
							handlerun="false";
						}
					}
						break;
					case MotionEvent.ACTION_UP: {
						if(!handlerun.equals("true")){
							handler.postDelayed(mrunnable, 3000);
							handlerun="true";
						}

					}
						break;

					}

					return false;
				}
			});
			linear_music.setOnClickListener(this);
			indicator_recomment=(PageIndicatorView)view.findViewById(R.id.pageIndicatorView);
			gallery_recoment.setOnPageChangeListener(listener);
			// Renders whatever the lists already hold (empty on a fresh instance) before any reply
			// arrives.
			LoadData();
			mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
	        mPullToRefreshView.setOnHeaderRefreshListener(this);
	        mPullToRefreshView.setOnFooterRefreshListener(this);
	        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
	        // The list stays hidden behind the progress layout until DataProcessing receives a
	        // non-empty payload.
	        if(load_first){
				linearlayout_progress.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
			if(listData!=null){
				// The empty flag sends the reply to the general branch of onAccessComplete, where
				// DataProcessing replaces the lists and caches the payload.
				Protocol.RequestMainData(getActivity(), this, "",page,menu,sub_menu_id,menu_type);
			}
		}
		
		@Override
		public void onDestroy() {
			System.out.println("销毁");
			super.onDestroy();
		}
		@Override
		public void onDestroyView() {
			Log.e("onDestroyView-->", "onDestroyView");
			if(handlerun.equals("true")){
				handler.removeCallbacks(mrunnable);
				handlerun="false";
			}
			super.onDestroyView();
		}
		@Override
		public void onPause() {
			Log.e("onPause-->", "onPause");
			MobclickAgent.onPageEnd(menu);
			if(handlerun.equals("true")){
				handler.removeCallbacks(mrunnable);
				handlerun="false";
			}
			super.onPause();
		}
		
		

		@Override
		public void onResume() {
			// Clears the return markers other screens use, so only this fragment's WhereEnterLogin
			// values are acted on below.
			Constant.WhereCompaginVote="";
			Constant.WhereReply="";
			Log.e("onResume-->", "RecommendFragement:onResume");
			MobclickAgent.onPageStart(menu);
			if(!handlerun.equals("true")){
					handler.postDelayed(mrunnable, 3000);
					handlerun="true";
			}
			
			// Finishes a chat join interrupted by the login screen. Taps on media type 8 set this
			// marker and store mediaid and mediatype, and it is cleared only once user_id is
			// non-zero.
			if(Constant.WhereEnterLogin.equals("RecommendFragement:Current")){
				int user_id=getActivity().getSharedPreferences("user_data",Activity.MODE_PRIVATE).getInt("user_id",0);
				if(user_id!=0){
					Constant.WhereEnterLogin="";
					Protocol.JoinChat(getActivity(), this, "JoinChats", mediaid, user_id,mediatype);//进入聊天室
				}
			}
			// Resumes the intent saved before login. With the "onResume" flag it never opens login
			// again, so a user who backs out of login is not sent there on each resume.
			isEnterLoginActivity(intent,"onResume");
			super.onResume();
		}

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			

			// Page count rounds up: total_size 45 and page_size 20 give 45/20 = 2 with remainder
			// 5, so total_page is 3. Page 3 is still requested; only when page reaches 4 does the
			// footer stop with the no-more message.
			page = page + 1;
			int total_page = total_size / page_size;
			int yu = total_size % page_size;
			if (yu != 0) {
				total_page = total_page + 1;
			}
			// 超出总页数时不再加载
			if (page >= total_page&&page!=total_page) {
				mPullToRefreshView.onFooterRefreshComplete();
				ShowMessage.show(getActivity(), "没有更多");
				// Disables further pull-up loading; onHeaderRefresh turns it back on.
				mPullToRefreshView.isPullUp(false);
				
			} else {
				Log.e("page-->", new StringBuilder(String.valueOf(page)).toString());
				Protocol.RequestMainData(getActivity(), this, "LoadMore",page,menu,sub_menu_id,menu_type);
			}
		}

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// A header refresh restarts from page 1, and the "Refresh" reply replaces the lists
			// rather than appending to them.
			page=1;
			Protocol.RequestMainData(getActivity(), this, "Refresh",page,menu,sub_menu_id,menu_type);
			mPullToRefreshView.isPullUp(true);
		}
		/**
		 * Span for the bracketed category prefix. It paints with the recomment_title color without
		 * an underline and forwards clicks to the given listener. ClickableSpan passes in the
		 * TextView that holds the span, so the listener reads the row index from that view's tag.
		 */
		class Clickable extends ClickableSpan implements OnClickListener {
			
			private final OnClickListener mListener;

			public Clickable(OnClickListener l) {
				mListener = l;
			}

			String text = "";

			/**
			 * 重写父类点击事件
			 */
			@Override
			public void onClick(View v) {
				mListener.onClick(v);
			}

			/**
			 * 重写父类updateDrawState方法 我们可以给TextView设置字体颜色,背景颜色等等...
			 */
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.recomment_title)); // 此处是颜色
				ds.setUnderlineText(false); // 去除超链接的下划线
			}
		}

		/**
		 * Span for the title part. It keeps the TextView's own color, removes the underline and
		 * forwards clicks the same way as Clickable.
		 */
		class onclickable extends ClickableSpan implements OnClickListener {
			
			private final OnClickListener mListener;

			public onclickable(OnClickListener l) {
				mListener = l;
			}

			/**
			 * 重写父类点击事件
			 */
			@Override
			public void onClick(View v) {
				mListener.onClick(v);
			}

			/**
			 * 重写父类updateDrawState方法 我们可以给TextView设置字体颜色,背景颜色等等...
			 */
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false); // 去除超链接的下划线
			}
		}

		/**
		 * Builds spans from the current content field, so LoadData must set content and the row
		 * TextView's tag before calling this. Text up to and including the first "】" gets listener
		 * l and the rest gets lm.
		 */
		private SpannableString getClickableSpan() {
			View.OnClickListener l = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					int media_type = listData.get(position).getMedia_type();
					int media_id = listData.get(position).getMedia_id();
					String Category = listData.get(position).getCategory();
					// The category is split at "•": "X•Y" gives the title Y and the menu X passed
					// to the column screen.
					String biaoti = Category.substring(
							Category.indexOf("•") + 1, Category.length());
					String menu = Category.substring(0,
							Category.indexOf("•"));
					String title_web = listData.get(position).getTitle();
					String display_mode=listData.get(position).getDisplay_mode();
					String web_url=new StringBuilder(String.valueOf(listData.get(position).getWeb_url())).toString();
					String menu_type=new StringBuilder(String.valueOf(listData.get(position).getMenu_type())).toString();
					int sub_menu_id=listData.get(position).getSub_menu_id();
					// An "activity" menu_type switches pages through FristFragment instead of
					// opening a screen. Otherwise media types 0, 2, 4, 8, 9, 11 and 12 open
					// imformatiomActivity and type 1 opens VideoActivity, each with the category's
					// menu data.
					if (menu_type.equals("activity")) {
						FristFragment.fragement.setviewpage();
					} else {
						if (media_type == 0||media_type==2||media_type==11||media_type==12||media_type==8||media_type==9||media_type==4) {
							Intent intent = new Intent(getActivity(),imformatiomActivity.class);
							intent.putExtra("title", biaoti);
							intent.putExtra("menu", menu);
							intent.putExtra("menu_type",menu_type);
							intent.putExtra("sub_menu_id",sub_menu_id);
							startActivity(intent);
						}else if(media_type==1){
							Intent intent = new Intent(getActivity(),VideoActivity.class);
							intent.putExtra("title", biaoti);
							intent.putExtra("menu", menu);
							intent.putExtra("menu_type",menu_type);
							intent.putExtra("sub_menu_id",sub_menu_id);
							startActivity(intent);
						}
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
					

				}
			};
			// Opens the item itself by media type. Votes (4) and topics (3) go through
			// isEnterLoginActivity, answers (11) open login first when user_id is 0, and the other
			// types start directly.
			View.OnClickListener lm = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					int mMedia_id=listData.get(position).getMedia_id();
					int mMedia_type=listData.get(position).getMedia_type();
					String Category = listData.get(position).getCategory();
					String biaoti = Category.substring(
						Category.indexOf("•") + 1, Category.length());
					String path_file = listData.get(position).getFile_path();
					String title_web = listData.get(position).getTitle();
					String display_mode=listData.get(position).getDisplay_mode();
					String web_url=new StringBuilder(String.valueOf(listData.get(position).getWeb_url())).toString();
					if(mMedia_type==0||mMedia_type==2){
						Intent intent =new Intent(getActivity(),ImformationAcitivityDetail.class);
						intent.putExtra("media_id", mMedia_id);
						intent.putExtra("title", biaoti);
						intent.putExtra("icon", listData.get(position).getIcon());
						intent.putExtra("media_type", mMedia_type);
						startActivity(intent);
					}
					else if(mMedia_type==4){
						intent = new Intent(getActivity(),VoteActivity.class);
						intent.putExtra("media_id", mMedia_id);
						intent.putExtra("icon", listData.get(position).getIcon());
						intent.putExtra("content", title_web);
						isEnterLoginActivity(intent,"");
					}
					else if(mMedia_type==3){
						intent = new Intent(getActivity(),TopicActivity.class);
						intent.putExtra("icon", listData.get(position).getIcon());
						intent.putExtra("media_id", mMedia_id);
						isEnterLoginActivity(intent,"");
					}else if(mMedia_type==1){
						Intent intent = new Intent(getActivity(),PlayVideoActivity.class);
						intent.putExtra("media_id", mMedia_id);
						intent.putExtra("title", mMedia_type);
						intent.putExtra("path_file", path_file);
						startActivity(intent);
					}else if(mMedia_type==11){
						user_id=sp.getInt("user_id", 0);
						if(user_id==0){
							Intent intentlogin = new Intent(getActivity(),LoginActivity.class);
							startActivity(intentlogin);
							getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}else{
							intent = new Intent(getActivity(),AnswerActivity.class);
							intent.putExtra("media_id", mMedia_id);
							intent.putExtra("media_type", listData.get(position).getMedia_type());
							startActivity(intent);
						}
					}else if(mMedia_type==12){
					    intent = new Intent(getActivity(),AdActivity.class);
					    intent.putExtra("media_id", listData.get(position).getMedia_id());
					    intent.putExtra("media_type", mMedia_type);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
						
					}
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

				}
			};

			// For content "【C】T" the first span covers "【C】" and the second covers "T".
			SpannableString spannable = new SpannableString(content);

			spannable.setSpan(new Clickable(l), 0, content.indexOf("】") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.setSpan(new onclickable(lm), content.indexOf("】") + 1,
					content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			
			return spannable;

		}

		@Override
		public void onAccessComplete(String url,String object, AjaxStatus status, String flag) {
			this.flag=flag;
			if(flag.equals("JoinChats")){
				JSONObject json=JSONObject.parseObject(object);
				if(json==null) return;
				int result=json.getIntValue("result");
				if(result==0){//成功加入聊天室,返回参数(id, title, media_type,my_level,my_score,voice_require_score,voice_require_level)
					int chatroom_id=json.getIntValue("chatroom_id");
					String chatroom_title=json.getString("chatroom_title");
					int media_type=json.getIntValue("media_type");
					int my_level=json.getIntValue("my_level");
					int my_score=json.getIntValue("my_score");
					int voice_require_score=json.getIntValue("voice_require_score");
					int voice_require_level=json.getIntValue("voice_require_level");
					String voice_require_level_title=json.getString("voice_require_level_title");
					// Voice needs both thresholds met: with my_score 50 against a requirement of
					// 30, but my_level 2 against a required 3, hasVoice is false.
					boolean hasVoice=voice_require_score<=my_score && voice_require_level<=my_level;
					intent =new Intent(getActivity(),Chat4Star.class);
					Bundle bundle=new Bundle();
					bundle.putInt("id", chatroom_id);
					bundle.putInt("type", media_type);
					bundle.putString("title", chatroom_title);
					bundle.putInt("voice_require_score", voice_require_score);
					bundle.putString("voice_require_level_title", voice_require_level_title);
					bundle.putBoolean("hasVoice", hasVoice);
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}else{
					// On failure, a dialog is shown only when the server sent a non-empty message;
					// otherwise nothing happens.
					String message = json.getString("message");
					if (message != null && !message.equals("")) {
						new AlertDialog.Builder(getActivity())
								.setTitle("操作提示")
								.setMessage(message)
								.setPositiveButton("确定",
										null).show();

					}
				}
			}else if (flag.equals("Load")) {
				LoadData();
			}else {
				// The pull animation matching the request is ended before parsing. A null body is
				// handled by DataProcessing's cache fallback.
				if (flag.equals("LoadMore")) {
					mPullToRefreshView.onFooterRefreshComplete();
				} else if (flag.equals("Refresh")) {
					mPullToRefreshView.onHeaderRefreshComplete(
							"更新于:" + new Date().toLocaleString());
				}
				DataProcessing(object, flag);
				LoadData();
			}
			
		}

		@SuppressWarnings("deprecation")
		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			// Arguments are read each time the page becomes visible, so requests made afterwards
			// use this column's menu values.
			if(isVisibleToUser){
				Log.e("setUserVisibleHint-->", "setUserVisibleHint");
				Bundle bundle =getArguments();
				menu=bundle.getString("menu");
				menu_type=bundle.getString("menu_type");
				sub_menu_id=bundle.getInt("sub_menu_id");
				Log.e("MainActivity.b-->",new StringBuilder(String.valueOf(MainActivity.b)).toString());
				Log.e("menu-->", "menu="+menu);
				
				// Rotation starts here only when there is more than one banner image.
				if(IamgeData.size() > 1 ) {
				if(!handlerun.equals("true")){
					handler.postDelayed(mrunnable, 3000);
					handlerun="true";
				}
				}
				// Fetches only when both lists are empty, so returning to an already loaded page
				// reuses its data.
				if (listData.size()==0&&IamgeData.size()==0) {
					Log.e("qingqiu-->", "ff");
					Protocol.RequestMainData(getActivity(), this, "", page,menu,sub_menu_id,menu_type);
				}
				
			}else{
				if(handlerun.equals("true")){
					handler.removeCallbacks(mrunnable);
					handlerun="false";
				}
			}
			super.setUserVisibleHint(isVisibleToUser);
		}
		
		private Runnable mrunnable=new Runnable() {
			
			@Override
			public void run() {
				if (gallery_recoment!=null) {
					currentitem++;
					if(IamgeData.size() != 0) {
					
					gallery_recoment.setCurrentItem(currentitem % (IamgeData.size()));
					}
					handler.postDelayed(mrunnable, 3000);
				}
			}
		};
		/**
		 * A null response falls back to the payload last cached under "RecommendFragementData".
		 * The flag is then cleared so the cached data replaces the lists instead of being
		 * appended. A non-null response that is not a later page is cached with commit(), which
		 * writes synchronously before parsing.
		 */
		public void DataProcessing(String object,String flag){
			if (object==null) {
				object=sp.getString("RecommendFragementData", "");
				flag="";
				page=1;
			}else if(!flag.equals("LoadMore")){
				Editor meditor = sp.edit();
				meditor.putString("RecommendFragementData", object);
				meditor.commit();
			}
			// An empty payload, even after the cache fallback, hides both the progress layout and
			// the list.
			if(object!=null&&!object.equals("")){
				linearlayout_progress.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
				load_first=false;
			}else{
				linearlayout_progress.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
			if(object!=null&&!object.equals("")){//如果Recommend数据请求解析有效
				JSONObject json =JSONObject.parseObject(object);
				JSONArray arrimage=json.getJSONArray("territory_list");
				JSONArray arr =json.getJSONArray("data_list");
				JSONArray array=json.getJSONArray("subjectvote_list");
				have_music=json.getIntValue("have_music");
				String subjectvotedata = "";
				String data="";
				String image="";
				if(array!=null){
					subjectvotedata=array.toString();
				}
				if (arr != null) {
					data = arr.toString();
				}
				if (arrimage != null) {
					image = arrimage.toString();
				}
				
				total_size=json.getIntValue("total_size");
				page_size=json.getIntValue("page_size");
				// The music entry is shown only when have_music is 1.
				if(have_music==1){//是否显示‘音乐推荐表'
					linear_music.setVisibility(View.VISIBLE);
				}else{
					linear_music.setVisibility(View.GONE);
				}
				// Loading more appends only data_list entries; the banner and subject-vote lists
				// keep what earlier pages set.
				if (flag.equals("LoadMore")) {
					ArrayList<RecommendData> arraylist = new ArrayList<RecommendData>();
					if (!data.equals("")) {
						arraylist = (ArrayList<RecommendData>) JSONObject
								.parseArray(data, RecommendData.class);
					}
					for (int i = 0; i < arraylist.size(); i++) {
						listData.add(arraylist.get(i));
					}
				} else {
					// Each list is replaced only when its array is present in the reply; a missing
					// array leaves the previous contents in place.
					if (!subjectvotedata.equals("")) {
						subjectVotelistData = (ArrayList<RecomendSubjectVoteData>) JSONObject
								.parseArray(subjectvotedata, RecomendSubjectVoteData.class);
					}
					if (!image.equals("")) {
						IamgeData = (ArrayList<ImageURLData>) JSONObject
								.parseArray(image, ImageURLData.class);
					}
					if (!data.equals("")) {
						listData = (ArrayList<RecommendData>) JSONObject
								.parseArray(data, RecommendData.class);
					}
				}
			}
		}
		/**
		 * Measures the tight bounding box of the text with the TextView's paint, in pixels, and
		 * returns 0 for null or empty text. LoadData divides the result by the length to get an
		 * average width per character.
		 */
		public float getCharacterWidth(String text, TextView textview) {
			if (null == text || "".equals(text))
				return 0;
			float width = 0;
			Rect bounds = new Rect();
			TextPaint paint = textview.getPaint();
			paint.getTextBounds(text, 0, text.length(), bounds);
			width = bounds.width();
			return width;
		}
		private void LoadData() {
			// The adapter is rebuilt on every call, so the pager always reflects the current
			// IamgeData.
			if(IamgeData.size() >=1 ) {
				recomment_relativelayout.setVisibility(View.VISIBLE);
				indicator_recomment.setTotalPage(IamgeData.size());
				gallery_recoment.setAdapter(new MyPagerAdater(getActivity(),IamgeData));
			} 
			// With at most one image there is nothing to rotate, so any pending post is removed;
			// with none the whole banner is hidden.
			if(IamgeData.size() <= 1 ) {
				
				if (IamgeData.size()==0) {

					recomment_relativelayout.setVisibility(View.GONE);
				}
				if(handlerun.equals("true")){
					handler.removeCallbacks(mrunnable);
					handlerun="false";
				}
				Log.e("handler-->", "removeCallbacks");
			}else{
				// With several images, rotation starts if it is idle, and the pager, indicator and
				// caption are reset to the first image.
				if(!handlerun.equals("true")){
					handler.postDelayed(mrunnable, 3000);
					handlerun="true";
				}
				indicator_recomment.setVisibility(View.VISIBLE);
				indicator_recomment.setCurrentPage(0);
				gallery_recoment.setCurrentItem(0);
				textview_indicator.setText(IamgeData.get(0).getName());
			}
			
			// Every row is rebuilt from listData on each call. Inside the loop the local view is
			// the inflated row and shadows the fragment's view field.
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.linearlayout);
			layout.removeAllViews();
			for (int i = 0; i < listData.size(); i++) {	
				
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.recomment_item,null);
			RelativeLayout relayout=(RelativeLayout)view.findViewById(R.id.relativelayout_imformation);
			relayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position comes from relayout.setTag(i) below, so the handler reads the
					// item clicked rather than the loop's final index.
					int position = (Integer) v.getTag();
					// Stored in fields instead of locals so a type 8 join can be resumed in
					// onResume after login.
					mediaid=listData.get(position).getMedia_id();
	                mediatype=listData.get(position).getMedia_type();
	                String Category = listData.get(position).getCategory();
	                String biaoti = Category.substring(Category.indexOf("•") + 1, Category.length());
	                String path_file = listData.get(position).getFile_path();
	                String display_mode=listData.get(position).getDisplay_mode();
	                String web_urlS=new StringBuilder(String.valueOf(listData.get(position).getWeb_url())).toString();
	                String title_web = listData.get(position).getTitle();
					if(mediatype==0||mediatype==2){
						Intent intent =new Intent(getActivity(),ImformationAcitivityDetail.class);
						intent.putExtra("media_id", mediaid);
						intent.putExtra("title", biaoti);
						intent.putExtra("icon", listData.get(position).getIcon());
						intent.putExtra("media_type", mediatype);
						startActivity(intent);
					}
					else if(mediatype==1){
						Intent intent = new Intent(getActivity(),PlayVideoActivity.class);
						intent.putExtra("media_id", mediaid);
						intent.putExtra("title", mediatype);
						intent.putExtra("path_file", path_file);
						startActivity(intent);
					}else if(mediatype==4){
						intent = new Intent(getActivity(),VoteActivity.class);
						intent.putExtra("media_id", mediaid);
						intent.putExtra("icon", listData.get(position).getIcon());
						intent.putExtra("content", title_web);
						System.out.println(new StringBuilder(String.valueOf(listData.get(position).getIcon())).append("路径").toString());
						isEnterLoginActivity(intent,"");
					}else if(mediatype==3){
						intent = new Intent(getActivity(),TopicActivity.class);
						intent.putExtra("media_id", mediaid);
						intent.putExtra("icon", listData.get(position).getIcon());
						System.out.println(new StringBuilder(String.valueOf(listData.get(position).getIcon())).append("路径").toString());
						isEnterLoginActivity(intent,"");
					}else if(mediatype==8){
						user_id=sp.getInt("user_id", 0);
						if(user_id!=0){
							Protocol.JoinChat(getActivity(), RecommendFragement.this, "JoinChats", mediaid, user_id,mediatype);//进入聊天室
						}else{
							Constant.WhereEnterLogin="RecommendFragement:Current";
							intent = new Intent(getActivity(),LoginActivity.class);
							getActivity().startActivity(intent);
						}
					}else if(mediatype ==9){
						intent= new  Intent(getActivity(),StarsChatActivity.class);
						intent.putExtra("media_id", mediaid);
						intent.putExtra("media_type", mediatype);
						startActivity(intent);
					}else if(mediatype==11){
						user_id=sp.getInt("user_id", 0);
						if(user_id==0){
							Intent intent = new Intent(getActivity(),LoginActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}else{
							intent= new Intent(getActivity(),AnswerActivity.class);
							intent.putExtra("media_id", mediaid);
							intent.putExtra("media_type", mediatype);
							startActivity(intent);
						}
					}else if(mediatype==12){
						intent = new Intent(getActivity(),AdActivity.class);
						intent.putExtra("media_id", mediaid);
						intent.putExtra("media_type", mediatype);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			relayout.setTag(i);
			ImageView imageview=(ImageView)view.findViewById(R.id.imageView1);
			ImageView imageview_lable=(ImageView)view.findViewById(R.id.imageView2);
			// "火热" shows the label image from the layout, "置顶" swaps in the top drawable, and any
			// other label hides it.
			if(listData.get(i).getIcon_label().equals("火热")){
				imageview_lable.setVisibility(View.VISIBLE);
			}else if(listData.get(i).getIcon_label().equals("置顶")){
				imageview_lable.setImageResource(R.drawable.top);
				imageview_lable.setVisibility(View.VISIBLE);
			}else{
				imageview_lable.setVisibility(View.GONE);
			}
			// The fallback image is used when loading fails, and the preset is shown while the
			// icon downloads.
			ImageOptions options = new ImageOptions();
			options.fallback=R.drawable.loadimage_fail_background;
			options.preset=BitmapFactory.decodeResource(getResources(), R.drawable.loadimage_fail_background);
			 AQuery aq = new AQuery(imageview);
			 aq.image(Constant.URL_ImageLoad+listData.get(i).getIcon(), options);
			TextView txttime = (TextView)view.findViewById(R.id.text_pop_menu_bottom_name);
			TextView textview_content = (TextView) view.findViewById(R.id.textView3);
 			String str_time=listData.get(i).getTime();
 			if(str_time!=null&&!str_time.equals("")){
 				// This keeps the text between the first "-" and the first space, for example
 				// "yyyy-MM-dd HH:mm" becomes "MM-dd"; without a space it runs to the end.
 				int end=str_time.indexOf(" ");
 				String time=str_time.substring(str_time.indexOf("-")+1, end<0?str_time.length():end);
 				txttime.setText(time);
 				txttime.setTextColor(getResources().getColor(R.color.recomment_content));
 			}
			// content holds "【category】title" for this row and is read by getClickableSpan below.
			content="【"+listData.get(i).getCategory()+"】"+listData.get(i).getTitle();
			
			// Text wider than two lines is cut. Example: with 20 px per character and a 600 px
			// line, text longer than 58 characters gets num = 1200/20 = 60, so 57 characters plus
			// "..." are kept.
			float per_width = getCharacterWidth(content, textview_content)
					/ content.length();
			int textview_screen_width = MainActivity.width - ChangePxToDp.dip2px(getActivity(),105);

			// 超过两行宽度时截断并加省略号
			if (per_width != 0 && (content.length() * per_width + 2 * per_width) > (textview_screen_width * 2)) {
				int num = (int) ((textview_screen_width * 2) / per_width);
				String s = content.substring(0, num - 3);
				content = new StringBuilder(s).append("...").toString();
			}
			// Both span listeners read the row index from this tag, so it must be set before the
			// spans can be clicked.
			textview_content.setTag(i);
			textview_content.setText(getClickableSpan());
			// Without LinkMovementMethod the TextView would not deliver taps to the
			// ClickableSpans.
			textview_content.setMovementMethod(LinkMovementMethod.getInstance());
			layout.addView(view);
			}
			// Subject-vote rows are rebuilt from scratch as well; each row has apply, ranking and
			// vote buttons.
			LinearSubjectVote.removeAllViews();
			for(int i=0;i<subjectVotelistData.size();i++){
				// A final copy of the index is captured by the three listeners, each of which
				// looks up its own entry.
				final int positions=i;
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.recoment_subjectvote_item,null);
				LinearLayout btn_vote=(LinearLayout) view.findViewById(R.id.linear_vote);
				LinearLayout btn_paihangbang=(LinearLayout) view.findViewById(R.id.linear_paihangbang);
				LinearLayout btn_baoming=(LinearLayout) view.findViewById(R.id.linear_baoming);
				TextView textview=(TextView)view.findViewById(R.id.text_vote_title);
				String s = String.valueOf(subjectVotelistData.get(positions).getTitle());
				textview.setText(new StringBuilder(s).toString());
				btn_baoming.setOnClickListener(new OnClickListener() {
				
				@Override
					public void onClick(View v) {
						// The apply button opens a chooser for the link only when it is non-empty;
						// otherwise the tap does nothing.
						if(subjectVotelistData.get(positions).getApplyLink()!=null&&!subjectVotelistData.get(positions).getApplyLink().equals("")){
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setData(Uri.parse(subjectVotelistData.get(positions).getApplyLink()));
							it = Intent.createChooser(it, null);
							startActivity(it);
							getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
						}
					
					}
				});
				btn_paihangbang.setOnClickListener(new OnClickListener() {
				
				@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),VotePaiHang.class);
						intent.putExtra("subjectVoteid", subjectVotelistData.get(positions).getSubjectVoteId());
						System.out.println(new StringBuilder(String.valueOf( subjectVotelistData.get(positions).getSubjectVoteId())).append("傳入ID").toString());
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					
					}
				});
				btn_vote.setOnClickListener(new OnClickListener() {
				
				@Override
					public void onClick(View v) {
						// Voting requires a logged-in user; otherwise login opens instead, and the
						// vote screen is not opened automatically afterwards.
						user_id=sp.getInt("user_id", 0);
						if(user_id!=0){
							Intent intent = new Intent(getActivity(),VoteProgramActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("subjectVoteId", subjectVotelistData.get(positions).getSubjectVoteId());
							bundle.putString("name", subjectVotelistData.get(positions).getTitle());
							intent.putExtras(bundle);
							startActivity(intent);
						}else{
							startActivity(new Intent(getActivity(),LoginActivity.class));
						}
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					
					}
				});
				LinearSubjectVote.addView(view);
		}
			
			
			
	}
		
		/**
		 * With any flag other than "onResume" it sets the marker and either starts the intent or,
		 * when logged out, opens login. From onResume it starts the pending intent only if the
		 * marker is still set and the user has since logged in; the marker is cleared once the
		 * intent starts.
		 */
		private void isEnterLoginActivity(Intent intent,String flag){//判断是否需要登陆
			//flag=onResume为登录完成返回后要执行的代码
			if(!flag.equals("onResume")){
				Constant.WhereEnterLogin="RecommendFragement";
			}
			if(Constant.WhereEnterLogin.equals("RecommendFragement")){
				user_id=sp.getInt("user_id", 0);
				if(user_id!=0){
					
					startActivity(intent);
					Constant.WhereEnterLogin="";
				}else{
					if(!flag.equals("onResume")){
						Intent in = new Intent(getActivity(),LoginActivity.class);
						startActivity(in);
					}
				}
			}
		}
		/**
		 * Index of the banner page shown, kept in step by onPageSelected and advanced by
		 * mrunnable.
		 */
		public int currentitem=0;
		@Override
		public void onSingleTouch(View v) {
			Imageonclick(v);
		}

		private void Imageonclick(View view) {
			// Brings the unbounded counter back into the image range before it is used as a list
			// index.
			if(IamgeData != null&&IamgeData.size() != 0) {
			currentitem = currentitem % (IamgeData.size());
			}
			int media_type = IamgeData.get(currentitem).getMedia_type();
			int media_id = IamgeData.get(currentitem).getMedia_id();
			String path_file = IamgeData.get(currentitem).getPic_path();
			String link = IamgeData.get(currentitem).getLink();
			// Type 0 opens the news detail when there is a media id; otherwise it falls back to
			// opening the link in a viewer.
			if (media_type == 0) {
				if (media_id != 0) {
					intent = new Intent(getActivity(),ImformationAcitivityDetail.class);
					intent.putExtra("media_id", media_id);
					intent.putExtra("title", "资讯");
					intent.putExtra("icon", IamgeData.get(currentitem).getPic_path());
					intent.putExtra("media_type", media_type);
					startActivity(intent);
				} else if (link != null && !link.equals("")) {// 无MediaId有url链接
				Uri uri = Uri.parse(link);
				Intent it   = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it); 
				}
			}
			// This chain starts a separate if, but type 0 matches none of its branches, so at most
			// one screen opens.
			if (media_type == 1) {
				if (media_id != 0) {
					intent = new Intent(getActivity(),PlayVideoActivity.class);
					intent.putExtra("media_id", media_id);
					intent.putExtra("path_file", path_file);
					startActivity(intent);
				}
			} else if (media_type == 2) {
				if (media_id != 0) {
					intent = new Intent(getActivity(),ImformationAcitivityDetail.class);
					intent.putExtra("media_id", media_id);
					intent.putExtra("title", "攻略");
					intent.putExtra("icon", IamgeData.get(currentitem).getPic_path());
					intent.putExtra("media_type", media_type);
					startActivity(intent);
				}
			} else if (media_type == 3) {
				if (media_id != 0) {
					intent = new Intent(getActivity(),TopicActivity.class);
					intent.putExtra("media_id", media_id);
					intent.putExtra("icon", IamgeData.get(currentitem).getPic_path());
					isEnterLoginActivity(intent,"");
				}
			} else if (media_type == 4) {
				if (media_id != 0) {
					intent = new Intent(getActivity(),VoteActivity.class);
					intent.putExtra("media_id", media_id);
					intent.putExtra("icon", IamgeData.get(currentitem).getPic_path());
					isEnterLoginActivity(intent,"");
				}
			} else if (media_type == 8) {
				int user_id = sp.getInt("user_id", 0);
				if (user_id != 0) {
					Protocol.JoinChat(getActivity(), this, "JoinChats",media_id, user_id,media_type);
				} else {
					// The chosen item is saved before login so onResume can join this chat room
					// once the user has logged in.
					mediaid = media_id; mediatype = media_type;
					Constant.WhereEnterLogin = "RecommendFragement:Current";
					intent = new Intent(getActivity(), LoginActivity.class);
					getActivity().startActivity(intent);
				}
			} else if (media_type == 9) {
				intent = new Intent(getActivity(), StarsChatActivity.class);
				intent.putExtra("media_id", media_id);
				intent.putExtra("media_type", media_type);
				startActivity(intent);
			}else if (media_type == 11) {
				user_id = sp.getInt("user_id", 0);
				if (user_id == 0) {
					Intent intentlongin = new Intent(getActivity(),LoginActivity.class);
					startActivity(intentlongin);
				}else {
					intent = new Intent(getActivity(), AnswerActivity.class);
					intent.putExtra("media_id", media_id);
					intent.putExtra("media_type", media_type);
					startActivity(intent);
				}
				
			}else if(media_type == 12){
				intent =new Intent(getActivity(),AdActivity.class);
				intent.putExtra("media_id", media_id);
				intent.putExtra("media_type", media_type);
				startActivity(intent);
			}
			// The transition is applied after every branch, including those that started nothing.
			getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}

		private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps currentitem equal to the shown page, so rotation continues from a page the
				// user swiped to and a tap opens the image on screen.
				if(indicator_recomment!=null){
					currentitem = position;
					indicator_recomment.setCurrentPage(position);
					textview_indicator.setText(IamgeData.get(position).getName());
				}

			}
		};

		    /**
		     * Cached login id; the tap handlers refresh it from "user_data" before each check.
		     */
		    private int user_id=0;
		@Override
		public void onClick(View arg0) {
			// Only the music entry is registered with this listener; it opens the music screen for
			// this column's sub_menu_id.
			if(arg0.getId()==R.id.linear_music){
				Intent intent = new Intent(getActivity(),MusicMainActivity.class);
				intent.putExtra("sub_menu_id", sub_menu_id);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				
			}
		}

}
