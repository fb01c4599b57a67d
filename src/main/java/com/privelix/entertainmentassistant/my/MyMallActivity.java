/*
 * Runs a shake-to-draw lottery screen. On each resume it requests the user's bean balance and
 * rules, and onAccessComplete shows them. It also arms a ShakeListener. A shake plays a sound,
 * swings the phone image and, 1000 ms later through handler, runs runable, which requests a draw
 * and stores the prize fields in members and in the "user_data" preferences. A miss plays a sound,
 * shows a toast and refreshes the balance; a win opens the result dialog, whose button re-arms
 * shaking and either opens MyMalldrawResult or animates the bean gain. handler, handleradd and
 * animation are created only in onResume, so shakes, dialogs and the lifecycle exits all need
 * onResume to have run first.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShakeListener;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.IOException;
import java.util.HashMap;

public class MyMallActivity extends RootActivity implements NetAccess.NetAccessListener,
		ShakeListener.OnShakeListener {
	private ImageView imageview;
	Vibrator mVibrator;
	private SharedPreferences sp;
	/**
	 * 0 means no logged-in user. onCreate then opens LoginActivity but still sends the
	 * introduction request with id 0.
	 */
	private int user_id = 0;
	private Handler handler;
	private Handler handleradd;
	private TextView textDounum;
	private TextView textRule;
	/**
	 * Result code of the introduction reply. 0 shows the bean count with lottery_desc as the
	 * rules; any other value shows beans plus score and blanks the rules.
	 */
	private int result = 0;
	private int user_beans = 0;
	private int user_score = 0;
	/**
	 * Beans won in the last draw, shown as "+amount" only when item_type is 2.
	 */
	private int bean_amount = 0;
	private RelativeLayout mTitle;
	private String lottery_desc = null;
	/**
	 * Parse of the introduction reply, replaced on every onAccessComplete.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	/**
	 * Parse of the latest draw reply, replaced inside runable's listener.
	 */
	private HashMap<String, Object> mapLottery = new HashMap<String, Object>();

	private SoundPool sndPool;
	/**
	 * Keys 0, 1 and 2 hold sound ids for the shake, match and no-match clips. loadSound fills them
	 * on a background thread.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	private Dialog dialog = null;
	private Animation animation;
	private TextView text_add;
	/**
	 * Draw result: 1, 2 and 3 take the no-match sound, toast and refresh path; any other value
	 * opens the prize dialog.
	 */
	private int resultLottery;
	private String tip_message;
	private String message;
	private String icon;
	private int item_id;
	/**
	 * Decides what the dialog button does: 0 and 1 open MyMalldrawResult with the prize extras, 2
	 * animates bean_amount and refreshes the balance.
	 */
	private int item_type;
	private String item_name;
	private String over_time;
	private String desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymall);
		TitleControler.init(MyMallActivity.this).setTitle("抽奖商城");
		TitleControler.init(MyMallActivity.this).showBackButton();
		textDounum = (TextView) findViewById(R.id.textDouNum);
		textRule = (TextView) findViewById(R.id.my_text_rule);
		imageview = (ImageView) findViewById(R.id.MyMallPhone);
		text_add = (TextView) findViewById(R.id.text_add);
		mVibrator = (Vibrator) getApplication().getSystemService(
				VIBRATOR_SERVICE);
		loadSound();
		sp = getSharedPreferences("user_data", Activity.MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		if (user_id == 0) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		// Sent even when the login screen was just opened, so it uses whatever user_id was read
		// above.
		Protocol.MyMallIntroduction(MyMallActivity.this,
				MyMallActivity.this, "", user_id);

	}

	/**
	 * Shaking stops while the dialog is up. The dialog ignores back and outside taps, so btn_get
	 * is its only way out.
	 */
	private void showDialog() {
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		dialog = new Dialog(MyMallActivity.this, R.style.dialog);
		View view = LayoutInflater.from(MyMallActivity.this).inflate(
				R.layout.mymall_drawr_esult, null);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView textBottom = (TextView) view
				.findViewById(R.id.mymall_text_bottom);
		TextView texttop = (TextView) view.findViewById(R.id.mymall_text_top);
		final Button button = (Button) view.findViewById(R.id.btn_get);
		textBottom.setText(tip_message);
		if (desc.contains("http://")) {
			String start = desc.split("http")[0];
			SpannableString spannable = new SpannableString(desc);
			spannable.setSpan(new ForegroundColorSpan(Color.GREEN),
					start.length(), desc.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
			spannable.setSpan(new UnderlineSpan(), start.length(), desc.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			final int startposition = start.length();
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View arg0) {
					Uri uri = Uri.parse(desc.substring(startposition));
					System.out.println(desc.substring(startposition)
							+ "链接为：");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}, start.length(), desc.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			texttop.setText(spannable);
			// A ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
			texttop.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			texttop.setText(desc + "");
		}
		// For item_type 1, "fail" is stored under "ifgetlottery". MyMalldrawResult later
		// overwrites it with "sucess" on submit or on giving up.
		if (item_type == 1) {
			sp.edit().putString("ifgetlottery", "fail").commit();
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.cancel();
					// A new listener is made here because the one stopped in showDialog is not
					// restarted.
					mShakeListener = new ShakeListener(MyMallActivity.this);
					mShakeListener.setOnShakeListener(MyMallActivity.this);
					if (item_type == 0) {
						Intent intent = new Intent(MyMallActivity.this,
								MyMalldrawResult.class);
						intent.putExtra("user_id", user_id);
						intent.putExtra("item_id", item_id);
						intent.putExtra("item_name", item_name);
						intent.putExtra("item_type", item_type);
						intent.putExtra("icon", icon);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (item_type == 1) {
						Intent intent = new Intent(MyMallActivity.this,
								MyMalldrawResult.class);
						intent.putExtra("user_id", user_id);
						intent.putExtra("item_id", item_id);
						intent.putExtra("item_type", item_type);
						intent.putExtra("item_name", item_name);
						intent.putExtra("icon", icon);
						startActivity(intent);
						overridePendingTransition(R.anim.right_in,
								R.anim.left_out);
					} else if (item_type == 2) {
						text_add.setVisibility(View.VISIBLE);
						text_add.setText("+" + bean_amount);
						text_add.startAnimation(animation);
						// The "+amount" label is hidden again after 1000 ms.
						handleradd.postDelayed(new Runnable() {
							@Override
							public void run() {
								text_add.setVisibility(View.GONE);
							}
						}, 1000);
						button.setText("确定");
						// Refetches the balance so the won beans show in textDounum.
						Protocol.MyMallIntroduction(MyMallActivity.this,
								MyMallActivity.this, "", user_id);
					}
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onAccessComplete(String url, String object,
			AjaxStatus ajaxStatus, String flag) {
		// A null reply falls back to the last cached "my_mall" text; a real reply is cached for
		// that fallback.
		if (object == null) {
			object = sp.getString("my_mall", "");
		} else {
			sp.edit().putString("my_mall", object).commit();
		}
		// result, user_beans and user_score are unboxed from Integer, so the parser must supply
		// all three.
		map = (HashMap<String, Object>) ParseDataWay.MyMallDesc(object, flag);
		result = (Integer) map.get("result");
		user_beans = (Integer) map.get("user_beans");
		user_score = (Integer) map.get("user_score");
		lottery_desc = (String) map.get("lottery_desc");
		System.out.println(lottery_desc + "详细信息");
		if (result == 0) {
			textDounum.setText("我的娱乐豆:"
					+ Myinputtool.Changtomillion(user_beans));
			textRule.setText(lottery_desc);
		} else {
			textDounum.setText("我的娱乐豆：" + Myinputtool.Changtomillion(user_beans)
					+ "," + "我的积分:" + user_score);
			textRule.setText("");
		}
	}

	/**
	 * Builds three 300 ms rotations about a pivot at 70% of the width and the bottom edge. Start
	 * offsets of 0, 300 and 600 ms chain them, so the set lasts 900 ms.
	 */
	public void startAnim() {
		AnimationSet animup = new AnimationSet(true);
		RotateAnimation roShun = new RotateAnimation(0, -30,
				Animation.RELATIVE_TO_SELF, (float) 0.7,
				Animation.RELATIVE_TO_SELF, 1f);
		RotateAnimation roNi = new RotateAnimation(-30, 40,
				Animation.RELATIVE_TO_SELF, (float) 0.7,
				Animation.RELATIVE_TO_SELF, 1f);
		RotateAnimation youNi = new RotateAnimation(40, 0,
				Animation.RELATIVE_TO_SELF, (float) 0.7,
				Animation.RELATIVE_TO_SELF, 1f);
		roShun.setDuration(300);
		roNi.setDuration(300);
		roNi.setStartOffset(300);
		youNi.setDuration(300);
		youNi.setStartOffset(600);
		animup.addAnimation(roShun);
		animup.addAnimation(roNi);
		animup.addAnimation(youNi);
		imageview.startAnimation(animup);
	}

	@Override
	public void onShake() {
		startAnim();
		mShakeListener.stop();
		// Plays the shake clip at full left and right volume, priority 0, no loop, at 1.2x speed.
		sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
		handler.postDelayed(runable, 1000);
	}

	private void loadSound() {
		// At most 2 sounds play at once, on the system audio stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		// Opening asset files runs off the main thread. An IOException skips the loads still left,
		// so their keys stay absent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					soundPoolMap.put(0, sndPool.load(
							getAssets().openFd("sound/shake_sound_male.mp3"), 1));
					soundPoolMap.put(1, sndPool.load(
							getAssets().openFd("sound/shake_match.mp3"), 1));
					soundPoolMap.put(2, sndPool.load(
							getAssets().openFd("sound/shake_nomatch.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * One draw request with its own inline listener, so draw replies go through
	 * MyMallDataProcessing and never through the activity's onAccessComplete.
	 */
	Runnable runable = new Runnable() {
		@Override
		public void run() {
			Protocol.MyMallLuckdrawData(MyMallActivity.this,
					new NetAccess.NetAccessListener() {
						@Override
						public void onAccessComplete(String url, String object,
								AjaxStatus ajaxStatus, String flag) {
							System.out.println(tip_message + "抽奖信息");
							mapLottery = (HashMap<String, Object>) ParseDataWay
									.MyMallDataProcessing(object, flag);
							resultLottery = (Integer) mapLottery.get("result");
							item_name = (String) mapLottery.get("item_name");
							item_id = (Integer) mapLottery.get("item_id");
							item_type = (Integer) mapLottery.get("item_type");
							item_name = (String) mapLottery.get("item_name");
							icon = (String) mapLottery.get("icon");
							over_time = (String) mapLottery.get("over_time");
							desc = (String) mapLottery.get("desc");
							bean_amount = (Integer) mapLottery.get("bean_amount");
							tip_message = (String) mapLottery.get("tip_message");
							message = (String) mapLottery.get("message");

							// The prize fields are also saved under the preference keys below for
							// use outside this screen's members.
							sp.edit().putString("mymallicon", icon).commit();
							sp.edit().putInt("mymallitem_id", item_id).commit();
							sp.edit().putInt("mymallitem_id", item_id).commit();
							sp.edit().putString("mamallitem_name", item_name)
									.commit();
							sp.edit().putInt("mymallitem_type", item_type)
									.commit();
							sp.edit().putString("mymalldesc", desc).commit();
							sp.edit().putString("mymalltip", tip_message).commit();
							System.out.println(tip_message + resultLottery
									+ "供货价格和国际");
							// Each failure code plays the no-match sound, shows its own toast and
							// refreshes the balance, since a draw may have spent beans or score.
							if (resultLottery == 1) {
								sndPool.play(soundPoolMap.get(2), 1, 1, 0, 0,
										1);
								ShowMessage.show(getApplication(),
										"娱乐豆或者积分不够");
								Protocol.MyMallIntroduction(
										MyMallActivity.this,
										MyMallActivity.this, "", user_id);
							} else if (resultLottery == 2) {
								sndPool.play(soundPoolMap.get(2), 1, 1, 0, 0,
										1);
								ShowMessage.show(getApplication(),
										"很抱歉，没有抽中任何物品，欢迎下次再来");
								Protocol.MyMallIntroduction(
										MyMallActivity.this,
										MyMallActivity.this, "", user_id);
							} else if (resultLottery == 3) {
								sndPool.play(soundPoolMap.get(2), 1, 1, 0, 0,
										1);
								ShowMessage.show(getApplication(), "出错");
								Protocol.MyMallIntroduction(
										MyMallActivity.this,
										MyMallActivity.this, "", user_id);
							} else {
								// Any other result counts as a win: match sound, then the prize
								// dialog.
								sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0,
										1);
								showDialog();
							}
						}
					}, "", user_id);
			// Vibration is cancelled and shaking resumes right after the request is sent, before
			// its reply. On a win, showDialog stops the listener again.
			mVibrator.cancel();
			mShakeListener.start();
		}
	};

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("抽奖商城");
		MobclickAgent.onResume(this);
		// Handlers and the "+amount" animation are made here, so the lifecycle exits and the
		// dialog depend on a prior resume.
		handler = new Handler();
		handleradd = new Handler();
		animation = AnimationUtils.loadAnimation(this, R.anim.mymall_add);
		// Runs on every resume, so coming back from MyMalldrawResult or the login screen refreshes
		// the balance. On first launch it runs after the request sent in onCreate.
		Protocol.MyMallIntroduction(MyMallActivity.this,
				MyMallActivity.this, "", user_id);
		mShakeListener = new ShakeListener(MyMallActivity.this);
		mShakeListener.setOnShakeListener(MyMallActivity.this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending draw and frees the SoundPool and its loaded clips.
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
			mShakeListener = null;
		}
		handler.removeCallbacks(runable);
		sndPool.release();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("抽奖商城");
		MobclickAgent.onPause(this);
		// Shaking is disabled and a pending draw is dropped while the screen is not in front.
		if (mShakeListener != null) {
			mShakeListener.stop();
			mShakeListener = null;
		}
		super.onPause();
		handler.removeCallbacks(runable);
	}

	@Override
	protected void onStop() {
		if (mShakeListener != null) {
			mShakeListener.stop();
			mShakeListener = null;
		}
		handler.removeCallbacks(runable);
		super.onStop();
	}

	/**
	 * Static, so it is shared by every instance of this activity. Each of onPause, onStop and
	 * onDestroy stops it and sets it to null, and onResume or the dialog button makes a new one.
	 */
	public static ShakeListener mShakeListener = null;
}
