/*
 * Shows one user's published posts in a pull-to-refresh list, where each row can be praised,
 * replied to, opened as a profile or image gallery, or deleted. init works out whose posts to load
 * and sends the first request, which comes back to onAccessComplete. A header refresh reloads page
 * 1 through that same callback. A footer refresh fetches the next page through its own listener,
 * but only while page is below page_size. Every callback writes the shared listData field that the
 * adapter draws from. Before leaving for a reply screen, the row position and reply count are
 * saved in preferences, and onResume reads them back.
 */
package com.privelix.entertainmentassistant.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.alibaba.fastjson.JSONObject;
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

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Listens to both pull directions and receives network results; onAccessComplete handles the first
 * load and header refreshes, while load-more and per-row actions use their own anonymous
 * listeners.
 */
public class MyReleaseFragement extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,NetAccess.NetAccessListener{
	/**
	 * 下拉刷新
	 */
	private PullToRefreshView mPullToRefreshView;
	/**
	 * 帖子列表
	 */
	private ListView mlsitview;
	/**
	 * 社区数据
	 */
	private ComunityAdapter adapter;
	
	/**
	 * Read by the adapter and every callback, and replaced by whole assignment each time a
	 * response is parsed, so the adapter always draws from the latest list.
	 */
	private ArrayList<CommunityData> listData = new ArrayList<CommunityData>();
	/**
	 * 转换数据
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Page number of the last request, starting at 1; it is reset by a header refresh and moved up
	 * by a footer refresh.
	 */
	private int page = 1;
	/**
	 * 区分是刷新还是加载更多
	 */
	private String flag = "";
	/**
	 * 页面
	 */
	private View view;
	/**
	 * 总页数
	 */
	private int page_size = 0;
	/**
	 * 用户的id
	 */
	private int user_id = 0;
	/**
	 * 返回处理结果码
	 */
	private int result = 0;
	/**
	 * Starts at 1, so nothing counts as a success until a parsed response sets it to 0.
	 */
	private int resultmain = 1;
	/**
	 * 无数据时显示的布局
	 */
	private LinearLayout linear_nodata;
	/**
	 * 进度条
	 */
	
	private LinearLayout linearlayout_progress;
	/**
	 * 动画
	 */
	private Animation animation;
	/**
	 * 存储用户的userid/nickname等信息
	 */
	private SharedPreferences sp = null;
	/**
	 * Loads the avatar images in getView.
	 */
	private AQuery aq;
	/**
	 * 是否第一次加载
	 */
	private boolean load_first = true;
	/**
	 * 多图显示
	 */
	private ComutityGridAdapter gridadapter;
	/**
	 * Id passed in the host activity's intent; 0 when the extra is absent.
	 */
	private int userid;
	/**
	 * True when showing someone else's posts, which hides each row's delete button.
	 */
	private boolean isNotMe = false;
	
	/**
	 * view must be assigned before init runs, because init looks up its children inside it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myrelease, container, false);
		init();
		return view;
	}
	
	private void init() {
		/**
		 * 取出存储的用户的信息
		 */
		sp = getActivity().getSharedPreferences("user_data",0);
		// 0 means nobody is signed in.
		user_id = sp.getInt("user_id", 0);
		
