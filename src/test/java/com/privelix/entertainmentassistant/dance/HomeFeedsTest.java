/*
 * Drives the home screen's channel tabs under Robolectric against a stub backend, and checks what
 * each feed lists and which screen and extras each tap produces. The static helpers do the
 * navigation. tab selects a tab and waits for a text. find, tapRow, tapSpan and tapItem locate
 * views by their whole shown text and click them. position and row render list rows through their
 * adapters. started takes the next started intent and checks its class. Tests that change backend
 * tables or home_tabs rows undo the change in finally blocks, so the seed data is back for
 * whatever runs next. airIn moves the programme's airing slot so the reminder tests can fall on
 * either side of the booking cut-off.
 */
package com.privelix.entertainmentassistant.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.Answer.AnswerActivity;
import com.belderia.kuaishi.Answer.QuizTest;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.my.Chat4Star;
import com.privelix.entertainmentassistant.my.StarsChatActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;

import stubs.server.Backend;
import stubs.server.Table;

/** The home tabs' feeds, the lists behind their sections and what their items open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedsTest {

	/** Selects a home tab and waits until its page shows the text. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> View tab(Activity main, String title, Class<T> type, String shows) {
		// Waits for the title to appear in the indicator first, because the tab strip fills in
		// from the menu; tapping before then would find nothing.
		AppHost.await(() -> AppHost.withText(main.findViewById(R.id.indicator), title) != null);
		AppHost.tap(main, title);
		Fragment f = fragment(main, type);
		// f's view is read again on each poll, because the page may show the text only after its
		// feed arrives.
		AppHost.await(() -> texts(f.getView()).contains(shows));
		return f.getView();
	}

	/**
	 * Looks among the children of the fragment tagged "home" and returns the first page that is an
	 * instance of the type. It throws AssertionError when that tab's page has not been created.
	 */
	static Fragment fragment(Activity main, Class<?> type) {
		Fragment home = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("home");
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type);
	}

	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Gathers every non-empty TextView text under the view, depth-first, through
		// HomeTest.collect.
		HomeTest.collect(view, texts);
		return texts;
	}

	/** Taps the feed row (or section header) that shows this text. */
	static void tapRow(View page, String text) {
		// With inRow true, find only returns a text that has a clickable ancestor, so the climb
		// below always stops. When no such text exists, find returns null and the climb throws
		// NullPointerException.
		View view = find(page, text, true);
		// Climbs to the nearest ancestor with a click listener, which is the row or header that
		// reacts, not the TextView itself.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		// Lets the work the click posted run, such as a request or a new screen starting.
		AppHost.idleFor(1);
	}

	/** The TextView with this text inside a row (not a banner title), or any when anywhere. */
	static View find(View view, String text, boolean inRow) {
		// Matches the whole text exactly, so "资讯" does not match a row such as "【节目•资讯】…".
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			// Walks from the TextView itself up through its parents; the walk ends at a parent
			// that is not a View, the view root. With inRow false the first step returns at once.
			for (View up = view; up != null; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
				if (!inRow || up.hasOnClickListeners()) {
					return view;
				}
			}
		} else if (view instanceof ViewGroup) {
			// Children are searched in order, so the first match depth-first wins. A matching
			// TextView with no clickable ancestor yields null, and the search goes on with the
			// next sibling.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, inRow);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the 【category】 link (0) or the title (1) of a recommended row. */
	static void tapSpan(View page, String text, int which) {
		// inRow is false because the row need not be clickable as a whole; its spans carry the
		// clicks.
		TextView row = (TextView) find(page, text, false);
		// Relies on the category link being the first ClickableSpan returned and the title the
		// second. An index past the spans found throws ArrayIndexOutOfBoundsException.
		ClickableSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class);
		// Calls the span's onClick directly, with the row as the widget, instead of dispatching a
		// touch.
		spans[which].onClick(row);
		AppHost.idleFor(1);
	}

	/** Taps the row of a list screen (imformatiomActivity, VideoActivity) that shows the title. */
	static void tapItem(Activity screen, String title) {
		// Both list screens use the imformation_list id. The click passes a null view and id 0, so
		// only the position identifies the item.
		ListView list = (ListView) screen.findViewById(R.id.imformation_list);
		list.performItemClick(null, position(list, title), 0);
		AppHost.idleFor(1);
	}

	static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent from the shadow's queue, so successive calls
		// check successive starts. When nothing was started the intent is null and this throws
		// NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void recommendFeed() throws Exception {
		Activity main = AppHost.startMain();
		View page = tab(main, "推荐", RecommendFragement.class, "年度舞王争霸赛");
		List<String> shown = texts(page);
		assertTrue(shown.contains("街舞教学第一课"));
		assertTrue(shown.contains("音乐推荐"));
		assertTrue(shown.contains("【节目•花絮】后台花絮"));
		// Pulling up loads the second page under the first.
		RecommendFragement recommend = (RecommendFragement) fragment(main, RecommendFragement.class);
		// Calls the pull-up handler directly on the fragment's refresh view instead of making a
		// gesture.
		recommend.onFooterRefresh(recommend.mPullToRefreshView);
		AppHost.await(() -> texts(page).contains("【活动•话题】你最喜欢哪位导师"));
		// The first page's item is still shown after the second page arrives, so the second page
		// is appended rather than swapped in.
		assertTrue(texts(page).contains("【节目•花絮】后台花絮"));
		tapRow(page, "排行榜");
		// started consumes this intent, so the span tap below is checked without it left in the
		// queue.
		assertEquals(1, started(main, VotePaiHang.class).getIntExtra("subjectVoteid", 0));
		// A category of the activity channel switches to the 活动 tab.
		tapSpan(page, "【活动•投票】年度最佳舞者投票", 0);
		// Index 3 is the fourth tab, 活动, in the order 推荐, 节目, 游戏, 活动, 社区 that the menu serves.
		assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void subMenuListFromCategoryAndSection() throws Exception {
		AppHost.loginAs(1);
		Activity main = AppHost.startMain();
		View page = tab(main, "推荐", RecommendFragement.class, "【节目•花絮】后台花絮");
		// Span 0 is the category link. It opens a list filtered to 花絮, so an item from the 资讯
		// category must not appear.
		tapSpan(page, "【节目•花絮】后台花絮", 0);
		Activity list = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(list).contains("后台花絮"));
		assertFalse(AppHost.texts(list).contains("明星练习室探班"));
		// The 资讯 section of 节目 is its last: its header opens the 资讯 list, not a crash.
		page = tab(main, "节目", ProgramFragement.class, "资讯");
		// Here "资讯" is the section header inside the 节目 page, so tapRow climbs to that header.
		tapRow(page, "资讯");
		Activity news = AppHost.next(main);
		assertEquals(imformatiomActivity.class, news.getClass());
		AppHost.await(() -> AppHost.texts(news).contains("明星练习室探班"));
		tapRow(page, "聊天室");
		Activity rooms = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(rooms).contains("舞蹈爱好者聊天室"));
		tapItem(rooms, "舞蹈爱好者聊天室");
		// peek leaves the intent queued for started to take. The room screen starts only after a
		// request, hence the wait.
		AppHost.await(() -> shadowOf(rooms).peekNextStartedActivity() != null);
		assertEquals(10, started(rooms, Chat4Star.class).getIntExtra("id", 0));
	}

	/** An item dated without a clock time shows its month and day on the feeds and in its list. */
	@Test
	public void itemDatedWithoutTime() throws Exception {
		Table media = server().table("media", "media_id");
		// Clones the row at index 2 so the new item lands where that row does. media_id is removed
		// so the table keys the copy itself.
		JSONObject row = (JSONObject) media.get(2).clone();
		row.remove("media_id");
		row.put("title", "只有日期的资讯");
		// Gives time and create_time a date with no clock part; the checks below expect
		// month-and-day text from it on both tabs and in the list.
		row.put("time", "2026-12-28");
		row.put("create_time", "2026-12-28");
		media.add(row);
		try {
			Activity main = AppHost.startMain();
			View page = tab(main, "推荐", RecommendFragement.class, "【节目•资讯】只有日期的资讯");
			assertTrue(texts(page).contains("12-28"));
			page = tab(main, "节目", ProgramFragement.class, "只有日期的资讯");
			assertTrue(texts(page).contains("12-28"));
			tapRow(page, "资讯");
			Activity news = AppHost.next(main);
			AppHost.await(() -> AppHost.texts(news).contains("只有日期的资讯"));
			assertTrue(AppHost.texts(news).contains("12-28"));
		} finally {
			// Reads the key back from the object that was added, so this expects add to write the
			// assigned media_id into it.
			media.remove(row.getIntValue("media_id"));
		}
	}

	@Test
	public void videoList() throws Exception {
		Activity main = AppHost.startMain();
		View page = tab(main, "节目", ProgramFragement.class, "视频");
		tapRow(page, "视频");
		Activity videos = AppHost.next(main);
		assertEquals(VideoActivity.class, videos.getClass());
		AppHost.await(() -> AppHost.texts(videos).contains("总决赛精彩回顾"));
		tapItem(videos, "总决赛精彩回顾");
		// started follows tapItem without an await, so the start must happen within the idle that
		// tapItem runs.
		Intent play = started(videos, PlayVideoActivity.class);
		assertEquals(4, play.getIntExtra("media_id", 0));
		assertEquals("/video/final.mp4", play.getStringExtra("path_file"));
	}

	/** Moves the weekly airing of the 节目 programme to now plus the amount (0: back to the seed's). */
	static void airIn(int field, int amount) throws IOException {
		// sub_menu_id 2 is the 节目 channel's row. It is changed in place, and that row is what the
		// backend serves.
		JSONObject program = server().table("home_tabs", "sub_menu_id").get(2);
		Calendar at = Calendar.getInstance();
		at.add(field, amount);
		// Converts Calendar's Sunday=1…Saturday=7 to Monday=1…Sunday=7. Saturday (7) gives
		// (7+5)%7+1=6, Sunday (1) gives 7, and Monday (2) gives 1. An amount of 0 restores weekday
		// 6 and 20:00, whatever the field.
		program.put("air_weekday", amount == 0 ? 6 : (at.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
		program.put("air_time", amount == 0 ? "20:00"
				: String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
	}

	@Test
	public void programTabAndReminder() throws Exception {
		// Three days ahead keeps the airing far from the cut-off that
		// reminderRefusedWithinFiveMinutes runs into.
		airIn(Calendar.DAY_OF_MONTH, 3);
		try {
			Activity main = AppHost.startMain();
			View page = tab(main, "节目", ProgramFragement.class, "星光卫视 每周六 20:00");
			assertTrue(texts(page).contains("决赛舞步分解"));
			tapRow(page, "决赛舞步分解");
			Intent guide = started(main, ImformationAcitivityDetail.class);
			// media_type 2 is the extra the guide row passes to the detail screen.
			assertEquals(2, guide.getIntExtra("media_type", 0));
			tapRow(page, "预约");
			assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
			// Booking writes 1 under the key "2" in user_data. The default of 0 shows the write
			// happened.
			assertEquals(1, HomeTest.prefs().getInt("2", 0));
			tapRow(page, "取消");
			assertEquals("取消预约成功", ShadowToast.getTextOfLatestToast());
			// The default here is 1, so reading 0 shows the key was set to 0 and not merely left
			// absent.
			assertEquals(0, HomeTest.prefs().getInt("2", 1));
		} finally {
			// Only the zero amount matters for restoring; the field is ignored.
			airIn(Calendar.MINUTE, 0);
		}
	}

	@Test
	public void reminderBookedOnServerAfterLogin() throws Exception {
		Table books = server().table("program_books", "id");
		airIn(Calendar.DAY_OF_MONTH, 3);
		try {
			AppHost.loginAs(1);
			Activity main = AppHost.startMain();
			View page = tab(main, "节目", ProgramFragement.class, "星光卫视 每周六 20:00");
			// The booking a login interrupted is sent when the page comes back.
			Constant.WhereEnterLogin = "ProgramFragement";
			HomeTest.comeBack(main);
			AppHost.await(() -> texts(page).contains("取消"));
			// The booking is stored with program_id 1, although the tab row's sub_menu_id is 2.
			assertEquals(1, books.where(b -> b.getIntValue("user_id") == 1 && b.getIntValue("program_id") == 1).size());
			// The marker is set again before the second resume, which cancels the booking, after
			// which the server keeps no row for user 1.
			Constant.WhereEnterLogin = "ProgramFragement";
			HomeTest.comeBack(main);
			AppHost.await(() -> texts(page).contains("预约"));
			assertTrue(books.where(b -> b.getIntValue("user_id") == 1).isEmpty());
		} finally {
			airIn(Calendar.MINUTE, 0);
		}
	}

	@Test
	public void reminderRefusedWithinFiveMinutes() throws Exception {
		// Two minutes ahead falls inside the five-minute cut-off, so the tap is refused and the
		// prefs key stays at its default.
		airIn(Calendar.MINUTE, 2);
		try {
			Activity main = AppHost.startMain();
			View page = tab(main, "节目", ProgramFragement.class, "星光卫视 每周六 20:00");
			tapRow(page, "预约");
			assertEquals("预约时间已过", ShadowToast.getTextOfLatestToast());
			assertEquals(0, HomeTest.prefs().getInt("2", 0));
		} finally {
			airIn(Calendar.MINUTE, 0);
		}
	}

	static Backend server() throws IOException {
		return AppHost.server();
	}

	@Test
	public void gameChannel() throws Exception {
		AppHost.loginAs(1);
		Activity main = AppHost.startMain();
		View page = tab(main, "游戏", GameFagement.class, "游戏开黑房");
		tapRow(page, "竞猜冠军");
		// The ad screen starts only after a request, hence the peek wait; started then consumes
		// the intent.
		AppHost.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent ad = started(main, AdActivity.class);
		// The url is the stub server's base plus the page path, so it follows whatever base the
		// backend runs at.
		assertEquals(server().base + "/files/app/guess.html", ad.getStringExtra("url"));
		assertEquals("即时竞猜", ad.getStringExtra("title"));
		tapRow(page, "游戏知识竞答");
		Intent quiz = started(main, AnswerActivity.class);
		assertEquals(203, quiz.getIntExtra("media_id", 0));
		assertEquals(11, quiz.getIntExtra("media_type", 0));
		tapRow(page, "攻略");
		Activity guides = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(guides).contains("新手入门攻略"));
		// The quiz row plays: its intro shows the prizes, 开始答题 its questions.
		Activity intro = AppHost.start(quiz);
		PollsTest.see(intro, "积分卡");
		QuizTest.quiz(intro);
	}

	@Test
	public void activitiesWithJoinState() throws Exception {
		Table votes = server().table("poll_votes", "id");
		JSONObject voted = new JSONObject();
		voted.put("user_id", 1);
		voted.put("media_id", 7);
		// A vote by user 1 on media 7 marks 年度最佳舞者投票 as joined. Its id is assigned on add and read
		// back in the finally.
		votes.add(voted);
		try {
			AppHost.loginAs(1);
			Activity main = AppHost.startMain();
			View page = tab(main, "活动", CampaignFragment.class, "年度最佳舞者投票");
			ListView list = (ListView) page.findViewById(R.id.datalist);
			List<String> vote = row(list, "年度最佳舞者投票");
			assertTrue(vote.contains("已参与"));
			assertFalse(vote.contains("0"));
			assertTrue(row(list, "你最喜欢哪位导师").contains("可参与"));
			assertTrue(row(list, "上届人气王投票").contains("已结束"));
			list.performItemClick(null, position(list, "年度最佳舞者投票"), 0);
			Intent open = started(main, VoteActivity.class);
			assertEquals(7, open.getIntExtra("media_id", 0));
			// ifpartake carries the joined state: 1, because of the vote added above.
			assertEquals(1, open.getIntExtra("ifpartake", 0));
			list.performItemClick(null, position(list, "舞蹈知识答题"), 0);
			Intent quiz = started(main, AnswerActivity.class);
			assertEquals(8, quiz.getIntExtra("media_id", 0));
			assertEquals(11, quiz.getIntExtra("media_type", 0));
		} finally {
			votes.remove(voted.getIntValue("id"));
		}
	}

	static int position(ListView list, String title) {
		// Renders each row fresh through the adapter, with a null convertView, so rows out of view
		// are found too. It returns the first row whose texts contain the title, and throws
		// AssertionError when none does.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static List<String> row(ListView list, String title) {
		// A fresh rendering of the row, not the view on screen.
		return texts(list.getAdapter().getView(position(list, title), null, list));
	}

	@Test
	public void openRoomsQuizAndAdFromFeeds() throws Exception {
		AppHost.loginAs(1);
		Activity main = AppHost.startMain();
		View page = tab(main, "推荐", RecommendFragement.class, "【节目•聊天室】舞蹈爱好者聊天室");
		tapRow(page, "【节目•聊天室】舞蹈爱好者聊天室");
		AppHost.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent room = started(main, Chat4Star.class);
		assertEquals("舞蹈爱好者聊天室", room.getStringExtra("title"));
		assertTrue(room.getBooleanExtra("hasVoice", false));
		// hasVoice and a chatroom_members row for room 10 and user 1 show that the tap joined the
		// room on the server as well as opening it.
		assertFalse(server().table("chatroom_members", "id").where(m -> m.getIntValue("chatroom_id") == 10
				&& m.getIntValue("user_id") == 1).isEmpty());
		tapRow(page, "【推荐•明星聊天】与明星面对面");
		assertEquals(11, started(main, StarsChatActivity.class).getIntExtra("media_id", 0));
		tapRow(page, "【活动•答题】舞蹈知识答题");
		assertEquals(11, started(main, AnswerActivity.class).getIntExtra("media_type", 0));
		tapRow(page, "【游戏•竞猜】竞猜冠军");
		Activity ad = AppHost.next(main);
		WebView web = (WebView) ad.findViewById(R.id.webview_ad);
		String guess = server().base + "/files/app/guess.html";
		// The load is awaited through the shadow's last loaded URL, since the page loads after the
		// ad screen starts.
		AppHost.await(() -> guess.equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void bbsPostsWithMyLike() throws Exception {
		// The post has no media_id; the table assigns one on add, and the like below targets it.
		JSONObject post = JSONObject.parseObject("{\"user_id\":2,\"nickname\":\"丽丽\",\"icon\":\"/pic/user2.png\","
				+ "\"content\":\"首页社区测试帖\",\"time\":\"2026-12-05 10:00:00\"}");
		server().table("bbs", "media_id").add(post);
		JSONObject like = JSONObject.parseObject("{\"user_id\":1,\"praise_type\":2}");
		// Must come after the add on the line above, since the post's media_id exists only after
		// it.
		like.put("target_id", post.getIntValue("media_id"));
		server().table("praises", "id").add(like);
		try {
			AppHost.loginAs(1);
			Activity main = AppHost.startMain();
			View page = tab(main, "社区", CommunityFragment.class, "首页社区测试帖");
			ListView list = (ListView) page.findViewById(R.id.commutity_datalist);
			View row = list.getAdapter().getView(position(list, "首页社区测试帖"), null, list);
			// textDianzan shows 1, the like added above by the logged-in user.
			assertEquals("1", ((TextView) row.findViewById(R.id.textDianzan)).getText().toString());
		} finally {
			// Removes the like before the post it points to.
			server().table("praises", "id").remove(like.getIntValue("id"));
			server().table("bbs", "media_id").remove(post.getIntValue("media_id"));
		}
	}

	@Test
	public void chatRoomNeedsLoginAndRoom() throws Exception {
		Table members = server().table("chatroom_members", "id");
		// Adds a member by user 3 only when room 202 has none, so the room is occupied either way.
		if (members.where(m -> m.getIntValue("chatroom_id") == 202).isEmpty()) {
			JSONObject other = new JSONObject();
			other.put("chatroom_id", 202);
			other.put("media_type", 8);
			other.put("user_id", 3);
			members.add(other);
		}
		Activity main = AppHost.startMain();
		View page = tab(main, "游戏", GameFagement.class, "游戏开黑房");
		tapRow(page, "游戏开黑房");
		// Logged out, the tap goes to login instead of the room.
		started(main, LoginActivity.class);
		// Logged in, the room (one member at most) is full.
		AppHost.loginAs(1);
		// comeBack replays the room tap, now logged in, which yields the full-room dialog.
		HomeTest.comeBack(main);
		AppHost.await(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("聊天室人数已满，请稍后再来", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// Nothing is started: the refusal stops at the dialog.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void chatBannerJoinsItsRoomAfterLogin() throws Exception {
		// 3 is the 游戏 channel's sub_menu_id in home_tabs.
		chatBannerJoinsItsRoomAfterLogin(3, "游戏", GameFagement.class, "游戏开黑房");
	}

	@Test
	public void recommendChatBannerJoinsItsRoomAfterLogin() throws Exception {
		// 1 is the sub_menu_id of the 推荐 channel.
		chatBannerJoinsItsRoomAfterLogin(1, "推荐", RecommendFragement.class, "年度舞王争霸赛");
	}

	/** A tap, logged out, on the tab's first banner, the chat room's; after the login that room is joined. */
	private static <T extends Fragment> void chatBannerJoinsItsRoomAfterLogin(int subMenu, String title, Class<T> type, String shows)
			throws Exception {
		// The served row's banners array is changed in place, so room 10 becomes the tab's first
		// banner. The finally removes index 0 to undo this.
		List<Object> banners = server().table("home_tabs", "sub_menu_id").get(subMenu).getJSONArray("banners");
		banners.add(0, 10);
		try {
			Activity main = AppHost.startMain();
			tab(main, title, type, shows);
			((MyViewPager.OnSingleTouchListener) fragment(main, type)).onSingleTouch(null);
			// The single touch hits the first banner, room 10's, which sends a logged-out user to
			// login.
			started(main, LoginActivity.class);
			AppHost.loginAs(1);
			HomeTest.comeBack(main);
			AppHost.await(() -> shadowOf(main).peekNextStartedActivity() != null);
			// After the login and comeBack, the held banner tap opens room 10.
			assertEquals(10, started(main, Chat4Star.class).getIntExtra("id", 0));
		} finally {
			banners.remove(0);
		}
	}

	/** A game item dated without a clock time shows its month and day on the 游戏 tab. */
	@Test
	public void gameItemDatedWithoutTime() throws Exception {
		Table media = server().table("media", "media_id");
		// Clones the row at index 5 so the copy shows on the 游戏 tab; its media_id is removed so
		// the table keys it afresh.
		JSONObject row = (JSONObject) media.get(5).clone();
		row.remove("media_id");
		row.put("title", "只有日期的攻略");
		row.put("time", "2026-12-28");
		media.add(row);
		try {
			Activity main = AppHost.startMain();
			View page = tab(main, "游戏", GameFagement.class, "只有日期的攻略");
			assertTrue(texts(page).contains("12-28"));
		} finally {
			// Removes the copy by the media_id that add wrote into the same object.
			media.remove(row.getIntValue("media_id"));
		}
	}
}
