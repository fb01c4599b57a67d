/*
 * Drives the 我 tab with Robolectric against the Backend server that AppHost starts. Each test logs
 * in a seeded or newly added user with AppHost.loginAs and opens the main screen on this tab. It
 * then taps views, dialog items and list rows through the helpers below and checks both the
 * screens and the server's users, follows, blacklists and dynamics tables. The helpers find views
 * by the text they show, climb to a parent that takes a click, and answer the latest alert dialog.
 * Waits go through AppHost.await, so answers that arrive later are handled before anything is
 * asserted.
 */
package com.privelix.entertainmentassistant.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.dance.PollsTest;
import com.privelix.entertainmentassistant.found.FoundTest;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Singleton;

import stubs.server.Backend;

/** The Me tab, profile, attributes and props, personal pages, following and fans, search, location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {

	/** The main screen on the 我 tab, with this user logged in (0: logged out). */
	static FragmentActivity meTab(int user) throws Exception {
		// The login is set before startMain, so the main screen comes up already as this user;
		// user 0 gives the logged-out screen.
		AppHost.loginAs(user);
		FragmentActivity main = (FragmentActivity) AppHost.startMain();
		main.findViewById(R.id.tab_my).performClick();
		// After the tab click, idleFor(1) lets the tab's pending work run before callers inspect
		// the screen.
		AppHost.idleFor(1);
		return main;
	}

	/** Waits for the server's profile on the Me tab. */
	static void loaded(Activity main) {
		// The name view stays empty until the profile answer is shown, so a non-empty name marks
		// the load as done. A missing view also reads as empty, which keeps waiting rather than
		// failing.
		AppHost.await(() -> !text(main, R.id.tv_name_my).isEmpty());
	}

	static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// A view that is not found gives an empty string rather than an exception, so callers can
		// poll for a view that only appears later.
		return view == null ? "" : view.getText().toString();
	}

	/** Taps an item or a button of the dialog shown last. */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A list dialog is answered by the item's index among the shadow's items, found with
		// indexOf; that gives -1 when no item has this text. Other dialogs, such as yes/no
		// questions, are searched for a view with the text, usually a button.
		if (dialog.getListView() != null) {
			shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(text));
		} else {
			AppHost.withText(dialog.getWindow().getDecorView(), text).performClick();
		}
		// idleFor(0) lets the dialog's click handlers and any messages they post run before the
		// test goes on.
		AppHost.idleFor(0);
	}

	/** Taps what shows this text as a person would: the nearest view that reacts to a tap. */
	static void click(Activity activity, String text) {
		View view = AppHost.withText(activity.getWindow().getDecorView(), text);
		// Climbs from the view with the text to the first ancestor that has a click listener, the
		// way a tap on a row's label reaches the row. A text view with its own listener is clicked
		// directly.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.idleFor(0);
	}

	/** The row of a list that shows this text. */
	static View row(ListView list, String text) {
		// Only the rows laid out as children right now are searched, so a row scrolled out of view
		// is not found; no match ends in an AssertionError naming the text.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.withText(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static Backend server() {
		try {
			// The checked IOException becomes an AssertionError, so the server can be reached from
			// lambdas and plain assertions without a throws clause.
			return AppHost.server();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	static int count(String table, String key, int id) {
		// Counts the rows of the table whose integer column equals id. The tests read follows by
		// care_id for the users someone follows and by cared_id for their fans: count("follows",
		// "care_id", 703) is how many users 703 follows.
		return server().table(table, "id").where(r -> r.getIntValue(key) == id).size();
	}

	static JSONObject user(int id) {
		return server().users().get(id);
	}

	@Test
	public void meTabLogsInThenShowsProfileAndCounts() throws Exception {
		// Logged out, the tab shows the login prompt, and 我的动态 starts LoginActivity instead of the
		// page.
		FragmentActivity main = meTab(0);
		assertTrue(AppHost.texts(main).contains("登录后查看个人信息"));
		click(main, "我的动态");
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// the header asks for a login and, once logged in, opens my details with my profile
		main.findViewById(R.id.rl_info_my).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The server's record for 703 is cloned and given result 0, then saved under userInfo703
		// in the user_data preferences. The details screen can then read a saved profile as after
		// a real login, while the result key goes on the clone and not on the server's record.
		JSONObject body = (JSONObject) user(703).clone();
		body.put("result", 0);
		AppHost.loginAs(703);
		main.getSharedPreferences("user_data", 0).edit().putString("userInfo703", body.toJSONString()).commit();
		// The login listener is called directly with the flag the header put in its login intent,
		// so the flow goes on to the details screen as it would after logging in.
		Singleton.getInstance().getLoginListener().enterActivity(703, login.getStringExtra("flag"));
		Activity info = AppHost.next(main);
		assertEquals("星星", text(info, R.id.edit_name_myinformation_my));
		// back on the Me tab the header is the server's profile
		main.findViewById(R.id.tab_home).performClick();
		AppHost.idleFor(1);
		main.findViewById(R.id.tab_my).performClick();
		// Expected counts are taken from the follows table at the time of the check, so the
		// assertion follows the seed data instead of fixed numbers.
		String attention = String.valueOf(count("follows", "care_id", 703));
		String fans = String.valueOf(count("follows", "cared_id", 703));
		AppHost.await(() -> text(main, R.id.tv_num_mytiezi_my).equals("0")
				&& text(main, R.id.tv_num_myconcern_my).equals(attention)
				&& text(main, R.id.tv_num_concernme_my).equals(fans)
				&& AppHost.texts(main).containsAll(Arrays.asList("星星", "天天追星", "舞林新秀", "(260/500)", "杭州")));
	}

	@Test
	public void editMyProfileWithNewAvatar() throws Exception {
		// External storage is marked mounted first, so the avatar steps run with storage
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity main = meTab(706);
		// The old nickname 云朵 showing means the profile has loaded; the fields below are then
		// edited over it.
		AppHost.await(() -> AppHost.texts(main).contains("云朵"));
		main.findViewById(R.id.rl_info_my).performClick();
		Activity info = AppHost.next(main);
		((EditText) info.findViewById(R.id.edit_name_myinformation_my)).setText("云朵朵");
		((EditText) info.findViewById(R.id.edit_signature_myinformation_my)).setText("随遇而安");
		info.findViewById(R.id.edit_profession_myinformation_my).performClick();
		// Profession and interests are list dialogs, so answer picks the item by its text.
		answer("文化传媒");
		info.findViewById(R.id.edit_interests_myinformation_my).performClick();
		answer("电影");
		info.findViewById(R.id.edit_birthday_myinformation_my).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months are zero-based, so (1995, 2, 5) is the fifth of March; the server then
		// stores it as 1995-3-5, without leading zeros.
		date.updateDate(1995, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleFor(0);
		// a new avatar: picked from the album, cropped, then uploaded when saving
		info.findViewById(R.id.rl_head_myinformation_my).performClick();
		// The avatar row opens a popup window, and its pick-photo button starts the album for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity shadow = shadowOf(info);
		// Two answers are fed in order: the album's with a content uri, then the crop's with a
		// 40x40 bitmap in the data extra. Each goes to the next activity started for a result, so
		// swapping them would hand the bitmap to the album request.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/1")));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		AppHost.tap(info, "保存");
		// Saving finishes the details screen once the server has answered, so isFinishing marks
		// the save as done before the record is read.
		AppHost.await(() -> info.isFinishing());
		JSONObject me = user(706);
		assertEquals("云朵朵", me.getString("nickname"));
		assertEquals("随遇而安", me.getString("signature"));
		assertEquals("文化传媒", me.getString("occupation"));
		assertEquals("电影", me.getString("interest"));
		assertEquals("1995-3-5", me.getString("birthdate"));
		// An icon path under /upload/photo/ with a non-empty file on the server shows that the
		// cropped picture was uploaded, not just kept locally.
		assertTrue(me.getString("icon").startsWith("/upload/photo/"));
		assertTrue(server().file(me.getString("icon")).length > 0);
	}

	/** A new avatar taken with the camera and cropped is the one saved. */
	@Test
	public void newAvatarFromTheCamera() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity main = meTab(602);
		loaded(main);
		main.findViewById(R.id.rl_info_my).performClick();
		Activity info = AppHost.next(main);
		info.findViewById(R.id.rl_head_myinformation_my).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		// the camera and then the crop write their picture where the app asked
		ShadowActivity shadow = shadowOf(info);
		// Runs twice, once for the camera and once for the crop, in the order the app starts them
		// for a result.
		for (int step = 0; step < 2; step++) {
			Intent intent = shadow.getNextStartedActivityForResult().intent;
			Uri output = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			// The picture file is written at the EXTRA_OUTPUT path before the result comes back,
			// so the app finds it there; the returned intent stays empty because the request
			// already named the path.
			java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath());
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			shadow.receiveResult(intent, Activity.RESULT_OK, new Intent());
		}
		AppHost.tap(info, "保存");
		AppHost.await(() -> info.isFinishing());
		JSONObject me = user(602);
		// The icon path is the failure message, so a wrong path shows in the report.
		assertTrue(me.getString("icon"), me.getString("icon").startsWith("/upload/photo/"));
		assertTrue(server().file(me.getString("icon")).length > 0);
	}

	@Test
	public void attributeChartAndUsingProps() throws Exception {
		FragmentActivity main = meTab(706);
		loaded(main);
		main.findViewById(R.id.rl_info_my).performClick();
		Activity info = AppHost.next(main);
		// This row of the details screen opens the attributes screen.
		info.findViewById(R.id.rl_growthvalue_scores_happybeans_my).performClick();
		Activity attributes = AppHost.next(info);
		// The expected score is read from the server on every poll, so the label must match the
		// current value and not a cached one.
		AppHost.await(() -> AppHost.texts(attributes).contains("属性积分:" + user(706).getIntValue("score")));
		AppHost.tap(attributes, "我的道具");
		AppHost.await(() -> AppHost.texts(attributes).contains("欢乐豆礼包"));
		ListView list = (ListView) attributes.findViewById(R.id.listview);
		// The bean count is read before the gift is used, so the gain of exactly 50 can be
		// checked.
		int beans = user(706).getIntValue("happy_beans");
		row(list, "欢乐豆礼包").findViewById(R.id.button_isuse).performClick();
		answer("使用");
		// The success text is shown in a dialog, so the latest dialog's view tree is searched for
		// it.
		AppHost.await(() -> AppHost.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				"欢乐豆礼包使用成功，娱乐豆+50") != null);
		assertEquals(beans + 50, user(706).getIntValue("happy_beans"));
		// After use, the gift's row shows 0 left.
		AppHost.await(() -> AppHost.withText(row(list, "欢乐豆礼包"), "0") != null);
		// none left: refused
		row(list, "积分卡").findViewById(R.id.button_isuse).performClick();
		answer("使用");
		// The refusal comes as a toast, and the beans stay at the earlier total plus 50, so a
		// failed use costs or adds nothing.
		AppHost.await(() -> "使用道具失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(beans + 50, user(706).getIntValue("happy_beans"));
	}

	/** A link in a post that pulling up added to my page opens that post's own target. */
	@Test
	public void linkInALoadedMorePostOnMyPage() throws Exception {
		// The link post is the first and oldest of eleven, so it only appears after
		// onFooterRefresh loads more. Its link tag's id and type then decide the target.
		MyNewsActivity mine = myPageWith("快看<link id=6 type=3>你最喜欢哪位导师</link>", "日常0", "日常1", "日常2", "日常3",
				"日常4", "日常5", "日常6", "日常7", "日常8", "日常9");
		AppHost.await(() -> AppHost.texts(mine).contains("日常0"));
		// The pull-up handler is called directly, with null for its view argument.
		mine.onFooterRefresh(null);
		AppHost.await(() -> AppHost.texts(mine).contains("快看你最喜欢哪位导师"));
		Intent link = tapLink(mine, "快看你最喜欢哪位导师");
		assertEquals(com.privelix.entertainmentassistant.dance.TopicActivity.class.getName(), link.getComponent().getClassName());
		// A link of type 3 with id 6 opens TopicActivity with media_id 6.
		assertEquals(6, link.getIntExtra("media_id", 0));
	}

	/** A vote link in a post on my page opens the vote programme of that id. */
	@Test
	public void voteLinkInAPostOnMyPage() throws Exception {
		MyNewsActivity mine = myPageWith("来投票<link id=1 type=7>年度人气选手</link>");
		AppHost.await(() -> AppHost.texts(mine).contains("来投票年度人气选手"));
		Intent link = tapLink(mine, "来投票年度人气选手");
		assertEquals(com.privelix.entertainmentassistant.dance.VoteProgramActivity.class.getName(), link.getComponent().getClassName());
		// A link of type 7 with id 1 opens VoteProgramActivity with subjectVoteId 1.
		assertEquals(1, link.getIntExtra("subjectVoteId", 0));
	}

	/** Two likes on my page, both sent before either answer is handled, each count on their own post. */
	@Test
	public void twoLikesOnMyPageEachCountOnTheirOwnPost() throws Exception {
		MyNewsActivity mine = myPageWith("先点这条", "再点这条");
		AppHost.await(() -> AppHost.texts(mine).contains("再点这条"));
		List<TextView> counts = new ArrayList<TextView>();
		for (String text : new String[] { "先点这条", "再点这条" }) {
			View row = AppHost.withText(mine.getWindow().getDecorView(), text);
			// Climbs from the text to the row that holds the like area ll_parse_news, so each like
			// and each counter belong to that post's own row.
			while (row.findViewById(R.id.ll_parse_news) == null) {
				row = (View) row.getParent();
			}
			counts.add((TextView) row.findViewById(R.id.tv_zan_news));
			// The like area is sent a down and then an up touch. Both rows get theirs in this loop
			// before any idling, so both requests are out before either answer is handled.
			row.findViewById(R.id.ll_parse_news).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			row.findViewById(R.id.ll_parse_news).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		// Both posts start with no likes, so 1 on each counter shows that each answer went to its
		// own row and not both to one.
		AppHost.await(() -> "1".equals(counts.get(0).getText().toString()) && "1".equals(counts.get(1).getText().toString()));
	}

	/** 我的动态 of a new user (a copy of 705) whose posts, the first the oldest, hold these texts. */
	private static MyNewsActivity myPageWith(String... contents) throws Exception {
		// Copies user 705's fields into a new record without user_id, so add gives back a new id
		// that the posts below belong to.
		JSONObject person = new JSONObject();
		person.putAll(user(705));
		person.remove("user_id");
		int id = server().users().add(person).getIntValue("user_id");
		for (int i = 0; i < contents.length; i++) {
			JSONObject row = new JSONObject();
			row.put("user_id", id);
			row.put("content", contents[i]);
			row.put("pic_path", "");
			// The hour grows with i, 10:00 for the first, 11:00 for the next, so later arguments
			// are newer posts.
			row.put("create_time", "2026-12-03 " + (10 + i) + ":00:00");
			row.put("share_title", "");
			server().table("dynamics", "dynamic_id").add(row);
		}
		FragmentActivity main = meTab(id);
		loaded(main);
		click(main, "我的动态");
		return (MyNewsActivity) AppHost.next(main);
	}

	/** Taps the link in the text shown as this; what it starts. */
	private static Intent tapLink(Activity page, String shown) {
		TextView text = (TextView) AppHost.withText(page.getWindow().getDecorView(), shown);
		((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
		return shadowOf(page).getNextStartedActivity();
	}

	@Test
	public void personalPageFollowBlacklistAndMessage() throws Exception {
		FragmentActivity main = meTab(704);
		loaded(main);
		click(main, "我的动态");
		Activity mine = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(mine).contains("夜猫子"));
		// My own page shows no 私信 button.
		assertTrue(!AppHost.texts(mine).contains("私信"));
		click(mine, "粉丝");
		Activity fans = AppHost.next(mine);
		AppHost.await(() -> AppHost.texts(fans).contains("星星"));
		// 星星 is user 703, as the follow row and the chat's id extra below show.
		click(fans, "星星");
		Activity page = AppHost.next(fans);
		AppHost.await(() -> AppHost.texts(page).contains("星星的动态信息") && AppHost.texts(page).contains("天天追星"));
		View follow = page.findViewById(R.id.tv_concern_news_my);
		follow.performClick();
		AppHost.await(() -> AppHost.texts(page).contains("取消关注"));
		// Following writes one follows row from 704 to 703.
		assertEquals(1, server().table("follows", "id").where(r -> r.getIntValue("care_id") == 704
				&& r.getIntValue("cared_id") == 703).size());
		AppHost.tap(page, "加入黑名单");
		answer("是");
		// Blacklisting also drops my follow: the button reads 关注 again and 704 follows nobody.
		AppHost.await(() -> AppHost.texts(page).contains("拉出黑名单") && AppHost.texts(page).contains("关注"));
		assertEquals(1, count("blacklists", "my_id", 704));
		assertEquals(0, count("follows", "care_id", 704));
		// no follow while blacklisted
		follow.performClick();
		AppHost.await(() -> "请先将对方拉出黑名单".equals(String.valueOf(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The dialog must be dismissed with 确认 before the blacklist button can be tapped.
		answer("确认");
		AppHost.tap(page, "拉出黑名单");
		answer("是");
		AppHost.await(() -> AppHost.texts(page).contains("加入黑名单"));
		assertEquals(0, count("blacklists", "my_id", 704));
		// Once out of the blacklist, 私信 starts Chat4Star with the other user's id, 703, in the id
		// extra.
		AppHost.tap(page, "私信");
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(Chat4Star.class.getName(), chat.getComponent().getClassName());
		assertEquals(703, chat.getIntExtra("id", 0));
		page.findViewById(R.id.rl_info_my).performClick();
		Activity details = AppHost.next(page);
		assertTrue(AppHost.texts(details).containsAll(Arrays.asList("星星的个人资料", "天天追星", "女")));
	}

	@Test
	public void followingAndFansLists() throws Exception {
		FragmentActivity main = meTab(705);
		// A following count of 1 is user 705's single follow in the seed data, 星星.
		AppHost.await(() -> text(main, R.id.tv_num_myconcern_my).equals("1"));
		click(main, "关注");
		Activity following = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(following).contains("星星"));
		assertTrue(AppHost.texts(following).contains("已关注"));
		ListView list = (ListView) following.findViewById(R.id.list_concern_my);
		// The 已关注 button asks first; after 是 the row leaves the list and the follows row is
		// deleted.
		row(list, "星星").findViewById(R.id.btn_concern_my).performClick();
		answer("是");
		AppHost.await(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, count("follows", "care_id", 705));
		click(main, "粉丝");
		Activity fans = AppHost.next(main);
		String name = user(706).getString("nickname");
		AppHost.await(() -> AppHost.texts(fans).contains(name));
		ListView fanList = (ListView) fans.findViewById(R.id.list_concern_my);
		// The new-fan mark shows on 706's row because 706 follows 705.
		assertEquals(View.VISIBLE, row(fanList, name).findViewById(R.id.img_my_fans_new).getVisibility());
		row(fanList, name).findViewById(R.id.btn_concern_my).performClick();
		AppHost.await(() -> AppHost.texts(fans).contains("互相关注"));
		assertEquals(1, count("follows", "care_id", 705));
		// The follow toward 705 keeps is_read 0 after 705 follows back; following back does not
		// mark it read.
		assertEquals(0, server().table("follows", "id").where(r -> r.getIntValue("cared_id") == 705)
				.get(0).getIntValue("is_read"));
	}

	/** Following two fans back one right after the other: each row shows its own new state. */
	@Test
	public void followingTwoFansBackInARow() throws Exception {
		// A new user gets the two fans posted below, users 1 and 3.
		int me = PollsTest.newUser(0).getIntValue("user_id");
		FoundTest.post("/my", "operate_type=care&care_id=1&cared_id=" + me);
		FoundTest.post("/my", "operate_type=care&care_id=3&cared_id=" + me);
		FragmentActivity main = meTab(me);
		click(main, "粉丝");
		Activity fans = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(fans).containsAll(Arrays.asList("小明", "大伟")));
		ListView fanList = (ListView) fans.findViewById(R.id.list_concern_my);
		// Both follow-back taps go out before any idling, so the two answers are handled while
		// both requests are pending.
		row(fanList, "小明").findViewById(R.id.btn_concern_my).performClick();
		row(fanList, "大伟").findViewById(R.id.btn_concern_my).performClick();
		// settle lets both answers finish before the follows table and the two rows are checked.
		AppHost.settle();
		assertEquals(2, count("follows", "care_id", me));
		for (String name : new String[] { "小明", "大伟" }) {
			assertTrue(name, AppHost.withText(row(fanList, name), "互相关注") != null);
		}
	}

	/** Someone follows me: the 我 badge and the new-fan mark show until I open 粉丝. */
	@Test
	public void newFanMarkedUntilFansAreSeen() throws Exception {
		int me = PollsTest.newUser(0).getIntValue("user_id");
		// User 2 follows the new user, which should make the badge show 1 and the new-fan mark
		// visible.
		FoundTest.post("/my", "operate_type=care&care_id=2&cared_id=" + me);
		FragmentActivity main = meTab(me);
		marks(main, View.VISIBLE);
		assertEquals("1", text(main, R.id.tab_my_badge));
		click(main, "粉丝");
		Activity fans = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(fans).contains("丽丽"));
		// Opening the fans list hides both marks on the main screen.
		marks(main, View.GONE);
	}

	/** Lets time pass (the counts are polled) until the 我 badge and the new-fan mark both show, or both hide. */
	static void marks(Activity main, int visibility) {
		// idleFor runs inside the condition, so each check first moves time on and the polled
		// counts get a chance to refresh.
		AppHost.await(() -> {
			AppHost.idleFor(1);
			return main.findViewById(R.id.tab_my_badge).getVisibility() == visibility
					&& main.findViewById(R.id.img_newfans_my).getVisibility() == visibility;
		});
	}

	@Test
	public void findPeopleByName() throws Exception {
		FragmentActivity main = meTab(702);
		click(main, "关注");
		Activity following = AppHost.next(main);
		// User 702 follows nobody, so the list shows the no-person string.
		AppHost.await(() -> AppHost.texts(following).contains(following.getString(R.string.noperson_concern_my)));
		AppHost.tap(following, "搜索");
		// An empty search box is refused with a toast.
		assertEquals("请输入正确内容！", ShadowToast.getTextOfLatestToast());
		((EditText) following.findViewById(R.id.edit_search_concern)).setText("星");
		AppHost.tap(following, "搜索");
		Activity found = AppHost.next(following);
		AppHost.await(() -> AppHost.texts(found).contains("星星"));
		ListView list = (ListView) found.findViewById(R.id.listview_search);
		row(list, "星星").findViewById(R.id.btn_concern_my).performClick();
		AppHost.await(() -> AppHost.texts(found).contains("已关注"));
		// The follow from the results list writes exactly one follows row for 702.
		assertEquals(1, count("follows", "care_id", 702));
		// nobody by that name
		((EditText) following.findViewById(R.id.edit_search_concern)).setText("无此人");
		AppHost.tap(following, "搜索");
		// A name matching nobody still opens the results screen; it shows the no-person dialog and
		// closes after 确定.
		Activity none = AppHost.next(following);
		AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& AppHost.withText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
						none.getString(R.string.noperson_search)) != null);
		answer("确定");
		assertTrue(none.isFinishing());
	}

	@Test
	public void locationOfTheDeviceIsStored() throws Exception {
		// The permission, an enabled GPS provider and a last known location at longitude 120.15,
		// latitude 30.28 are all set before the main screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(120.15);
		fix.setLatitude(30.28);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		FragmentActivity main = meTab(703);
		// the fix is sent when the Me tab shows again
		AppHost.await(() -> {
			main.findViewById(R.id.tab_found).performClick();
			AppHost.idleFor(1);
			main.findViewById(R.id.tab_my).performClick();
			AppHost.idleFor(1);
			return "120.15".equals(user(703).getString("longitude"));
		});
		// The latitude comes from the same location and is stored as the string 30.28.
		assertEquals("30.28", user(703).getString("latitude"));
	}

	@Test
	public void profileWithoutNicknameIsRefused() throws Exception {
		FragmentActivity main = meTab(704);
		loaded(main);
		main.findViewById(R.id.rl_info_my).performClick();
		Activity info = AppHost.next(main);
		((EditText) info.findViewById(R.id.edit_name_myinformation_my)).setText(" ");
		AppHost.tap(info, "保存");
		AppHost.await(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!info.isFinishing());
		assertEquals("月亮", user(704).getString("nickname"));
	}
}
