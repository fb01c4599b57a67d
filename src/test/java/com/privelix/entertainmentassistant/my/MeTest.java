package com.privelix.entertainmentassistant.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Singleton;

import stubs.server.Table;

/** Issue 14: the Me tab, profile, attributes and props, personal pages, following and fans, search, location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {

	/** The main screen on the 我 tab, with this user logged in (0: logged out). */
	static FragmentActivity meTab(int user) throws Exception {
		AppHost.loginAs(user);
		FragmentActivity main = (FragmentActivity) AppHost.startMain();
		main.findViewById(R.id.tab_my).performClick();
		AppHost.idleFor(1);
		return main;
	}

	static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/** Taps an item or a button of the dialog shown last. */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		int item = items == null ? -1 : Arrays.asList(items).indexOf(text);
		if (item >= 0) {
			shadowOf(dialog).clickOnItem(item);
		} else {
			shadowOf(dialog).clickOnText(text);
		}
		AppHost.idleFor(0);
	}

	static int count(String table, String key, int id) throws Exception {
		return AppHost.server().table(table, "id").where(r -> r.getIntValue(key) == id).size();
	}

	static JSONObject user(int id) throws Exception {
		return AppHost.server().users().get(id);
	}

	@Test
	public void meTabLogsInThenShowsProfileAndCounts() throws Exception {
		FragmentActivity main = meTab(0);
		assertTrue(AppHost.texts(main).contains("登录后查看个人信息"));
		// the header asks for a login and, once logged in, opens my details with my profile
		main.findViewById(R.id.rl_info_my).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		JSONObject body = (JSONObject) user(703).clone();
		body.put("result", 0);
		AppHost.loginAs(703);
		main.getSharedPreferences("user_data", 0).edit().putString("userInfo703", body.toJSONString()).commit();
		Singleton.getInstance().getLoginListener().enterActivity(703, login.getStringExtra("flag"));
		Activity info = AppHost.next(main);
		assertEquals("星星", text(info, R.id.edit_name_myinformation_my));
		// back on the Me tab the header is the server's profile
		main.findViewById(R.id.tab_home).performClick();
		AppHost.idleFor(1);
		main.findViewById(R.id.tab_my).performClick();
		String attention = String.valueOf(count("follows", "care_id", 703));
		String fans = String.valueOf(count("follows", "cared_id", 703));
		AppHost.await(() -> text(main, R.id.tv_num_mytiezi_my).equals("0")
				&& text(main, R.id.tv_num_myconcern_my).equals(attention)
				&& text(main, R.id.tv_num_concernme_my).equals(fans));
		assertTrue(AppHost.texts(main).containsAll(Arrays.asList("星星", "天天追星", "舞林新秀", "(260/500)", "杭州")));
	}

	@Test
	public void editMyProfileWithNewAvatar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity main = meTab(706);
		AppHost.await(() -> AppHost.texts(main).contains("云朵"));
		main.findViewById(R.id.rl_info_my).performClick();
		Activity info = AppHost.next(main);
		((EditText) info.findViewById(R.id.edit_name_myinformation_my)).setText("云朵朵");
		((EditText) info.findViewById(R.id.edit_signature_myinformation_my)).setText("随遇而安");
		info.findViewById(R.id.edit_profession_myinformation_my).performClick();
		answer("文化传媒");
		info.findViewById(R.id.edit_interests_myinformation_my).performClick();
		answer("电影");
		info.findViewById(R.id.edit_birthday_myinformation_my).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		date.updateDate(1995, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleFor(0);
		// a new avatar: picked from the album, cropped, then uploaded when saving
		info.findViewById(R.id.rl_head_myinformation_my).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity shadow = shadowOf(info);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/1")));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		AppHost.tap(info, "保存");
		AppHost.await(() -> info.isFinishing());
		JSONObject me = user(706);
		assertEquals("云朵朵", me.getString("nickname"));
		assertEquals("随遇而安", me.getString("signature"));
		assertEquals("文化传媒", me.getString("occupation"));
		assertEquals("电影", me.getString("interest"));
		assertEquals("1995-3-5", me.getString("birthdate"));
		assertTrue(me.getString("icon").startsWith("/upload/photo/"));
		assertTrue(AppHost.server().file(me.getString("icon")).length > 0);
	}
}
