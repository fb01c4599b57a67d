/*
 * Shows a list of users that a given user follows or is followed by, chosen by the "type" extra,
 * and in the "attention_my" and "sendmessage" modes offers a search box that opens SeachActivity.
 * onCreate only reads the stored user id and the intent extras. onResume calls initView, which
 * wires the views, sets the title and starts a Protocol request with this activity as the
 * listener. onAccessComplete branches on a flag string that matches the final argument initView
 * passed, parses the reply through ParseDataWay, and shows either an adapter-backed list or the
 * empty-state panel. The progress bar is shown when a request starts and hidden on completion or
 * on Back.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.AttentionlistData;
import com.privelix.entertainmentassistant.data.FanslistData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的关注
 * 
 */
public class ConcernActivity extends RootActivity implements NetAccess.NetAccessListener, View.OnClickListener,
		ChatAdapter.GetNameListener {

	private ListView lv_myconcern;
	private EditText edit_search;
	private TextView btn_search;
	private LinearLayout layout_search;
	private RelativeLayout rl_noperson;
	private LinearLayout ll_processbar;
	private TextView tv_noperson;
	private List<FanslistData> list_fans;
	private List<AttentionlistData> list_attention;
	/**
	 * Parsed reply, replaced on each callback by whatever ParseDataWay returns; the empty HashMap
	 * assigned just before is discarded.
	 */
	private Map<String, Object> map;
	private FansAdapter adapter_fans;
	private AttentionAdapter adapter_attention;
	private SharedPreferences sp;
	/**
	 * User id read from the "user_data" preferences, 0 when none is stored, and sent with every
	 * Protocol call and to SeachActivity.
	 */
	private int userid;
	/**
	 * Screen mode from the intent: "attention_my", "attention", "fans_my", "fans_others" or
	 * "sendmessage"; any other value sets no title and sends no request.
	 */
	private String type;
	/**
	 * Id of the user whose list is loaded, passed to Protocol next to userid; Bundle.getInt yields
	 * 0 when the extra is absent.
	 */
	private int query_id;
	private String text_search;
	/**
	 * Operation names handed to Protocol; onAccessComplete never reads them and branches on its
	 * flag argument instead.
	 */
	private String operate_type_myAttention = "loadMyAttention";
	private String operate_type_myFans = "loadMyFans";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_concern);

		sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
		userid = sp.getInt("user_id", 0);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras with a "type" string, because onResume, onPause
		// and initView all call type.equals on it.
		type = bundle.getString("type");
		query_id = bundle.getInt("query_id");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Keeps the keyboard closed when the screen opens, even though a search field is present.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		TitleControler.init(this).showBackButton();
		TitleControler.init(this).showTextview("搜索");
		btn_search = TitleControler.init(this).getTextviewRight();
		edit_search = (EditText) findViewById(R.id.edit_search_concern);
		lv_myconcern = (ListView) findViewById(R.id.list_concern_my);
		layout_search = (LinearLayout) findViewById(R.id.ll_search_concern_my);
		ll_processbar = (LinearLayout) findViewById(R.id.ll_progressbar_concern);
		rl_noperson = (RelativeLayout) findViewById(R.id.noperson_concern);
		tv_noperson = (TextView) findViewById(R.id.text_noperson_concern);

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Input is trimmed before the check, so "  abc " is sent as "abc" and
				// whitespace-only input shows the toast instead of opening the search.
				text_search = edit_search.getText().toString().trim();
				if (text_search.equals("")) {
					ShowMessage.show(ConcernActivity.this, "请输入正确内容！");
				} else {
					Intent intent = new Intent(ConcernActivity.this, SeachActivity.class);
					intent.putExtra("user_id", userid);
					intent.putExtra("text_search", text_search);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});

		// Each mode picks a title, search visibility and request. "attention" sets no title here
		// because onAccessComplete sets "关注" for it. "sendmessage" sends the flag
		// "attention_sendmessage" so that its reply takes a separate branch.
		if (this.type.equals("attention_my")) {
			TitleControler.init(this).setTitle("关注");
			layout_search.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.VISIBLE);
			Protocol.loadMyAttention(this, this, operate_type_myAttention, userid, query_id, "attention_my");
			ll_processbar.setVisibility(View.VISIBLE);
		} else if (this.type.equals("fans_my") || this.type.equals("fans_others")) {
			TitleControler.init(this).setTitle("粉丝");
			layout_search.setVisibility(View.GONE);
			// The title-bar text is made INVISIBLE, keeping its space, while the search layout is
			// removed entirely with GONE.
			btn_search.setVisibility(View.INVISIBLE);
			Protocol.loadMyFans(this, this, operate_type_myFans, userid, query_id, type);
			ll_processbar.setVisibility(View.VISIBLE);
		} else if (this.type.equals("attention")) {
			layout_search.setVisibility(View.GONE);
			btn_search.setVisibility(View.INVISIBLE);
			Protocol.loadMyAttention(this, this, operate_type_myAttention, userid, query_id, "attention");
			ll_processbar.setVisibility(View.VISIBLE);
		} else if (this.type.equals("sendmessage")) {
			TitleControler.init(this).setTitle("发消息");
			layout_search.setVisibility(View.VISIBLE);
			btn_search.setVisibility(View.VISIBLE);
			Protocol.loadMyAttention(this, this, operate_type_myAttention, userid, query_id, "attention_sendmessage");
			ll_processbar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 网络访问成功回调 解析
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
			// Hidden first, so the bar disappears whatever the flag or parse result turns out to
			// be.
			ll_processbar.setVisibility(View.GONE);
			// Both fans modes share one branch; only the empty-state text differs between one's
			// own fans and another user's.
			if (flag.equals("fans_my") || flag.equals("fans_others")) {
				TitleControler.init(this).setTitle("粉丝");
				if(flag.equals("fans_others")){
					tv_noperson.setText(R.string.noperson_fans_other);
				}else{
					tv_noperson.setText(R.string.noperson_fans_my);
				}
				map = new HashMap<String, Object>();
				map = ParseDataWay.fanslistDataProcessing(object, flag);
				// A null or empty parse result changes nothing further, so the list and empty
				// panel keep their previous visibility.
				if (map == null || map.size() == 0) {

				} else {
					list_fans = (List<FanslistData>) map.get("FanslistData");
					// No fans: search and list are hidden and the empty panel shows the text
					// chosen above.
					if (list_fans == null || list_fans.size() == 0) {
						layout_search.setVisibility(View.GONE);
						btn_search.setVisibility(View.INVISIBLE);
						rl_noperson.setVisibility(View.VISIBLE);
						lv_myconcern.setVisibility(View.GONE);
					} else {
						rl_noperson.setVisibility(View.GONE);
						lv_myconcern.setVisibility(View.VISIBLE);
						adapter_fans = new FansAdapter(ConcernActivity.this, list_fans, userid);
						lv_myconcern.setAdapter(adapter_fans);
					}
				}
			} else {
				if (flag.equals("attention") || flag.equals("attention_my")) {
					TitleControler.init(this).setTitle("关注");
					map = new HashMap<String, Object>();
					map = ParseDataWay.attentionlistDataProcessing(object, flag);
					if (map == null || map.size() == 0) {

					} else {
						list_attention = (List<AttentionlistData>) map.get("AttentionlistData");
						if (list_attention == null || list_attention.size() == 0) {
							// An empty list of one's own follows keeps the search visible so
							// people can still be found; another user's empty list hides it.
							if (flag.equals("attention_my")) {
								tv_noperson.setText(R.string.noperson_concern_my);
								layout_search.setVisibility(View.VISIBLE);
								btn_search.setVisibility(View.VISIBLE);
							} else {
								tv_noperson.setText(R.string.noperson_concern_others);
								layout_search.setVisibility(View.GONE);
								btn_search.setVisibility(View.INVISIBLE);
							}
							lv_myconcern.setVisibility(View.GONE);
							rl_noperson.setVisibility(View.VISIBLE);
						} else {
							if (flag.equals("attention_my")) {
								tv_noperson.setText(R.string.noperson_concern_my);
								layout_search.setVisibility(View.VISIBLE);
								btn_search.setVisibility(View.VISIBLE);
							} else if (flag.equals("attention")) {
								tv_noperson.setText(R.string.noperson_concern_others);
								layout_search.setVisibility(View.GONE);
								btn_search.setVisibility(View.INVISIBLE);
								// The flag is rewritten to "others" before it reaches
								// AttentionAdapter, so from this branch the adapter receives
								// "attention_my" or "others" and never "attention".
								flag = "others";
							}
							rl_noperson.setVisibility(View.GONE);
							lv_myconcern.setVisibility(View.VISIBLE);
							adapter_attention = new AttentionAdapter(ConcernActivity.this, list_attention, userid, flag,this);
							lv_myconcern.setAdapter(adapter_attention);
						}
					}
				} else if (flag.equals("attention_sendmessage")) {
					map = new HashMap<String, Object>();
					map = ParseDataWay.attentionlistDataProcessing(object, flag);
					if (map == null || map.size() == 0) {

					} else {
						list_attention = (List<AttentionlistData>) map.get("AttentionlistData");
						if (list_attention == null || list_attention.size() <= 0) {
							layout_search.setVisibility(View.VISIBLE);
							btn_search.setVisibility(View.VISIBLE);
							lv_myconcern.setVisibility(View.GONE);
							rl_noperson.setVisibility(View.VISIBLE);
							tv_noperson.setText(R.string.noperson_concern_my);
						} else {
							lv_myconcern.setVisibility(View.VISIBLE);
							rl_noperson.setVisibility(View.GONE);
							adapter_attention = new AttentionAdapter(ConcernActivity.this, list_attention, userid,
									flag,this);
							lv_myconcern.setAdapter(adapter_attention);
						}
					}
				}

			}
	}

	/**
	 * 回调当前界面 重新初始化视图控件
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics pages are reported only for three modes, and "attention" reports nothing.
		// onPause mirrors these branches so that each onPageStart has a matching onPageEnd.
		if (this.type.equals("attention_my")) {
			MobclickAgent.onPageStart("我的关注");
			MobclickAgent.onResume(this);
		} else if (this.type.equals("fans_my") || this.type.equals("fans_others")) {
			MobclickAgent.onPageStart("我的粉丝");
			MobclickAgent.onResume(this);
		} else if (this.type.equals("sendmessage")) {
			MobclickAgent.onPageStart("搜索好友发私信");
			MobclickAgent.onResume(this);
		}

		// initView runs on every resume rather than in onCreate, so returning to this screen, for
		// example from SeachActivity, repeats the request and rebuilds the list.
		initView();
	}
	
	@Override
	protected void onPause() {
		if (this.type.equals("attention_my")) {
			MobclickAgent.onPageEnd("我的关注");
			MobclickAgent.onPause(this);
		} else if (this.type.equals("fans_my") || this.type.equals("fans_others")) {
			MobclickAgent.onPageEnd("我的粉丝");
			MobclickAgent.onPause(this);
		} else if (this.type.equals("sendmessage")) {
			MobclickAgent.onPageEnd("搜索好友发私信");
			MobclickAgent.onPause(this);
		}
		super.onPause();
	}
	/**
	 * 进度条点击取消
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while loading only hides the progress bar and skips super.onKeyDown; a later Back
		// press goes through the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && ll_processbar.getVisibility() == View.VISIBLE) {
			ll_processbar.setVisibility(View.GONE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回功能
	 */
	@Override
	public void onClick(View v) {
		finish();
		// The animation is set right after finish so it applies to this activity's exit.
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
	}

	/**
	 * Required by ChatAdapter.GetNameListener; this screen ignores the data.
	 */
	@Override
	public void setAtPelple(Object data) {
	}
	//触发操作，即点击屏幕任何一处，当前的Activity中的任何一个元素获得了焦点
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs for every touch-down before any child view sees it; a tap outside the focused
		// EditText hides the keyboard, and the event is still dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获取当前得到焦点的View
			View v = getCurrentFocus();
			// 根据靠得到的view,根据x,y坐标判断是否隐藏输入法
			if (isShouldHideInput(v, ev)) {
				// 隐藏输入法
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 隐藏输入法的操作
	 */
	private void hideSoftInput(IBinder token) {
		// A null window token is ignored, so there is no InputMethodManager call.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断是否隐藏输入法
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// Window-relative bounds are compared with the event's coordinates. For example, a
			// field at (20,100) sized 300x50 keeps the keyboard for a tap at (150,120) and hides
			// it for (150,200); points exactly on an edge count as outside.
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			// 输入框左侧距离
			int left = leftTop[0];
			// 输入框顶部距离
			int top = leftTop[1];
			// 输入框底部距离
			int bottom = top + v.getHeight();
			// 输入框右侧距离
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// With no focus, or with focus on something other than an EditText, the keyboard is never
		// hidden from here.
		return false;
	}
}
