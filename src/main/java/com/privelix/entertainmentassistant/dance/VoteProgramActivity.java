/*
 * Shows one vote subject: the user id comes from the "user_data" preferences and the subject id
 * from the launch extras or saved state, any cached reply for the current sort order is painted
 * first, and fresh data is requested on every resume, pull-to-refresh and sort tap. A reply with
 * result 0 is cached under a key built from subject id and sort order, then passed to
 * loadData2View, which fills the header texts and builds a new grid adapter. The adapter lists
 * competitors, confirms and sends votes, and on success updates the bean balance and posts the new
 * count to a Handler created in the vote click. The title, bean and deductBean fields written by
 * loadData2View are read later by the share button and by every grid row.
 */
package com.privelix.entertainmentassistant.dance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.CompetitorData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.SharePopupwindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteProgramActivity extends RootActivity implements
		View.OnClickListener, NetAccess.NetAccessListener, PullToRefreshView.OnHeaderRefreshListener {
	private RadioButton rb_sore; // 热度
	private RadioButton rb_time; // 时间
	private RadioButton rb_votesnumber; // 支持者数量
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_directions;
	private TextView tv_rule;
	private TextView tv_happybeans;
	private VoteGridView gv;
	private VoteGridViewAdapter adapter;
	private SharePopupwindow share;
	private ScrollView mScrollView;
	private String voteName;

	/**
	 * Stays 0 when no user id is stored; it is sent with every request.
	 */
	private int userid = 0;
	private int subjectVoteId = 0;
	/**
	 * Beans taken per vote; getView compares it with bean to enable or gray out the vote buttons.
	 */
	private int deductBean = 0;
	/**
	 * Current bean balance, set by loadData2View and again by each successful vote reply.
	 */
	private int bean = 0;

	private String applyLink = null;
	private String title = null;
	private String description = null;
	private String rule = null;
	private String endTime = null;
	/**
	 * 0 sorts by vote count, 1 by time, 2 by heat, as set in onClick; it is also part of the cache
	 * key.
	 */
	private int rankingBy = 1; // 时间排序

	private PullToRefreshView mPullToRefreshView;
	private LinearLayout ll_processbar;

	/**
	 * Kept in a field so onSaveInstanceState can write the same extras back under "vote".
	 */
	private Bundle bundle = null;
	private AQuery aq;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sp = getSharedPreferences("user_data", 0);
		userid = sp.getInt("user_id", 0);
		setContentView(R.layout.activity_voteprogram);

		// The saved bundle is the one onSaveInstanceState stored, so a recreated activity keeps
		// the same subject id.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("vote")) {
			bundle = savedInstanceState.getBundle("vote");
		} else {
			bundle = getIntent().getExtras();
		}
		// Defaults to 0 when the extra is missing.
		subjectVoteId = bundle.getInt("subjectVoteId", 0);

		aq = new AQuery(this);

		// 有数据就先展示网络缓存数据
		loadFirst();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle("vote", bundle);
	}

	/**
	 * 第一次进来加载缓存数据
	 */
	private void loadFirst() {
		// Must run first, since loadData2View writes into the views that initView looks up.
		initView();
		//有数据就先展示网络缓存数据
		String data = sp.getString("votesubject_"
				+ subjectVoteId + "_rankingBy_" + rankingBy, "");
		// The key has the form votesubject_<id>_rankingBy_<order>, e.g. subject 12 sorted by time
		// gives "votesubject_12_rankingBy_1"; with nothing cached, the progress bar stays until
		// onAccessComplete gets a non-empty reply.
		if (data != null && !data.equals("")) {
			// An empty flag is passed here, unlike the "Refresh" flag used for network replies.
			Map<String, Object> map = ParseDataWay.subjectVoteDataProcess(data,
					"");
			if (map != null && map.size() > 0) {
				loadData2View(map);
				// Cached data is shown at once, and the progress bar is hidden.
				ll_processbar.setVisibility(View.GONE);
				mPullToRefreshView.setVisibility(View.VISIBLE);
			}
		} 
	}

	private void initView() {
		TitleControler.init(this).setTitle("投票");
		TitleControler.init(this).showBackButton();
		TitleControler.init(this).showShareButton();
		// Clicks on the title bar's right button go to onClick.
		TitleControler.init(this).getRight().setOnClickListener(this);
		findViewById(R.id.img_signup_vote).setOnClickListener(this);
		rb_sore = (RadioButton) findViewById(R.id.radio_sort_score_vote);
		rb_time = (RadioButton) findViewById(R.id.radio_sort_time_vote);
		rb_votesnumber = (RadioButton) findViewById(R.id.radio_sort_votesnumber_vote);
		rb_sore.setOnClickListener(this);
		rb_time.setOnClickListener(this);
		rb_votesnumber.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.text_title_vote);
		tv_date = (TextView) findViewById(R.id.text_date_vote);
		tv_directions = (TextView) findViewById(R.id.text_directions_vote);
		tv_rule = (TextView) findViewById(R.id.text_rule_vote);
		tv_happybeans = (TextView) findViewById(R.id.text_happybeans_vote);
		tv_happybeans.setOnClickListener(this);
		gv = (VoteGridView) findViewById(R.id.gridview_contestant_vote);
		mScrollView = (ScrollView) findViewById(R.id.scrollView_vote);
		// 设置将焦点向上移，初始滚动条定位在顶部
		mScrollView.requestChildFocus(tv_date, null);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.vote_refreshlist);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// The last-updated label starts at the time the views were created.
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());
		mPullToRefreshView.isPullUp(false);
		ll_processbar = (LinearLayout) findViewById(R.id.ll_progressbar_subject_vote);

		// One extra share entry (name, icon, target class ShareTopic) is handed to the popup.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "我的动态");
		map.put("icon", R.drawable.icon_news);
		map.put("sharePlatform", ShareTopic.class);
		list.add(map);

		share = new SharePopupwindow(this, list);
	}    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right: // 分享
			// Sharing does nothing until data has loaded, because title is only set by
			// loadData2View.
			if (title != null && !title.equals("")) {
				Intent intent_binder = new Intent(VoteProgramActivity.this,
						ShareTopic.class);

				intent_binder.putExtra("media_id", subjectVoteId); // 主题ID
				intent_binder.putExtra("title", title); // 主题标题
				intent_binder.putExtra("media_type", 7); // 7：投票
				intent_binder.putExtra("user_id", userid);
				intent_binder.putExtra("icon", ""); // no picture path: ShareTopic uploads its bundled icon

				share.setShareInent(intent_binder);

				ShareData shareData = new ShareData();
				shareData.setContent(description);
				shareData.setPic(R.drawable.icon);
				shareData.setTitle(title);
				shareData.setShare_url(Constant.share_url);
				
				// The first getExternalPlatformNum entries are the same shareData object, followed
				// by one entry per remaining platform, matched by index.
				List<ShareData> list = new ArrayList<ShareData>();
				// 外部平台使用同一份默认信息
				for(int j=0; j<share.getExternalPlatformNum(); j++) {
					list.add(shareData);
				}

				// 其余平台按序号设置各自的分享内容
				for(int i=0; i<share.getPlatformNum()-share.getExternalPlatformNum(); i++) {
					shareData = new ShareData();
					shareData.setTitle(title);
					shareData.setPic(R.drawable.icon);
					shareData.setShare_url(Constant.share_url);
					if(i == 0 || i == 1 || i == 5 || i == 6) { // 默认信息
						String text = "我在#快视# 里发现了有趣的活动【】 @示例账号 @示例频道 ";
						String subStr = title;
						// Caps the text at 140 characters: if the template is 30 characters, the
						// link 40 and the title 100, the sum 170 is over 140, so the title is cut
						// to 140-30-40-3 = 67 characters plus "...", giving exactly 140.
						if(text.length() + subStr.length() + Constant.share_url.length() > 140) {
							subStr = subStr.substring(0, 140
									- text.length() 
									- Constant.share_url.length() - 3);
							subStr += "...";
						}
						shareData.setContent("我在#快视# 里发现了有趣的活动【" + subStr + "】"
								+  Constant.share_url + " @示例账号 @示例频道 ");
					}
					else if(i == 2 || i == 3 || i == 4) { // 只设置内容
						// The fresh object drops the title, picture and link set above, so these
						// entries carry content only.
						shareData = new ShareData();
						shareData.setContent(Constant.share_weixin_activity);
					}
					list.add(shareData);
				}
				
				share.setShareContent(list); // 设置平台分享的内容

				share.showAtLocation((View) findViewById(R.id.ll_subject_vote),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.img_signup_vote: // 报名
			// The link opens through a system chooser; an empty link does nothing.
			if (applyLink != null && !applyLink.equals("")) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(applyLink));
				it = Intent.createChooser(it, null);
				startActivity(it);
			}
			break;
		case R.id.text_happybeans_vote: // 充娱乐豆
			startActivity(new Intent(this, RechargeActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.radio_sort_time_vote: // 时间排序
			// Each sort button sets rankingBy before the request, so the reply is cached under the
			// new order's key and loadData2View checks the matching button.
			rankingBy = 1;
			Protocol.toGetSubjectVote(this, this, userid, subjectVoteId,
					rankingBy, "Refresh");
			break;
		case R.id.radio_sort_votesnumber_vote: // 支持者数量排序
			rankingBy = 0;
			Protocol.toGetSubjectVote(this, this, userid, subjectVoteId,
					rankingBy, "Refresh");
			break;
		case R.id.radio_sort_score_vote: // 热度排序
			rankingBy = 2;
			Protocol.toGetSubjectVote(this, this, userid, subjectVoteId,
					rankingBy, "Refresh");
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Reloads with the current sort order; the "Refresh" flag makes onAccessComplete close the
		// header.
		Protocol.toGetSubjectVote(this, this, userid, subjectVoteId, rankingBy,
				"Refresh");
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// The header is closed for every "Refresh" reply, even an empty one, so the spinner never
		// stays up after a failed load.
		if (flag.equals("Refresh")) {
			mPullToRefreshView.onHeaderRefreshComplete();
		}
		// An empty reply leaves the views as they are, so without cache the progress bar keeps
		// showing.
		if (object != null && !object.equals("")) {
			mPullToRefreshView.setVisibility(View.VISIBLE);
			ll_processbar.setVisibility(View.GONE);

			if (flag.equals("Refresh")) {// 刷新
				Map<String, Object> map = ParseDataWay.subjectVoteDataProcess(
						object, flag);
				if (map != null && map.size() > 0) {
					int result = (Integer) map.get("result");
					// Only result 0 is cached and shown, so a failed reply never replaces a good
					// cached one.
					if (result == 0) {
						sp.edit()
								.putString(
										"votesubject_"
												+ subjectVoteId
												+ "_rankingBy_" + rankingBy,
										object).commit(); // 缓存数据

						loadData2View(map);
					} else {
						System.out.println("获取投票页面数据失败");
					}
				}
			}

		}
	}

	/**
	 * 加载数据
	 */
	private void loadData2View(Map<String, Object> map) {
		applyLink = (String) map.get("applyLink");
		title = (String) map.get("title");
		description = (String) map.get("description");
		rule = (String) map.get("rule");
		endTime = (String) map.get("endTime");
		deductBean = (Integer) map.get("deductBean");
		bean = (Integer) map.get("bean");

		tv_title.setText(title);
		// Keeps the text before the last space, so an end time with a date and clock time
		// separated by a space shows only the date, followed by the end-marker text.
		tv_date.setText(endTime.substring(0, endTime.lastIndexOf(" ")) + "结束"); // 只显示到天
		tv_directions.setText(description);
		tv_rule.setText(rule);
		tv_happybeans.setText("充娱乐豆(现" + bean + ")");

		// Checks the button for the order the data was fetched with, so cached data also restores
		// the right sort button.
		if (rankingBy == 0) {
			rb_votesnumber.setChecked(true);
		} else if (rankingBy == 1) {
			rb_time.setChecked(true);
		} else if (rankingBy == 2) {
			rb_sore.setChecked(true);
		}

		List<CompetitorData> list = (List<CompetitorData>) map
				.get("competitorJson");
		// An empty competitor list keeps whatever adapter the grid already has.
		if (list != null && list.size() > 0) {
			// A new adapter is built on each load; its rows read bean and deductBean from this
			// activity when drawn.
			adapter = new VoteGridViewAdapter(this, list, subjectVoteId);
			gv.setAdapter(adapter);
		}

		// 滚动条定位到顶部
		mScrollView.scrollTo(0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "name" extra is the page name for the analytics start and end calls, which must pair
		// up in onResume and onPause.
		voteName = getIntent().getStringExtra("name");
		MobclickAgent.onPageStart(voteName);
		MobclickAgent.onResume(this);

		// Runs on every resume, including right after onCreate, so cached data is soon replaced
		// and the balance is fresh after returning from the recharge screen.
		Protocol.toGetSubjectVote(this, this, userid, subjectVoteId, rankingBy,
				"Refresh");
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(voteName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO授权回调
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * A non-static inner class, so it reads and writes the activity's aq, bean, deductBean,
	 * adapter and tv_happybeans.
	 */
	public class VoteGridViewAdapter extends BaseAdapter implements
			NetAccess.NetAccessListener {

		private Context mContext;
		private List<CompetitorData> list;
		/**
		 * Hides the activity field of the same name; the constructor sets it.
		 */
		private int subjectVoteId = 0;
		/**
		 * Set again on each vote button click; the vote reply posts the new count to it.
		 */
		private Handler mHandler;

		public VoteGridViewAdapter(Context context, List<CompetitorData> data,
				int subjectId) {
			mContext = context;
			list = data;
			subjectVoteId = subjectId;
		}

		@Override
		public int getCount() {
			// A null or empty list yields 0 rows.
			return list == null || list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null || list.size() == 0 ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list == null || list.size() == 0 ? 0 : position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Viewholder holder = null;
			// New row views get the head image sized from MainActivity's width and height: 720
			// gives 720*180/640 = 202 px wide, 1280 gives 1280*185/960 = 246 px high; reused views
			// take their holder from the tag.
			if (convertView == null) {
				holder = new Viewholder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_gridview_vote, null);
				holder.img_head = (ImageView) convertView
						.findViewById(R.id.img_head_item_vote);
				holder.img_status = (ImageView) convertView
						.findViewById(R.id.img_status_item_vote);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.text_name_item_vote);
				holder.tv_votesnum = (TextView) convertView
						.findViewById(R.id.text_votesnum_item_vote);
				holder.btn_vote = (ImageView) convertView
						.findViewById(R.id.img_vote_item_vote);
				ViewGroup.LayoutParams param = holder.img_head
						.getLayoutParams();
				param.height = (int) (MainActivity.height * 185.0f / 960.0f);
				param.width = (int) (MainActivity.width * 180.0f / 640.0f);
				holder.img_head.setLayoutParams(param);
				holder.rl_vote = (RelativeLayout) convertView
						.findViewById(R.id.rl_text_name_vote_item_vote);
				ViewGroup.LayoutParams param2 = holder.rl_vote.getLayoutParams();
				param2.width = (int) (MainActivity.width / 640.0f * 180.0f);
				holder.rl_vote.setLayoutParams(param2);
				convertView.setTag(holder);
			} else {
				holder = (Viewholder) convertView.getTag();
			}

			// Statuses 0 and 1 are drawn the same way; status 2 shows the status image and a
			// grayscale head.
			if (list.get(position).getStatus() == 0) {
				holder.img_status.setVisibility(View.GONE);
				// AQuery arguments: memory and file cache on, no target width, and R.drawable.head
				// as the fallback image.
				aq.id(holder.img_head).image(
						Constant.URL_ImageLoad
								+ list.get(position).getCompetitorIcon(), true,
						true, 0, R.drawable.head);
			} else if (list.get(position).getStatus() == 1) {
				holder.img_status.setVisibility(View.GONE);
				aq.id(holder.img_head).image(
						Constant.URL_ImageLoad
								+ list.get(position).getCompetitorIcon(), true,
						true, 0, R.drawable.head);
			} else if (list.get(position).getStatus() == 2) {
				holder.img_status.setVisibility(View.VISIBLE);
				holder.btn_vote.setClickable(false);
				aq.id(holder.img_head).image(
						Constant.URL_ImageLoad
								+ list.get(position).getCompetitorIcon(), true,
						true, 0, R.drawable.head, new BitmapAjaxCallback() {
							@Override
							public void callback(String url, ImageView iv,
									Bitmap bm, AjaxStatus status) {
								// 设置黑白
								iv.setImageBitmap(ImageTools.toGrayscale(bm));
							}
						});
			}

			// With bean 3 and deductBean 5 the heart turns gray and neither the button nor the row
			// takes clicks.
			if (bean < deductBean) {
				holder.btn_vote
						.setBackgroundResource(R.drawable.like_n); // 灰色心
				holder.btn_vote.setClickable(false);
				convertView.setClickable(false);
			} else {
				holder.btn_vote.setBackgroundResource(R.drawable.like_y); // 红色小心
				holder.btn_vote.setClickable(true);
				convertView.setClickable(true);
			}
			
			final String name = list.get(position).getCompetitorName();
			holder.tv_name.setText(name);
			holder.tv_votesnum.setText(String.valueOf(list.get(position)
					.getVoteNum()));
			
			// A final copy so the Handler below can reach this row's vote count text.
			final Viewholder vholder = holder;
			
			holder.btn_vote.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("HandlerLeak")
				@Override
				public void onClick(View v) {	
					// Asks for confirmation, showing the cost; only the positive button sends the
					// vote, flagged "vote", with this adapter as the listener.
					new AlertDialog.Builder(mContext)  
	                     .setTitle("操作提醒")  
	                     .setMessage("投票需要扣除" + deductBean + "欢乐豆，确定投票吗？")
	                     .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
	                         public void onClick(DialogInterface dialog, int which) {  
	     						Protocol.toSubjectVote(VoteGridViewAdapter.this.mContext, VoteGridViewAdapter.this, 
	     								userid, subjectVoteId, list.get(position).getCompetitorId(), "vote");
	                         }  
	                     }) 
	                     .setNegativeButton("取消", (DialogInterface.OnClickListener) null).show();  
	                                   
	                // Created on the main thread during the click, before the user confirms, so it
	                // exists when the reply arrives; msg.what carries the new count, and
	                // notifyDataSetChanged redraws all rows with the updated balance.
	                mHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							list.get(position).setVoteNum(msg.what);
							vholder.tv_votesnum.setText(String
									.valueOf(msg.what));
							System.out.println("bean:" + bean);
							adapter.notifyDataSetChanged();
						}
					};				
				}
			});
			
			// Tapping a head opens the competitor details with the competitor id, subject id and
			// name.
			holder.img_head.setOnClickListener(new View.OnClickListener() { // 转至选手详情

						@Override
						public void onClick(View v) {
							Intent intent7 = new Intent(
									VoteProgramActivity.this,
									CompetitorInfoActivity.class);
							intent7.putExtra("competitorId", list.get(position)
									.getCompetitorId());
							intent7.putExtra("subjectVoteId", subjectVoteId);
							intent7.putExtra("name", name);
							startActivity(intent7);
							overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						}
					});

			// This block runs after the one above, so its background and clickable state are the
			// ones that stay; status 2 rows stay unclickable.
			if (bean < deductBean) {
				holder.btn_vote
						.setBackgroundResource(R.drawable.like_n); // 灰色心
				holder.btn_vote.setClickable(false);
			} else {
				holder.btn_vote
						.setBackgroundResource(R.drawable.selector_btn_vote_voteprogram);
				// With enough beans, only status 2 rows stay unclickable.
				holder.btn_vote.setClickable(list.get(position).getStatus() != 2);
			}

			return convertView;
		}

		public final class Viewholder {
			ImageView img_head;
			ImageView img_status;
			TextView tv_name;
			TextView tv_votesnum;
			ImageView btn_vote;
			RelativeLayout rl_vote;
		}

		@Override
		public void onAccessComplete(String url, String object,
				AjaxStatus status, String flag) {
			// Only replies flagged "vote" are handled; other flags and empty replies are ignored.
			if (object != null && !object.equals("")
					&& flag.equals("vote")) {
				Map<String, Object> map = ParseDataWay.toVoteDataProcess(
						object, flag);
				if (map != null && map.size() > 0) {
					String message = (String) map.get("message");
					int result = (Integer) map.get("result");
					// On result 0 the reply supplies the new vote count and bean balance; any
					// other result shows the server message in a dialog.
					if (result == 0) {
						final int voteNum = (Integer) map.get("voteNum");
						bean = (Integer) map.get("bean");
						tv_happybeans.setText("充娱乐豆(现" + bean + ")");
						// The thread only posts the count; the Handler delivers it on the main
						// thread where it was created.
						new Thread() {
							public void run() {
								Message msg = new Message();
								msg.what = voteNum;
								mHandler.sendMessage(msg);
							}
						}.start();

						Toast.makeText(VoteProgramActivity.this, message, 500)
								.show();
					} else {
						new AlertDialog.Builder(VoteProgramActivity.this)
								.setTitle("操做提醒").setMessage(message)
								.setPositiveButton("确定", null).show();
					}
				}
			}

		}
	}
}
