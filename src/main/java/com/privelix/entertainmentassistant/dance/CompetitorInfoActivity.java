/*
 * Shows one competitor in a vote subject and lets the user vote, open the competitor's profile, or
 * edit their own entry. onResume requests the competitor's data with the "Refresh" flag whenever
 * both ids from the intent are non-zero. onAccessComplete routes each response by flag to the
 * refresh or the vote branch. The refresh branch fills the fields that loadData2View displays and
 * that the edit and profile intents pass on. Analytics page tracking starts in onResume and ends
 * in onPause under the "name" extra.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.Map;

public class CompetitorInfoActivity extends RootActivity implements
		NetAccess.NetAccessListener, View.OnClickListener {
	private ImageView img_competitorIcon;
	private TextView tv_introduction, tv_rule, tv_voteNum, tv_beans;
	private Button btn_showInfo;
	private RelativeLayout rl_vote;
	private SharedPreferences sp;

	private int userid = 0, subjectVoteId = 0, bean = 0, competitorId = 0,
			competitorUserId = 0, voteNum = 0;
	private String info = null, competitorName = null, competitorPic = null,
			rule = null, voteName;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competitorinfo);

		competitorId = this.getIntent().getIntExtra("competitorId", 0); // 0 表示未获取到
																		// competitorId
		subjectVoteId = this.getIntent().getIntExtra("subjectVoteId", 0); // 0
																			// 表示未获取到
																			// subjectVoteId
		sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
		// 0 when no user is stored; the vote request and the ownership check use this value.
		userid = sp.getInt("user_id", 0);
		aq = new AQuery(this);
		initView();
	}

	private void initView() {
		TitleControler.init(this).showBackButton();
		TitleControler.init(this).hideRightButton();
		img_competitorIcon = (ImageView) findViewById(R.id.img_competitorIcon_competitorInfo);
		btn_showInfo = (Button) findViewById(R.id.btn_showinfo_competitorInfo);
		rl_vote = (RelativeLayout) findViewById(R.id.rl_vote_competitorInfo);
		tv_voteNum = (TextView) findViewById(R.id.text_votenum_competitorInfo);
		tv_beans = (TextView) findViewById(R.id.text_beans_competitorInfo);
		tv_introduction = (TextView) findViewById(R.id.text_introduction_competitorInfo);
		tv_rule = (TextView) findViewById(R.id.text_rule_competitorInfo);
		ViewGroup.LayoutParams params = img_competitorIcon.getLayoutParams();
		// The picture takes 500/960 of the screen height across the full width; a height of 960
		// gives 500.
		params.height = (int) (MainActivity.height / (float) 960 * 500);
		params.width = MainActivity.width;
		img_competitorIcon.setLayoutParams(params);

		btn_showInfo.setOnClickListener(this);
		rl_vote.setOnClickListener(this);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Null or empty responses are ignored for both flags.
		if (object != null && !object.equals("")) {
			if (flag.equals("vote")) { // 投票
				Map<String, Object> map = ParseDataWay.toVoteDataProcess(object,
						flag);
				if (map != null && map.size() > 0) {
					String message = (String) map.get("message");
					int result = (Integer) map.get("result");
					// Only result 0 updates the counts; the server message is shown for any
					// result.
					if (result == 0) {
						voteNum = (Integer) map.get("voteNum");
						competitorId = (Integer) map.get("competitorId");
						bean = (Integer) map.get("bean");
						tv_beans.setText("(娱乐豆" + bean + ")");
						tv_voteNum.setText("(" + voteNum + ")");
						// Stores the new vote count under "votenumber" and sets the shared
						// Constant.WhereVoteRank field.
						sp.edit().putInt("votenumber", voteNum).commit();
						Constant.WhereVoteRank = "sucess";
					}
					ShowMessage.show(this, message);
				}
			} else if (flag.equals("Refresh")) { // 刷新选手数据
				Map<String, Object> map = ParseDataWay.competitorDataProcess(
						object, flag);
				if (map != null && map.size() > 0) {
					int result = (Integer) map.get("result");
					// Only result 0 replaces the competitor fields and redraws; other results
					// leave the screen unchanged.
					if (result == 0) { // 成功
						bean = (Integer) map.get("bean");
						info = (String) map.get("info");
						competitorId = (Integer) map.get("competitorId");
						competitorName = (String) map.get("competitorName");
						competitorUserId = (Integer) map.get("competitorUserId");
						voteNum = (Integer) map.get("voteNum");
						competitorPic = (String) map.get("competitorPic");
						rule = (String) map.get("rule");
						loadData2View();
					}
				}
			}
		}
	}

	private void loadData2View() {
		TitleControler.init(this).setTitle(competitorName);
		aq.id(img_competitorIcon).image(Constant.URL_ImageLoad+competitorPic, true,
				true, 0, R.drawable.tu);
		tv_beans.setText("(娱乐豆" + bean + ")");
		tv_voteNum.setText("(" + voteNum + ")");
		tv_introduction.setText(info);
		tv_rule.setText(rule);
		// 当赛手是本人时，右上角出现
		if (this.competitorUserId == userid) {
			TitleControler.init(this).showEditButton();
			TitleControler.init(this).getRight().setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.btn_showinfo_competitorInfo) { // 赛手详情按钮
			Intent intent = new Intent(this, MyNewsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "others");
			// Opens the profile screen for the competitor's user id in "others" mode.
			bundle.putInt("query_id", competitorUserId);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (arg0.getId() == R.id.rl_vote_competitorInfo) { // 投票按钮
			// The vote result comes back through onAccessComplete under the "vote" flag.
			Protocol.toSubjectVote(this, this, userid, subjectVoteId,
					competitorId, "vote");
		} else if (arg0.getId() == R.id.right) { // 编辑资料
			Intent intent = new Intent(this, CompetitorEditInfoActivity.class);
			Bundle bundle = new Bundle();
			// Keys and types match the extras CompetitorEditInfoActivity reads in onCreate, which
			// unboxes competitorId as an Integer.
			bundle.putInt("competitorId", competitorId);
			bundle.putString("competitorPic", competitorPic);
			bundle.putString("competitorInfo", info);
			bundle.putString("competitorName", competitorName);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		voteName = getIntent().getStringExtra("name");
		MobclickAgent.onPageStart(voteName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Refresh runs on every resume, so returning from the edit screen shows the saved data;
		// without both ids no request is made and the fields stay empty.
		if (competitorId != 0 && subjectVoteId != 0)
			Protocol.getCcompetitorInfo(this, this, userid, subjectVoteId,
					competitorId, "Refresh");
	}

	@Override
	protected void onPause() {
		// Ends tracking under the same name onResume started, keeping page start and end paired.
		MobclickAgent.onPageEnd(voteName);
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
