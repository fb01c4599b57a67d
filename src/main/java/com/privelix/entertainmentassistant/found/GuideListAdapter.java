/*
 * Binds a list of TV channels, one row each. Each row shows the channel icon and a horizontally
 * paged strip of program cards, parsed from that channel's sub_list JSON string. On each card a
 * logged-in user can like or dislike a program, open it, or share it. Votes go through
 * Protocol.TVPraiseOrBlame. A successful reply rewrites the row's sub_list JSON and calls
 * notifyDataSetChanged, so getView redraws from the updated data. Click handlers reparse their row
 * into the sub_listdatam field before calling praise or blame, which read it, and a
 * position-to-page map keeps each row's pager page across rebinds.
 */
package com.privelix.entertainmentassistant.found;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ShareTopic;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.data.TVlistData;
import com.privelix.entertainmentassistant.data.TVmoreListData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideListAdapter extends BaseAdapter {
	private Activity context;
	
	/**
	 * Channel rows. Each element's sub_list holds a JSON array of TVlistData that getView and the
	 * click handlers parse on demand, and that praise and blame overwrite after a vote.
	 */
	private ArrayList<TVmoreListData> TVList;
	/**
	 * Row position mapped to the pager page last seen while scrolling, stored as Integer. getView
	 * reads it through an unboxing cast, so every bound position needs an entry.
	 */
	private HashMap<Integer, Object> map=new HashMap<Integer, Object>();
	private String weektime;
	/**
	 * Programs of the row currently being bound, reparsed on every getView call.
	 */
	private ArrayList<TVlistData>  sub_listdata =new ArrayList<TVlistData>();
	/**
	 * Programs of the row last tapped, reparsed by each click handler; praise and blame read and
	 * update this list.
	 */
	private ArrayList<TVlistData>  sub_listdatam =new ArrayList<TVlistData>();
	private SharedPreferences sp=null; 
	private View viewitem;
	private AQuery aq;
	/**
	 * Reread from "user_data" on each like, dislike or share tap; 0 means no logged-in user.
	 */
	private int user_id;
	/**
	 * Card views for the row being bound. A new list replaces it on every getView call and is
	 * handed to that row's pager adapter.
	 */
	private List<View> views;
	private List<Map<String, Object>> share_list = new ArrayList<Map<String, Object>>();
	private Map<String, Object> share_map = new HashMap<String, Object>();
	private SharePopupwindow share;
	/**
	 * Last parsed start and end times. Because they are fields, a program whose time string is not
	 * 19 characters shows the previous program's value, or an empty string before any.
	 */
	private String strair="",strend="";
	
	
	/**
	 * Builds the share popup with a single in-app entry that targets ShareTopic, then seeds the
	 * page map, so TVList must be non-null here.
	 */
	public GuideListAdapter(Activity context, ArrayList<TVmoreListData> TVList,
			String weektime) {
		super();
		this.context = context;
		this.TVList = TVList;
		this.weektime = weektime;
		aq = new AQuery(context);
		share_map.put("name", "我的动态");
		share_map.put("icon", R.drawable.icon_news);
		share_map.put("sharePlatform", ShareTopic.class);
		share_list.add(share_map);
		share = new SharePopupwindow(context, share_list);
		setMapData();
	}

	/**
	 * Maps every current row position to page 0. It has to run again if TVList gains rows, and
	 * running it also sends every row back to its first page.
	 */
	public void setMapData(){
		for(int i=0;i<TVList.size();i++){
			map.put(i, 0);
		}
	}

	
	//点赞
	public void praise(final int i,final int position,final boolean b){
		// Called by the like handler after it reparses the row. i is the card index within that
		// row and position is the row. The request passes vote type 0 (blame passes 1) and
		// completes asynchronously; b decides whether the comment screen opens after success.
		final ArrayList<TVlistData> sub_listdatam = this.sub_listdatam;
		// 直播电视指南点赞点踩接口
		Protocol.TVPraiseOrBlame(context, new NetAccess.NetAccessListener() {
			// Runs when the response arrives and indexes sub_listdatam with i. That is the local
			// copy taken above for the tapped row, since every click handler reassigns the field.
			@Override
			public void onAccessComplete(String url, String json,
					AjaxStatus status, String parter) {
				// 解析获得点赞概况json
				// current_praise 最新的点赞数
				// current_blame 最新的踩数
				int praise_num = (Integer) ParseDataWay.isTVPraiseSuccess(
						json, parter).get("current_praise");
				int blame_num = (Integer) ParseDataWay.isTVPraiseSuccess(json,
						parter).get("current_blame");
				int result = (Integer) ParseDataWay.isTVPraiseSuccess(json,
						parter).get("result");
				
				// Only result 0 is handled as success. Every card in the list with the same
				// program id as card i gets the new counts, so repeated listings of one program
				// stay in step.
				if (result == 0) {
					for(int j=0;j<sub_listdatam.size();j++){
						if (sub_listdatam.get(j).getProgram_id() == sub_listdatam.get(i).getProgram_id()) {
							sub_listdatam.get(j).setPraise_num(praise_num);
							sub_listdatam.get(j).setBlame_num(blame_num);
							// getView highlights the like icon for 0 and the dislike icon for 1.
							// So a like on an already liked program (0) clears it to -1, and any
							// other state becomes 0.
							if (sub_listdatam.get(j).getAttitude() == 0) {
	                             sub_listdatam.get(j).setAttitude(-1);
	                        } else {
	                             sub_listdatam.get(j).setAttitude(0);
	                        }
							if (sub_listdatam.get(j).getAttitude() == 1) {
								sub_listdatam.get(j).setAttitude(-1);
	                        }
						}
					}
					// Writes the updated list back as the row's JSON, the only source getView
					// reads. Without this the new counts and attitude would be lost on the next
					// bind.
					TVList.get(position).setSub_list(JSON.toJSONString(sub_listdatam, true));
					notifyDataSetChanged();
					// b is true only for a new like; the handler passes false after confirming a
					// cancel. The comment screen receives the attitude just computed, for example
					// 0 after liking.
					if(b){
						Intent intent =new Intent(context, TVProgarmCommentActivity.class);
			            intent.putExtra("program_name", sub_listdatam.get(i).getProgram_name());
			            intent.putExtra("program_id", sub_listdatam.get(i).getProgram_id());
					    intent.putExtra("attitude", sub_listdatam.get(i).getAttitude());
						context.startActivity(intent);
						context.overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					}
				} else {
					ShowMessage.show(context, "点赞失败");
				}
			}
		}, sub_listdatam.get(i).getProgram_id(), 0, user_id, "");
	}
	
	   //踩
		public void blame(final int i,final int position,final boolean b){
			// Same flow as praise with vote type 1. The local copy is captured at call time, so a
			// tap on another row before the reply arrives cannot change which list gets updated.
			final ArrayList<TVlistData> sub_listdatam = this.sub_listdatam;
			// 直播电视指南点赞点踩接口
			Protocol.TVPraiseOrBlame(context, new NetAccess.NetAccessListener() {
				@Override
				public void onAccessComplete(String url, String json,
						AjaxStatus status, String parter) {
					// 解析获得点赞概况json
					// current_praise 最新的点赞数
					// current_blame 最新的踩数
					int praise_num = (Integer) ParseDataWay.isTVPraiseSuccess(
							json, parter).get("current_praise");
					int blame_num = (Integer) ParseDataWay.isTVPraiseSuccess(json,
							parter).get("current_blame");
					int result = (Integer) ParseDataWay.isTVPraiseSuccess(json,
							parter).get("result");
					
					if (result == 0) {
						for(int j=0;j<sub_listdatam.size();j++){
							if(sub_listdatam.get(j).getProgram_id() == sub_listdatam.get(i).getProgram_id()){
								sub_listdatam.get(j).setPraise_num(praise_num);
								sub_listdatam.get(j).setBlame_num(blame_num);
								// Dislike toggle: 1 (disliked) clears to -1, and any other state,
								// a prior like (0) included, becomes 1.
								if (sub_listdatam.get(j).getAttitude() == 1) {
									sub_listdatam.get(j).setAttitude(-1);
		                        } else {
		                        	 sub_listdatam.get(j).setAttitude(1);
			                        }
								if (sub_listdatam.get(j).getAttitude() == 0) {
									sub_listdatam.get(j).setAttitude(-1);
		                        }
							}
						}
						// Persists the new counts into the row's JSON before redrawing, as praise
						// does.
						TVList.get(position).setSub_list(JSON.toJSONString(sub_listdatam, true));
						notifyDataSetChanged();
						// Only a new dislike opens the comment screen; cancelling through the
						// dialog passes false.
						if(b){
							Intent intent =new Intent(context, TVProgarmCommentActivity.class);
				            intent.putExtra("program_name", sub_listdatam.get(i).getProgram_name());
				            intent.putExtra("program_id", sub_listdatam.get(i).getProgram_id());
						    intent.putExtra("attitude", sub_listdatam.get(i).getAttitude());
				            context.startActivity(intent);
				            context.overridePendingTransition(R.anim.right_in,R.anim.left_out);
				    }
						}else {
						ShowMessage.show(context, "点赞失败");
					}
				}
			}, sub_listdatam.get(i).getProgram_id(), 1, user_id, "");
		}

	@Override
	public int getCount() {
		// Null and empty both give zero rows, so the adapter can be attached before any data
		// arrives.
		if(TVList !=null && TVList.size()>0){
		return TVList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(TVList==null || TVList.size()==0){
			return null;
		}
		return TVList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions; 0 is returned when there are no rows.
		if(TVList==null || TVList.size()==0){
			return 0;
		}
		return position;
	}
   

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewholder;
		
		 // The holder caches the three row views, so they are looked up only when a row is first
		 // inflated. The pager, its adapter and all cards are still rebuilt on every bind.
		 if (convertView == null) {   
			               viewholder = new ViewHolder();   
			               convertView = LayoutInflater.from(context).inflate(R.layout.guide_item_list, null);
			               viewholder.viewpager=(GuideViewPager)convertView.findViewById(R.id.guide_viewpager);
			               viewholder.linear_image=(LinearLayout)convertView.findViewById(R.id.linear_image);
			               viewholder.imageview=(ImageView)convertView.findViewById(R.id.image_tvicon);
			               convertView.setTag(viewholder);
		                   }else{   
			               viewholder = (ViewHolder)convertView.getTag();   
		                    }
		 
		 // Icon paths without "http" are treated as relative and prefixed with
		 // Constant.URL_ImageLoad. AQuery uses memory and file caches, no target width, and the
		 // fallback drawable on failure. A null icon leaves whatever the recycled view last
		 // showed.
		 if(TVList.get(position).getTv_icon() !=null){
			 if(TVList.get(position).getTv_icon().contains("http")){
				 aq.id(viewholder.imageview).image(TVList.get(position).getTv_icon(), true, true, 0, R.drawable.loadimage_fail_background);
			 }else{
				 aq.id(viewholder.imageview).image(Constant.URL_ImageLoad+TVList.get(position).getTv_icon(), true, true, 0, R.drawable.loadimage_fail_background);
			 }
		 }
			               // Converts 75 dp to pixels with rounding: density 2.0 gives
			               // 75*2+0.5=150.5, cast to 150; density 1.5 gives 112.5+0.5=113.
			               float x=75;
							float scale = context.getResources()
									.getDisplayMetrics().density;// 得到屏幕density
							int height = (int) (x * scale + 0.5f);// 根据density确定viewpager高度
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT, height);
							viewholder.viewpager.setLayoutParams(lp);
							views = new ArrayList<View>();
			
			// Parsed fresh from the row's JSON on each bind, so changes written by praise or blame
			// show here. A null parse result leaves the pager with no cards.
			sub_listdata=(ArrayList<TVlistData>)JSONObject.parseArray(TVList.get(position).getSub_list(), TVlistData.class);
			if(sub_listdata!=null){
			     for(int i=0;i<sub_listdata.size();i++){
				      // Final copy of the index so the click listeners below can capture it.
				      final int j=i;
				  // Entries with program id 0 get no card, so once such entries exist, page
				  // numbers and j differ. The handlers always use j, the index into the parsed
				  // list.
				  if(sub_listdata.get(j).getProgram_id()!=0){
								      viewitem = LayoutInflater.from(context).inflate(R.layout.guide_linear_item, null);
							          LinearLayout linear_tvlist_item=(LinearLayout)viewitem.findViewById(R.id.linear_tvlist_item);
							          ImageView imagepicture=(ImageView)viewitem.findViewById(R.id.image_pictures);
							          LinearLayout linear_share=(LinearLayout)viewitem.findViewById(R.id.linear_share);
							          LinearLayout linear_like=(LinearLayout)viewitem.findViewById(R.id.linear_like);
							          LinearLayout linear_unlike=(LinearLayout)viewitem.findViewById(R.id.linear_unlike);
							          ImageView imagelike=(ImageView)viewitem.findViewById(R.id.image_like);
							          ImageView imageunlike=(ImageView)viewitem.findViewById(R.id.image_unlike);
							          TextView text_title=(TextView)viewitem.findViewById(R.id.text_title);
							          TextView text_time=(TextView)viewitem.findViewById(R.id.text_time);
							          TextView text_like=(TextView)viewitem.findViewById(R.id.text_like);
							          TextView text_unlike=(TextView)viewitem.findViewById(R.id.text_unlike);
							          if(sub_listdata.get(i).getProgram_icon() !=null){
							        	  if(sub_listdata.get(i).getProgram_icon().contains("http")){
							        		  aq.id(imagepicture).image(sub_listdata.get(i).getProgram_icon(), true, true, 0, R.drawable.loadimage_fail_background);
							        	  }else{
							        		  aq.id(imagepicture).image(Constant.URL_ImageLoad+sub_listdata.get(i).getProgram_icon(), true, true, 0, R.drawable.loadimage_fail_background);
							        	  }
							          }
									  // For a 19-character value shaped like "YYYY-MM-DD
									  // HH:MM:SS", this takes the text between the first space and
									  // the last colon, "HH:MM". The card then shows, for example,
									  // "20:00-21:30".
									  if(sub_listdata.get(i).getAirtime() !=null && sub_listdata.get(i).getAirtime().length() == 19){
										  strair=sub_listdata.get(i).getAirtime().substring(sub_listdata.get(i).getAirtime().indexOf(' ')+1,sub_listdata.get(i).getAirtime().lastIndexOf(':'));
									  }
									  if(sub_listdata.get(i).getEndtime() !=null && sub_listdata.get(i).getEndtime().length() == 19){
										  strend=sub_listdata.get(i).getEndtime().substring(sub_listdata.get(i).getEndtime().indexOf(' ')+1,sub_listdata.get(i).getEndtime().lastIndexOf(':'));
									  }
							          text_title.setText(sub_listdata.get(i).getProgram_name()+"");
							          text_time.setText(strair+"-"+strend);
							          text_like.setText(sub_listdata.get(i).getPraise_num()+"");
							          text_unlike.setText(sub_listdata.get(i).getBlame_num()+"");
							          // Attitude 0 highlights like, 1 highlights dislike, and any
							          // other value sets both icons to the plain versions.
							          if(sub_listdata.get(i).getAttitude()==0){
							        	  imagelike.setImageResource(R.drawable.program_like_t);
							          }else if(sub_listdata.get(i).getAttitude()==1){
									         imageunlike.setImageResource(R.drawable.program_unlike_t);
							          }else{
							        	  imageunlike.setImageResource(R.drawable.guide_program_unlike);
								          imagelike.setImageResource(R.drawable.guide_program_like);
							          }
							          //点赞
							          linear_like.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Rereads the user and saves the tapped row and card
												// index in "user_data" first, even when the user
												// then has to log in. The row is reparsed so praise
												// works on its latest JSON.
												sp=context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
												user_id=sp.getInt("user_id", 0);
												sp.edit().putInt("guide_program_position",position).commit();
												sp.edit().putInt("guide_program_j",j).commit();
												sub_listdatam=(ArrayList<TVlistData>)JSONObject.parseArray(TVList.get(position).getSub_list(), TVlistData.class);
												if(sub_listdatam.get(j).getProgram_id()==0){
													return;
												}else{
													// user_id 0 means nobody is logged in, so the tap
													// opens login instead of voting.
													if(user_id ==0){
														Intent intent =new Intent(context, LoginActivity.class);
											            context.startActivity(intent);
											            context.overridePendingTransition(R.anim.right_in,
																R.anim.left_out);
													}else{
														// Already liked: ask before sending, and pass false
														// so no comment screen follows the cancel. Otherwise
														// vote at once and open the screen.
														if(sub_listdatam.get(j).getAttitude()==0){
										    	        	AlertDialog.Builder dialog = new AlertDialog.Builder(context);
										    				dialog.setTitle("提示");
										    				dialog.setMessage("是否取消点赞");
										    				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										    					@Override
										    					public void onClick(
										    							DialogInterface dialog,
										    							int which) {
										    						praise(j,position,false);
										    					}
										    				});
										    				dialog.setNegativeButton("取消", null);
										    				dialog.create().show();
										    	        }else {
										    	        	praise(j,position,true);
										    			}
													}}
											}
										});
							          
							          //踩
							          linear_unlike.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												sp=context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
												user_id=sp.getInt("user_id", 0);
												sp.edit().putInt("guide_program_position",position).commit();
												sp.edit().putInt("guide_program_j",j).commit();
												// Reparses the row into the field that blame reads,
												// after saving row and card index as the like
												// handler does.
												sub_listdatam=(ArrayList<TVlistData>)JSONObject.parseArray(TVList.get(position).getSub_list(), TVlistData.class);
												if(sub_listdatam.get(j).getProgram_id()==0){
													return;
												}else{	
													if(user_id ==0){
														Intent intent =new Intent(context, LoginActivity.class);
											            context.startActivity(intent);
											            context.overridePendingTransition(R.anim.right_in,
																R.anim.left_out);
													}else{
														// Already disliked: confirm the cancel first; a
														// fresh dislike votes immediately and opens the
														// comment screen.
														if(sub_listdatam.get(j).getAttitude()==1){
										    	        	AlertDialog.Builder dialog = new AlertDialog.Builder(context);
										    				dialog.setTitle("提示");
										    				dialog.setMessage("是否取消点踩");
										    				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										    					@Override
										    					public void onClick(
										    							DialogInterface dialog,
										    							int which) {
									    						blame(j,position,false);
										    					}
										    				});
										    				dialog.setNegativeButton("取消", null);
										    				dialog.create().show();
										    	        }else {
										    	        	blame(j,position,true);
										    			}
													}}
											}
										});
							  
							          //去program
							          linear_tvlist_item.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Opens the program page. Unlike the vote handlers,
												// the row and card index are saved only after the
												// program id check passes.
												sp=context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
												sub_listdatam=(ArrayList<TVlistData>)JSONObject.parseArray(TVList.get(position).getSub_list(), TVlistData.class);
												if(sub_listdatam.get(j).getProgram_id()==0){
													return;
												}else{	
												Intent intent =new Intent(context, TVProgramActivity.class);
									            intent.putExtra("program_id", sub_listdatam.get(j).getProgram_id());
									            intent.putExtra("program_name", sub_listdatam.get(j).getProgram_name());
									            sp.edit().putInt("guide_program_position",position).commit();
									            sp.edit().putInt("guide_program_j",j).commit();
									            context.startActivity(intent);
									            context.overridePendingTransition(R.anim.right_in,
														R.anim.left_out);
								            }
								            }
										});
							          
							          //分享
							         linear_share.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												sub_listdatam=(ArrayList<TVlistData>)JSONObject.parseArray(TVList.get(position).getSub_list(), TVlistData.class);
												sp=context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
												user_id=sp.getInt("user_id", 0);
												if(sub_listdatam.get(j).getProgram_id()==0){
													return;
												}else{	
												// Share link is Constant.URL_SHARE followed by the
												// program id and its media type.
												String share_web_url = Constant.URL_SHARE
														+ sub_listdatam.get(j).getProgram_id()
														+ "&media_type="
														+ sub_listdatam.get(j).getMedia_type();
												// Message text joins program name, channel name,
												// broadcast value, the air time as formatted by
												// Myinputtool.substringDoubleTime, the share link
												// and Constant.URL_UPDATE.
												String sub_content = sub_listdatam.get(j).getProgram_name()+",在"+TVList.get(position).getTv_name()+sub_listdatam.get(j).getBroadcast()+Myinputtool.substringDoubleTime(sub_listdatam.get(j).getAirtime())+"播放,"+share_web_url+"在快视里还能查看更多节目信息,下载地址"+ Constant.URL_UPDATE;
												// This intent is handed to the popup for its in-app
												// entry built in the constructor.
												Intent intent = new Intent(context,
														ShareTopic.class);
												intent.putExtra("media_id",
														sub_listdatam.get(j).getProgram_id());
												intent.putExtra("title",
														sub_listdatam.get(j).getProgram_name());
												intent.putExtra("media_type",
														sub_listdatam.get(j).getMedia_type());
												intent.putExtra("user_id", user_id);
												intent.putExtra("icon", sub_listdatam.get(j).getProgram_icon());
												share.setShareInent(intent);

												// 定义第三方分享文字
												ShareData shareData = new ShareData();
												shareData.setContent(sub_content);
												shareData.setPic(sub_listdatam.get(j).getProgram_icon());
												shareData.setTitle(sub_listdatam.get(j).getProgram_name());
												shareData.setShare_url(share_web_url);
												List<ShareData> list = new ArrayList<ShareData>();
												// The list is built in order: one shared ShareData
												// per external platform first, then one new item for
												// each remaining platform.
												for (int i = 0; i < share
														.getExternalPlatformNum(); i++) {
													list.add(shareData);
												}
												for (int n = 0; n < share
														.getPlatformNum()
														- share.getExternalPlatformNum(); n++) {
													ShareData shareData1 = new ShareData();
													// Among the remaining platforms, n 0, 1, 5 and 6
													// carry the full text and n 2 to 4 carry
													// Constant.share_weixin_activity. Any other n leaves
													// content unset, while URL, picture and title are
													// set for all.
													if(n == 0 || n == 1|| n == 5|| n == 6){
														shareData1.setContent(sub_content);
													}else if(n == 2 || n == 3 || n == 4){
														shareData1.setContent(Constant.share_weixin_activity);
													}
													shareData1.setShare_url(share_web_url);
													shareData1.setPic(sub_listdatam.get(j).getProgram_icon());
													Log.e("icon",sub_listdatam.get(j).getProgram_icon());
													shareData1.setTitle(sub_listdatam.get(j).getProgram_name());
													list.add(shareData1);
												}
												share.setShareContent(list);
												// The popup anchors to guide_program_linear looked
												// up in the hosting activity, so that activity's
												// layout must contain this id.
												share.showAtLocation((View)context.findViewById(R.id.guide_program_linear),
														Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
											}
											}
										});
							         
			         // Adds the card just inflated in this iteration to the row's page list.
			         views.add(viewitem);
			             }
			        }
			  }
					// Each bind gets a new pager adapter over this row's cards, then restores the
					// page saved for the row. A position without a map entry would fail the
					// unboxing cast.
					GuideViewPageAdapter guidepageadapter=new GuideViewPageAdapter(context, views);
					viewholder.viewpager.setAdapter(guidepageadapter);
					viewholder.viewpager.setCurrentItem((int)map.get(position));
			            // Tapping the channel icon area opens that channel's program list, passing
			            // its name and code.
			            viewholder.linear_image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent =new Intent(context, GuideTVListActivity.class);
					            intent.putExtra("tv_name", TVList.get(position).getTv_name());
					            intent.putExtra("tv_code", TVList.get(position).getTv_code());
					            context.startActivity(intent);
					            context.overridePendingTransition(R.anim.right_in,
										R.anim.left_out);
							}
						});
				        // Setting the listener on a recycled pager replaces the one left from its
				        // previous row. Only onPageScrolled does real work: it stores the leftmost
				        // visible page index for this position, which the next bind restores.
				        viewholder.viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							
							@Override
							public void onPageSelected(int arg0) {
								 Log.e("pagerarg01", arg0+"");
							}
							@Override
							public void onPageScrolled(int arg0, float arg1,int arg2) {
								 Log.e("pagerarg02", arg0+"");
								 map.put(position, arg0);
							}
							
							@Override
							public void onPageScrollStateChanged(int arg0) {
								 Log.e("pagerarg03", arg0+"");
							}
						});
					     
        return convertView;
	}
	
	
	 /**
	  * Holds the three row views looked up once per inflated row and reused through the row's tag.
	  */
	 class ViewHolder {   
		 		 LinearLayout linear_image;
                 ImageView imageview;
                 GuideViewPager viewpager;
        }


}
