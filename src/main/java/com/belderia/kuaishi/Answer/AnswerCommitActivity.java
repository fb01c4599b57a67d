/*
 * Runs a timed multiple-choice quiz for one media item and hands the tally to a result screen.
 * onCreate shuffles the answer rows and requests the questions, and onAccessComplete shows the
 * first question and starts four chronometers. Each row's position maps through MapRandom to
 * option a–d; a row whose value is 0 (option a) is graded correct. The commit button's text
 * carries the state: "提交" grades the selected row and then either switches to "下一题" or submits
 * everything, while "下一题" moves on. chronometer1's tick listener handles time running out, and
 * CommitAllQuestion joins the right and wrong question ids and the summed time into extras for
 * AnswerResultActivity.
 */
package com.belderia.kuaishi.Answer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.AnswerQustionData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.AnswerListView;
import com.privelix.entertainmentassistant.util.Chronometer1;
import com.privelix.entertainmentassistant.util.Chronometer2;
import com.privelix.entertainmentassistant.util.Chronometer3;
import com.privelix.entertainmentassistant.util.Chronometer4;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswerCommitActivity extends Activity implements View.OnClickListener,
		NetAccess.NetAccessListener, AdapterView.OnItemClickListener
{
	private Myadapter adapter;
	private Chronometer1 chronometer1;
	private Chronometer2 chronometer2;
	private Chronometer3 chronometer3;
	private Chronometer4 chronometer4;
	private TextView text_question_id;
	private TextView text_question;
	private TextView text_right;
	private TextView text_wrong;
	private TextView text_timeout;
	private Button btn_commit;
	private AnswerListView listview;
	private int result = 1;
	private int user_id;
	private int media_id;
	/**
	 * Zero-based index of the current question in list; question_positionye below is the one-based
	 * number shown to the user.
	 */
	private int question_position = 0;
	private int question_positionye;
	private int result_position = 0;
	/**
	 * -1 means no row is selected for the current question; NextTopic resets it to this value.
	 */
	private int select_position = -1;
	private long time;
	/**
	 * Per question, each value is compared with 0–3 in getView to choose which option text a row
	 * shows.
	 */
	private int[] random;
	private ArrayList<AnswerQustionData> list = new ArrayList<AnswerQustionData>();
	private ArrayList<String> list_right = new ArrayList<String>();
	private ArrayList<String> list_wrong = new ArrayList<String>();
	private ArrayList<Long> list_time = new ArrayList<Long>();
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * These maps are all keyed by row position and hold that row's background colour, text colour,
	 * circle drawable, option index, mark drawable and mark visibility; getView reads them all for
	 * each row.
	 */
	private HashMap<Integer, Object> mapcolor = new HashMap<Integer, Object>();
	private HashMap<Integer, Object> mapTextcolor = new HashMap<Integer, Object>();
	private HashMap<Integer, Object> mapCircle = new HashMap<Integer, Object>();
	private HashMap<Integer, Object> MapRandom = new HashMap<Integer, Object>();
	private HashMap<Integer, Object> MapImageView = new HashMap<Integer, Object>();
	private HashMap<Integer, Object> MapImageVisable = new HashMap<Integer, Object>();
	/**
	 * True while a row can still be picked and the answer is not yet graded; grading or a timeout
	 * sets it false.
	 */
	private boolean isItemClicked = true;
	/**
	 * Set only when the timer fires on the last question; after that the back key leaves without
	 * asking, and commit goes straight to submitting.
	 */
	private boolean isTimeCompleted = false;
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_commit);
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		adapter = new Myadapter();
		media_id = getIntent().getIntExtra("media_id", 0);
		TitleControler.init(this).setTitle("答题大挑战");
		TitleControler.init(this).hideRightButton();
		TitleControler.init(this).getLeft().setOnClickListener(this);
		chronometer1 = (Chronometer1) findViewById(R.id.answer_clock1);
		chronometer2 = (Chronometer2) findViewById(R.id.answer_clock2);
		chronometer3 = (Chronometer3) findViewById(R.id.answer_clock3);
		chronometer4 = (Chronometer4) findViewById(R.id.answer_clock4);
		text_question_id = (TextView) findViewById(R.id.text_question_id);
		text_question = (TextView) findViewById(R.id.text_question);
		text_right = (TextView) findViewById(R.id.text_right);
		text_wrong = (TextView) findViewById(R.id.text_wrong);
		text_timeout = (TextView) findViewById(R.id.text_timeout);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		listview = (AnswerListView) findViewById(R.id.list_answer);
		listview.setOnItemClickListener(this);
		btn_commit.setOnClickListener(this);
		chronometer1.setOnChronometerTickListener(tick1);
		// Builds the row maps before the questions arrive, so Myadapter.getCount already has the
		// row count when the adapter is attached.
		addRandom();
		// The parsed reply comes back through onAccessComplete.
		Protocol.getAnswerTopic(this, this, media_id, "");
	}

	/**
	 * Sends the user to log in when no saved user id exists; the quiz page stays open, so after
	 * logging in another tap on commit retries the submission.
	 */
	private void toLogin()
	{
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		if (user_id == 0)
		{
			Intent i = new Intent(this, LoginActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	/**
	 * 
	 * 把随机生成数字添加到集合
	 */
	private void addRandom()
	{
		// Keys restart at 0 on every call, so each new question overwrites the previous question's
		// row entries and every row goes back to the unselected style with its mark hidden.
		result_position = 0;
		mapcolor.clear();
		random = Myinputtool.randomArray(0, 3, 4);
		for (int ran : random)
		{
			MapRandom.put(result_position, ran);
			mapTextcolor.put(result_position,
					getResources().getColor(R.color.answer_text_item));
			mapCircle.put(result_position, R.drawable.task_question_answer_choose_n);
			mapcolor.put(result_position,
					getResources().getColor(R.color.answer_linear_focesed));
			MapImageView.put(result_position,
					R.drawable.task_question_answer_right);
			MapImageVisable.put(result_position, View.GONE);
			result_position++;
		}
	}

	/**
	 * 
	 * 下一题
	 */
	private void NextTopic()
	{
		// Both counters move together; for example, leaving the first question turns 0 and 1 into
		// 1 and 2, shown as "题数 ：2/5" for five questions.
		question_positionye++;
		question_position++;
		chronometer1.start();
		chronometer2.start();
		chronometer3.start();
		chronometer4.start();
		addRandom();
		// Redraws the rows with the newly shuffled option order and the reset styles from
		// addRandom.
		adapter.notifyDataSetChanged();
		text_question.setText(list.get(question_position).getQuestion() + "");
		text_question_id.setText("题数 ：" + question_positionye + "/"
				+ list.size());
		btn_commit.setText("提交");
		btn_commit.setBackgroundResource(R.drawable.answer_commit_btn);
		// Opens selection and grading again for the new question.
		isItemClicked = true;
		select_position = -1;
		text_timeout.setVisibility(View.GONE);
	}

	/**
	 * 
	 * 判断答案是否正确
	 */
	private void AnswerRightOrWrong()
	{
		// Correctness depends on the option the selected row shows: MapRandom value 0 is option a,
		// whatever row it was shuffled to.
		if (MapRandom.get(select_position).equals(0))
		{
			list_right.add(list.get(question_position).getQuestion_id() + "");
			mapcolor.put(select_position,
					getResources().getColor(R.color.answer_linear_right));
			MapImageView.put(select_position,
					R.drawable.task_question_answer_right);
			MapImageVisable.put(select_position, View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
		else
		{
			list_wrong.add(list.get(question_position).getQuestion_id() + "");
			mapcolor.put(select_position,
					getResources().getColor(R.color.answer_linear_wrong));
			MapImageView.put(select_position,
					R.drawable.task_question_answer_wrong);
			MapImageVisable.put(select_position, View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
		// Locks the rows so a later tap neither changes the selection nor grades it again.
		isItemClicked = false;
		text_right.setText(list_right.size() + "");
		text_wrong.setText(list_wrong.size() + "");
		time = chronometer1.relese();
		// Stores the time at this question's index; CommitAllQuestion adds all entries and divides
		// by 1000.
		list_time.add(question_position, time);
		chronometer2.relese();
		chronometer3.relese();
		chronometer4.relese();
	}

	/**
	 * 
	 * 判断是下一题还是提交所有题目
	 */
	private void isNextOrCommit()
	{
		// More questions remain while the shown number is below the count; for example, at 3/5 the
		// button becomes "下一题", while at 5/5 the answers are submitted.
		if (question_positionye < list.size())
		{
			btn_commit.setBackgroundResource(R.drawable.answer_quesiton_commit);
			btn_commit.setText("下一题");
			btn_commit.setPadding(Myinputtool.dip2px(this, 8),
					Myinputtool.dip2px(this, 5),
					Myinputtool.dip2px(this, 30), Myinputtool.dip2px(this, 5));
		}
		else
		{
			CommitAllQuestion();
		}
	}

	/**
	 * 
	 * 提交所有题目
	 */
	private void CommitAllQuestion()
	{
		// Read again so that a login made while this page was open is picked up.
		user_id = sp.getInt("user_id", 0);
		if (user_id == 0)
		{
			toLogin();
		}
		else
		{
			String str_right = "";
			String str_wrong = "";
			long alltime = 0;
			if (list_right.size() > 0)
			{
				for (int i = 0; i < list_right.size(); i++)
				{
					// Every id is followed by a comma, and the last one is trimmed below; for
					// example, right ids 5 and 9 give "5,9," and then "5,9".
					str_right = str_right + list_right.get(i) + ",";
				}
			}
			if (list_wrong.size() > 0)
			{
				for (int i = 0; i < list_wrong.size(); i++)
				{
					str_wrong = str_wrong + list_wrong.get(i) + ",";
				}
			}
			if (list_time.size() > 0)
			{
				for (int i = 0; i < list_time.size(); i++)
				{
					alltime = alltime + list_time.get(i);
				}
			}
			Intent intent_result = new Intent(this, AnswerResultActivity.class);
			Bundle bundle = new Bundle();
			// When a list is empty, its id key is left out of the bundle entirely rather than sent
			// as an empty string.
			if (!str_right.equals(""))
			{
				str_right = str_right.substring(0, str_right.lastIndexOf(','));
				bundle.putString("right_question_id", str_right);
			}
			if (!str_wrong.equals(""))
			{
				str_wrong = str_wrong.substring(0, str_wrong.lastIndexOf(','));
				bundle.putString("wrong_question_id", str_wrong);
			}
			bundle.putInt("right_count", list_right.size());
			bundle.putInt("wrong_count", list_wrong.size());
			// The cast binds before the division, so a total of 23500 becomes 23500 / 1000 = 23.
			bundle.putInt("cost_time", (int) alltime / 1000);
			bundle.putInt("media_id", media_id);
			intent_result.putExtras(bundle);
			startActivity(intent_result);
			// The quiz page closes, so going back from the result screen does not return to a
			// finished quiz.
			finish();
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	/**
	 * 
	 * 弹出是否关闭本页面窗体
	 */
	private void ShowAlertDialog()
	{
		// A confirmation is asked for only while a loaded quiz is still running; with no
		// questions, or once the last question has timed out, the page closes at once.
		if (list.size() > 0 && !isTimeCompleted)
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("提示");
			dialog.setMessage("是否退出答题");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					finish();
					overridePendingTransition(R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				}
			});
			// A null listener on "取消" just dismisses the dialog and keeps the quiz running.
			dialog.setNegativeButton("取消", null);
			AlertDialog alertDialog = dialog.create();
			alertDialog.show();
		}
		else
		{
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ShowAlertDialog();
			// the dialog decides whether to leave; don't let the default back handling close the page
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0)
	{
		// The title bar's left button, hooked up in onCreate, leaves through the same confirmation
		// as the back key.
		if (arg0.getId() == R.id.left)
		{
			ShowAlertDialog();
		}
		if (arg0.getId() == R.id.btn_commit)
		{
			if (list.size() > 0 && list != null)
			{
				// The button's visible text decides the step: "提交" grades or submits, and any
				// other text moves on to the next question.
				if (btn_commit.getText().toString().equals("提交"))
				{
					if (select_position < 0 && !isTimeCompleted)
					{
						ShowMessage.show(this, "请答题后再提交");
					}
					else if (select_position >= 0 && !isTimeCompleted)
					{
						// When the timer has already locked the rows, the answer is not graded a
						// second time, and the flow only moves on.
						if (isItemClicked)
						{
							AnswerRightOrWrong();
						}
						isNextOrCommit();
					}
					else if (select_position >= 0 && isTimeCompleted)
					{
						isNextOrCommit();
					}
					else if (select_position < 0 && isTimeCompleted)
					{
						isNextOrCommit();
					}
				}
				else
				{
					NextTopic();
				}
			}
		}
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag)
	{
		map = (HashMap<String, Object>) ParseDataWay
				.ProcessAnswerTopicData(object,flag);
		// The casts expect "listdata" and "result" to be present in the parsed map.
		list = (ArrayList<AnswerQustionData>) map.get("listdata");
		result = (Integer) map.get("result");
		if (result == 0)
		{
			if (list.size() > 0)
			{
				// The first question is shown as number 1, for example "1/5".
				question_positionye = question_position + 1;
				text_question_id.setText(question_positionye + "/"
						+ list.size());
				text_question.setText(list.get(question_position).getQuestion()
						+ "");
				listview.setAdapter(adapter);
				// The four chronometers start together and are stopped together in
				// AnswerRightOrWrong.
				chronometer1.start();
				chronometer2.start();
				chronometer3.start();
				chronometer4.start();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		if (isItemClicked)
		{
			select_position = arg2;
			// Loops over the row count built by addRandom, highlighting the tapped row and
			// resetting every other row to the unselected style.
			for (int i = 0; i < mapcolor.size(); i++)
			{
				if (i == arg2)
				{
					mapTextcolor.put(i, getResources().getColor(R.color.white));
					mapCircle.put(i, R.drawable.task_question_answer_choose_y);
					mapcolor.put(i,
							getResources().getColor(R.color.answer_linear_pressed));
				}
				else if (i != arg2)
				{
					mapTextcolor.put(i,
							getResources().getColor(R.color.answer_text_item));
					mapCircle.put(i, R.drawable.task_question_answer_choose_n);
					mapcolor.put(i,
							getResources().getColor(R.color.answer_linear_focesed));
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	public Chronometer1.OnChronometerTickListener1 tick1 = new Chronometer1.OnChronometerTickListener1()
	{
		@Override
		public void onChronometerTick(Chronometer1 chronometer1)
		{
			// The code treats this callback as time running out on the current question. Before
			// the last question the button becomes "下一题"; on the last one isTimeCompleted is set
			// instead, so the next tap on commit submits.
			if (question_positionye < list.size())
			{
				btn_commit
						.setBackgroundResource(R.drawable.answer_quesiton_commit);
				btn_commit.setText("下一题");
				btn_commit.setPadding(Myinputtool.dip2px(
						AnswerCommitActivity.this, 8), Myinputtool.dip2px(
						AnswerCommitActivity.this, 5), Myinputtool.dip2px(
						AnswerCommitActivity.this, 30), Myinputtool.dip2px(
						AnswerCommitActivity.this, 5));
			}
			else
			{
				isTimeCompleted = true;
			}
			if (select_position < 0)
			{
				// An unanswered question counts as wrong and is given 15000 as its time; otherwise
				// the current selection is graded through AnswerRightOrWrong.
				list_time.add(15000L);
				list_wrong.add(list.get(question_position).getQuestion_id()
						+ "");
				text_wrong.setText(list_wrong.size() + "");
				text_timeout.setVisibility(View.VISIBLE);
				isItemClicked = false;
			}
			else
			{
				AnswerRightOrWrong();
			}
		}
	};

	private class Myadapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// The row count equals the number of option indexes that addRandom placed in
			// MapRandom.
			return MapRandom.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2)
		{
			ViewHodler viewholder;
			if (view == null)
			{
				viewholder = new ViewHodler();
				view = LayoutInflater.from(AnswerCommitActivity.this).inflate(
						R.layout.answer_linear_item, null);
				viewholder.linear_item = (LinearLayout) view
						.findViewById(R.id.linear_answeritem);
				viewholder.textview = (TextView) view
						.findViewById(R.id.text_name);
				viewholder.imageview = (ImageView) view
						.findViewById(R.id.image_selected);
				viewholder.image_circle = (ImageView) view
						.findViewById(R.id.image_circle);
				view.setTag(viewholder);
			}
			else
			{
				viewholder = (ViewHodler) view.getTag();
			}
			// The row's shuffled index picks the option text; for example, a row holding 2 shows
			// choose_c.
			if (MapRandom.get(position).equals(0))
			{
				viewholder.textview.setText(list.get(question_position)
						.getChoose_a());
			}
			else if (MapRandom.get(position).equals(1))
			{
				viewholder.textview.setText(list.get(question_position)
						.getChoose_b());
			}
			else if (MapRandom.get(position).equals(2))
			{
				viewholder.textview.setText(list.get(question_position)
						.getChoose_c());
			}
			else if (MapRandom.get(position).equals(3))
			{
				viewholder.textview.setText(list.get(question_position)
						.getChoose_d());
			}
			// Styling always comes from the per-row maps, so recycled views cannot keep an old
			// row's colours or mark.
			viewholder.textview.setTextColor((Integer) mapTextcolor.get(position));
			viewholder.image_circle.setImageResource((Integer) mapCircle.get(position));
			viewholder.linear_item
					.setBackgroundColor((Integer) mapcolor.get(position));
			viewholder.imageview.setVisibility((Integer) MapImageVisable.get(position));
			viewholder.imageview
					.setImageResource((Integer) MapImageView.get(position));
			return view;
		}

	}

	class ViewHodler
	{
		private LinearLayout linear_item;
		private ImageView imageview, image_circle;
		private TextView textview;
	}

}
