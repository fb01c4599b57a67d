/*
 * Shows the overall answer ranking board, with the current user's own standing in a header above
 * the list. onCreate binds the views, keeps the failure layout linear_nodatas visible, reads
 * user_id from the "user_data" preferences and asks Protocol.getAnswerTopicRank for the board,
 * passing this activity as the listener. The reply arrives in onAccessComplete, which parses it
 * into a map and fills the header with the user's icon, nickname, right count and rank. When the
 * result is 0 and the list is non-empty, AddRankingLinear rebuilds one row per entry. Each row's
 * avatar opens MyNewsActivity for that entry's user.
 */
package com.belderia.kuaishi.Answer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.AnswerTopicRankData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 问答总排行榜
 */
public class AnswerRankingList extends Activity implements NetAccess.NetAccessListener{

	private AQuery aq; 									//androidquery 对象
	private TextView text_name, text_rank, text_topic_number;
	private LinearLayout list_linear;					//要加的内容的主布局
	private CircleImageView image_name;					//自己的头像类
	private ArrayList<AnswerTopicRankData> list = new ArrayList<AnswerTopicRankData>();
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private LinearLayout linear_nodata, linear_nodatas;
	private SharedPreferences sp = null;
	private int user_id;								//userid
	private String my_icon, my_nickname;				//自己的头像、昵称信息
	private int my_rank;								//自己的排名
	private int my_total_right_count;					//自己的总正确题数
	/**
	 * Starts at 1, so only a parsed result of 0 counts as success.
	 */
	private int result = 1;								//获得排行榜接口的返回结果
	private int item_rank;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.answer_ranking_list);
		TitleControler.init(this).setTitle("排行榜");
		TitleControler.init(this).hideRightButton();
		aq = new AQuery(this);

		image_name = (CircleImageView) findViewById(R.id.image_icon);
		text_name = (TextView) findViewById(R.id.text_name);
		text_rank = (TextView) findViewById(R.id.text_rank);
		text_topic_number = (TextView) findViewById(R.id.text_topic_number);
		list_linear = (LinearLayout) findViewById(R.id.vote_list);
		linear_nodata = (LinearLayout) findViewById(R.id.linearlayout_nodata);
		linear_nodatas = (LinearLayout) findViewById(R.id.linearlayout_nodatas);
		
		// Stays visible until a reply with result 0 hides it, so a pending or failed request keeps
		// showing it.
		linear_nodatas.setVisibility(View.VISIBLE);
		
		//获取当前用户id
		sp = getSharedPreferences("user_data", 0);
		// 0 is used when no user is stored; row clicks compare entries against this value.
		user_id = sp.getInt("user_id", 0);
		
		// The empty last argument is the flag, which comes back unchanged to onAccessComplete.
		Protocol.getAnswerTopicRank(this, this, 0, user_id, "");
	}
	
	/**
	 * 往主布局中添加视图
	 */
	private void AddRankingLinear(){
		//保证每次请求后都清空布局中添加的视图
		list_linear.removeAllViews();
		
		// Rows follow list order, and the displayed rank is index plus one; for example index 0
		// shows "1." and index 3 shows "4.".
		for(int i=0; i<list.size(); i++) {
			final int position = i;
			View view = LayoutInflater.from(this).inflate(R.layout.answer_rankinglist_item, null);

			TextView text_rank = (TextView) view.findViewById(R.id.text_rank);
			TextView text_name = (TextView) view.findViewById(R.id.text_name);
			TextView text_right = (TextView) view.findViewById(R.id.text_right);
			CircleImageView image_name = (CircleImageView) view.findViewById(R.id.image_name);

			
			aq.id(image_name).image(Constant.URL_ImageLoad + list.get(position).getIcon(), true, true, 0, R.drawable.head);
			text_name.setText(list.get(position).getNickname());
			item_rank = position + 1;
			text_rank.setText(item_rank + ".");
			
			//前三名用不同的字体颜色区分
			if(position > 2) {
				text_rank.setTextColor(getResources().getColor(R.color.paihangbangbottom));
			}else {
				text_rank.setTextColor(getResources().getColor(R.color.paihangbangfirst));
			}
			
			text_right.setText(list.get(position).getTotal_right_count()+"道");
			
			image_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//点击头像进入个人中心
					Intent intent = new Intent(AnswerRankingList.this, MyNewsActivity.class);
					Bundle bundle = new Bundle();
					// The user's own entry opens the profile as "my" and any other entry as
					// "others"; query_id is always the entry's user id.
					if(list.get(position).getUser_id() != user_id){
						bundle.putString("type", "others");	
					}else{
						bundle.putString("type", "my");	
					}
					bundle.putInt("query_id", list.get(position).getUser_id());	
					intent.putExtras(bundle);
					startActivity(intent);			
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
			
			list_linear.addView(view);
		}
	}
	
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// The casts of result, my_rank and my_total_right_count unbox Integers, so the parser must
		// put all three keys in the map.
		map = (HashMap<String, Object>) ParseDataWay.ProcessAnswerRankData(object, flag);
		list = (ArrayList<AnswerTopicRankData>) map.get("listdata");
		result = (Integer) map.get("result");
		my_icon = (String) map.get("my_icon");
		my_nickname = (String) map.get("my_nickname");
		my_rank = (Integer) map.get("my_rank");
		my_total_right_count = (Integer) map.get("my_total_right_count");
		
		if(result == 0) {
			linear_nodatas.setVisibility(View.GONE);
			//头像、昵称、总正确题数、排名都是自己的数据，这些不需要判断是否有数据
			aq.id(image_name).image(Constant.URL_ImageLoad+my_icon, true, true, 0, R.drawable.head);
			text_name.setText(my_nickname);
			text_topic_number.setText("累计答对题数:"+my_total_right_count+"道");
			// A rank of 0 or below means the user is not on the board, so the not-ranked text
			// replaces "rank: Nth".
			if(my_rank <= 0) {
				text_rank.setText("你尚未上榜");
			}else {
				text_rank.setText("排名:第"+my_rank+"名");
			}
			
			//如果数组有数就隐藏下载失败的布局,两个无数据布局的判断条件稍微不一样
			if (list.size() > 0 && list != null) {
				linear_nodata.setVisibility(View.GONE);
				AddRankingLinear();
			} else {
				linear_nodata.setVisibility(View.VISIBLE);
			}
		}else {
			linear_nodatas.setVisibility(View.VISIBLE);
		}
	}

}
