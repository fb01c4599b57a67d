/*
 * Robolectric tests for the user's post list, draft box and collection tabs, driven through the
 * real screens against the stub server that AppHost exposes. Each test seeds rows into server
 * tables (bbs, favorites, programs, users) through the static helpers post and favourite. It then
 * opens the Me tab through MessagesTest.me or the community tab through AppHost, and follows each
 * started activity with AppHost.next. Loads that finish later are waited on with AppHost.await
 * conditions on visible texts, list counts or view visibility. Texts carry System.nanoTime, so a
 * test finds its own rows even when a table already holds rows from elsewhere.
 */
package com.privelix.entertainmentassistant.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.dance.ComnutityEdit;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.SaveData;

import stubs.server.Table;

/** My posts and drafts, my collections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyPostsTest {

	/** A post as the community stores it. */
	static JSONObject post(int user, String content) throws Exception {
		// Copies nickname and icon from the user row, so the community shows the post under that
		// user; the bbs table assigns media_id, which callers such as myCollectionsInFiveTabs read
		// from the returned row.
		JSONObject row = new JSONObject();
		JSONObject person = AppHost.server().users().get(user);
		row.put("user_id", user);
		row.put("nickname", person.getString("nickname"));
		row.put("icon", person.getString("icon"));
		row.put("content", content);
		row.put("content_pic", "");
		row.put("time", "2026-12-05 12:00:00");
		row.put("category", "社区•讨论");
		return AppHost.server().table("bbs", "media_id").add(row);
	}

	/**
	 * Stores one follow of target by user; kind picks what target refers to: tv for a programs
	 * row, media for an article or video, bbs for a post's media_id.
	 */
	public static void favourite(int user, String kind, int target) throws Exception {
		JSONObject row = new JSONObject();
		row.put("user_id", user);
		row.put("kind", kind);
		row.put("target_id", target);
		AppHost.server().table("favorites", "id").add(row);
	}

	/**
	 * Eleven posts are one more than a page of ten, so the first load shows min(all, 10) rows and
	 * one pull-up shows min(all, 20); if user 2 had no other posts, all = 11 gives 10 and then 11.
	 */
	@Test
	public void myPostsPageByIndexAndDrafts() throws Exception {
		for (int i = 0; i < 11; i++) {
			post(2, "我的第" + i + "个帖子");
		}
		// The draft is saved on the device through SaveData under my_bbs_data and my_bbs, not on
		// the server, so the draft box has to read it from there.
		SaveData.SaveStringData(SaveData.addOnjectArrayToJsonArray("2026-12-05 12:00", "还没写完的帖子",
				new ArrayList<String>(), new JSONArray()), RuntimeEnvironment.getApplication(), "my_bbs_data", "my_bbs");
		Activity main = MessagesTest.me(2);
		main.findViewById(R.id.ll_mytiezi_my).performClick();
		Activity posts = AppHost.next(main);
		// Waiting for the last post's text means the first page has arrived before the list is
		// counted.
		AppHost.await(() -> AppHost.texts(posts).contains("我的第10个帖子"));
		assertTrue(AppHost.texts(posts).contains("我的帖子"));
		ListView list = (ListView) posts.findViewById(R.id.myrelease_fragment_listview);
		// The expected count is read from the server rather than fixed at 11, because user 2 may
		// already own posts.
		int all = AppHost.server().table("bbs", "media_id").where(row -> row.getIntValue("user_id") == 2).size();
		assertEquals(Math.min(all, 10), list.getCount());
		// Pulling up adds the next page to the list.
		MyReleaseFragement fragment = (MyReleaseFragement) ((android.support.v4.app.FragmentActivity) posts)
				.getSupportFragmentManager().findFragmentById(R.id.managementpostsactivity_fragment_container);
		// The pull-up handler is called directly with a null view in place of a drag on the
		// footer.
		fragment.onFooterRefresh(null);
		AppHost.await(() -> list.getCount() == Math.min(all, 20));
		// The draft box holds the draft; a draft opens in the editor.
		posts.findViewById(R.id.right).performClick();
		Activity drafts = AppHost.next(posts);
		// One idle step lets the draft list fill before its row is pressed.
		AppHost.idleFor(1);
		MessagesTest.press(drafts, "还没写完的帖子");
		// The editor intent is read from the shadow instead of being started; it must name
		// ComnutityEdit and carry the draft text and type bbs.
		Intent edit = shadowOf(drafts).getNextStartedActivity();
		assertEquals(ComnutityEdit.class.getName(), edit.getComponent().getClassName());
		assertEquals("还没写完的帖子", edit.getStringExtra("content"));
		assertEquals("bbs", edit.getStringExtra("type"));
	}

	/** 社区 → the poster's picture on the post with this text → their page → 帖子, which shows the post. */
	private static Activity postsOfThePosterOf(String text) throws Exception {
		// Walks the route the comment above names and returns the poster's post list once the
		// given text shows in it.
		Activity main = AppHost.startMain();
		AppHost.await(() -> AppHost.texts(main).contains("社区"));
		AppHost.tap(main, "社区");
		AppHost.await(() -> AppHost.texts(main).contains(text));
		// Climbs from the view showing the text to the first ancestor that holds the poster's
		// picture, which is the post's row.
		View row = AppHost.withText(main.getWindow().getDecorView(), text);
		while (row.findViewById(R.id.coumutity_imageView_name) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.coumutity_imageView_name).performClick();
		Activity page = AppHost.next(main);
		// Lets the poster's page load before its posts entry is tapped.
		AppHost.settle();
		page.findViewById(R.id.ll_mytiezi_my).performClick();
		Activity posts = AppHost.next(page);
		AppHost.await(() -> AppHost.texts(posts).contains(text));
		return posts;
	}

	/** Someone else's posts (from their page) while logged out: liking asks to log in first. */
	@Test
	public void likingSomeonesPostNeedsLogin() throws Exception {
		// The nanoTime suffix makes this post's text unique, so the community shows exactly one
		// row with it.
		String text = "丽丽的帖子" + System.nanoTime();
		post(2, text);
		// User id 0 is the logged-out state, the same 0 that logOut in AccountsTest expects in
		// user_data.
		AppHost.loginAs(0);
		Activity posts = postsOfThePosterOf(text);
		assertTrue(AppHost.texts(posts).contains("帖子"));
		ListView list = (ListView) posts.findViewById(R.id.myrelease_fragment_listview);
		// Any row will do, since the check is only that the like button starts the login screen.
		list.getChildAt(0).findViewById(R.id.buttonDianzan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(posts).getNextStartedActivity().getComponent().getClassName());
	}

	/** Someone else's posts (from their page): the poster's picture opens their page, not mine. */
	@Test
	public void someonesPostOpensTheirPage() throws Exception {
		String text = "丽丽的帖子" + System.nanoTime();
		post(2, text);
		// User 3 is logged in and is not the poster (user 2), so the list belongs to someone else.
		AppHost.loginAs(3);
		Activity posts = postsOfThePosterOf(text);
		ListView list = (ListView) posts.findViewById(R.id.myrelease_fragment_listview);
		list.getChildAt(0).findViewById(R.id.coumutity_imageView_name).performClick();
		Intent their = shadowOf(posts).getNextStartedActivity();
		assertEquals(MyNewsActivity.class.getName(), their.getComponent().getClassName());
		// type others and query_id 2 make the opened page the poster's, not the logged-in user's.
		assertEquals("others", their.getStringExtra("type"));
		assertEquals(2, their.getIntExtra("query_id", 0));
	}

	/** Deleting my only post leaves the posts page empty. */
	@Test
	public void deletingMyLastPost() throws Exception {
		// Clones user 3's fields without user_id, so the server adds a fresh user whose only post
		// is the one added below.
		JSONObject person = new JSONObject();
		person.putAll(AppHost.server().users().get(3));
		person.remove("user_id");
		int id = AppHost.server().users().add(person).getIntValue("user_id");
		String text = "我唯一的帖子" + System.nanoTime();
		post(id, text);
		Activity main = MessagesTest.me(id);
		main.findViewById(R.id.ll_mytiezi_my).performClick();
		Activity posts = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(posts).contains(text));
		ListView list = (ListView) posts.findViewById(R.id.myrelease_fragment_listview);
		list.getChildAt(0).findViewById(R.id.text_delete).performClick();
		// Confirms the delete dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The no-data layout appearing shows the server delete has finished; the extra idle lets
		// the adapter update before it is counted.
		AppHost.await(() -> posts.findViewById(R.id.linearlayout_nodata).getVisibility() == View.VISIBLE);
		AppHost.idleFor(1);
		assertEquals(0, list.getCount());
		assertTrue(!AppHost.texts(posts).contains(text));
	}

	/** The unfollow button of a program's row on 我的收藏. */
	static View unfollow(Activity activity, String name) {
		// Climbs from the program's name to its row and returns that row's unfollow button.
		View row = AppHost.withText(activity.getWindow().getDecorView(), name);
		while (row.findViewById(R.id.btn_mycollection_focus) == null) {
			row = (View) row.getParent();
		}
		return row.findViewById(R.id.btn_mycollection_focus);
	}

	/** Unfollowing two programs one after the other on 我的收藏: just those two leave the list. */
	@Test
	public void unfollowTwoProgramsInCollections() throws Exception {
		// The favourites below are added in array order, so names[2] is the newest and names[0]
		// the oldest.
		String[] names = { "节目甲" + System.nanoTime(), "节目乙" + System.nanoTime(), "节目丙" + System.nanoTime() };
		Table programs = AppHost.server().table("programs", "program_id");
		for (String name : names) {
			JSONObject program = new JSONObject();
			program.put("program_name", name);
			program.put("tv_name", "快视卫视");
			program.put("program_icon", "/pic/media.png");
			// kind tv puts these follows on tab 1 of the collections pager.
			favourite(2, "tv", programs.add(program).getIntValue("program_id"));
		}
		// the newest first: 丙 then 乙
		unfollowLastTwo(2, 1, names);
	}

	/** Unfollowing two articles one after the other on 我的收藏 (资讯): just those two leave the list. */
	@Test
	public void unfollowTwoArticlesInCollections() throws Exception {
		JSONObject person = new JSONObject();
		person.putAll(AppHost.server().users().get(3));
		person.remove("user_id");
		// A fresh user follows nothing yet, so the articles tab holds only the three follows added
		// below.
		int id = AppHost.server().users().add(person).getIntValue("user_id");
		// The test expects these to be the titles of media 1, 2 and 12 in that order, since
		// names[2] and names[1] are the rows removed.
		String[] titles = { "新一季舞蹈大赛开赛", "明星练习室探班", "游戏版本更新说明" };
		favourite(id, "media", 1);
		favourite(id, "media", 2);
		favourite(id, "media", 12);
		unfollowLastTwo(id, 2, titles);
	}

	/**
	 * On tab {@code tab} of the user's 我的收藏, the rows of names[2] and names[1] are unfollowed one after the
	 * other, both confirmed while the server is still busy with the first: just those two leave the list.
	 */
	private static void unfollowLastTwo(int userId, int tab, String[] names) throws Exception {
		Activity main = MessagesTest.me(userId);
		MessagesTest.press(main, "我的收藏");
		Activity collections = AppHost.next(main);
		((ViewPager) collections.findViewById(R.id.collect_pager)).setCurrentItem(tab, false);
		// All three rows must show before any is unfollowed, so the final check on names[0] is
		// meaningful.
		AppHost.await(() -> AppHost.texts(collections).containsAll(java.util.Arrays.asList(names)));
		Table favorites = AppHost.server().table("favorites", "id");
		// Both taps and confirms run while this thread holds the favorites table's monitor, so
		// server code that locks the same table cannot complete the first removal before the
		// second is confirmed.
		synchronized (favorites) {
			// i runs 2 then 1, the newest row first, and never reaches names[0].
			for (int i = 2; i > 0; i--) {
				unfollow(collections, names[i]).performClick();
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				// Idling the main looper lets the dialog close and the first request go out before
				// the second row is tapped.
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		AppHost.await(() -> !AppHost.texts(collections).contains(names[2]) && !AppHost.texts(collections).contains(names[1]));
		// names[0] must stay, proving only the two confirmed rows were removed.
		assertTrue(AppHost.texts(collections).contains(names[0]));
	}

	/**
	 * Tab 0 holds the followed post, and shown[i] is expected on tab i + 1: the program on tab 1
	 * and the three media follows on tabs 2, 3 and 4.
	 */
	@Test
	public void myCollectionsInFiveTabs() throws Exception {
		String text = "收藏的好帖" + System.nanoTime();
		favourite(1, "bbs", post(3, text).getIntValue("media_id"));
		JSONObject program = new JSONObject();
		program.put("program_id", 880);
		program.put("program_name", "舞林大会");
		program.put("tv_name", "快视卫视");
		program.put("program_icon", "/pic/media.png");
		program.put("average_score", 4.5);
		Table programs = AppHost.server().table("programs", "program_id");
		// Program 880 has a fixed id, so it is added only when absent and never twice.
		if (programs.get(880) == null) {
			programs.add(program);
		}
		favourite(1, "tv", 880);
		favourite(1, "media", 1);
		favourite(1, "media", 3);
		favourite(1, "media", 5);
		Activity main = MessagesTest.me(1);
		MessagesTest.press(main, "我的收藏");
		Activity collections = AppHost.next(main);
		AppHost.await(() -> AppHost.texts(collections).contains(text));
		// The wait above on the post's text already shows tab 0 loaded before the pager moves.
		ViewPager pager = (ViewPager) collections.findViewById(R.id.collect_pager);
		String[] shown = { "舞林大会", "新一季舞蹈大赛开赛", "街舞教学第一课", "新手入门攻略" };
		for (int i = 0; i < shown.length; i++) {
			pager.setCurrentItem(i + 1, false);
			String title = shown[i];
			AppHost.await(() -> AppHost.texts(collections).contains(title));
		}
		// Back to the first tab: its view is shown again.
		pager.setCurrentItem(0, false);
		// Returning to tab 0 must show the post again, so that tab's view has to come back after
		// the pager moved away.
		AppHost.await(() -> AppHost.texts(collections).contains(text));
	}

	/** The video tab: empty, then a pull-down shows a video saved meanwhile; cancelling it empties the tab again. */
	@Test
	public void videoTabRefreshedAfterEmptyAndCancelled() throws Exception {
		Activity main = MessagesTest.me(2);
		MessagesTest.press(main, "我的收藏");
		Activity collections = AppHost.next(main);
		((ViewPager) collections.findViewById(R.id.collect_pager)).setCurrentItem(3, false);
		AppHost.settle();
		// Tab 3's fragment is found by its type among the attached fragments, so the test can call
		// its refresh handler.
		MyCollectionCommentVideo videos = null;
		for (android.support.v4.app.Fragment tab : ((android.support.v4.app.FragmentActivity) collections)
				.getSupportFragmentManager().getFragments()) {
			if (tab instanceof MyCollectionCommentVideo) {
				videos = (MyCollectionCommentVideo) tab;
			}
		}
		View nodata = videos.getView().findViewById(R.id.linearlayout_nodata);
		AppHost.await(() -> nodata.getVisibility() == View.VISIBLE);
		// The follow is added only after the empty state shows, so just the explicit header
		// refresh below can bring it in.
		favourite(2, "media", 3);
		videos.onHeaderRefresh(null);
		AppHost.await(() -> AppHost.texts(collections).contains("街舞教学第一课"));
		MessagesTest.press(collections, "取消收藏");
		// Confirms the cancel dialog with its 确定 button.
		MeTest.answer("确定");
		AppHost.await(() -> nodata.getVisibility() == View.VISIBLE && !AppHost.texts(collections).contains("街舞教学第一课"));
	}

	/** Turning the device keeps one list of my posts. */
	@Test
	public void myPostsShownOnceAfterTurningTheDevice() throws Exception {
		Activity main = MessagesTest.me(2);
		main.findViewById(R.id.ll_mytiezi_my).performClick();
		// The activity is built from the intent main started, so the test holds a controller it
		// can recreate.
		org.robolectric.android.controller.ActivityController<ManagementPostsActivity> posts = org.robolectric.Robolectric
				.buildActivity(ManagementPostsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		AppHost.settle();
		// Recreating stands for turning the device: the activity is destroyed and rebuilt with its
		// saved state.
		posts.recreate();
		AppHost.settle();
		android.view.ViewGroup container = (android.view.ViewGroup) posts.get()
				.findViewById(R.id.managementpostsactivity_fragment_container);
		// One child in the container means the rebuilt screen did not add a second copy of the
		// list fragment.
		assertEquals(1, container.getChildCount());
		// Closes the controller's activity so it does not outlive the test.
		posts.pause().stop().destroy();
	}
}
