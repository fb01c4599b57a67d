/*
 * Lists TV programs fetched from the server in one of two modes, chosen by the "flag" intent
 * extra. "guide_seemore" loads more programs of a given type under the title it is passed, and
 * "guide_search" searches for the "search" text. The request goes through Protocol with this
 * activity as the NetAccessListener. onAccessComplete hides the progress view and parses the
 * response with ParseDataWay into a map whose "list" entry replaces the adapter's data. It then
 * shows a closing dialog when that list is empty and refreshes the adapter. Each row loads the
 * program icon through AQuery and opens TVProgramActivity with the program id and name.
 */
package com.privelix.entertainmentassistant.found;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.GuideProgramCommentData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.PublicMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultActivity extends Activity implements NetAccess.NetAccessListener{

	/**
	 * Empty until a response arrives; each response replaces it whole instead of adding to it.
	 */
	private List<GuideProgramCommentData> list=new ArrayList<GuideProgramCommentData>();
	private LinearLayout linearlayout_progress;
	private Map<String, Object> map=new HashMap<String, Object>();
	private ListView searche_listview;
	private myAdapter adapter;
	/**
	 * Holds the "flag" extra; the flag parameter of onAccessComplete hides this field inside that
	 * method.
	 */
	private String flag="";
	public Context mcontext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		init();
	}
	private void init() {
		mcontext=this;
		adapter=new myAdapter();
		flag=getIntent().getStringExtra("flag");
		// The caller must supply "flag", since equals on null throws. Any value other than these
		// two sends no request and leaves the progress view showing.
		if(flag.equals("guide_seemore")){
			String type=getIntent().getStringExtra("type");
			String title=getIntent().getStringExtra("title");
			TitleControler.init(this).setTitle(title);
			// The results come back through onAccessComplete.
			Protocol.programCommentSeeMore(mcontext, this, "guide_seemore", type);
		}else if(flag.equals("guide_search")){
			TitleControler.init(this).setTitle("搜索结果");
			String search_text=getIntent().getStringExtra("search");
			Protocol.search(mcontext, this, "guide_search", search_text);
		}
		linearlayout_progress=(LinearLayout)findViewById(R.id.linearlayout_progress);
		linearlayout_progress.setVisibility(View.VISIBLE);
		searche_listview=(ListView)findViewById(R.id.listview);
		searche_listview.setAdapter(adapter);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Hidden on every response, whether or not parsing succeeds.
		linearlayout_progress.setVisibility(View.GONE);
		map= ParseDataWay.seeMoreDataProcessing(object);
		// When parsing returns null the previous list is kept. When the map has no "list" entry,
		// list becomes null and the adapter shows no rows.
		if(map!=null){
			list=(List<GuideProgramCommentData>) map.get("list");	
		}
		// Only an empty, non-null list opens the dialog; a null list just shows nothing.
		if(list!=null&&list.size()==0){
			AlertDialog.Builder buider =new AlertDialog.Builder(mcontext).setTitle("温馨提示").setMessage("没有搜索到相关电视节目")
			       .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closing the dialog also finishes the screen, returning to the one that
					// opened it.
					SearchResultActivity.this.finish();
				}
			});
			buider.create().show();
		}
		adapter.notifyDataSetChanged();
	}
	private class myAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from list by position in getView, not through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(mcontext).inflate(R.layout.addview, null);
				holder.linearlayout=(LinearLayout) convertView.findViewById(R.id.linearlayout_guide_addview_click);
				holder.imageview=(ImageView)convertView.findViewById(R.id.imageView2);
				holder.tv_sation=(TextView)convertView.findViewById(R.id.textView4);
				holder.tv_comment=(TextView)convertView.findViewById(R.id.textView3);
				holder.tv_title=(TextView)convertView.findViewById(R.id.text_pop_menu_bottom_name);
				holder.tv_score=(TextView)convertView.findViewById(R.id.text_pop_menu_top_name);
				holder.ratingbar=(RatingBar)convertView.findViewById(R.id.ratingBar1);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			// The icon is cached in memory and on disk and loaded at a target width of 300. The
			// failure drawable is shown as the placeholder and as the fallback.
			AQuery aq = new AQuery(holder.imageview).id(holder.imageview); 
			Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.loadimage_fail_background);
			String url = list.get(position).getProgram_icon(); 
			aq.image(url, true, true, 300, R.drawable.loadimage_fail_background,preset,-2); 

			String name=list.get(position).getProgram_name();
			if(name==null)name="";
			String station=list.get(position).getTv_name();
			if(station==null)station="";
			list.get(position).getTime();
			float str_score=list.get(position).getAverage_score();
			float startnum = PublicMethods.scoreRule(str_score);
			String comment=list.get(position).getComment_num();
			// The suffix is added only when a count is present, so a missing count shows as blank
			// instead of "null条评论".
			if(comment==null)comment="";else{
				comment=comment+"条评论";
			}
			holder.tv_comment.setText(comment);
			holder.tv_sation.setText(station);
			holder.tv_title.setText(name);
			// The raw average is shown as a float, so a score of 7 reads "7.0". The stars come
			// from PublicMethods.scoreRule.
			holder.tv_score.setText(str_score+"");
			holder.ratingbar.setRating(startnum);
			// The listener is set again on every bind, so a recycled row opens the program at its
			// current position.
			holder.linearlayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mcontext,TVProgramActivity.class);
					intent.putExtra("program_id", list.get(position).getProgram_id());
					intent.putExtra("program_name", list.get(position).getProgram_name());
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * A row's views, looked up once when the row is inflated and kept in its tag.
	 */
	public class ViewHolder{
		LinearLayout linearlayout;
		ImageView imageview;
		TextView tv_sation;
		TextView tv_time;
		TextView tv_score;
		TextView tv_title;
		TextView tv_comment;
		RatingBar ratingbar;
	}
	
}
