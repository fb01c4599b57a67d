/*
 * Drives the app's Found tab end to end under Robolectric: each test seeds rows in the stub
 * server's tables, logs a user in through AppHost, walks the screens by clicks and touches, then
 * checks both the visible texts and the server rows. Shared helpers build the path: found seeds
 * follow rows, logs in and opens the tab, feed goes one screen further into the friends' feed, and
 * row, texts, click and touch locate and press views by their text. post(endpoint, form) talks to
 * the server directly to check refusals the screens never send. State lives in the server tables
 * and the login singleton, so a helper's order of calls matters.
 */
package com.privelix.entertainmentassistant.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.SaveData;
import com.privelix.entertainmentassistant.util.Singleton;

import stubs.server.Table;

/** The Found tab: menu, friends' feed, comments, mood posts, invitations, recommended apps, scanning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoundTest {

	/** Logs the user in, follows the given users (as stored follow rows) and opens the Found tab. */
	static Activity found(int user, int... follow) throws Exception {
		// Follow rows are added only when the same care_id/cared_id pair is absent, so calling
		// found twice for one user never doubles a follow.
		Table follows = AppHost.server().table("follows", "id");
		for (int cared : follow) {
			if (follows.where(f -> f.getIntValue("care_id") == user && f.getIntValue("cared_id") == cared).isEmpty()) {
				JSONObject row = new JSONObject();
				row.put("care_id", user);
				row.put("cared_id", cared);
				follows.add(row);
			}
		}
		// The login must be in place before the main screen starts, because the main screen is
		// created with whatever user is logged in at that moment.
		AppHost.loginAs(user);
		Activity main = AppHost.startMain();
		main.findViewById(R.id.tab_found).performClick();
		AppHost.idleFor(1);
		return main;
	}

	/** Sends a request to the server replacement as the app would, and reads its answer. */
	public static JSONObject post(String endpoint, String form) throws Exception {
		// setDoOutput turns the request into a POST; the form is sent as written, so callers pass
		// values that need no URL encoding.
		HttpURLConnection http = (HttpURLConnection) new URL(AppHost.server().base + endpoint).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the input stream is what sends the request and waits for the answer, which is
		// then parsed as one JSON object.
		return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** The texts inside a view, joined. */
	static String texts(View view) {
		StringBuilder texts = new StringBuilder();
		// Each TextView adds its text plus a '|' separator, views that are neither text nor
		// containers add nothing, and groups recurse depth first; row relies on the separator to
		// match a whole text rather than a prefix of a longer one.
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}

	/** Taps the text's row: the nearest view around the text that reacts to a click. */
	static void click(Activity activity, String text) {
		// A missing text fails at once and lists every text on the screen, which shows what the
		// screen held instead.
		View view = AppHost.withText(activity.getWindow().getDecorView(), text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + AppHost.texts(activity));
		}
		// The text is often a plain label inside a clickable row, so the walk goes up parent by
		// parent to the first view that has a click listener.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		AppHost.idleFor(1);
	}

	/**
	 * Opens the friends' feed and waits until it has at least one row and the pull-to-refresh view
	 * is visible, so the first page has loaded before any test looks at it.
	 */
	static Activity feed(int user, int... follow) throws Exception {
		Activity main = found(user, follow);
		click(main, "好友动态");
		Activity feed = AppHost.next(main);
		AppHost.await(() -> ((ViewGroup) feed.findViewById(R.id.ll_friendsnews)).getChildCount() > 0
				&& feed.findViewById(R.id.friendsnews_pull_refresh_view).getVisibility() == View.VISIBLE);
		AppHost.print(feed);
		return feed;
	}

	@Test
	public void friendsFeedShowsMineAndFollowedPostsAndRecommendsOthers() throws Exception {
		// User 601 follows 602: the feed must show posts by 601 and 602 but not those of users 601
		// does not follow, and the recommendations must offer users who are not followed yet,
		// never the followed one.
		Activity feed = feed(601, 602);
		List<String> texts = AppHost.texts(feed);
		assertTrue(texts.contains("练舞第一天"));
		assertTrue(texts.contains("我的第一条心情"));
		assertFalse(texts.contains("今晚的舞林大会太精彩了！"));
		String friends = texts(feed.findViewById(R.id.ll_findfriends_friendsnews));
		assertTrue(friends.contains("丽丽"));
		assertFalse(friends.contains("小雨"));
	}

	static View row(Activity feed, String text) {
		ViewGroup rows = feed.findViewById(R.id.ll_friendsnews);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Matching text + "|" finds the row holding a TextView whose text ends with the wanted
			// text; the first match wins.
			if (texts(rows.getChildAt(i)).contains(text + "|")) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(rows));
	}

	/** A finger pressing and lifting on the view. */
	static void touch(View view) {
		// A real down and up pair is dispatched instead of performClick so that widgets reacting
		// through touch listeners fire too; both events sit at coordinate 0,0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppHost.idleFor(1);
	}

	/**
	 * Adds a post with no photos and no share; the returned row carries the new dynamic_id, and
	 * one test edits it after adding and expects the feed to serve those edits.
	 */
	static JSONObject post(int user, String content, String time) throws Exception {
		JSONObject row = new JSONObject();
		row.put("user_id", user);
		row.put("content", content);
		row.put("pic_path", "");
		row.put("create_time", time);
		row.put("share_title", "");
		return AppHost.server().table("dynamics", "dynamic_id").add(row);
	}

	static int newUser(String name) throws Exception {
		JSONObject user = new JSONObject();
		user.put("nickname", name);
		user.put("icon", "/pic/user1.png");
		// A fresh user follows nobody, so their feed holds only their own posts and the test
		// controls the whole page.
		return AppHost.server().users().add(user).getIntValue("user_id");
	}

	@Test
	public void menuOpensItsScreensAndForgetsTheLoginRow() throws Exception {
		// User 0 stands for no login here, as the refused like with user_id=0 below also shows.
		Activity main = found(0);
		assertTrue(AppHost.texts(main).containsAll(Arrays.asList("好友动态", "节目点评", "一起玩", "应用推荐", "扫一扫")));
		click(main, "节目点评");
		// Program reviews need no login, so the tap starts the review list screen directly.
		assertEquals(GuideTabListFragementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The feed needs a login: the login screen calls back once, then the row forgets it.
		click(main, "好友动态");
		Intent login = shadowOf(main).getNextStartedActivity();
		assertTrue(login.getBooleanExtra("isCallback", false));
		AppHost.loginAs(601);
		// Calling the stored login listener plays the login screen's callback; it must start the
		// feed and then clear itself, so a later login does not reopen the feed.
		Singleton.getInstance().getLoginListener().enterActivity(601, "");
		assertEquals(FriendsNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(Singleton.getInstance().getLoginListener());
	}

	@Test
	public void likeAndDeleteUpdateTheirRows() throws Exception {
		int liked = post(602, "一起来跳舞", "2026-12-14 10:00:00").getIntValue("dynamic_id");
		int mine = post(601, "这条要删掉", "2026-12-14 11:00:00").getIntValue("dynamic_id");
		Activity feed = feed(601, 602);
		TextView count = row(feed, "一起来跳舞").findViewById(R.id.tv_zan_news);
		// The first touch likes the post: the count goes from empty to 1 and one praise row of
		// type 0 appears for 601.
		touch(row(feed, "一起来跳舞").findViewById(R.id.img_zan_news));
		AppHost.await(() -> count.getText().toString().equals("1"));
		Table praises = AppHost.server().table("praises", "id");
		assertEquals(1, praises.where(p -> p.getIntValue("target_id") == liked && p.getIntValue("praise_type") == 0
				&& p.getIntValue("user_id") == 601).size());
		touch(row(feed, "一起来跳舞").findViewById(R.id.img_zan_news));
		// The second touch takes the like back; a count of zero is shown as empty text, not "0".
		AppHost.await(() -> count.getText().toString().isEmpty());
		touch(row(feed, "这条要删掉").findViewById(R.id.tv_delete_news));
		// Deleting asks for confirmation first; only the dialog's positive button removes the row
		// and the server record.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.await(() -> !texts(feed.findViewById(R.id.ll_friendsnews)).contains("这条要删掉"));
		assertNull(AppHost.server().table("dynamics", "dynamic_id").get(mine));
		// Refused: deleting someone else's post, liking without a user.
		assertEquals(1, post("/discovery", "operate_type=delete_dynamic&user_id=601&dynamic_id=" + liked).getIntValue("result"));
		assertEquals(1, post("/main", "operate_type=praise&praise_type=0&user_id=0&praise_id=" + liked).getIntValue("result"));
	}

	@Test
	public void twoLikesBeforeTheirRepliesEachUpdateTheirOwnRow() throws Exception {
		// The first post already has one like by 602, so after 601 likes both posts the expected
		// counts differ: 2 on the first row and 1 on the second.
		int liked = post(602, "先点这条", "2026-12-14 10:00:00").getIntValue("dynamic_id");
		JSONObject praise = new JSONObject();
		praise.put("target_id", liked);
		praise.put("praise_type", 0);
		praise.put("user_id", 602);
		AppHost.server().table("praises", "id").add(praise);
		post(602, "再点这条", "2026-12-14 11:00:00");
		Activity feed = feed(601, 602);
		TextView first = row(feed, "先点这条").findViewById(R.id.tv_zan_news);
		TextView second = row(feed, "再点这条").findViewById(R.id.tv_zan_news);
		// Both likes are sent before either answer is handled; each row shows its own new count.
		for (String text : new String[] { "先点这条", "再点这条" }) {
			View like = row(feed, text).findViewById(R.id.img_zan_news);
			like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			like.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		}
		AppHost.await(() -> first.getText().toString().equals("2") && second.getText().toString().equals("1"));
	}

	@Test
	public void allCommentsListAndTakeReplies() throws Exception {
		// One post has no replies and the other has one seeded reply; the reply icon behaves
		// differently for each, as checked below.
		int quiet = post(602, "还没有人评论", "2026-12-14 12:00:00").getIntValue("dynamic_id");
		int talked = post(602, "大家来聊聊", "2026-12-14 13:00:00").getIntValue("dynamic_id");
		JSONObject reply = new JSONObject();
		reply.put("dynamic_id", talked);
		reply.put("user_id", 2);
		reply.put("reply_content", "第一条评论");
		reply.put("create_time", "2026-12-14 14:00:00");
		AppHost.server().table("dynamic_replies", "reply_id").add(reply);
		Activity feed = feed(601, 602);
		touch(row(feed, "大家来聊聊").findViewById(R.id.img_reply_news));
		Intent open = shadowOf(feed).getNextStartedActivity();
		// The comment list is built with a controller from the started intent so the test can
		// pause and resume it later.
		ActivityController<AllCommentActivity> all = Robolectric.buildActivity(AllCommentActivity.class, open).setup();
		AppHost.await(() -> AppHost.texts(all.get()).contains("第一条评论"));
		all.get().findViewById(R.id.rl_reply_allcommend).performClick();
		Activity write = AppHost.next(all.get());
		((EditText) write.findViewById(R.id.topic_answer_editText)).setText("说得好");
		write.findViewById(R.id.topic_buttonReport).performClick();
		AppHost.await(write::isFinishing);
		// Pausing and resuming makes the list pick up the reply just written; the await then
		// checks the new text appears.
		all.pause().resume();
		AppHost.await(() -> AppHost.texts(all.get()).contains("说得好"));
		all.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The feed gets RESULT_OK for the comment screen's intent, and that result makes the row's
		// reply count move from 1 to 2.
		shadowOf(feed).receiveResult(open, Activity.RESULT_OK, null);
		TextView replies = row(feed, "大家来聊聊").findViewById(R.id.tv_reply_news);
		AppHost.await(() -> replies.getText().toString().equals("2"));
		// A post without replies opens the editor first, then its comments.
		touch(row(feed, "还没有人评论").findViewById(R.id.img_reply_news));
		Activity first = AppHost.next(feed);
		((EditText) first.findViewById(R.id.topic_answer_editText)).setText("沙发");
		first.findViewById(R.id.topic_buttonReport).performClick();
		AppHost.await(first::isFinishing);
		// After sending, the editor starts the comment list for the same post, carrying its
		// dynamic_id.
		assertEquals(quiet, shadowOf(first).getNextStartedActivity().getIntExtra("dynamic_id", 0));
		// Refused: an empty reply, a reply to a deleted post.
		assertEquals(1, post("/my", "operate_type=writeDynamicReply&user_id=601&content=&dynamic_id=" + quiet).getIntValue("result"));
		assertEquals(1, post("/my", "operate_type=writeDynamicReply&user_id=601&content=hi&dynamic_id=99999").getIntValue("result"));
	}

	@Test
	public void sharedContentLinksAndPhotosOpenTheirScreens() throws Exception {
		int user = newUser("链接控");
		// The link markup is shown as plain text ("快看你最喜欢哪位导师"), and the two photo paths are
		// joined by ';'.
		JSONObject linked = post(user, "快看<link id=6 type=3>你最喜欢哪位导师</link>", "2026-12-01 08:00:00");
		linked.put("pic_path", "/pic/media.png;/pic/user1.png");
		JSONObject shared = post(user, "分享一个话题", "2026-12-02 08:00:00");
		shared.put("share_title", "你最喜欢哪位导师");
		shared.put("share_media_type", 3);
		shared.put("share_media_id", 6);
		// Nine newer posts push the oldest one, the link post, past the first page of the feed.
		for (int i = 0; i < 9; i++) {
			post(user, "日常" + i, "2026-12-03 0" + i + ":00:00");
		}
		FriendsNewsActivity feed = (FriendsNewsActivity) feed(user);
		assertTrue(AppHost.texts(feed).contains("分享了一条话题"));
		row(feed, "分享一个话题").findViewById(R.id.ll_share_news).performClick();
		Intent topic = shadowOf(feed).getNextStartedActivity();
		// The regex strips everything up to the last dot, leaving the bare class name whatever the
		// package.
		assertEquals("TopicActivity", topic.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(6, topic.getIntExtra("media_id", 0));
		// The link post is on the second page: its link opens its own target.
		feed.onFooterRefresh(null);
		AppHost.await(() -> texts(feed.findViewById(R.id.ll_friendsnews)).contains("快看你最喜欢哪位导师|"));
		TextView text = row(feed, "快看你最喜欢哪位导师").findViewById(R.id.text_content_news);
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
		Intent link = shadowOf(feed).getNextStartedActivity();
		assertEquals(6, link.getIntExtra("media_id", 0));
		GridView photos = row(feed, "快看你最喜欢哪位导师").findViewById(R.id.gridView_photo);
		// Tapping the second photo (position 1) opens the photo viewer with the whole ';'-joined
		// path list and the tapped position as currentitem.
		photos.performItemClick(null, 1, 1);
		Intent photo = shadowOf(feed).getNextStartedActivity();
		assertEquals("/pic/media.png;/pic/user1.png", photo.getStringExtra("contentpic"));
		assertEquals(1, photo.getIntExtra("currentitem", 0));
	}

	/** 心情 from the quick menu, logged out: the login comes first, and after it the mood post screen is started. */
	private static FragmentActivity moodPostFromTheQuickMenu() throws Exception {
		AppHost.loginAs(0);
		FragmentActivity main = (FragmentActivity) AppHost.startMain();
		main.findViewById(R.id.btn_img_menu).performClick();
		GridView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview_share);
		// Item 1 of the quick menu's grid is the mood post entry; without a login it starts the
		// login screen first.
		menu.getAdapter().getView(1, null, menu).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AppHost.loginAs(601);
		// After the login, switching to the Found tab and back to home, with idling, lets the main
		// screen start the pending mood post screen; callers read it as the next started activity.
		main.findViewById(R.id.tab_found).performClick();
		AppHost.idleFor(1);
		main.findViewById(R.id.tab_home).performClick();
		AppHost.idleFor(1);
		return main;
	}

	@Test
	public void moodPostWithPhotoFromTheQuickMenuAndDrafts() throws Exception {
		// External storage is marked mounted before the flow starts, since the album pick below
		// writes to a file path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FragmentActivity main = moodPostFromTheQuickMenu();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SendNewsActivity.class.getName(), open.getComponent().getClassName());
		// A draft: leaving with text offers to keep it.
		Activity draft = AppHost.start(open);
		((EditText) draft.findViewById(R.id.edit_sendnews_friendsnews)).setText("草稿里的心情");
		draft.findViewById(R.id.left).performClick();
		// With text in the box, leaving shows a popup; its btn_take_photo button is the choice
		// that keeps the draft, as the finishing screen and the saved data show.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		AppHost.idleFor(1);
		assertTrue(draft.isFinishing());
		assertTrue(SaveData.GetStringData(draft, "my_dynamic", "my_dynamic_data").toString().contains("草稿里的心情"));
		// Sending: text is required, then a photo from the album goes up with it.
		Activity send = AppHost.start(open);
		send.findViewById(R.id.btn_sendnews_found).performClick();
		// Sending with an empty box is refused with a toast, and nothing is posted.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.edit_sendnews_friendsnews)).setText("带照片的心情");
		send.findViewById(R.id.img_photo_sendnews_found).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(send).getNextStartedActivity();
		// The album intent names its output file; the test writes a real image there and returns
		// an empty result intent, so the screen must read the photo from that path rather than
		// from the result data.
		File picked = new File(((Uri) pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picked.getParentFile().mkdirs();
		Files.copy(new File("stubs/files/pic/media.png").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent());
		send.findViewById(R.id.btn_sendnews_found).performClick();
		AppHost.await(send::isFinishing);
		List<JSONObject> sent = AppHost.server().table("dynamics", "dynamic_id")
				.where(d -> "带照片的心情".equals(d.getString("content")) && d.getIntValue("user_id") == 601);
		assertEquals(1, sent.size());
		// The stored pic_path must point under the upload folder, and the server must hold
		// non-empty bytes at that path.
		assertTrue(sent.get(0).getString("pic_path").startsWith("/upload/photo/"));
		assertTrue(AppHost.server().file(sent.get(0).getString("pic_path")).length > 0);
	}

	@Test
	public void inviteFollowedFriendsToPlay() throws Exception {
		Activity main = found(601, 602);
		click(main, "一起玩");
		Activity invite = AppHost.next(main);
		invite.findViewById(R.id.btn_invatefriends).performClick();
		// The choose screen lists the followed friends (the following service); 小雨 is ticked.
		Activity choose = AppHost.next(invite);
		assertEquals(ChooseFriendstoGameActivity.class, choose.getClass());
		AppHost.await(() -> AppHost.withText(choose.getWindow().getDecorView(), "小雨") != null);
		View name = AppHost.withText(choose.getWindow().getDecorView(), "小雨");
		// From the name label the walk goes up to the row that contains the checkbox, because the
		// label itself cannot be ticked.
		while (name.findViewById(R.id.cb_invitefriends) == null) {
			name = (View) name.getParent();
		}
		name.findViewById(R.id.cb_invitefriends).performClick();
		choose.findViewById(R.id.btn_sure_choosefriends_found).performClick();
		Activity send = AppHost.next(choose);
		// The send screen lists the chosen friend and starts with the default invitation text.
		assertTrue(AppHost.texts(send).containsAll(Arrays.asList("小雨", "一起来快视看节目、聊明星吧！")));
		EditText text = send.findViewById(R.id.edit_sendinvitemessage_found);
		// A text of a single space is refused, so blank text counts as invalid, not only empty
		// text.
		text.setText(" ");
		send.findViewById(R.id.btn_sendinvitemessage_found).performClick();
		assertEquals("亲，邀请信息编写不正确喔！", ShadowToast.getTextOfLatestToast());
		text.setText("今晚一起玩吧");
		send.findViewById(R.id.btn_sendinvitemessage_found).performClick();
		AppHost.await(send::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		// friend_id is compared as the string "602", so a single chosen friend is stored by its id
		// as text.
		assertEquals(1, AppHost.server().table("invitations", "invite_id").where(r -> r.getIntValue("user_id") == 601
				&& "602".equals(r.getString("friend_id")) && "今晚一起玩吧".equals(r.getString("content"))).size());
		// Refused: inviting someone not followed.
		assertEquals(1, post("/discovery", "operate_type=inviteFriendToGame&user_id=601&friend_id=1&content=hi").getIntValue("result"));
	}

	/** The first text field inside a view. */
	static EditText field(View view) {
		// Children are searched depth first before the view itself, so the first EditText in
		// layout order wins; null means no field at all.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText field = field(((ViewGroup) view).getChildAt(i));
			if (field != null) {
				return field;
			}
		}
		return view instanceof EditText ? (EditText) view : null;
	}

	@Test
	public void scanASeededCodeAndClaimItsAwards() throws Exception {
		// The user row is read once and checked again at the end, so the test expects the award to
		// change this same row.
		JSONObject user = AppHost.server().users().get(602);
		int beans = user.getIntValue("happy_beans");
		Activity main = found(602);
		click(main, "扫一扫");
		Activity scan = AppHost.next(main);
		// The scan screen takes the code through a text field, which stands in for a camera read.
		field(scan.getWindow().getDecorView()).setText("KUAISHI-GIFT-2026");
		AppHost.tap(scan, "扫描");
		AppHost.await(() -> AppHost.texts(scan).contains("娱乐豆 ×20\n积分卡 ×1"));
		AppHost.tap(scan, "领取奖励");
		AppHost.await(scan::isFinishing);
		assertEquals(beans + 20, user.getIntValue("happy_beans"));
		// The award's card shows as one user_tools row with tool_id 2 and one use remaining.
		assertEquals(1, AppHost.server().table("user_tools", "id").where(r -> r.getIntValue("user_id") == 602
				&& r.getIntValue("tool_id") == 2 && r.getIntValue("tool_remain") == 1).size());
	}

	@Test
	public void scanRefusesEmptyUnknownAndUsedCodesAndAsksForALogin() throws Exception {
		// 601 claims awards 1 and 2 directly first (result 0), so the same code scanned later by
		// 601 counts as already claimed.
		assertEquals(0, post("/discovery", "operate_type=get_award&award_list=1,2&user_id=601").getIntValue("result"));
		Activity main = found(0);
		click(main, "扫一扫");
		Activity scan = AppHost.next(main);
		AppHost.tap(scan, "扫描");
		assertEquals("没有扫描到内容", ShadowToast.getTextOfLatestToast());
		EditText reading = field(scan.getWindow().getDecorView());
		reading.setText("KUAISHI-GIFT-2026");
		AppHost.tap(scan, "扫描");
		// A code with no login asks for a login; the intent's isCallback extra makes the scan
		// resume afterwards through the login listener.
		assertTrue(shadowOf(scan).getNextStartedActivity().getBooleanExtra("isCallback", false));
		AppHost.loginAs(601);
		Singleton.getInstance().getLoginListener().enterActivity(601, "");
		AppHost.await(() -> "这个二维码的奖励已经领过了".equals(ShadowToast.getTextOfLatestToast()));
		reading.setText("KUAISHI-NO-SUCH-CODE");
		AppHost.tap(scan, "扫描");
		AppHost.await(() -> "无效的二维码".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal may leave a claim button on screen.
		assertFalse(AppHost.texts(scan).contains("领取奖励"));
		// Claiming the same awards a second time is refused with result 1.
		assertEquals(1, post("/discovery", "operate_type=get_award&award_list=1,2&user_id=601").getIntValue("result"));
	}

	@Test
	public void recommendedAppsPageAndCountClicks() throws Exception {
		Activity main = found(601);
		click(main, "应用推荐");
		AppRecommendationActivity apps = (AppRecommendationActivity) AppHost.next(main);
		// The first page shows one app and the prices "免费" and "￥6", while a later app appears
		// only after the footer refresh loads the next page.
		AppHost.await(() -> AppHost.texts(apps).contains("明星日历"));
		assertTrue(AppHost.texts(apps).containsAll(Arrays.asList("舞动全城", "免费", "￥6")));
		assertFalse(AppHost.texts(apps).contains("K歌达人"));
		apps.onFooterRefresh(null);
		AppHost.await(() -> AppHost.texts(apps).contains("K歌达人"));
		// The server row with r_id 1 is taken to be the first app listed; its download count is
		// read before the tap.
		JSONObject app = AppHost.server().table("apps", "r_id").get(1);
		int before = app.getIntValue("download_num");
		((ViewGroup) apps.findViewById(R.id.ll_apprecommend_apprecommend)).getChildAt(0).performClick();
		// Tapping an app offers a chooser and raises its download count by one, both on the server
		// and in the row's "N次下载" label.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(apps).getNextStartedActivity().getAction());
		AppHost.await(() -> AppHost.texts(apps).contains((before + 1) + "次下载"));
		assertEquals(before + 1, app.getIntValue("download_num"));
	}

	@Test
	public void linkToAVoteProgramOpensIt() throws Exception {
		int user = newUser("投票迷");
		// A link of type 7 must open the vote program screen, with the link's id passed as
		// subjectVoteId.
		post(user, "快来<link id=1 type=7>投票节目</link>", "2026-12-01 08:00:00");
		Activity feed = feed(user);
		TextView text = row(feed, "快来投票节目").findViewById(R.id.text_content_news);
		((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
		Intent vote = shadowOf(feed).getNextStartedActivity();
		assertEquals("VoteProgramActivity", vote.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(1, vote.getIntExtra("subjectVoteId", 0));
	}

	@Test
	public void moodPostStopsAtTwoHundredCharacters() throws Exception {
		FragmentActivity main = moodPostFromTheQuickMenu();
		Activity send = AppHost.next(main);
		EditText text = send.findViewById(R.id.edit_sendnews_friendsnews);
		// 200 characters fill the box; inserting one more at the end must be dropped, and the
		// counter must read that none remain.
		text.setText(new String(new char[200]).replace('\0', '舞'));
		text.setSelection(200);
		text.getText().insert(200, "多");
		assertEquals(200, text.length());
		assertEquals("还可输入0字", ((TextView) send.findViewById(R.id.tv_num_sendnews_found)).getText().toString());
	}

	@Test
	public void moodPostPasteStopsAtTwoHundredCharacters() throws Exception {
		FragmentActivity main = moodPostFromTheQuickMenu();
		Activity send = AppHost.next(main);
		EditText text = send.findViewById(R.id.edit_sendnews_friendsnews);
		text.setText(new String(new char[200]).replace('\0', '舞'));
		text.setSelection(200);
		// Pasting three characters at the full limit must drop all three and leave the cursor at
		// the end, at 200.
		text.getText().insert(200, "多多多");
		assertEquals(200, text.length());
		assertEquals(200, text.getSelectionStart());
	}

	@Test
	public void recommendedAppsShowTheCachedPageWhenTheServerCannotBeReached() throws Exception {
		Activity main = found(601);
		click(main, "应用推荐");
		Activity first = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(first).contains("明星日历"));
		AppHost.close(first);
		// The first visit loads the app list once; the second visit points the static discovery
		// address at a port where nothing answers.
		String url = Constant.URL_DISCOVERY;
		try {
			Constant.URL_DISCOVERY = "http://127.0.0.1:9/discovery";
			click(main, "应用推荐");
			Activity apps = AppHost.next(main);
			AppHost.settle();
			// The loading bar gives way to the page kept from the first visit.
			assertEquals(View.GONE, apps.findViewById(R.id.ll_progressbar_apprecommendation).getVisibility());
			assertTrue(AppHost.texts(apps).contains("明星日历"));
		} finally {
			// The static address is restored in finally, so later tests reach the stub server even
			// if an assertion fails.
			Constant.URL_DISCOVERY = url;
		}
	}
}
