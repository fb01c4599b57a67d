/*
 * Robolectric tests that drive the dance screens through their views against the stub server
 * behind AppHost, covering polls, contests with bean-priced votes, the ranking list, competitor
 * pages and bean top-ups. Static helpers create and log in users, open screens from the main
 * screen's 推荐 and 活动 tabs, wait for text, and find grid cells and list rows. Each test then checks
 * both what the screen shows and the server table rows it changed. Tests read seeded rows as the
 * objects held in those tables and expect the server's changes to show up in them without fetching
 * them again.
 */
package com.privelix.entertainmentassistant.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;

import stubs.server.Table;

/** Polls, contests, competitors and topping up beans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PollsTest {

	/** A new user with this many beans, logged in. */
	public static JSONObject newUser(int beans) throws Exception {
		// user_id is not set here; it is read back after the row is added to the server's users,
		// and that id is what gets logged in. The nickname ends in nanoTime modulo 100000, at most
		// five digits, so users made in one run rarely share a name.
		JSONObject user = new JSONObject();
		user.put("nickname", "测试" + System.nanoTime() % 100000);
		user.put("icon", "/pic/user1.png");
		user.put("happy_beans", beans);
		AppHost.server().users().add(user);
		AppHost.loginAs(user.getIntValue("user_id"));
		return user;
	}

	/** Starts a screen from the main one with the extras a tap there gives (the tap's list is another area's). */
	public static Activity open(Activity from, Class<?> screen, Object... extras) throws Exception {
		Intent intent = new Intent(from, screen);
		// Extras alternate name and value. An Integer value becomes an int extra and any other
		// value is cast to String, so an odd count or a value of another type throws instead of
		// being skipped.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer) {
				intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		from.startActivity(intent);
		// AppHost.next is given the screen that started the intent, and idling once lets work
		// queued on the new screen run before it is returned.
		Activity next = AppHost.next(from);
		AppHost.idleFor(1);
		return next;
	}

	public static void see(Activity activity, String text) {
		// Polls through AppHost.await rather than checking once, so text that later server replies
		// fill in still counts.
		AppHost.await(() -> AppHost.texts(activity).contains(text));
	}

	public static String toast() {
		// Only the most recent toast is returned, so a test must read a message before another
		// toast replaces it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The contest grid's cell of this competitor. */
	static View cell(Activity contest, String name) {
		// Idles first so the grid has laid out its children. Only cells attached to the grid are
		// searched, matched on the exact text of their name label.
		AppHost.idleFor(1);
		ViewGroup grid = (ViewGroup) contest.findViewById(R.id.gridview_contestant_vote);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.text_name_item_vote)).getText().toString())) {
				return cell;
			}
		}
		// Fails the test with the missing name instead of returning null.
		throw new AssertionError("no " + name + " in the grid");
	}

	static String firstInGrid(Activity contest) {
		AppHost.idleFor(1);
		ViewGroup grid = (ViewGroup) contest.findViewById(R.id.gridview_contestant_vote);
		// Child 0 is the first laid-out cell; tests poll this inside await after a sort so they
		// see the grid's new order.
		return ((TextView) grid.getChildAt(0).findViewById(R.id.text_name_item_vote)).getText().toString();
	}

	static Table table(String name, String id) throws Exception {
		return AppHost.server().table(name, id);
	}

	/** The screen the main one was asked to start next, started. */
	static Activity opened(Activity main) throws Exception {
		// A tap can queue its start after the click returns, so this waits for a pending intent
		// before AppHost.next takes it.
		AppHost.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		Activity next = AppHost.next(main);
		AppHost.idleFor(1);
		return next;
	}

	/** Taps, on the main screen's 推荐 tab once it shows {@code shows}, the row or block item with this text. */
	public static Activity fromRecommend(Activity main, String shows, String text) throws Exception {
		// HomeFeedsTest.tab returns the tab's page once it shows shows, and the tapped item must
		// be on that page.
		View page = HomeFeedsTest.tab(main, "推荐", RecommendFragement.class, shows);
		HomeFeedsTest.tapRow(page, text);
		return opened(main);
	}

	/** Taps the row with this title in the main screen's 活动 tab. */
	public static Activity fromActivities(Activity main, String title) throws Exception {
		View page = HomeFeedsTest.tab(main, "活动", CampaignFragment.class, title);
		ListView list = (ListView) page.findViewById(R.id.datalist);
		// A null view is passed; only the position, found by title, selects the row.
		list.performItemClick(null, HomeFeedsTest.position(list, title), 0);
		return opened(main);
	}

	/** 推荐 → the subject-vote block → 投票. */
	static Activity contest(Activity main) throws Exception {
		Activity contest = fromRecommend(main, "年度舞王争霸赛", "投票");
		// Waiting for the contest heading makes sure the screen's data has loaded before any cell
		// is looked up.
		see(contest, "舞林争霸 年度总决选");
		return contest;
	}

	static Activity contest() throws Exception {
		return contest(AppHost.startMain());
	}

	/** The rows of the poll screen's option list. */
	static List<View> rows(Activity poll) {
		// Children are copied into a new list, so the result is a snapshot; call rows again after
		// the screen rebuilds its list.
		ViewGroup list = (ViewGroup) poll.findViewById(R.id.linear_votelist);
		List<View> rows = new java.util.ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/** 活动 → the poll's row. */
	static Activity poll(Activity main) throws Exception {
		Activity poll = fromActivities(main, "年度最佳舞者投票");
		see(poll, "• 年度最佳舞者投票");
		return poll;
	}

	@Test
	public void voteInAPollAndSeeTheResults() throws Exception {
		JSONObject user = newUser(0);
		Activity main = AppHost.startMain();
		Activity poll = poll(main);
		// The poll caps choices at two, which the next three taps test.
		assertTrue(AppHost.texts(poll).contains("最多可选2位舞者"));
		List<View> rows = rows(poll);
		// Rows 0 and 2 are checked; checking row 1 as a third choice is refused with a toast.
		rows.get(0).findViewById(R.id.imageCheck).performClick();
		rows.get(2).findViewById(R.id.imageCheck).performClick();
		rows.get(1).findViewById(R.id.imageCheck).performClick();
		assertEquals("最多只能投2票", toast());
		// The vote button on row 2 submits the whole selection, row 0 included, as the stored
		// indexes show.
		rows.get(2).findViewById(R.id.vote_button_ti).performClick();
		AppHost.await(() -> "投票成功".equals(toast()));
		List<JSONObject> mine = table("poll_votes", "id").where(v -> v.getIntValue("user_id") == user.getIntValue("user_id"));
		assertEquals(1, mine.size());
		// Choices are stored 1-based as strings, so rows 0 and 2 become "1" and "3".
		assertTrue(mine.get(0).getJSONArray("vote_index").containsAll(List.of("1", "3")));
		// The count includes every stored vote naming option 1, seeded ones too, and the screen
		// shows it followed by 人投票.
		int forFirst = table("poll_votes", "id").where(v -> v.getJSONArray("vote_index").contains("1")).size();
		see(poll, forFirst + "人投票");
		// Opened again, the poll shows its results: this user has voted.
		Activity again = poll(main);
		see(again, forFirst + "人投票");
		// A seek bar in the first row marks the results view.
		assertTrue(rows(again).get(0).findViewById(R.id.seekBar1) != null);
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void pollSharesAndShowsResultsOnACommaLocale() throws Exception {
		newUser(0);
		Activity main = AppHost.startMain();
		// Polls are keyed by media_id, and 7 is the id pollVoteNeedsLoginAndAChoice opens this
		// poll with.
		JSONObject seeded = table("polls", "media_id").get(7);
		String link = seeded.getString("share_web_url");
		// A link too long to leave room for the title still opens the share sheet.
		seeded.put("share_web_url", link + "?from=app&utm_source=kuaishi&utm_medium=share&utm_campaign=best-dancer-vote-2026");
		Activity poll;
		try {
			poll = poll(main);
		} finally {
			seeded.put("share_web_url", link);
		}
		// The right title button opens the share popup.
		poll.findViewById(R.id.right).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The results show their shares on a locale that writes 0,5.
		rows(poll).get(0).findViewById(R.id.imageCheck).performClick();
		rows(poll).get(2).findViewById(R.id.vote_button_ti).performClick();
		AppHost.await(() -> "投票成功".equals(toast()));
		// Waits for row 0 to be rebuilt with a seek bar, because result rows replace the option
		// rows after the vote.
		AppHost.await(() -> !rows(poll).isEmpty() && rows(poll).get(0).findViewById(R.id.seekBar1) != null);
	}

	@Test
	public void pollVoteNeedsLoginAndAChoice() throws Exception {
		AppHost.loginAs(0);
		// Logged out, the 活动 row and the 推荐 row lead to login first; the poll is built here with the row's extras.
		Activity poll = open(AppHost.startMain(), VoteActivity.class, "media_id", 7, "content", "年度最佳舞者投票",
				"icon", "/pic/media.png");
		see(poll, "• 年度最佳舞者投票");
		rows(poll).get(0).findViewById(R.id.imageCheck).performClick();
		rows(poll).get(2).findViewById(R.id.vote_button_ti).performClick();
		// A vote while logged out starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(poll).getNextStartedActivity().getComponent().getClassName());
		newUser(0);
		// A new poll screen for the new user has no choice checked, so submitting shows the
		// choose-first toast.
		Activity other = poll(AppHost.startMain());
		rows(other).get(2).findViewById(R.id.vote_button_ti).performClick();
		AppHost.await(() -> "请选择后再提交".equals(toast()));
	}

	@Test
	public void voteForCompetitorsWithBeansSortAndApply() throws Exception {
		JSONObject user = newUser(25);
		Activity contest = contest();
		see(contest, "充娱乐豆(现25)");
		// Competitors are keyed by competitorId; row 2 is the one shown as 小美.
		JSONObject xiaomei = table("competitors", "competitorId").get(2);
		int votes = xiaomei.getIntValue("voteNum");
		View heart = cell(contest, "小美").findViewById(R.id.img_vote_item_vote);
		// This competitor's heart is clickable, unlike the eliminated one's checked below.
		assertTrue(heart.isClickable());
		heart.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("投票需要扣除10欢乐豆，确定投票吗？", shadowOf(dialog).getMessage().toString());
		// Confirming spends 10 of the 25 beans, which leaves 15 in both the button label and the
		// server's user row, and adds one vote to the competitor's row.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		see(contest, "充娱乐豆(现15)");
		assertEquals("投票成功，扣除10娱乐豆", toast());
		assertEquals(15, user.getIntValue("happy_beans"));
		assertEquals(votes + 1, xiaomei.getIntValue("voteNum"));
		see(contest, String.valueOf(votes + 1));
		// An eliminated competitor's heart takes no taps.
		assertFalse(cell(contest, "大伟").findViewById(R.id.img_vote_item_vote).isClickable());
		// Sorting: newest first, then by votes.
		contest.findViewById(R.id.radio_sort_time_vote).performClick();
		// After the time sort the newest competitor is first; settle lets that sort finish before
		// the vote sort is tapped.
		AppHost.await(() -> "阿杰".equals(firstInGrid(contest)));
		AppHost.settle();
		contest.findViewById(R.id.radio_sort_votesnumber_vote).performClick();
		AppHost.await(() -> "林舞".equals(firstInGrid(contest)));
		// Applying opens the contest's sign-up link.
		contest.findViewById(R.id.img_signup_vote).performClick();
		// The sign-up link is opened through a chooser, so the view intent is the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(contest).getNextStartedActivity();
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("http://kuaishi.example.com/apply/1"), view.getData());
	}

	@Test
	public void contestRankingPagesAndOpensACompetitor() throws Exception {
		// A new contest with twelve competitors whose votes run from 10 to 120, so the ranking's
		// order and paging are known in advance.
		JSONObject contest = new JSONObject();
		contest.put("title", "排行测试赛");
		contest.put("rule", "规则");
		contest.put("endTime", "2099-01-01 00:00:00");
		contest.put("deductBean", 10);
		// subjectVoteId is read back after add, so each competitor is linked to the id the table
		// gave the contest.
		table("subject_votes", "subjectVoteId").add(contest);
		for (int i = 1; i <= 12; i++) {
			JSONObject c = new JSONObject();
			c.put("subjectVoteId", contest.getIntValue("subjectVoteId"));
			c.put("competitorName", "选手" + i);
			c.put("voteNum", i * 10);
			c.put("status", i == 12 ? 2 : 1);
			c.put("time", "2026-11-01 09:00:00");
			table("competitors", "competitorId").add(c);
		}
		// The contest's block on 推荐 → 排行榜.
		JSONObject block = new JSONObject();
		block.put("subjectVoteId", contest.getIntValue("subjectVoteId"));
		block.put("title", "排行测试赛");
		List<Object> blocks = table("home_tabs", "sub_menu_id").get(1).getJSONArray("subjectvote_list");
		// The block stays in the 推荐 tab's seeded list only until the tab has shown it, then it is
		// removed so the seed list is as before.
		blocks.add(block);
		Activity main = AppHost.startMain();
		View page = HomeFeedsTest.tab(main, "推荐", RecommendFragement.class, "排行测试赛");
		blocks.remove(block);
		View item = HomeFeedsTest.find(page, "排行测试赛", false);
		// The 排行榜 button sits in an ancestor of the title's view, so the loop climbs parents until
		// one contains it.
		while (item.findViewById(R.id.linear_paihangbang) == null) {
			item = (View) item.getParent();
		}
		item.findViewById(R.id.linear_paihangbang).performClick();
		Activity ranking = opened(main);
		ListView list = (ListView) ranking.findViewById(R.id.vote_list);
		// The first page holds 10 of the 12 competitors.
		AppHost.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		AppHost.idleFor(1);
		View first = list.getChildAt(0);
		// Highest votes come first: 选手12 with 120 votes leads, row 0 shows the icon label and row
		// 1 does not.
		assertEquals("选手12", ((TextView) first.findViewById(R.id.text_name)).getText().toString());
		assertEquals("120票", ((TextView) first.findViewById(R.id.text_votenum)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.image_iconlabel).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.image_iconlabel).getVisibility());
		((VotePaiHang) ranking).onFooterRefresh(null);
		// onFooterRefresh, called directly above, loads the next page, which has the remaining 2.
		AppHost.await(() -> list.getAdapter().getCount() == 12);
		// Position 1 is 选手11 with 110 votes, and its competitorId must be passed to the competitor
		// page.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent competitor = shadowOf(ranking).getNextStartedActivity();
		assertEquals(CompetitorInfoActivity.class.getName(), competitor.getComponent().getClassName());
		assertEquals(table("competitors", "competitorId").where(c -> "选手11".equals(c.getString("competitorName")))
				.get(0).getIntValue("competitorId"), competitor.getIntExtra("competitorId", 0));
	}

	@Test
	public void competitorPageVotesAndOpensTheirFeed() throws Exception {
		newUser(15);
		Activity main = AppHost.startMain();
		Activity contest = contest(main);
		cell(contest, "林舞").findViewById(R.id.img_head_item_vote).performClick();
		Activity page = AppHost.next(contest);
		see(page, "现代舞演员，五岁开始学舞。");
		see(page, "(娱乐豆15)");
		// Row 1 is 林舞. A vote from this page spends 10 beans, from 15 down to 5, and adds one
		// vote.
		JSONObject linwu = table("competitors", "competitorId").get(1);
		int votes = linwu.getIntValue("voteNum");
		page.findViewById(R.id.rl_vote_competitorInfo).performClick();
		see(page, "(娱乐豆5)");
		see(page, "(" + (votes + 1) + ")");
		assertEquals(votes + 1, linwu.getIntValue("voteNum"));
		// Out of beans: the server refuses and says why.
		page.findViewById(R.id.rl_vote_competitorInfo).performClick();
		AppHost.await(() -> "娱乐豆不足，请先充值".equals(toast()));
		// The count stays at votes + 1, because 5 beans cannot pay the 10 that a vote costs here.
		assertEquals(votes + 1, linwu.getIntValue("voteNum"));
		// The right title button is not shown to this user; in editMyCompetitorProfileWithAPhoto
		// it appears for user 502.
		assertTrue(page.findViewById(R.id.right).getVisibility() != View.VISIBLE);
		page.findViewById(R.id.btn_showinfo_competitorInfo).performClick();
		Intent feed = shadowOf(page).getNextStartedActivity();
		assertEquals(MyNewsActivity.class.getName(), feed.getComponent().getClassName());
		// The feed button opens MyNewsActivity with query_id 501.
		assertEquals(501, feed.getExtras().getInt("query_id"));
		// The ranking opened after a vote on the contest's own page.
		see(fromRecommend(main, "年度舞王争霸赛", "排行榜"), (votes + 1) + "票");
	}

	@Test
	public void refusedCompetitorVotes() throws Exception {
		// The count is read before any action and must be the same after both refusals.
		JSONObject dawei = table("competitors", "competitorId").get(3);
		int votes = dawei.getIntValue("voteNum");
		newUser(100);
		Activity contest = contest();
		cell(contest, "大伟").findViewById(R.id.img_head_item_vote).performClick();
		Activity page = AppHost.next(contest);
		see(page, "(娱乐豆100)");
		page.findViewById(R.id.rl_vote_competitorInfo).performClick();
		AppHost.await(() -> "该选手已被淘汰，不能投票".equals(toast()));
		// Once logged out, the page shows 0 beans and a vote asks for login by toast.
		AppHost.loginAs(0);
		cell(contest, "小美").findViewById(R.id.img_head_item_vote).performClick();
		Activity loggedOut = AppHost.next(contest);
		see(loggedOut, "(娱乐豆0)");
		loggedOut.findViewById(R.id.rl_vote_competitorInfo).performClick();
		AppHost.await(() -> "请先登录".equals(toast()));
		assertEquals(votes, dawei.getIntValue("voteNum"));
	}

	@Test
	public void editMyCompetitorProfileWithAPhoto() throws Exception {
		AppHost.loginAs(502);
		// The photo flow below writes its image to a file path, so external storage is reported
		// mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity contest = contest();
		cell(contest, "阿杰").findViewById(R.id.img_head_item_vote).performClick();
		Activity page = AppHost.next(contest);
		// The right button appears only after the page has loaded for this user, so the test waits
		// for it before tapping.
		AppHost.await(() -> page.findViewById(R.id.right).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.right).performClick();
		Activity edit = AppHost.next(page);
		see(edit, "300字");
		// An empty introduction is refused.
		edit.findViewById(R.id.right_competitor_editinfo).performClick();
		AppHost.await(() -> "请填写选手介绍".equals(toast()));
		((EditText) edit.findViewById(R.id.edit_info_competitor_editinfo)).setText("街舞五年，拿过城市赛冠军。");
		edit.findViewById(R.id.img_competitorIcon_competitor_editinfo).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		// The pick intent carries the output Uri. The test writes a 70 by 60 JPEG there as the
		// picked image, then returns RESULT_OK with no data, so the screen reads the file from
		// that Uri.
		Uri crop = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(new File(crop.getPath()));
		Bitmap.createBitmap(70, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, null);
		edit.findViewById(R.id.right_competitor_editinfo).performClick();
		// Saving sends the text and the photo, then finishes the screen. The stored picture path
		// must name a file the server holds.
		AppHost.await(() -> edit.isFinishing());
		JSONObject ajie = table("competitors", "competitorId").get(4);
		assertEquals("街舞五年，拿过城市赛冠军。", ajie.getString("info"));
		assertTrue(ajie.getString("competitorPic").startsWith("/upload/photo/"));
		assertNotNull(AppHost.server().file(ajie.getString("competitorPic")));
	}

	@Test
	public void topUpBeansIsNeverPaid() throws Exception {
		JSONObject user = newUser(25);
		Activity contest = contest();
		see(contest, "充娱乐豆(现25)");
		// The top-up screen lists packs; the buy button on the second row opens the payment
		// screen, priced at ￥50.
		AppHost.tap(contest, "充娱乐豆(现25)");
		Activity recharge = AppHost.next(contest);
		see(recharge, "550娱乐豆");
		assertTrue(AppHost.texts(recharge).contains("25"));
		AppHost.idleFor(1);
		ListView list = (ListView) recharge.findViewById(R.id.listView_recharge);
		list.getChildAt(1).findViewById(R.id.button_buy).performClick();
		Activity pay = AppHost.next(recharge);
		assertEquals(Alipay.class, pay.getClass());
		assertTrue(AppHost.texts(pay).contains("￥50"));
		// Pressing pay finishes with RESULT_CANCELED; no beans are added and the user keeps 25.
		pay.findViewById(R.id.button_alipay_pay).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals(25, user.getIntValue("happy_beans"));
	}
}
