/*
 * Shows the outcome of a finished quiz and the awards it earned. onCreate reads the media id,
 * right and wrong counts, time spent and question id strings from the intent extras. It shows the
 * counts and the correct rate at once, then submits them through Protocol.getAnswerSolution.
 * onAccessComplete parses the reply and, on result 0, shows the user's icon and nickname. If the
 * award list is non-empty it attaches GridviewAdapter, which reads the shared list field on every
 * call. The rank button opens AnswerRankingList.
 */
package com.belderia.kuaishi.Answer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.MyGridview;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.AnswerCommitData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 答题结果页面
 * 用于显示答题结果信息
 */
public class AnswerResultActivity extends Activity implements NetAccess.NetAccessListener,	View.OnClickListener{

	private ImageView imageview;
	private TextView text_Prize, text_name, text_right, text_wrong, text_rightrate;
	private LinearLayout linear_rank;
	private MyGridview gridview;
	private GridviewAdapter adapter;
	private SharedPreferences sp = null;
	private int user_id, media_id;
	private String user_icon, user_nickname;
	/**
	 * Starts at 1, so only a parsed result of 0 is treated as success.
	 */
	private int result = 1;
	private ArrayList<AnswerCommitData> list = new ArrayList<AnswerCommitData>();
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private LinearLayout linear_nodata, linear_nodatas;
	private AQuery aq; 									//androidquery 对象
	private int wrong_count, right_count, cost_time; 
	/**
	 * Replaced from the extras in onCreate; getString yields null when that extra is absent.
	 */
	private String wrong_question_id = "", right_question_id = "" ;
	private int allcount ; //总题数
	private int right_rate; //正确率

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.answer_result_activity);

		//获取当前用户id
		sp = getSharedPreferences("user_data", 0);
		user_id = sp.getInt("user_id", 0);
		adapter = new GridviewAdapter();
		aq = new AQuery(this);

		TitleControler.init(this).setTitle("答题结果");
		TitleControler.init(this).hideRightButton();
		linear_nodata = (LinearLayout) findViewById(R.id.linearlayout_nodata);
		linear_nodatas = (LinearLayout) findViewById(R.id.linearlayout_nodatas);
		linear_rank = (LinearLayout) findViewById(R.id.linear_rank_btn);
		gridview = (MyGridview) findViewById(R.id.gridView_gift);
		imageview = (ImageView) findViewById(R.id.image_icon);
		text_Prize = (TextView) findViewById(R.id.text_getPrize);
		text_name = (TextView) findViewById(R.id.text_name);
		text_right = (TextView) findViewById(R.id.text_right);
		text_wrong = (TextView) findViewById(R.id.text_wrong);
		text_rightrate = (TextView) findViewById(R.id.text_rightrate);

		linear_rank.setOnClickListener(this);
		
		//获取上一个activity传过来的值，用于请求
		media_id = getIntent().getExtras().getInt("media_id", 0); 
		wrong_count = getIntent().getExtras().getInt("wrong_count", 0);
		right_count = getIntent().getExtras().getInt("right_count", 0);
		cost_time = getIntent().getExtras().getInt("cost_time", 0);
		right_question_id = getIntent().getExtras().getString("right_question_id");
		wrong_question_id = getIntent().getExtras().getString("wrong_question_id");
		// Total answered, used as the denominator of the rate; for example 7 right and 3 wrong
		// give 10, so getPercent receives 7 and 10.
		allcount = right_count + wrong_count;
		
		text_right.setText(right_count+"");
		text_wrong.setText(wrong_count+"");
		text_rightrate.setText("正确率："+ Myinputtool.getPercent(right_count, allcount, 0));
		
		// Both counts, both id strings and the time go to the server; the reply comes back to
		// onAccessComplete with the empty flag.
		Protocol.getAnswerSolution(this, this, user_id, media_id, wrong_question_id, right_question_id, cost_time, wrong_count, right_count, "");
	}


	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		map = (HashMap<String, Object>) ParseDataWay.ProcessAnswerCommitData(object, flag);
		// Unboxing here requires the parser to always put an Integer under "result".
		result = (Integer) map.get("result");
		list = (ArrayList<AnswerCommitData>) map.get("listdata");
		user_icon = (String) map.get("user_icon");
		user_nickname = (String) map.get("user_nickname");
		if(result == 0) {
			aq.id(imageview).image(Constant.URL_ImageLoad+user_icon, true, true, 0, R.drawable.head);
			text_name.setText(user_nickname+"");
			
			//如果数组有数就隐藏下载失败的布局，根据判断决定
			if (list.size() > 0 && list != null) {
				text_Prize.setVisibility(View.VISIBLE);
				linear_nodata.setVisibility(View.GONE);
				// The adapter is attached only after list has been replaced, because it reads the
				// field directly rather than a copy.
				gridview.setAdapter(adapter);
			} else {
				text_Prize.setVisibility(View.GONE);
				linear_nodata.setVisibility(View.VISIBLE);
			}
		}else {
			text_Prize.setVisibility(View.GONE);
			linear_nodata.setVisibility(View.VISIBLE);
		}
	}



	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Only the ranking button is registered with this listener, so other ids fall through to
		// default.
		case R.id.linear_rank_btn:
			Intent intent = new Intent(AnswerResultActivity.this, AnswerRankingList.class);
			startActivity(intent); 
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 填充gridview的adapter
	 */
	private class GridviewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Follows the current list field, so the grid reflects the latest parsed reply.
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder;
			// A row is inflated and its holder created only when there is no recycled view;
			// otherwise the holder stored in the view's tag is reused.
			if(arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(AnswerResultActivity.this).inflate(R.layout.answer_getgift_item, null);
				holder.imageview = (ImageView) arg1.findViewById(R.id.image_icon);
				holder.textview = (TextView) arg1.findViewById(R.id.text_name);
				arg1.setTag(holder);
			}else {
				holder = (ViewHolder) arg1.getTag();
			}
			
			//给imageview赋值
			aq.id(holder.imageview).image(Constant.URL_ImageLoad+list.get(arg0).getAward_icon(), true, true, 0, R.drawable.task_answer_gift_pic);
			holder.textview.setText(list.get(arg0).getAward_name()+"");
			return arg1;
		}
	}


	/**
	 * Caches a grid cell's image and text views in its tag, so findViewById runs once per inflated
	 * cell.
	 */
	class ViewHolder{
		private ImageView imageview;
		private TextView textview;
	}

}
