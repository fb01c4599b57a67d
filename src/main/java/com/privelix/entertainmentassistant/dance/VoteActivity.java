/*
 * Shows one vote fetched by media_id: onCreate reads the launch extras and requests the vote
 * detail, and onAccessComplete parses it into fields and, on a result of 0, hands off to LoadData.
 * LoadData fills the header and then renders either a selectable option list (VoteLinearAdapter)
 * or a tally list (VoteResultAdapter). Checked options live in mapImage, keyed by row index. The
 * submit button posts to handler, which runs VoteAction to send the chosen indices; on success
 * voteResult refetches the detail and switches the list to tallies. The title-bar button fills a
 * SharePopupwindow with per-platform ShareData.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.data.VoteData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VoteActivity extends RootActivity implements View.OnClickListener,
		NetAccess.NetAccessListener {
	private ImageView  imageXiaLa;
	/**
	 * True while the body text is collapsed to zero lines; onClick flips it along with the arrow
	 * image.
	 */
	private boolean ShenSuo = false;
	private ImageView framelayout;
	private TextView textZhengWen, textCanyuNum, texttitle, text_vote_type_desc;
	private LinearLayout linearout;
	private Intent intentGetVote;
	/**
	 * media_id is sent with every request; position is only written to preferences after a
	 * successful vote.
	 */
	private int media_id, position, w, h, ifpartake,vote_num;
	private String stringicon, title;
	private SharePopupwindow share;
	private ArrayList<VoteData> listData = new ArrayList<VoteData>();
	private String content, link, vote_type_desc, share_web_url;
	private HashMap<String, Object> mapQuery = new HashMap<String, Object>();
	private HashMap<String, Object> mapParticipation = new HashMap<String, Object>();
	/**
	 * Keys are option row indices 0..n-1 and values are R.drawable.ok or R.drawable.no, so the
	 * check image doubles as the selection state that VoteAction reads.
	 */
	private HashMap<Integer, Object> mapImage = new HashMap<Integer, Object>();
	/**
	 * Echoed back from the last detail response and passed again on later detail requests.
	 */
	private String flag = "";
	private int result = 1;
	/**
	 * 0 means the detail response parsed successfully; any other value keeps the no-data panel
	 * shown.
	 */
	private int resultmain = 1;
	private String tip_message = "";
	private String message = "";
	private int partake_num = 0;
	private LinearLayout linear_nodatas;
	private AQuery aq;
	private SharedPreferences sp = null;
	private int vote_type ;
	private int vote_limit;
	/**
	 * 0 means no logged-in user; it is reread in onResume so that logging in from this screen
	 * takes effect on return.
	 */
	private int user_id = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_activity);
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		linearout = (LinearLayout) (findViewById(R.id.linear_votelist));
		imageXiaLa=(ImageView)findViewById(R.id.imageViewXiaLa);
		texttitle = (TextView) findViewById(R.id.vote_text_title);
		imageXiaLa.setOnClickListener(this);
		linear_nodatas = (LinearLayout) findViewById(R.id.linearlayout_nodatas);
		text_vote_type_desc = (TextView) findViewById(R.id.text_vote_type_desc);
		textZhengWen = (TextView) findViewById(R.id.textViewZhengwen);
		// 1000 lines acts as "expanded"; the collapse toggle switches between 0 and 1000.
		textZhengWen.setMaxLines(1000);
		textZhengWen.setEllipsize(TextUtils.TruncateAt.END);
		textCanyuNum = (TextView) findViewById(R.id.textCanyuNum);
		framelayout = (ImageView) findViewById(R.id.vote_frame);
		intentGetVote = getIntent();
		media_id = intentGetVote.getIntExtra("media_id", 0);
		position = intentGetVote.getIntExtra("position", 0);
		stringicon = intentGetVote.getStringExtra("icon");
		title = intentGetVote.getStringExtra("content");
		// Only an initial value; the detail response overwrites it before LoadData uses it.
		ifpartake = intentGetVote.getIntExtra("ifpartake", 0);
		System.out.println(media_id + "投票id");
		TitleControler.init(VoteActivity.this).setTitle(title);
		TitleControler.init(VoteActivity.this).getRight().setOnClickListener(this);
		TitleControler.init(VoteActivity.this).showShareButton();
		// The popup is given one in-app entry, described by a display name, an icon and the
		// activity class to open.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", "我的动态");
		m.put("icon", R.drawable.icon_news);
		m.put("sharePlatform", ShareTopic.class);
		list.add(m);
		share = new SharePopupwindow(VoteActivity.this, list);
		aq = new AQuery(VoteActivity.this);
		// Stays visible until a detail response reports result 0.
		linear_nodatas.setVisibility(View.VISIBLE);
		// Media type 4 is the same value later passed to ShareTopic as media_type.
		Protocol.RequestSeeSpecific(VoteActivity.this, this, flag,
				media_id, user_id, 4);
	}

	public void onClick(View arg0) {
		if (arg0.getId() == R.id.imageViewXiaLa) {
			if (!ShenSuo) {
				imageXiaLa.setImageResource(R.drawable.topic_downs);
				textZhengWen.setMaxLines(0);
				textZhengWen.postInvalidate();
				ShenSuo = true;
			} else {
				imageXiaLa.setImageResource(R.drawable.topic_videos);
				textZhengWen.setMaxLines(1000);
				textZhengWen.postInvalidate();
				ShenSuo = false;
			}
		}
		// Sharing needs a logged-in user, plus a title and share_web_url from the detail response,
		// so a tap before that response arrives does nothing.
		if (arg0.getId() == R.id.right) {
			if (user_id != 0)
			{
				if (title != null && !title.equals("") && share_web_url != null) {
					Intent intentShare = new Intent(VoteActivity.this,
							ShareTopic.class);
					intentShare.putExtra("media_id", media_id);
					intentShare.putExtra("media_type", 4);
					intentShare.putExtra("title", title);
					intentShare.putExtra("user_id", user_id);
					intentShare.putExtra("icon", stringicon);
					intentShare.putExtra("ifpartake", ifpartake);
					share.setShareInent(intentShare);
					ShareData dynamicsData = new ShareData();
					dynamicsData.setContent(content);
					dynamicsData.setPic(stringicon);
					dynamicsData.setTitle(title);
					dynamicsData.setShare_url(share_web_url);
					List<ShareData> listShareData = new ArrayList<ShareData>();
					// Each of the first getExternalPlatformNum entries is the same dynamicsData
					// object, carrying the vote body text.
					for (int i = 0; i < share.getExternalPlatformNum(); i++) {
						listShareData.add(dynamicsData);
					}
					// Each remaining entry is built by its index j: 0, 1, 5 and 6 get a text
					// message with the link embedded, 2, 3 and 4 get the fixed activity text and
					// the web URL, and any other index gets only picture and title.
					for (int j = 0; j < share.getPlatformNum()
							- share.getExternalPlatformNum(); j++) {
						ShareData shareData = new ShareData();
						if (j == 0 || j == 1 || j == 5 || j == 6) {
							String content = "我在#快视# 里发现了有趣的活动【】【】 @华南样例 @样例传媒 ";
							String title_temp = title;
							// The template is measured with its brackets empty, so the final text
							// length is template + title + url. For example, with a 40-char
							// template and a 30-char url, a long title is cut to 140-40-30-3 = 67
							// chars plus "...", giving exactly 140. Math.max stops the cut length
							// going negative when the url alone is too long.
							if (content.length() + title_temp.length()
									+ share_web_url.length() > 140) {
								title_temp = title_temp.substring(0,
										Math.max(0, 140 - content.length()
												- share_web_url.length() - 3))
										+ "...";
							}
							shareData
									.setContent("我在#快视# 里发现了有趣的活动【"
											+ title_temp + "】【"
											+ share_web_url
											+ "】 @华南样例 @样例传媒 ");
							// These entries link to the fixed app share URL, while the vote URL is
							// carried inside the text.
							shareData.setShare_url(Constant.share_url);
						} else if (j == 2 || j == 3 || j == 4) {
							shareData.setContent(Constant.share_weixin_activity);
							shareData.setShare_url(share_web_url);
						}
						shareData.setPic(stringicon);
						shareData.setTitle(title);
						listShareData.add(shareData);
					}
					share.setShareContent(listShareData);
					share.showAtLocation((View) findViewById(R.id.ll_vote_activity),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			} else {
				Intent intent = new Intent(VoteActivity.this, LoginActivity.class);
				// Records where login was entered from; the submit path in VoteLinearAdapter opens
				// login without setting it.
				Constant.WhereEnterLogin = "VoteActivity";
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}

	/**
	 * Counts options currently checked in the selection list; only the check-image taps change it,
	 * and it caps new checks at vote_type.
	 */
	private int vote_sizes = 0;
	int vote_size = 0;
	/**
	 * Created during activity construction on the main thread, so VoteAction runs there; the
	 * message content is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			VoteAction();
			super.handleMessage(msg);
		}
	};

	private void VoteAction() {
		String vote_index = "";
		vote_size = 0;
		// Collects the vote_option_index of each checked row with a trailing comma. For example,
		// with rows 0 and 2 checked and indices 3 and 7, the string sent is "3,7,".
		for (int i = 0; i < mapImage.size(); i++) {
			if (mapImage.get(i).equals(R.drawable.ok)) {
				vote_size++;
				vote_index += listData.get(i).getVote_option_index() + ",";
				System.out.println(vote_index + "vote_index大小等于");
			}
		}
		// No request is sent when nothing is checked.
		if (vote_size == 0) {
			ShowMessage.show(VoteActivity.this, "请选择后再提交");
		} else {
			Protocol.ParticipationVoteData(VoteActivity.this,
					new NetAccess.NetAccessListener() {
						@Override
						public void onAccessComplete(String url,
								String object, AjaxStatus status,
								String flag) {
							mapParticipation = ParseDataWay
									.ParticipationProcessing(object,
											flag);
							result = (Integer) mapParticipation
									.get("result");
							tip_message = (String) mapParticipation
									.get("tip_message");
							message = (String) mapParticipation
									.get("message");
							// On acceptance the tallies are refetched, but the participant count
							// is only bumped locally by one rather than reread.
							if (result == 0) {
								text_vote_type_desc
										.setText("投票结果");
								voteResult();
								sp.edit()
										.putInt("vote_positon",
												position).commit();
								// WhereCompaginVote is set only when the screen was opened with a
								// position extra.
								if (intentGetVote.hasExtra("position")) {
									Constant.WhereCompaginVote = "FirstFagment:Vote";
								}
								partake_num = partake_num + 1;
								textCanyuNum.setText("投票人数"
										+ partake_num + "人");
								// A server tip is preferred over the generic success text; failure
								// follows the same pattern with message.
								if (!tip_message.equals("")) {
									Toast.makeText(
											VoteActivity.this,
											tip_message,
											Toast.LENGTH_LONG)
											.show();
								} else {
									ShowMessage
											.show(VoteActivity.this,
													"投票成功");
								}
							} else {
								if (!message.equals("")) {
									Toast.makeText(
											VoteActivity.this,
											message,
											Toast.LENGTH_LONG)
											.show();
								} else {
									ShowMessage
											.show(VoteActivity.this,
													"投票失败");
								}
							}
						}
					}, "", media_id, vote_index, user_id);
		}
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Stored so voteResult sends the same flag; the LoadMore and Refresh branches do nothing.
		this.flag = flag;
		if (flag.equals("LoadMore")) {
		} else if (flag.equals("Refresh")) {
		}
		mapQuery = ParseDataWay.VoteDataProcessing(object, flag);
		listData = (ArrayList<VoteData>) mapQuery.get("listdata");
		title = (String) mapQuery.get("title");
		content = (String) mapQuery.get("content");
		link = (String) mapQuery.get("link");
		vote_type_desc = (String) mapQuery.get("vote_type_desc");
		vote_type = (Integer) mapQuery.get("vote_type");
		vote_limit = (Integer) mapQuery.get("vote_limit");
		partake_num = (Integer) mapQuery.get("partake_num");
		share_web_url = (String) mapQuery.get("share_web_url");
		ifpartake = (Integer) mapQuery.get("ifpartake");
		resultmain = (Integer) mapQuery.get("result");
		// From here the title comes from the server, and sharing and the analytics page name use
		// it.
		TitleControler.init(VoteActivity.this).setTitle(title);
		Log.e("partake_num", partake_num + "");
		Log.e("vote_limit", vote_limit + "");
		Log.e("ifpartake", ifpartake + "");
		if (resultmain == 0) {
			linear_nodatas.setVisibility(View.GONE);
			LoadData();
		} else {
			linear_nodatas.setVisibility(View.VISIBLE);
		}

	}

	private void LoadData() {
		// Resets every option to unchecked on each load.
		for (int i = 0; i < listData.size(); i++) {
			mapImage.put(i, R.drawable.no);
		}
		texttitle.setText("• " + title);
		// The banner takes the full screen width and a height of screen height / 25 * 8 in integer
		// math: for example, 1920 / 25 = 76, times 8 gives 608 px.
		framelayout.setLayoutParams(new RelativeLayout.LayoutParams(getWindowManager()
				.getDefaultDisplay().getWidth(), getWindowManager()
				.getDefaultDisplay().getHeight()
				/ 25 * 8));
		aq.id(framelayout).image(Constant.URL_ImageLoad + link, true, true, 0,
				R.drawable.banner);
		textCanyuNum.setText("投票人数" + partake_num + "人");
		textZhengWen.setText(content + "");
		text_vote_type_desc.setText(vote_type_desc + "");
		// This reduces to vote_limit == 0 with ifpartake 1 or 2, which shows tallies directly;
		// every other case shows the selectable list after a toast giving the maximum vote count.
		if ((vote_limit == 0 && ifpartake == 1)
				|| (vote_limit == 0 && ifpartake == 2)) {
			VoteResultAdapter();
		} else {
			ShowMessage.show(VoteActivity.this, "最多只能投" + vote_type + "票");
			VoteLinearAdapter();
		}
	}

	/**
	 * 投票适配器 投票部分
	 */
	private void VoteLinearAdapter() {
		linearout.removeAllViews();
		for (int i = 0; i < listData.size(); i++) {
			// Captures this row's index for the check listener below.
			int positions = i;
			final View view = LayoutInflater.from(VoteActivity.this).inflate(
					R.layout.item_vote, null);
			TextView textMiddle = (TextView) view.findViewById(R.id.textmiddle);
			ImageView imageviewLeft = (ImageView) view
					.findViewById(R.id.imageleft);
			ImageView imageCheck = (ImageView) view
					.findViewById(R.id.imageCheck);
			final Button vote_bottom = (Button) view
					.findViewById(R.id.vote_button_ti);
			aq.id(imageviewLeft).image(
					Constant.URL_ImageLoad + listData.get(i).getVote_pic(),
					true, true, 0, R.drawable.head);
			textMiddle.setText(listData.get(i).getVote_option());
			imageCheck.setImageResource(((Integer) mapImage.get(i))
					.intValue());
			vote_bottom.setClickable(true);
			// Only the last row's button is visible, so a single submit button serves the whole
			// list.
			if (i == listData.size() - 1) {
				vote_bottom.setVisibility(View.VISIBLE);
			} else {
				vote_bottom.setVisibility(View.GONE);
			}
			vote_bottom.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (user_id == 0)
					{
						Intent intent = new Intent(VoteActivity.this,
								LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else {
						// Submission goes through the handler message instead of being called
						// directly.
						handler.sendEmptyMessage(0);
					}
				}
			});
			imageCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap toggles the row. Checking is refused once vote_sizes reaches
					// vote_type: for example, with vote_type 2 and two rows checked, a third tap
					// only shows the limit message, and unchecking a row frees a slot.
					if (mapImage.get(positions).equals(R.drawable.no)) {
						if (vote_sizes >= vote_type) {
							ShowMessage.show(VoteActivity.this, "最多只能投"
									+ vote_type + "票");
						} else {
							mapImage.put(positions, R.drawable.ok);
							imageCheck.setImageResource(((Integer) mapImage
									.get(positions)).intValue());
							vote_sizes++;
						}
					} else if (mapImage.get(positions).equals(
							R.drawable.ok)) {
						mapImage.put(positions, R.drawable.no);
						imageCheck.setImageResource(((Integer) mapImage
								.get(positions)).intValue());
						vote_sizes--;
					}
				}
			});
			linearout.addView(view);
		}
	}

	private void voteResult() {
		// Cleared first so that a failed refetch does not count as success. The same detail
		// request is repeated, and listData is replaced with the fresh tallies.
		resultmain = 1;
		Protocol.RequestSeeSpecific(VoteActivity.this,
				new NetAccess.NetAccessListener() {
					@Override
					public void onAccessComplete(String url, String object,
							AjaxStatus status, String flag) {
						mapQuery = ParseDataWay.VoteDataProcessing(object,
								flag);
						listData = (ArrayList<VoteData>) mapQuery
								.get("listdata");
						resultmain = (Integer) mapQuery.get("result");
						if (resultmain == 0) {
							VoteResultAdapter();
						}else{
							ShowMessage.show(VoteActivity.this, "显示投票结果失败");
						}
					}
				}, flag, media_id, user_id, 4);
	}

	/**
	 * 投票结果适配器
	 */
	private void VoteResultAdapter() {
		linearout.removeAllViews();
		for (int i = 0; i < listData.size(); i++) {
			final View view = LayoutInflater.from(VoteActivity.this).inflate(
					R.layout.item_vote_result, null);
			TextView textMiddle = (TextView) view
					.findViewById(R.id.text_result_name);
			ImageView imageviewLeft = (ImageView) view
					.findViewById(R.id.image_result_left);
			TextView textTouNum = (TextView) view
					.findViewById(R.id.textViewTouNum);
			TextView textBaiFen = (TextView) view
					.findViewById(R.id.textViewBaifen);
			ProgressBar progressbar = (ProgressBar) view
					.findViewById(R.id.seekBar1);
			aq.id(imageviewLeft).image(
					Constant.URL_ImageLoad + listData.get(i).getVote_pic(),
					true, true, 0, R.drawable.head);
			textMiddle.setText(listData.get(i).getVote_option());
			textTouNum.setText(listData.get(i).getVote_num() + "人投票");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// With no participants, every label reads 0.00% at a fixed offset of 55+10 dp from the
			// left and 50 dp from the top.
			if (partake_num == 0) {
				lp.setMargins(Myinputtool.dip2px(VoteActivity.this, 55)
						+ Myinputtool.dip2px(VoteActivity.this, 10),
						Myinputtool.dip2px(VoteActivity.this, 50), 0, 0);
				textBaiFen.setText("0.00%");
				textBaiFen.setLayoutParams(lp);
			} else {
				if (listData.get(i).getVote_num() == 0) {
					lp.setMargins(Myinputtool.dip2px(VoteActivity.this, 55)
							+ Myinputtool.dip2px(VoteActivity.this, 10),
							Myinputtool.dip2px(VoteActivity.this, 50), 0, 0);
				} else {
					// The label's left edge follows the bar fill: 55dp + ratio * (screen width -
					// 55dp). For example, on a 1080 px screen where 55dp is 165 px, a ratio of
					// 0.25 gives 165 + 0.25 * 915 = 393.75, which is cast to 393.
					lp.setMargins((int) (Myinputtool.dip2px(VoteActivity.this,
							55) + getPercentNum(listData.get(i).getVote_num(),
							partake_num)
							* (getWindowManager().getDefaultDisplay()
									.getWidth() - Myinputtool.dip2px(
									VoteActivity.this, 55))), Myinputtool.dip2px(
							VoteActivity.this, 50), 0, 0);
				}
				textBaiFen.setText(Myinputtool.getPercent(
						listData.get(i).getVote_num(), partake_num, 2));
				textBaiFen.setLayoutParams(lp);
			}
			// The bar max is the total participant count and the progress is this option's votes,
			// so the fill matches the label's ratio.
			progressbar.setMax(partake_num);
			progressbar.setProgress(listData.get(i).getVote_num());
			linearout.addView(view);
		}
	}

	protected void onResume() {
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		// The page name is a fixed prefix plus the title and is closed with the same name in
		// onPause.
		MobclickAgent.onPageStart("投票" + title); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("投票" + title);
		MobclickAgent.onPause(this);
		super.onPause();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open share popup. Otherwise it finishes with a slide animation
			// and still passes the key on to super.
			if (share.isShowing()) {
				share.dismiss();
				return true;
			} else {
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in,
						R.anim.activity_slide_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * 返回 y/z 的比值，保留两位小数
     * @param y
     * @param z
     * @return
     */
   
        public Double getPercentNum(int y, int z) {
        	 // Returns y/z rounded to two decimals by formatting and then parsing; for example 1/3
        	 // formats to "0.33" and returns 0.33. The only caller runs this when partake_num and
        	 // the option's vote count are both non-zero.
        	 double baiy=y*1.0;
        	 double baiz=z*1.0;
        	 double fen=baiy/baiz;
        	 // US symbols force '.' as the decimal separator, so Double.parseDouble can read the
        	 // result in any device locale.
        	 DecimalFormat df1 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));    
        	 String baifenbi=df1.format(fen);// 返回的是String类型的
        	 return Double.parseDouble(baifenbi);
      }
      
      @Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
      	super.onActivityResult(requestCode, resultCode, data);
      	// Passes the result to the social SDK's single sign-on handler for this request code, so a
      	// platform authorization started from the share popup can complete. A null handler means
      	// the code is not the SDK's.
      	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
      	UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
      	if(ssoHandler != null){
      		ssoHandler.authorizeCallBack(requestCode, resultCode, data);
          }
      }
}