		userid = getActivity().getIntent().getIntExtra("user_id", 0);
		// If the intent names a different nonzero user, that user's posts are shown instead; for
		// example stored 5 and intent 9 give user_id 9 with isNotMe true, while intent 0 keeps 5.
		if(user_id!=userid&&userid!=0){
			user_id = userid;
			isNotMe = true;
		}
		aq = new AQuery(getActivity());
		adapter = new ComunityAdapter();
		linear_nodata = (LinearLayout) view.findViewById(R.id.linearlayout_nodata);
		linearlayout_progress = (LinearLayout) view.findViewById(R.id.linearlayout_progress);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.myrelease_fragment_list);
		mlsitview = (ListView) view.findViewById(R.id.myrelease_fragment_listview);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		// The progress layout stays up and the list stays hidden until the first response arrives;
		// the empty flag makes onAccessComplete complete neither the header nor the footer.
		linearlayout_progress.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
		// Always asks for page 1, so page and this request agree.
		Protocol.MyReleasePosts(getActivity(), MyReleaseFragement.this, user_id,1,"", "mybbs");
		mlsitview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position and reply count are saved so that onResume can update this row after a
				// reply has been posted.
				sp.edit().putInt("comutity_position", position).commit();
				sp.edit().putInt("comutity_reply_num", listData.get(position).getReply_num()).commit();
						Intent intent = new Intent(getActivity(),ComnutityReply.class);
						intent.putExtra("media_id", listData.get(position).getMedia_id());
						intent.putExtra("user_id", listData.get(position).getUser_id());
						intent.putExtra("time", Myinputtool.substring(listData.get(position).getTime()));
						// Only the first 10 characters are passed on; a 14-character content sends
						// characters 0 to 9.
						if(listData.get(position).getContent().length()>10){
							intent.putExtra("content", listData.get(position).getContent().subSequence(0, 10));
						}else{
							intent.putExtra("content", listData.get(position).getContent());
						}
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
		});
	}
	
	/**
	 * With page 2 and page_size 3, page 3 is requested; once page reaches page_size, no request is
	 * made, "no more" is shown and pulling up is switched off until the next header refresh.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		/**
		 * 加载更多
		 */
		if(page<page_size){
			page++;
			Log.e("page-->",page+"");
			Protocol.MyReleasePosts(getActivity(), new NetAccess.NetAccessListener() {
				
				@Override
				public void onAccessComplete(String url, String object,
						AjaxStatus status, String flag) {
					if(flag.equals("LoadMore")){
					mPullToRefreshView.onFooterRefreshComplete();}
					// The parsed page replaces listData instead of being added to it, and the
					// adapter redraws only when result is 0.
					map = ParseDataWay.ManagementPointsDataProcessing(object,flag);
					if(map!=null&&map.size()>0){
					listData = (ArrayList<CommunityData>)map.get("listdata");
					page_size = (Integer) map.get("page_size");
					resultmain = (Integer) map.get("result");
					// An empty page undoes the increment, so the next pull asks for the same page
					// again.
					if(listData.size()>0){
					if(resultmain==0){
					adapter.notifyDataSetChanged();
					}
					}else{
						page--;
					}
					}
				}
			}, user_id, page, "LoadMore", "mybbs");
		}else{
			mPullToRefreshView.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
			mPullToRefreshView.isPullUp(false);
		}
	}

	/**
	 * Pulling up is switched back on here because the footer path may have switched it off.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		/**
		 * 刷新
		 */
		page = 1;
		Protocol.MyReleasePosts(getActivity(), MyReleaseFragement.this, user_id,page,"Refresh", "mybbs");
		mPullToRefreshView.isPullUp(true);
	}
	
	
	@Override
	public void onResume() {
		// The animation is loaded on every resume, but nothing in this class plays it.
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.mymall_add);
		// The position defaults to 0 if no row was ever clicked.
		int comutity_position = sp.getInt("comutity_position", 0);
		int comutity_reply_num = sp.getInt("comutity_reply_num", 0);
		System.out.println(comutity_reply_num+"评论数量");
		// The shared flag is cleared after use, so a reply result is applied only once; a count of
		// 0 or an empty list leaves the rows unchanged.
		if(Constant.WhereReply.equals("ReplySucess")){
			if(comutity_reply_num>0&&listData!=null&&listData.size()>0){
				listData.get(comutity_position).setReply_num(comutity_reply_num);
				adapter.notifyDataSetChanged();
			}
			Constant.WhereReply = "";
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Runs for the first load (flag "") and for header refreshes (flag "Refresh").
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		/**
		 * 处理请求结果
		 */
		linearlayout_progress.setVisibility(View.GONE);
		mPullToRefreshView.setVisibility(View.VISIBLE);
		// Records the flag of the last handled request.
		this.flag = flag;
		load_first = false;
		// Only the matching pull indicator is finished; the header one also gets a timestamp.
		if(flag.equals("LoadMore")){mPullToRefreshView.onFooterRefreshComplete();
			}else if(flag.equals("Refresh")){mPullToRefreshView.onHeaderRefreshComplete("更新于:"+ new Date().toLocaleString());}
			map = ParseDataWay.ManagementPointsDataProcessing(object,flag);
			// A null or empty parse shows the no-data layout and keeps the old listData.
			if(map==null||map.size()==0){
				linear_nodata.setVisibility(View.VISIBLE);
				return;
			}
			// These casts expect the parser to put page_size, result and listdata into any
			// non-empty map.
			page_size = (Integer) map.get("page_size");
			resultmain = (Integer) map.get("result");
			listData =  (ArrayList<CommunityData>) map.get("listdata");
			// Result 0 with rows attaches the adapter, which rebinds the whole list; result 0 with
			// no rows, or any other result, shows the no-data layout.
			if(resultmain==0){
			if(listData!=null&&listData.size()>0){
			linear_nodata.setVisibility(View.GONE);
			mlsitview.setAdapter(adapter);}else{
				adapter.notifyDataSetChanged();
				linear_nodata.setVisibility(View.VISIBLE);
			}
			}else{
				linear_nodata.setVisibility(View.VISIBLE);
			}
		}
	/**
	 * Holds a row's child views and is stored as the row's tag, so findViewById runs only when a
	 * row is inflated.
	 */
	class ViewHolder{
		GridView gridview;
		/**
		 * 用户头像
		 */
		ImageView imgeIcon;
		/**
		 * 点赞的控件
		 */
		ImageView buttonDianzan;
		/**
		 * 布局
		 */
		LinearLayout linearhuifu;
		/**
		 * 评论的内容
		 */
		TextView textMiddle;
		/**
		 * 用户名称
		 */
		TextView textname;
		/**
		 * 时间
		 */
		TextView texttime;
		TextView textAdd;
		/**
		 * 标题
		 */
		TextView textgongao;
		/**
		 * 点赞
		 */
		TextView textPraise;
		/**
		 * 回复
		 */
		TextView textHuifu;
		/**
		 * 删除
		 */
		TextView textview_delete;
	}

	 /**
	  * Draws rows straight from the enclosing listData field, so replacing that field changes what
	  * the next redraw shows.
	  */
	 public class ComunityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows.
			return (listData != null && listData.size() != 0) ? listData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (listData != null && listData.size() != 0) ? listData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return (listData != null && listData.size() != 0) ? position : 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			final ViewHolder viewholder;
			// A recycled row reuses its holder; a new row is inflated and its views are looked up
			// once.
			if(convertView == null){
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_coumutity, null);
				viewholder = new ViewHolder();
				viewholder.gridview = (MyGridview) convertView.findViewById(R.id.gridView_photo);
				viewholder.imgeIcon = (ImageView) convertView.findViewById(R.id.coumutity_imageView_name);
				viewholder.textname = (TextView) convertView.findViewById(R.id.coumutity_textView_name);
				viewholder.texttime = (TextView) convertView.findViewById(R.id.coumutity_textView_time);
				viewholder.textMiddle = (TextView) convertView.findViewById(R.id.textViewMiddle);
				viewholder.textAdd = (TextView) convertView.findViewById(R.id.text_add);
				viewholder.buttonDianzan = (ImageView) convertView.findViewById(R.id.buttonDianzan);
				viewholder.linearhuifu = (LinearLayout) convertView.findViewById(R.id.linear_huifu);
				viewholder.textPraise = (TextView) convertView.findViewById(R.id.textDianzan);
				viewholder.textHuifu = (TextView) convertView.findViewById(R.id.textHui);
				viewholder.textgongao = (TextView) convertView.findViewById(R.id.coumutity_textView_Title);
				viewholder.textview_delete = (TextView) convertView.findViewById(R.id.text_delete);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			// When viewing another user's posts, the delete action is hidden.
			if(isNotMe){
				viewholder.textview_delete.setVisibility(View.GONE);
			}
			
			/**
			 * 是否点赞
			 */
			if(listData.get(index).getIs_praise() == 0){
				viewholder.buttonDianzan.setImageResource(R.drawable.like_c);
			}else{
				viewholder.buttonDianzan.setImageResource(R.drawable.like);
			}
			
			// The avatar URL is the image base plus the post's icon path; both caches are on, and
			// head is shown as the fallback.
			aq.id(viewholder.imgeIcon).image(Constant.URL_ImageLoad+listData.get(index).getIcon(),
						true, true, 0, R.drawable.head);
			/**
			 * 多图显示
			 */
			
			gridadapter = new ComutityGridAdapter(getActivity(), listData.get(index).getContent_pic());
			// The image grid is shown only for a non-null, non-empty content_pic; it is made
			// non-clickable and non-focusable, and its images open through the item listener set
			// further down.
			if(listData.get(index).getContent_pic()!=null&&!listData.get(index).getContent_pic().equals("")){
				if((listData.get(index).getContent_pic()!=null||!listData.get(index).getContent_pic().equals(""))){
					viewholder.gridview.setVisibility(View.VISIBLE);
					viewholder.gridview.setClickable(false);
					viewholder.gridview.setFocusable(false);
					viewholder.gridview.setAdapter(gridadapter);
				}
			}else{
				viewholder.gridview.setVisibility(View.GONE);
			}
			
			
			viewholder.textname.setText(listData.get(index).getNickname());
			viewholder.textMiddle.setText(Myinputtool.replaceBlack(listData.get(index).getContent()));
			viewholder.texttime.setText(Myinputtool.substring(listData.get(index).getTime()));
			// A count of 0 shows empty text instead of "0"; the praise count below follows the
			// same rule.
			if(listData.get(index).getReply_num() == 0){
				viewholder.textHuifu.setText("");
			}else {
				viewholder.textHuifu.setText(listData.get(index).getReply_num()+"");
			}
			
			if(listData.get(index).getPraise_num() == 0){
				viewholder.textPraise.setText("");
			}else{
				viewholder.textPraise.setText(Myinputtool.Changtomillion(listData.get(index).getPraise_num())+"");
			}
			
			//点赞/对应的界面/
			viewholder.buttonDianzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Logged out opens the login screen instead of sending a praise request. The one who
					// likes is the logged-in user, also on someone else's posts.
					if(sp.getInt("user_id", 0)==0){
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else{
					// The praise request is sent with the signed-in id and the post's media id.
					Protocol.toPraise(getActivity(), new NetAccess.NetAccessListener() {
						
						@Override
						public void onAccessComplete(String url, String object,
								AjaxStatus status, String flag) {
							/**
							 * 处理点赞的结果
							 */
							result = (Integer) ParseDataWay.isPraiseSuccess(object, flag).get("result");
							// When result is 0, the server's praise_num is stored, is_praise is
							// flipped between 0 and 1, and the whole list redraws; any other
							// result shows a failure toast.
							int praise_num = (Integer) ParseDataWay.isPraiseSuccess(object, flag).get("praise_num"); 
							if(result == 0){
								listData.get(index).setPraise_num(praise_num);
								if(listData.get(index).getIs_praise() == 0){
									listData.get(index).setIs_praise(1);
								}else{
									listData.get(index).setIs_praise(0);
								}
								adapter.notifyDataSetChanged();
							}else{
								ShowMessage.show(getActivity(), "点赞失败");
							}
						}
					}, "praise", sp.getInt("user_id", 0), listData.get(index).getMedia_id(), 2, "");
				}
				}
			});
			
			//回复/进入对应的界面/
			viewholder.linearhuifu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Saved for onResume, in the same way as a row click.
					sp.edit().putInt("comutity_position", index).commit();
					sp.edit().putInt("comutity_reply_num", listData.get(index).getReply_num()).commit();
					// A post with replies opens the reply list; a post with none goes straight to
					// the reply form, tagged as type "bbs".
					if(listData.get(index).getReply_num() > 0){
						Intent intent = new Intent(getActivity(),ComnutityReply.class);
						intent.putExtra("media_id", listData.get(index).getMedia_id());
						intent.putExtra("user_id", listData.get(index).getUser_id());
						intent.putExtra("time", Myinputtool.substring(listData.get(index).getTime()));
						if(listData.get(index).getContent().length()>10){
							intent.putExtra("content", listData.get(index).getContent().subSequence(0, 10));
						}else{
							intent.putExtra("content", listData.get(index).getContent());
						}
						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}else{
					/**
					 * 还没有回复时直接进入回复界面
					 */
					Intent intent = new Intent(getActivity(), ReplyActivity.class);
					intent.putExtra("dynamic_id",listData.get(index).getMedia_id());
					intent.putExtra("type", "bbs");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);}
				}
			});
			
			
			//点击头像进入用户详细信息
			viewholder.imgeIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MyNewsActivity.class);
					Bundle bundle = new Bundle();
					// The profile opens as "my" only when the poster's id equals the signed-in
					// user's stored id.
					if(listData.get(index).getUser_id()!= sp.getInt("user_id", 0)){
						bundle.putString("type", "others");
					}else{
						bundle.putString("type", "my");
					}
					bundle.putInt("query_id", listData.get(index).getUser_id());
					intent.putExtras(bundle);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			
			// Each bind gives the button a new listener that holds this row's index.
			viewholder.textview_delete.setOnClickListener(new deleteRelease(index));
			
			// The tapped position is passed along as the first image to show from content_pic.
			viewholder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long longposition) {
					Intent intent = new Intent(getActivity(),ShowComutityImageActivity.class);
					intent.putExtra("contentpic", listData.get(index).getContent_pic());
					intent.putExtra("currentitem", position);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
				
			});
			
			return convertView;
		}
		 
	 }
		/**
		 * Asks for confirmation, then sends a delete request for the post at index.
		 */
		private class deleteRelease implements View.OnClickListener{
			int index;
			
			public deleteRelease(int index) {
				this.index = index;
			}

			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(getActivity())
				.setTitle("操作提示")
				.setMessage("确定要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Protocol.toDeleteBBS(getActivity(), new NetAccess.NetAccessListener() {
							
							@Override
							public void onAccessComplete(String url, String object,
									AjaxStatus status, String flag) {
								// A null response changes nothing and shows nothing.
								if(object!=null){
									JSONObject json = JSONObject.parseObject(object);
									int result = json.getIntValue("result");
									String message = json.getString("tip_message");
									// Only result 0 removes the row and sets the shared success
									// flags; the server's tip_message is shown whatever the
									// result.
									if(result==0){
										// 记下被删帖子的id，须在移除之前读取
										Constant.WhereDeleteSuccessposition = listData.get(index).getMedia_id();
										listData.remove(index);
										adapter.notifyDataSetChanged();
										if(listData.size()==0){
											// When the last post is removed, the no-data layout is
											// shown as well.
											linear_nodata.setVisibility(View.VISIBLE);
										}
										Constant.WhereDeleteSuccess = "sucess";
									}
									ShowMessage.show(getActivity(), message);
								}
							}
						}, user_id, listData.get(index).getMedia_id(), "delete");
						
					}
				}).setNegativeButton("取消", null)
				.show();
			}
			
		}
		
		
}
