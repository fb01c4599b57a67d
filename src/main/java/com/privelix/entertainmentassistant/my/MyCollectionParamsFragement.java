/*
 * Shows the user's collected TV programs in a pull-to-refresh list that is paged from the server.
 * init reads the stored user id and requests page 1. onAccessComplete parses each reply into
 * TVlist, page_size and result, and loadData then shows either the list or the empty hint. A
 * header pull reloads page 1, and a footer pull fetches the next page until page_size is reached.
 * Tapping a row saves its position in shared preferences, which onResume uses to drop that row
 * later; the unfollow button drops a row once the server confirms.
 */
package com.privelix.entertainmentassistant.my;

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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.CollectTVProgramData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.found.TVProgramActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The fragment itself listens for the first load and for header refreshes; a footer load-more uses
 * its own anonymous listener.
 */
public class MyCollectionParamsFragement extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, NetAccess.NetAccessListener{

	private int user_id = 0; // 用户id
	private int page = 1;
	/**
	 * A value of 0 means the last parsed reply succeeded, and any other value is treated as a
	 * failure; it starts at 1, meaning no successful reply yet.
	 */
	private int result = 1;
	private AQuery aq;
	private PullToRefreshView mPullToRefreshView2;
	private ListView listviewParam;
	private View view;
	private Bundle bundle;
	private MyCollectTvAdapter MyTVadapter; // 节目适配器
	private LinearLayout linear_progress, linear_nodata; // 加载动画，节目为空时提示
	private SharedPreferences sp = null;
	private String operation = "";
	/**
	 * The adapter reads this field on every call, so assigning a whole new list here and notifying
	 * the adapter is enough to redraw the rows.
	 */
	private ArrayList<CollectTVProgramData> TVlist = new ArrayList<CollectTVProgramData>();
	/**
	 * Stays true only until the first reply arrives; init checks it to decide whether to show the
	 * loading spinner.
	 */
	private boolean load_first = true;
	private HashMap<String, Object> maplist = new HashMap<String, Object>();
	/**
	 * Holds the page count from the last reply and is 0 before any reply, so a footer pull made
	 * that early falls into the "no more" branch.
	 */
	private int page_size;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// The inflated view is kept across calls. When it is reused, it must first be detached
		// from its old parent, or adding it to a new container throws an IllegalStateException.
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_mycollection, container,false);
			init();
		} else if (view.getParent() != null)
		{
			((ViewGroup) view.getParent()).removeAllViews();
		}
		return view;
	}
	
	@Override
	public void onResume() 
	{
		// When Constant.WhereProgramKeep equals "sucess", the row at the position saved by the
		// last row click is removed by index. For example, tapping the third row saved 2. The flag
		// is cleared afterwards so the removal runs only once.
		if (Constant.WhereProgramKeep.equals("sucess"))
		{
			int positon=sp.getInt("programkeepposition", 0);
			TVlist.remove(positon);
			if (TVlist.size()>0)
			{
				MyTVadapter.notifyDataSetChanged();
			}else
			{
				MyTVadapter.notifyDataSetChanged();
				linear_nodata.setVisibility(View.VISIBLE);
			}
			Constant.WhereProgramKeep="";
		}
		Log.e("userid",user_id+"");
		super.onResume();		
	}

	private void init()
	{
		// The user id defaults to 0 when none is stored, and it is sent as-is with every request.
		sp=getActivity().getSharedPreferences("user_data",getActivity().MODE_PRIVATE);
		user_id=sp.getInt("user_id", 0);
		aq = new AQuery(getActivity());
		MyTVadapter = new MyCollectTvAdapter();
		mPullToRefreshView2 = (PullToRefreshView) view.findViewById(R.id.mycollection_fragment_list);
		listviewParam = (ListView) view.findViewById(R.id.mycollection_fragment_listview);
		linear_progress = (LinearLayout) view.findViewById(R.id.linearlayout_progress);
		linear_nodata = (LinearLayout) view.findViewById(R.id.linearlayout_nodata);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		mPullToRefreshView2.setLastUpdated(new Date().toLocaleString());
		// Enables the footer pull; onFooterRefresh disables it once the last page is reached.
		mPullToRefreshView2.isPullUp(true);
		if (load_first)
		{
			linear_progress.setVisibility(View.VISIBLE);
		}
		// The empty flag means onAccessComplete closes no header animation for this first load.
		Protocol.collectTvProgram(getActivity(), this, user_id, 1, "");
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view1) 
	{
		// With page_size 3: pulls from page 1 and page 2 request pages 2 and 3. At page 3, 3 < 3
		// is false, so the user sees "no more" and pull-up is turned off.
		if (page<page_size)
		{
			page++;
			Log.e("page-->",page+"");
			Protocol.collectTvProgram(getActivity(),new NetAccess.NetAccessListener() {
						
						@Override
						public void onAccessComplete(String url, String object,	AjaxStatus status, String flag) 
						{
							// The flag is always "LoadMore" here, so the footer animation is
							// always closed before parsing.
							if (flag.equals("LoadMore")) {
								mPullToRefreshView2.onFooterRefreshComplete();
							}
							maplist=ParseDataWay.ConectTVProgramProcessing(object, flag);
							// The parsed page replaces TVlist, and the adapter is notified only
							// when result is 0.
							TVlist=(ArrayList<CollectTVProgramData>)maplist.get("listdata");
							page_size=(Integer)maplist.get("page_size");
							result=(Integer)maplist.get("result");
							if (result==0) 
							{
								MyTVadapter.notifyDataSetChanged();
							}
						}
					}, user_id, page, "LoadMore");
		}else
		{
			mPullToRefreshView2.onFooterRefreshComplete();
			ShowMessage.show(getActivity(), "没有更多");
			mPullToRefreshView2.isPullUp(false);
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view1) 
	{
		// Resets paging and re-enables pull-up, because a footer pull may have switched it off
		// after the last page.
		page=1;
		Protocol.collectTvProgram(getActivity(), this, user_id, page, "Refresh");
		mPullToRefreshView2.isPullUp(true);
	}
	
     //根据请求结果显示列表或空提示
	private void  loadData()
	{
		// On success with no rows, the adapter is only notified and the empty hint is shown. The
		// adapter is attached to the ListView only when rows exist, and any failed result shows
		// the empty hint.
		if (result==0)
		{
			if (TVlist==null||TVlist.size()==0) 
			{
				MyTVadapter.notifyDataSetChanged();
				linear_nodata.setVisibility(View.VISIBLE);
			}else
			{
				linear_nodata.setVisibility(View.GONE);
				listviewParam.setAdapter(MyTVadapter);
			}
		}else
		{
			linear_nodata.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,String flag) 
	{
		// After the first reply, init never shows the spinner again, and the spinner is hidden for
		// every reply.
		load_first=false;
		linear_progress.setVisibility(View.GONE);
		// Only a header refresh closes the header animation and stamps it with the current time.
		if (flag.equals("Refresh")) 
		{
			mPullToRefreshView2.onHeaderRefreshComplete("更新于:"+ new Date().toLocaleString());
		}
		 maplist=ParseDataWay.ConectTVProgramProcessing(object, flag);
		 TVlist=(ArrayList<CollectTVProgramData>)maplist.get("listdata");
		 page_size=(Integer)maplist.get("page_size");
		 result=(Integer)maplist.get("result");
		 loadData();
	}
	
     /**
      * Caches the row's child views so a recycled row skips the findViewById calls.
      */
     class ViewHolder 
     {
		ImageView imageviewIcon;
		TextView text_title, text_tv, text_comment, text_comment_num;
		RatingBar tatingbar;
		Button btn_focus; LinearLayout linear_all;
	} 

	private class MyCollectTvAdapter extends BaseAdapter 
	{
		@Override
		public int getCount()
		{
			return TVlist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return TVlist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id is the row index, so ids shift whenever a row is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent)
		{
			ViewHolder viewholder ;
			// A null convertView means there is no recycled row, so one is inflated and its holder
			// is stored as the tag; otherwise the stored holder is reused.
			if (convertView== null) 
			{
				viewholder=new ViewHolder();
				
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.mycollection_params_item, null);
				viewholder.imageviewIcon=(ImageView)convertView.findViewById(R.id.image_icon);
				viewholder.text_title=(TextView)convertView.findViewById(R.id.text_title);
				viewholder.text_tv=(TextView)convertView.findViewById(R.id.text_tv);
				viewholder.text_comment=(TextView)convertView.findViewById(R.id.text_comment);
				viewholder.text_comment_num=(TextView)convertView.findViewById(R.id.text_comment_num);
				viewholder.tatingbar=(RatingBar)convertView.findViewById(R.id.ratingBar_comment);
				viewholder.btn_focus=(Button)convertView.findViewById(R.id.btn_mycollection_focus);
				viewholder.linear_all=(LinearLayout)convertView.findViewById(R.id.linearlayout_guide_addview_click);
				convertView.setTag(viewholder);
			}else
			{
				viewholder=(ViewHolder)convertView.getTag();
			}
			
			// Icons containing "http" load as given; any other icon is appended to
			// Constant.URL_ImageLoad. Both use the memory and file caches, with the fail drawable
			// as the fallback.
			if (TVlist.get(position).getProgram_icon().contains("http")) {
				aq.id(viewholder.imageviewIcon).image(
						TVlist.get(position).getProgram_icon(), true, true, 0,R.drawable.loadimage_fail_background);
			}else
			{
				aq.id(viewholder.imageviewIcon).image(Constant.URL_ImageLoad+TVlist.get(position).getProgram_icon(),
						true, true, 0,R.drawable.loadimage_fail_background);
			}
			
			
			// Concatenating with "" hands setText a string, and a null field shows as the text
			// "null".
			viewholder.text_title.setText(TVlist.get(position).getProgram_name()+"");
			viewholder.text_tv.setText(TVlist.get(position).getTv_name()+"");
			viewholder.text_comment.setText(TVlist.get(position).getAverage_score()+"");
			viewholder.text_comment_num.setText(TVlist.get(position).getComment_num()+"" +"条评论");
			viewholder.tatingbar.setRating(TVlist.get(position).getAverage_score());
			
			viewholder.linear_all.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					// commit writes synchronously, so the position is stored before the program
					// screen opens and onResume later reads it.
					sp.edit().putInt("programkeepposition", position).commit();
					Log.e("programkeepposition",sp.getInt("programkeepposition", 0)+"");
					Intent intent = new Intent(getActivity(),TVProgramActivity.class);
					intent.putExtra("program_id", TVlist.get(position).getProgram_id());
					intent.putExtra("program_name", TVlist.get(position).getProgram_name());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			
			// Unfollowing asks for confirmation first; only the positive button sends the request.
			viewholder.btn_focus.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
					dialog.setTitle("提示");
					dialog.setMessage("是否取消关注");
					dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() 
					{			
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// The position is captured when the dialog is confirmed. The callback
							// removes the row that sat at that index when the dialog was confirmed.
							Protocol.attentionTVProgram(getActivity(), new CancelAttentionTv(position), 
									TVlist.get(position).getProgram_id(), user_id, ""); // 取消收藏TV节目
						}
					});
					// The negative button has no listener, so it only dismisses the dialog.
					dialog.setNegativeButton("取消", null);
					dialog.create().show();
				}
			});
			return convertView;
		}
	}
	
	
	/**
	 * 取消关注TV节目：成功则从列表移除，失败则提示
	 *
	 */
	private class CancelAttentionTv implements NetAccess.NetAccessListener 
	{
		private int position;
		/**
		 * The row object is held so the success callback removes by object rather than by index.
		 */
		private CollectTVProgramData item;

		public CancelAttentionTv(int position)
		{
			this.position = position;
			this.item = TVlist.get(position);
		}

		@Override
		public void onAccessComplete(String url, String object,AjaxStatus status, String flag)
		{
			// Result 0 is success; any other value leaves the list untouched and shows a failure
			// message.
			int result = (Integer) ParseDataWay.isSuccess(object, flag).get("result");
			if (0 == result)
			{   
				// remove(Object) deletes the first element that equals the held row. If a reload
				// has replaced TVlist since then, the held row may match nothing and nothing is
				// removed.
				TVlist.remove(item);
				if (TVlist.size()>0)
				{
					MyTVadapter.notifyDataSetChanged();
				}else
				{
					MyTVadapter.notifyDataSetChanged();
					linear_nodata.setVisibility(View.VISIBLE);
				}
			} else
			{
				ShowMessage.show(getActivity(), "取消收藏失败");
			}
		}
	}
}
