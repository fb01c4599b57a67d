/*
 * Robolectric tests for the screens under the Me tab's mall and settings entries, run against the
 * server reached through MeTest. Each test opens its screen from the Me tab of a fixed or
 * logged-out user, taps by visible text, and checks toasts, dialogs, started intents or services,
 * files and server rows. Shaking is simulated by feeding accelerometer events through the shadow
 * sensor manager, so the accelerometer must be added first, as both draw tests do. Dialogs are
 * read as the latest one ShadowDialog recorded.
 */
package com.privelix.entertainmentassistant.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.UpdateService;

/** The lottery mall, settings, help, feedback and about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MallSettingsTest {

	static SensorManager sensors() {
		// The app's sensor manager, whose shadow can register sensors and feed events to
		// listeners.
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Shakes the phone: two accelerometer readings far apart, 0.1 s from each other; the draw follows a second later. */
	static void shake() throws InterruptedException {
		// This sensor exists only if the test added it to the shadow first.
		Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The x readings jump by 40 while y and z stay 0.
		for (float x : new float[] { 0, 40 }) {
			shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { x, 0, 0 }).build());
			// Both the main looper's clock and the wall clock move by 100 ms, so the gap shows
			// whichever clock the listener reads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		AppHost.idleFor(1);
	}

	/** The last start of this service, or null. */
	static Intent startedService(Class<?> service) {
		Intent found = null;
		// Drains every queued service start, keeping the last one for this class; the others are
		// consumed too, so a second call finds none of them.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (next.getComponent().getClassName().equals(service.getName())) {
				found = next;
			}
		}
		return found;
	}

	static boolean dialogShows(String text) {
		// False when no dialog was shown yet or the latest one lacks the text; earlier dialogs are
		// not searched.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && AppHost.withText(dialog.getWindow().getDecorView(), text) != null;
	}

	/** The settings screen, from the Me tab of this user. */
	static Activity settings(int user) throws Exception {
		// The settings screen is the activity started by tapping 设置 on the Me tab.
		FragmentActivity main = MeTest.meTab(user);
		MeTest.click(main, "设置");
		return AppHost.next(main);
	}

	static void newestVersion(String version) {
		// Adds a version row whose description the update dialog shows; with 1.2 the update is
		// offered and with 1.0 the up-to-date dialog appears.
		JSONObject row = new JSONObject();
		row.put("version", version);
		row.put("androidUpdateDescription", "版本" + version + "的说明");
		MeTest.server().table("versions", "version_id").add(row);
	}

	/**
	 * User 701's first draw costs 10 beans and wins a signed photo; the unclaimed prize is offered
	 * again on the next app start, the claim form checks its fields, and a second draw wins
	 * nothing for 10 more beans.
	 */
	@Test
	public void shakeToDrawAndClaimThePrize() throws Exception {
		// Without this sensor the mall has no accelerometer to listen to.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		FragmentActivity main = MeTest.meTab(701);
		int beans = MeTest.user(701).getIntValue("happy_beans");
		MeTest.click(main, "抽奖商城");
		Activity mall = AppHost.next(main);
		// The balance is read before the draw and must already be shown.
		AppHost.await(() -> AppHost.texts(mall).contains("我的娱乐豆:" + beans));
		shake();
		// this user's first draw lands on the signed photo, which must be claimed
		AppHost.await(() -> dialogShows("恭喜你抽中了明星签名照"));
		assertEquals(beans - 10, MeTest.user(701).getIntValue("happy_beans"));
		Dialog won = ShadowDialog.getLatestDialog();
		// not claimed yet: the next start of the app reminds of it, and claims it from there
		Activity home = AppHost.startMain();
		// The reminder must be a new dialog, not the first one still recorded.
		AppHost.await(() -> ShadowDialog.getLatestDialog() != won && dialogShows("恭喜你抽中了明星签名照"));
		AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领取").performClick();
		Activity claim = AppHost.next(home);
		AppHost.tap(claim, "提交");
		// Submitting with empty fields gives this toast.
		assertEquals("请重新輸入后提交", ShadowToast.getTextOfLatestToast());
		((EditText) claim.findViewById(R.id.editTextname)).setText("小美");
		((EditText) claim.findViewById(R.id.editTextmobile)).setText("12345");
		((EditText) claim.findViewById(R.id.editTextadress)).setText("上海市人民路1号");
		AppHost.tap(claim, "提交");
		// A five-digit mobile number is refused; the 11-digit one below passes.
		assertEquals("你输入的手机号码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		((EditText) claim.findViewById(R.id.editTextmobile)).setText("13800138000");
		AppHost.tap(claim, "提交");
		AppHost.await(() -> claim.isFinishing());
		// The claim stores phone and address on this user's draws row.
		JSONObject draw = MeTest.server().table("draws", "id").where(r -> r.getIntValue("user_id") == 701).get(0);
		assertEquals("13800138000", draw.getString("phone"));
		assertEquals("上海市人民路1号", draw.getString("address"));
		// the next slot of the wheel wins nothing
		AppHost.withText(won.getWindow().getDecorView(), "领取").performClick();
		shake();
		AppHost.await(() -> "很抱歉，没有抽中任何物品，欢迎下次再来".equals(ShadowToast.getTextOfLatestToast()));
		// Two draws together cost 20 beans.
		assertEquals(beans - 20, MeTest.user(701).getIntValue("happy_beans"));
	}

	/**
	 * User 702 holds 5 beans, below the 10 a draw costs here, so the shake only toasts: balance
	 * unchanged and no draws row.
	 */
	@Test
	public void noDrawWithoutEnoughBeans() throws Exception {
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		FragmentActivity main = MeTest.meTab(702);
		MeTest.click(main, "抽奖商城");
		Activity mall = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(mall).contains("我的娱乐豆:5"));
		shake();
		AppHost.await(() -> "娱乐豆或者积分不够".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, MeTest.user(702).getIntValue("happy_beans"));
		assertEquals(0, MeTest.count("draws", "user_id", 702));
	}

	@Test
	public void settingsSwitchUpdateCacheAndLogout() throws Exception {
		newestVersion("1.2");
		Activity settings = settings(703);
		// Toggling the switch writes the notify state to settings; the wait compares the server's
		// is_notify with the activity's static field.
		settings.findViewById(R.id.btn_switch_listview_mysetting_my).performClick();
		AppHost.await(() -> MeTest.server().table("settings", "user_id").get(703) != null && MeTest.server()
				.table("settings", "user_id").get(703).getIntValue("is_notify") == MySettingActivity.is_notify);
		// a newer version: downloaded from the server
		MeTest.click(settings, "检查更新");
		AppHost.await(() -> dialogShows("版本1.2的说明"));
		AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新").performClick();
		// Tapping update records a start of UpdateService without running it, so the service is
		// built and started by hand next.
		Intent download = startedService(UpdateService.class);
		assertEquals(MeTest.server().base + "/files/update.apk", download.getStringExtra("url"));
		Robolectric.buildService(UpdateService.class, download).create().get().onStartCommand(download, 0, 1);
		File apk = new File(Constant.PATH_FILE, "update.apk");
		byte[] served = MeTest.server().file("/update.apk");
		// Waits until the file has the served length, then compares every byte.
		AppHost.await(() -> apk.length() == served.length);
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// the cache is emptied
		File cached = new File(settings.getCacheDir(), "page.tmp");
		// A one-byte file in the cache dir that the cleanup must delete.
		Files.write(cached.toPath(), new byte[] { 1 });
		MeTest.click(settings, "清理缓存");
		MeTest.answer("确定");
		assertTrue(!cached.exists());
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		AppHost.tap(settings, "账号登出");
		MeTest.answer("确定");
		AppHost.await(() -> settings.isFinishing());
		// Logging out leaves user_id 0 in user_data; the default -1 would show the key missing.
		assertEquals(0, settings.getSharedPreferences("user_data", 0).getInt("user_id", -1));
	}

	/**
	 * Logged out, the mall and feedback open login and settings offers 登录; an equal version shows
	 * the up-to-date dialog and starts no download.
	 */
	@Test
	public void loggedOutOrUpToDate() throws Exception {
		FragmentActivity main = MeTest.meTab(0);
		MeTest.click(main, "抽奖商城");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		MeTest.click(main, "设置");
		Activity settings = AppHost.next(main);
		assertTrue(AppHost.texts(settings).contains("登录"));
		MeTest.click(settings, "意见反馈");
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		newestVersion("1.0");
		MeTest.click(settings, "检查更新");
		AppHost.await(() -> dialogShows("已是最新版本，无需更新！"));
		assertEquals(null, startedService(UpdateService.class));
	}

	@Test
	public void help() throws Exception {
		Activity settings = settings(703);
		MeTest.click(settings, "帮助");
		Activity help = AppHost.next(settings);
		// The expected text comes straight from the server's seed data, so the screen must show it
		// unaltered.
		String text = MeTest.server().seed.getJSONObject("help").getString("help_content");
		AppHost.await(() -> MeTest.text(help, R.id.text_help).equals(text));
	}

	/**
	 * Empty feedback is refused with a toast; the filled one is stored exactly once for user 703.
	 */
	@Test
	public void feedbackIsStored() throws Exception {
		Activity settings = settings(703);
		MeTest.click(settings, "意见反馈");
		Activity feedback = AppHost.next(settings);
		AppHost.tap(feedback, "提交");
		assertEquals("请正确填写内容！", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edit_feedback_mysetting_my)).setText("希望增加夜间模式");
		AppHost.tap(feedback, "提交");
		AppHost.await(() -> feedback.isFinishing());
		assertTrue(MeTest.server().table("feedback", "feedback_id").where(r -> r.getIntValue("user_id") == 703
				&& "希望增加夜间模式".equals(r.getString("content"))).size() == 1);
	}

	/** Typing a character past the 500-character limit removes it and keeps the cursor at the end. */
	@Test
	public void feedbackPastTheLimit() throws Exception {
		Activity settings = settings(703);
		MeTest.click(settings, "意见反馈");
		Activity feedback = AppHost.next(settings);
		EditText edit = (EditText) feedback.findViewById(R.id.edit_feedback_mysetting_my);
		String text = "";
		// Repeats an eight-character phrase until it reaches 500 characters: 63 repeats give 504,
		// cut to exactly 500.
		while (text.length() < 500) {
			text += "希望增加夜间模式";
		}
		edit.setText(text.substring(0, 500));
		edit.setSelection(500);
		// Inserts one character at the cursor, as typing would, leaving the limit check one
		// character too many to remove.
		edit.getText().insert(edit.getSelectionStart(), "好");
		assertEquals(500, edit.length());
		assertEquals(500, edit.getSelectionStart());
	}

	@Test
	public void about() throws Exception {
		Activity settings = settings(703);
		MeTest.click(settings, "关于我们");
		Activity about = AppHost.next(settings);
		AppHost.await(() -> AppHost.texts(about).contains("快视1.0"));
		assertTrue(AppHost.texts(about).contains("微信公众号：快视娱乐"));
		ListView links = (ListView) about.findViewById(R.id.list_anout_my);
		// Clicks the row found by its text at position 1; the started chooser wraps the view
		// intent whose data is the agreement address.
		links.performItemClick(MeTest.row(links, "用户协议"), 1, 0);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals("http://127.0.0.1/agreement",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}
}
