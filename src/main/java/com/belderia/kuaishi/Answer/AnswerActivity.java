/*
 * Shows the quiz landing screen for one media item and sends the user on to answering or to the
 * rankings. onCreate reads the saved user id and the media id and type from the launching intent,
 * then asks Protocol.RequestSeeSpecific for the quiz's main data, with this activity as the
 * listener. onAccessComplete parses the reply into fields, shows the content text and attaches the
 * award grid adapter only when the reply succeeded and lists awards. Both clickable areas read the
 * saved user id again at click time, so a login made after onCreate counts without reopening this
 * screen.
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
import android.widget.Button;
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
import com.privelix.entertainmentassistant.data.AnswerAwardData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerActivity extends Activity implements View.OnClickListener,
		NetAccess.NetAccessListener
{
	private AQuery aq;
	private Button btn_answer;
	private LinearLayout linear_rank;
	private MyGridview gridview;
	private GridviewAdapter adapter;
	private TextView text_content;
	private SharedPreferences sp = null;
	private int user_id;
	private int media_id = 0;
	private int media_type = 0;
	/**
	 * Stays 1 until a parsed reply sets it; only 0 is treated as success in onAccessComplete.
	 */
	private int result = 1;
	private String title;
	private String content;
	private String shar_web_url;
	private String link;
	/**
	 * GridviewAdapter reads this field directly, so it always shows whichever list the last reply
	 * put here.
	 */
	private ArrayList<AnswerAwardData> AwardList = new ArrayList<AnswerAwardData>();
	private HashMap<String, Object> map = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_activity);
		adapter = new GridviewAdapter();
		aq = new AQuery(this);
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		media_id = getIntent().getIntExtra("media_id", 0);
		media_type = getIntent().getIntExtra("media_type", 11); // this screen shows quizzes (type 11)
		TitleControler.init(this).setTitle("答题大挑战");
		TitleControler.init(this).hideRightButton();
		linear_rank = (LinearLayout) findViewById(R.id.linear_rank);
		gridview = (MyGridview) findViewById(R.id.gridView_gift);
		btn_answer = (Button) findViewById(R.id.btn_answer);
		text_content = (TextView) findViewById(R.id.text_content);
		btn_answer.setOnClickListener(this);
		linear_rank.setOnClickListener(this);
		// The reply comes back through onAccessComplete, because this activity is passed as the
		// NetAccessListener.
		Protocol.RequestSeeSpecific(this, this, "", media_id, user_id,
				media_type);
	}

	@Override
	public void onClick(View arg0)
	{
		if (arg0.getId() == R.id.btn_answer)
		{
			// Read again rather than using the value from onCreate, so a user who has just logged
			// in through LoginActivity gets through; 0 means no logged-in user and sends them to
			// log in first.
			user_id = sp.getInt("user_id", 0);
			if (user_id == 0)
			{
				Intent intent_btn = new Intent(this, LoginActivity.class);
				startActivity(intent_btn);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			else
			{
				Intent intent_answer = new Intent(this,
						AnswerCommitActivity.class);
				// Passes the id from the latest reply, since onAccessComplete overwrites media_id
				// with the parsed value.
				intent_answer.putExtra("media_id", media_id);
				startActivity(intent_answer);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
		// A separate if rather than else-if, but the two view ids differ, so a single click
		// matches at most one branch.
		if (arg0.getId() == R.id.linear_rank)
		{
			user_id = sp.getInt("user_id", 0);
			if (user_id == 0)
			{
				Intent intent_btn = new Intent(this, LoginActivity.class);
				startActivity(intent_btn);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			else
			{
				Intent intent_answer = new Intent(this,
						AnswerRankingList.class);
				startActivity(intent_answer);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag)
	{
		// The casts below expect these keys with these types in the parsed map; an Integer key
		// that is missing would fail when unboxed.
		map = ParseDataWay.ProcessAnswerMainData(object, flag);
		AwardList = (ArrayList<AnswerAwardData>) map.get("listdata");
		media_id = (Integer) map.get("media_id");
		media_type = (Integer) map.get("media_type");
		title = (String) map.get("title");
		content = (String) map.get("content");
		shar_web_url = (String) map.get("share_web_url");
		link = (String) map.get("link");
		result = (Integer) map.get("result");
		text_content.setText(content);
		// On a failed result, or an empty award list, no adapter is set and the grid stays empty,
		// although the content text above is still shown.
		if (result == 0)
		{
			if (AwardList.size() > 0)
			{
				gridview.setAdapter(adapter);
			}
		}
	}

	/**
	 * Shows one grid cell per entry of AwardList, with the award's icon and name.
	 */
	private class GridviewAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return AwardList.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return AwardList.get(arg0);
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2)
		{
			ViewHolder viewholder;
			// A recycled cell already holds its ViewHolder in its tag, so the child views are
			// looked up only once, when the cell is first inflated.
			if (view == null)
			{
				viewholder = new ViewHolder();
				view = LayoutInflater.from(AnswerActivity.this).inflate(
						R.layout.answer_gift_item, null);
				viewholder.imageview = (ImageView) view
						.findViewById(R.id.image_icon);
				viewholder.textview = (TextView) view
						.findViewById(R.id.text_name);
				view.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHolder) view.getTag();
			}
			// The icon URL is Constant.URL_ImageLoad followed by the award's icon path; AQuery
			// caches it in memory and on file, uses no target width, and falls back to
			// task_answer_gift_pic.
			aq.id(viewholder.imageview).image(
					Constant.URL_ImageLoad
							+ AwardList.get(position).getAward_icon(), true,
					true, 0, R.drawable.task_answer_gift_pic);
			// The + "" makes the name a String for setText.
			viewholder.textview.setText(AwardList.get(position).getAward_name()
					+ "");
			return view;
		}

	}

	class ViewHolder
	{
		private ImageView imageview;
		private TextView textview;
	}

}
