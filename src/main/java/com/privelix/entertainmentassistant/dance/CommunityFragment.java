/*
 * Shows a paged list of community posts with pull-to-refresh and load-more, and acts on each post
 * (praise, reply, delete, view images, open the author's profile). init reads the user id from the
 * "user_data" preferences and the menu arguments, then requests page 1. The response goes to
 * onAccessComplete, which is also used for header refreshes and for reloads triggered in onResume;
 * it caches the raw response, parses it into listData and page_size, switches the progress, list
 * and no-data views, and attaches the adapter. Load-more uses its own inline listener that only
 * replaces listData and notifies the adapter. onResume reads static flags in Constant, set
 * elsewhere after a login, a reply or a delete, then clears them once acted on. Each flag triggers
 * a reload, a reply-count update or a row removal.
 */
package com.privelix.entertainmentassistant.dance;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.CommunityData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CommunityFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,View.OnClickListener,NetAccess.NetAccessListener,AdapterView.OnItemClickListener{
	/**
	 * Key under which the `bundle` field is saved in onSaveInstanceState and read back in
	 * onCreate; init reads its menu settings from getArguments instead.
	 */
	private static final String KEY_CONTENT = "Fragment5:Content";
	private View view;
	private Bundle bundle;
	private PullToRefreshView mPullToRefreshView ;
	private ImageView commutity_edit;
	private ListView mlsitview;
	private ComunityAdapter adapter;
	/**
	 * Reassigned to the list parsed from each response rather than appended to; the adapter reads
	 * this field directly, so replacing or mutating it and then calling notifyDataSetChanged is
	 * how rows change.
	 */
	private ArrayList<CommunityData> listData = new ArrayList<CommunityData>();
	private HashMap<String, Object> map = new HashMap<String, Object>(); 
	private int i=0;
	/**
	 * 1-based page of the last load-more request; reset to 1 by header refresh and by the login
	 * reload in onResume.
	 */
	private int page=1;
	private AQuery aq;
	private String flag="";
	/**
	 * Page count from the last parsed response; starts at 0, so a footer pull before any response
	 * reaches the "没有更多" branch.
	 */
	private int page_size=0;
	/**
	 * 0 when no "user_id" is stored, which the praise handler treats as not logged in and answers
	 * by opening LoginActivity.
	 */
	private int user_id=0;
	private int result=0;
	/**
	 * "result" value from the last parse; load-more only notifies the adapter when it is 0.
	 */
	private int resultmain=0;
	private SharedPreferences sp=null;
	private LinearLayout linear_nodata;
	private ComutityGridAdapter gridadapter;
	private Animation animation;
	/**
	 * Decides in init whether the progress layout replaces the list; set to false by the first
	 * response.
	 */
	private boolean load_first=true;
	private String menu="";
	private String menu_type="";
	private int sub_menu_id=-1;
	private boolean isRefresh=true;
	private LinearLayout linearlayout_progress;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
			bundle = savedInstanceState.getBundle(KEY_CONTENT);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflate the layout for this fragment once and reuse it afterwards
		if (view == null){
			// Only the first call inflates and runs init. Later calls return the same view after
			// detaching it from its old parent, because a view that already has a parent cannot be
			// added to a new container. Listeners and loaded data therefore survive view
			// recreation.
			view = inflater.inflate(R.layout.fragment_community , container, false);
			init();
       } else if (view.getParent() != null) {
   		     ((ViewGroup)view.getParent()).removeAllViews();
          }
		return view;
	}
	private void init() {
		//初始化各个控件
		sp=getActivity().getSharedPreferences("user_data", getActivity().MODE_PRIVATE);
		// Defaults to 0 when nothing is stored.
		user_id=sp.getInt("user_id", 0);
		aq=new AQuery(getActivity());
		adapter=new ComunityAdapter();
		linear_nodata=(LinearLayout)view.findViewById(R.id.linearlayout_nodata);
		linearlayout_progress=(LinearLayout)view.findViewById(R.id.linearlayout_progress);
		mPullToRefreshView=(PullToRefreshView)view.findViewById(R.id.class_comunity_list);
		commutity_edit=(ImageView)view.findViewById(R.id.comunity_imageView_edit);
		commutity_edit.setOnClickListener(this);
		mlsitview=(ListView)view.findViewById(R.id.commutity_datalist);
		mlsitview.setOnItemClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		//第一次加载
		if(load_first){
		// The progress layout stays visible and the list hidden until onAccessComplete swaps them
		// back.
		linearlayout_progress.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
		}
		//第一次加载菜单
		view.findViewById(R.id.comrelativetitl).setOnClickListener(this);
		// The fragment must be created with arguments, or the reads below throw on a null Bundle;
		// getInt gives 0 when "sub_menu_id" is missing. This local shadows the field of the same
		// name.
		Bundle bundle=getArguments();
		menu=bundle.getString("menu");
		menu_type = bundle.getString("menu_type");
		sub_menu_id=bundle.getInt("sub_menu_id");
		// The initial request uses an empty flag, so onAccessComplete completes neither the header
		// nor the footer animation for it.
		Protocol.RequestMainActivityData(getActivity(),this,user_id, "", 1, menu,sub_menu_id,menu_type);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes back only what onCreate restored, so the bundle just passes through configuration
		// changes.
		outState.putBundle(KEY_CONTENT, bundle);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		//加载更多
		if(page<page_size){
			page++;
			Log.e("page-->",page+"");
			// An inline listener is used instead of this, so a load-more response neither
			// overwrites the "commutityf" cache nor touches the progress and no-data views.
			Protocol.RequestMainActivityData(getActivity(), new NetAccess.NetAccessListener() {				
				@Override
				public void onAccessComplete(String url, String object,
						AjaxStatus status, String flag) {
					
							map=ParseDataWay.ComutityDataProcessing(object, flag);			
							if(map!=null&&map.size()>0){
							listData=(ArrayList<CommunityData>) map.get("listdata");
							page_size=(Integer)map.get("page_size");
							resultmain=(Integer)map.get("result");
             			    // An empty map or an empty list rolls page back. Example: page moved
             			    // from 2 to 3, page 3 comes back empty, page returns to 2 and the next
             			    // pull asks for 3 again.
             			    if(listData.size()>0){
             			    	if(resultmain==0){
             						adapter.notifyDataSetChanged();  
             			    	}
							}else{
								page--;
							}
							}else{
								page--;
							}
				
							// The flag echoed back is the "LoadMore" passed in this request, which
							// ends the footer animation.
							if (flag.equals("LoadMore")) {
								mPullToRefreshView.onFooterRefreshComplete();
							} 
							
						
				}
			}, user_id, "LoadMore", page,menu,sub_menu_id,menu_type);
			
		}else{
			 mPullToRefreshView.onFooterRefreshComplete();
				ShowMessage.show(getActivity(), "没有更多");
				mPullToRefreshView.isPullUp(false);
		}
		
		
		
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page goes back to 1. The response arrives in onAccessComplete with "Refresh", which ends
		// the header animation, stamps the time and re-caches the data.
		page=1;
		Protocol.RequestMainActivityData(getActivity(), this, user_id, "Refresh", 1,menu,sub_menu_id,menu_type);
		mPullToRefreshView.isPullUp(true);		
	}
	
	@Override
	public void onPause() {
		
		// Paired with onPageStart in onResume, so MobclickAgent times the page under the menu
		// name.
		MobclickAgent.onPageEnd(menu); 
		super.onPause();

	}

	@Override
	public void onResume() {
		Log.e("onResume-->", "CommunityFragment:onResume");
		MobclickAgent.onPageStart(menu); 
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.mymall_add);
		// Re-read on every resume so that a login done in another screen is used by the praise,
		// delete and own-post checks.
		sp=getActivity().getSharedPreferences("user_data", getActivity().MODE_PRIVATE);
		user_id=sp.getInt("user_id", 0);
		// Written by the row and item click handlers just before a reply screen opens.
		int comutity_position=sp.getInt("comutity_position", 0);
		int comutity_reply_num=sp.getInt("comutity_reply_num", 0);		
		// A static flag set by another screen; it is cleared right after the reload so the page-1
		// request fires only once per login.
		if(Constant.WhereComutityLogin.equals("FirstFragment:Comutity")){
		page=1;
		Protocol.RequestMainActivityData(getActivity(), this, user_id,"",1,menu,sub_menu_id,menu_type);
		Constant.WhereComutityLogin="";		
		}
		// After a successful reply, the stored count is written to the stored row.
		// comutity_position must still index the same post in listData. A count of 0 or an empty
		// list skips the update, but the flag is cleared either way.
		if(Constant.WhereReply.equals("ReplySucess")){
			Log.e("ReplySucess", comutity_position+"位置"+comutity_reply_num+"数量");
			if(comutity_reply_num>0&&listData!=null&&listData.size()>0){
				listData.get(comutity_position).setReply_num(comutity_reply_num);
				adapter.notifyDataSetChanged();   // 刷新
			}
			Constant.WhereReply="";
		}
		// Removes the post whose media id equals Constant.WhereDeleteSuccessposition. The flag is
		// cleared only when a match is found, so without a match the check repeats on each resume.
		if(Constant.WhereDeleteSuccess.equals("sucess")){
			for(int i=0;i<listData.size();i++){
				if(listData.get(i).getMedia_id()==Constant.WhereDeleteSuccessposition){
				listData.remove(i);
				adapter.notifyDataSetChanged();   // 刷新	
				Constant.WhereDeleteSuccess="";
				}
			}
			
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
	    // The edit icon and the title bar both open ComnutityEdit with type "bbs".
	    if(v.getId()==R.id.comunity_imageView_edit){
	    	Intent intent=new Intent(getActivity(), ComnutityEdit.class);
	    	intent.putExtra("type", "bbs");
	    	startActivity(intent);
	    	getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	    }
	    if(v.getId()==R.id.comrelativetitl){
	    	Intent intent=new Intent(getActivity(), ComnutityEdit.class);
	    	intent.putExtra("type", "bbs");
	    	startActivity(intent);
	    	getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
	    }
		
	}
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		          this.flag=flag;
                  load_first=false;
				  // Only "LoadMore" and "Refresh" end an animation; the empty flag used by init
				  // and onResume touches neither.
				  if(flag.equals("LoadMore")){
					  mPullToRefreshView.onFooterRefreshComplete();
				  }                                                                            
				  else if(flag.equals("Refresh")){
					  mPullToRefreshView.onHeaderRefreshComplete("更新于:"+new Date().toLocaleString());
				  } 
				 	// A null body falls back to the last cached raw response, and a non-null one
				 	// replaces that cache. This lets a failed load still show the previous list;
				 	// with no cache the string is "" and the no-data layout appears.
				 	if(object==null){
					object=sp.getString("commutityf", "");
				}else{
					sp.edit().putString("commutityf", object).commit();
				}
					// The parsed map must hold "listdata", "page_size" and "result"; the Integer
					// casts unbox them directly.
					map=ParseDataWay.ComutityDataProcessing(object, flag);
					listData=(ArrayList<CommunityData>) map.get("listdata");
					page_size=(Integer)map.get("page_size");
					resultmain=(Integer)map.get("result");
					System.out.println(listData.size()+"list为");
					linearlayout_progress.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					if(object==null||object.equals("")){
						linear_nodata.setVisibility(View.VISIBLE);
					}else{
					linear_nodata.setVisibility(View.GONE);
					// Reached only for a non-empty body.
					LoadData(); 
					}					
	}	
	private void LoadData() {
		System.out.println(listData.size()+"大小");
		// The adapter is set only for a non-empty list; setting it again on a later response makes
		// the ListView re-read listData.
		if(listData.size()>0){
		mlsitview.setAdapter(adapter);
		}		
	}	
	/**
	 * Reads the outer listData by position on every call and keeps no copy of its own.
	 */
	public class ComunityAdapter extends BaseAdapter{
		@Override 
		public int getCount() {	
			// Null and empty both count as 0 rows.
			return (listData==null||listData.size()==0)?(0):listData.size();
		} 
		@Override
		public Object getItem(int position) {

			return (listData==null||listData.size()==0)?(null):listData.get(position);
		}
		@Override
		public long getItemId(int position) {
			
			return (listData==null||listData.size()==0)?(0):position;
		}
		@Override
		public View getView(final int position, View convertview, ViewGroup arg2) {
			// Views are looked up once per inflated row and kept in the tag. Recycled rows reuse
			// that holder, so each visibility below is set in both branches; otherwise a recycled
			// row would keep the previous post's state.
			ViewHolder viewholder=null;
			if(convertview==null){
				convertview=(View)LayoutInflater.from(getActivity()).inflate(R.layout.item_coumutity, null);
				viewholder=new ViewHolder();
				viewholder.text_delete=(TextView) convertview.findViewById(R.id.text_delete);
				viewholder.linear_praise=(LinearLayout)convertview.findViewById(R.id.linear_praise);
				viewholder.linear_huifu=(LinearLayout)convertview.findViewById(R.id.linear_huifu);
				viewholder.imgeIcon=(ImageView)convertview.findViewById(R.id.coumutity_imageView_name);
				viewholder.textname=(TextView)convertview.findViewById(R.id.coumutity_textView_name);
				viewholder.texttime=(TextView)convertview.findViewById(R.id.coumutity_textView_time);
				viewholder.textMiddle=(TextView)convertview.findViewById(R.id.textViewMiddle);
				viewholder.buttonDianzan=(ImageView)convertview.findViewById(R.id.buttonDianzan);
				viewholder.textPraise=(TextView)convertview.findViewById(R.id.textDianzan);
				viewholder. textHuifu=(TextView)convertview.findViewById(R.id.textHui);
				viewholder. textgongao=(TextView)convertview.findViewById(R.id.coumutity_textView_Title);
				viewholder. gridview=(MyGridview)convertview.findViewById(R.id.gridView_photo);
				 convertview.setTag(viewholder);
			}else{
				viewholder=(ViewHolder)convertview.getTag();
			}
			//判断是否是自己
			if(listData.get(position).getUser_id()==user_id){
			viewholder.text_delete.setVisibility(View.VISIBLE);
			}else{
			viewholder.text_delete.setVisibility(View.GONE);
			}
			//判断是否点赞
			if(listData.get(position).getIs_praise()==0){
				// is_praise 0 shows like_c, and any other value shows like.
				viewholder.buttonDianzan.setImageResource(R.drawable.like_c);
				}else{
					viewholder.buttonDianzan.setImageResource(R.drawable.like);
				}
		    //判断是否是管理员发帖子
		    if(listData.get(position).getCategory().equals("管理公告")){
		   viewholder.textgongao.setVisibility(View.VISIBLE);
		   viewholder.textgongao.setText(listData.get(position).getCategory()+"");
		    }else{
		    	viewholder.textgongao.setVisibility(View.GONE);
		    }
		//加载头像
			aq.id(viewholder.imgeIcon).image(Constant.URL_ImageLoad+listData.get(position).getIcon(), true, true, 0, R.drawable.head);
			// A new grid adapter is built from the content_pic string on every bind.
			gridadapter=new ComutityGridAdapter(getActivity(), listData.get(position).getContent_pic());
		    if(listData.get(position).getContent_pic()==null||listData.get(position).getContent_pic().equals("")){
		    	viewholder.gridview.setVisibility(View.GONE);
		    }else{
		    	if(listData.get(position).getContent_pic()!=null||!listData.get(position).getContent_pic().equals("")){
			    	// The grid is made non-clickable and non-focusable so it does not take focus
			    	// from the row, which would keep the ListView's onItemClick from firing.
			    	viewholder.gridview.setVisibility(View.VISIBLE);
		    	viewholder.gridview.setClickable(false);
		    	viewholder.gridview.setFocusable(false);
			viewholder.gridview.setAdapter(gridadapter);
		    	}
       		}
			viewholder.textname.setText(listData.get(position).getNickname());
			// The same replaceBlack text is used for display and by the copy action below.
			viewholder.textMiddle.setText(Myinputtool.replaceBlack(listData.get(position).getContent()));
			// A long press offers a single "复制" item, which copies the post text.
			viewholder.textMiddle.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		             String[] String1 = new String[]{"复制"};
		             builder.setItems(String1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {									                           
								Myinputtool.copyFromEditText(getActivity(),Myinputtool.replaceBlack(listData.get(position).getContent()));
								
							}
						}).show();
					return true;
				}
			});
			viewholder.texttime.setText(Myinputtool.substring(listData.get(position).getTime()));		
			// Zero reply and praise counts show as blank instead of "0"; praise counts pass
			// through Myinputtool.Changtomillion.
			if(listData.get(position).getReply_num()==0){
			viewholder.textHuifu.setText("");
			}else{
				viewholder.textHuifu.setText(listData.get(position).getReply_num()+"");					
			}
			if(listData.get(position).getPraise_num()==0){
				viewholder.textPraise.setText("");
				}else{
				viewholder.textPraise.setText(Myinputtool.Changtomillion(listData.get(position).getPraise_num())+"");					
				}
		//点赞
			viewholder.linear_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(user_id==0){
						Intent intent=new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else{									
						Protocol.toPraise(getActivity(), new NetAccess.NetAccessListener() {
							
							@Override
							public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
									// On result 0 the server's praise_num is stored and is_praise
									// is flipped between 0 and 1, then rows are redrawn; any other
									// result only shows "点赞失败". The parse runs once per value
									// read.
									result=(Integer)ParseDataWay.isPraiseSuccess(object, flag).get("result");
									int praise_num=(Integer)ParseDataWay.isPraiseSuccess(object, flag).get("praise_num");
									if(result==0){
									listData.get(position).setPraise_num(praise_num);
									if(listData.get(position).getIs_praise()==0){
										listData.get(position).setIs_praise(1);
									}else{
										listData.get(position).setIs_praise(0);
									}
									adapter.notifyDataSetChanged(); 
							      }else{
						    	ShowMessage.show(getActivity(), "点赞失败");
     							  }
							}
						}, "praise", user_id, listData.get(position).getMedia_id(), 2, "");
						
					}
					
				}
			});
			//留言
			viewholder.linear_huifu.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					
					// Saves the row and its current count so that onResume can update this post
					// after "ReplySucess".
					sp.edit().putInt("comutity_position", position).commit();
					sp.edit().putInt("comutity_reply_num", listData.get(position).getReply_num()).commit();
					// A post with replies opens the thread in ComnutityReply; a post with none
					// goes straight to ReplyActivity with its media id as "dynamic_id".
					if(listData.get(position).getReply_num()>0){
                    Intent intent=new Intent(getActivity(),ComnutityReply.class);
                    intent.putExtra("media_id", listData.get(position).getMedia_id());
            		intent.putExtra("type", "bbs");
            		intent.putExtra("user_id", listData.get(position).getUser_id());
            		intent.putExtra("time", Myinputtool.substring(listData.get(position).getTime()));
            		intent.putExtra("content",listData.get(position).getContent());
            		startActivity(intent);
            		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else{
					Intent intent=new Intent(getActivity(),ReplyActivity.class);
					intent.putExtra("dynamic_id", listData.get(position).getMedia_id()); 
            		intent.putExtra("type", "bbs");
					startActivity(intent);
		            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
   
				}
			});
			//文本框
			viewholder.textMiddle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					sp.edit().putInt("comutity_position", position).commit();
					sp.edit().putInt("comutity_reply_num", listData.get(position).getReply_num()).commit();
                    Intent intent=new Intent(getActivity(),ComnutityReply.class);
                    intent.putExtra("media_id", listData.get(position).getMedia_id());
            		intent.putExtra("user_id", listData.get(position).getUser_id());
            		intent.putExtra("time", Myinputtool.substring(listData.get(position).getTime()));
            		// Content longer than 10 characters is cut to its first 10. Example: a
            		// 15-character post sends characters 0–9. Unlike the reply button, this path
            		// sends no "type" extra.
            		if(listData.get(position).getContent().length()>10){
            		intent.putExtra("content",listData.get(position).getContent().subSequence(0, 10));
            		}else{
            		intent.putExtra("content",listData.get(position).getContent());		
            		}
            		startActivity(intent);
            		getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			//头像
			viewholder.imgeIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					Intent intent=new Intent(getActivity(),MyNewsActivity.class);
					Bundle bundle=new Bundle();
                	// The profile opens as "my" for the viewer's own posts and as "others"
                	// otherwise, with the author id as query_id.
                	if(listData.get(position).getUser_id()!=user_id){
                	bundle.putString("type", "others");		
                	}else{
                    bundle.putString("type", "my");
                	}
                	bundle.putInt("query_id",listData.get(position).getUser_id());
                	intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					
				}
			});
			
		//删除帖子		
			viewholder.text_delete.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					 // Confirming sends toDeleteBBS. On result 0 the row at the position captured
					 // at bind time is removed and the list redrawn; the cancel button only closes
					 // the dialog.
					 AlertDialog.Builder dialog =
		                        new AlertDialog.Builder(getActivity());
		                        dialog.setTitle("删除帖子");
		                        dialog.setMessage("是否删除该帖子");
		                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    	Protocol.toDeleteBBS(getActivity(), new NetAccess.NetAccessListener() {
									@Override
									public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
										int  result=(Integer) ParseDataWay.isSuccess(object, flag).get("result");	
										if(result==0){
											listData.remove(position);
							    		    adapter.notifyDataSetChanged(); 
											ShowMessage.show(getActivity(), "删除成功");
										}
									}
								}, user_id, listData.get(position).getMedia_id(), "");    
		                    }
		                });
		                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                    }
		                });
		                   dialog.create().show();
					
				}
			});
		//gridview点击
		viewholder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int index,
						long arg3) {
	                // The viewer receives the whole content_pic string and the index of the tapped
	                // image.
	                Intent intent=new Intent(getActivity(),ShowComutityImageActivity.class);
	                intent.putExtra("contentpic", listData.get(position).getContent_pic());
	                intent.putExtra("currentitem", index);
	                startActivity(intent);
	                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);		
	            }
			});
			return convertview;
		}
	}
	class ViewHolder{
		ImageView imgeIcon;
		TextView textname;
		TextView texttime;
		TextView textMiddle;
		TextView textPack;
		TextView text_delete;
		GridView gridview;
		ImageView buttonDianzan;
		LinearLayout linear_praise;
		TextView  textPraise;
		TextView textHuifu;
		LinearLayout linear_huifu;
		TextView textgongao;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		// Tapping a row does the same as tapping its text: it stores position and reply count,
		// then opens ComnutityReply with content cut to 10 characters. The ListView position is
		// used directly as the listData index.
		sp.edit().putInt("comutity_position", position).commit();
		sp.edit().putInt("comutity_reply_num", listData.get(position).getReply_num()).commit();
        Intent intent=new Intent(getActivity(),ComnutityReply.class);
        intent.putExtra("media_id", listData.get(position).getMedia_id());
		intent.putExtra("user_id", listData.get(position).getUser_id());
		intent.putExtra("time", Myinputtool.substring(listData.get(position).getTime()));
		if(listData.get(position).getContent().length()>10){
		intent.putExtra("content",listData.get(position).getContent().subSequence(0, 10));
		}else{
		intent.putExtra("content",listData.get(position).getContent());		
		}
		startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
