/*
 * Robolectric tests drive the article detail screen, its comment page and the older comment page
 * against the stub server reached through AppHost, walking each flow from the home feed as a user
 * would. Each test seeds its own media row with media, so counters such as "0评论" start from zero.
 * It then opens each screen from the intent the previous one started (next, open, link), or from
 * the app's link scheme. Results are checked twice: in the UI counters and texts, and in the
 * server tables, read back with stored and praised. The Singleton login listener is the one piece
 * of app state the tests check directly.
 */
package com.privelix.entertainmentassistant.dance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.found.TVProgramReplyListActivity;
import com.privelix.entertainmentassistant.my.MessagesTest;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Singleton;

import stubs.server.Table;

/** Articles and guides, their comment pages, and the older news comment page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticlesTest {

	/** A new media item on the server, so each test has its own comments and counts. */
	static int media(int type, String title) throws Exception {
		// Builds the row by media type, for example media(2, "入门攻略"): no file path, menu 推荐,
		// sub_menu 攻略, sub_menu_id 1. fromFeed later looks for the matching row text
		// "【推荐•攻略】入门攻略".
		JSONObject row = new JSONObject();
		row.put("media_type", type);
		row.put("title", title);
		// article() waits for this body text to appear, so it must stay title + "的正文".
		row.put("content", title + "的正文");
		row.put("icon", "/pic/media.png");
		row.put("display_mode", "image_text");
		row.put("web_url", "");
		row.put("file_path", type == 1 ? "/video/lesson1.mp4" : "");
		// Shown on the recommend feed (every item, those without a time first); a topic also on 活动.
		String sub = type == 1 ? "视频" : type == 2 ? "攻略" : type == 3 ? "话题" : "资讯";
		// Only type 3 goes under the activity menu with sub_menu_id 4; every other type is filed
		// under recommend with id 1.
		row.put("menu_type", type == 3 ? "activity" : "recommend");
		row.put("sub_menu_id", type == 3 ? 4 : 1);
		row.put("menu", type == 3 ? "活动" : "推荐");
		row.put("sub_menu", sub);
		// add hands back the stored row with its id key filled in, and that server-assigned id is
		// what the tests compare against.
		return table("media", "media_id").add(row).getIntValue("media_id");
	}

	static Table table(String name, String idKey) {
		try {
			return AppHost.server().table(name, idKey);
		} catch (IOException e) {
			// Rethrown unchecked so the helpers and the lambdas passed to AppHost.await need not
			// declare IOException.
			throw new AssertionError(e);
		}
	}

	static Table comments() {
		return table("comments", "reply_id");
	}

	/** The comments stored on a media item by a user with this text. */
	static List<JSONObject> stored(int id, int user, String text) {
		// All three fields must match, so an empty list means no such comment. A blank post
		// checked with text "" finds nothing unless an empty comment was stored.
		return comments().where(c -> c.getIntValue("operate_id") == id
				&& c.getIntValue("user_id") == user && text.equals(c.getString("reply_content")));
	}

	static boolean praised(int user, int type, int target) {
		// The praise type codes used by these tests are 3 for a media item and 6 for a comment.
		return !table("praises", "id").where(p -> p.getIntValue("user_id") == user
				&& p.getIntValue("praise_type") == type && p.getIntValue("target_id") == target).isEmpty();
	}

	@SuppressWarnings("unchecked")
	static ActivityController<Activity> open(Intent intent) throws Exception {
		// The class is loaded from the intent's component name so any started intent can be built;
		// setup() then takes the activity through create, start and resume.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
	}

	/** The activity this one started, opened. */
	static ActivityController<Activity> next(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
		// next one; with none started it returns null and open fails.
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** A web link kuaishi://open?media_id=..&media_type=.. opened as the system would, through the manifest. */
	static ActivityController<Activity> link(int id, int type) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kuaishi://open?media_id=" + id + "&media_type=" + type));
		// The manifest's intent filters pick the activity, just as the system would for a tapped
		// link; the chosen class is then set on the intent so open can load it.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return open(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	static String text(Activity activity, int id) {
		// Throws ClassCastException if the view with this id is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types into a text box as a person does, into the text it holds. */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).getText().append(text);
	}

	/** The recommend feed's row of a media item (see media), tapped: the screen it opens. */
	static ActivityController<Activity> fromFeed(Activity main, int type, String title) throws Exception {
		// Must build the same label media stores. For example, type 0 gives "【推荐•资讯】" + title and
		// type 3 gives "【活动•话题】" + title.
		String sub = type == 1 ? "视频" : type == 2 ? "攻略" : type == 3 ? "话题" : "资讯";
		String row = "【" + (type == 3 ? "活动" : "推荐") + "•" + sub + "】" + title;
		android.view.View page = HomeFeedsTest.tab(main, "推荐", RecommendFragement.class, row);
		HomeFeedsTest.tapRow(page, row);
		return next(main);
	}

	static ActivityController<Activity> article(Activity main, int type, String title) throws Exception {
		ActivityController<Activity> detail = fromFeed(main, type, title);
		// The detail body loads after the screen opens, so the method waits for the body text
		// before handing the activity to the test.
		assertEquals(ImformationAcitivityDetail.class, detail.get().getClass());
		AppHost.await(() -> AppHost.texts(detail.get()).contains(title + "的正文"));
		return detail;
	}

	@Test
	public void readArticleAndCommentOnIt() throws Exception {
		AppHost.loginAs(1);
		int id = media(0, "舞蹈大赛开幕");
		Activity detail = article(AppHost.startMain(), 0, "舞蹈大赛开幕").get();
		assertTrue(AppHost.texts(detail).contains("舞蹈大赛开幕"));
		type(detail, R.id.chart_editTextAnswer, "写得真好");
		AppHost.tap(detail, "发表");
		// The counter moves from "0评论" to "1评论" only once the server has accepted the comment, so
		// waiting on it also waits for the post.
		AppHost.await(() -> AppHost.texts(detail).contains("1评论"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored(id, 1, "写得真好").size());
	}

	@Test
	public void commentAsksLoginThenPostsAndNeedsText() throws Exception {
		// With user 0, tapping 发表 starts the login screen instead of posting.
		AppHost.loginAs(0);
		int id = media(0, "登录后评论");
		ActivityController<Activity> page = article(AppHost.startMain(), 0, "登录后评论");
		Activity detail = page.get();
		type(detail, R.id.chart_editTextAnswer, "登录后发的");
		AppHost.tap(detail, "发表");
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		AppHost.loginAs(2);
		// Pausing and resuming plays the return from login; the resume sends the pending comment
		// as user 2.
		page.pause().resume();
		AppHost.await(() -> AppHost.texts(detail).contains("1评论"));
		assertEquals(1, stored(id, 2, "登录后发的").size());
		// The comment is posted, not the share sheet shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup == null || !popup.isShowing());
		// Text of only spaces is refused with a toast, and no comment row is stored.
		type(detail, R.id.chart_editTextAnswer, "   ");
		AppHost.tap(detail, "发表");
		assertEquals("请正确填写评论内容", ShadowToast.getTextOfLatestToast());
		assertTrue(stored(id, 2, "").isEmpty());
	}

	@Test
	public void commentPagePraiseFavouriteCommentLikeAndReply() throws Exception {
		AppHost.loginAs(1);
		int id = media(2, "入门攻略");
		Activity detail = article(AppHost.startMain(), 2, "入门攻略").get();
		// The count button starts at "0评论" because the media row was just made.
		AppHost.tap(detail, "0评论");
		ActivityController<Activity> pageController = next(detail);
		Activity page = pageController.get();
		assertEquals(ImformationCommentActivity.class, page.getClass());
		page.findViewById(R.id.img_parse_imforcomment).performClick();
		AppHost.await(() -> text(page, R.id.text_num_parse_imforcomment).equals("1"));
		assertTrue(praised(1, 3, id));
		// This icon toggles the favourite, and the favorites row is stored with kind "media".
		page.findViewById(R.id.text_num_reply_imforcomment).performClick();
		AppHost.await(() -> !table("favorites", "id").where(f -> f.getIntValue("user_id") == 1
				&& "media".equals(f.getString("kind")) && f.getIntValue("target_id") == id).isEmpty());
		type(page, R.id.chart_editTextAnswer, "第一条评论");
		AppHost.tap(page, "发表");
		AppHost.await(() -> text(page, R.id.textView_CommentNum).equals("1条评论"));
		AppHost.await(() -> AppHost.texts(page).contains("第一条评论"));
		// The article's own count button is updated too, not just the comment page.
		assertEquals("1评论", text(detail, R.id.chart_buttonAnswer));
		int comment = stored(id, 1, "第一条评论").get(0).getIntValue("reply_id");
		page.findViewById(R.id.linear_praise).performClick();
		AppHost.await(() -> text(page, R.id.textDianzan).equals("1"));
		assertTrue(praised(1, 6, comment));
		// Replying keeps the article's login listener, which counts the reply on the article.
		page.findViewById(R.id.linear_huifu).performClick();
		// Opening the reply screen leaves the detail activity as the Singleton login listener,
		// which is how the reply is counted on the article as "2评论".
		assertSame(detail, Singleton.getInstance().getLoginListener());
		Activity reply = next(page).get();
		type(reply, R.id.topic_answer_editText, "回复一下");
		reply.findViewById(R.id.topic_buttonReport).performClick();
		AppHost.await(reply::isFinishing);
		assertEquals("2评论", text(detail, R.id.chart_buttonAnswer));
		// Pausing and resuming the comment page reloads its list, so the comment shows its reply
		// count of 1.
		pageController.pause().resume();
		AppHost.await(() -> text(page, R.id.textHui).equals("1"));
		page.findViewById(R.id.linear_huifu).performClick();
		Activity replies = next(page).get();
		assertEquals(TVProgramReplyListActivity.class, replies.getClass());
		AppHost.await(() -> AppHost.texts(replies).contains("回复一下"));
	}

	/** Favourited on its page, an article lists under 我 → 我的收藏 → 资讯; taken back from there, its row goes. */
	@Test
	public void favouriteArticleListsUnderMyCollectionsUntilTakenBack() throws Exception {
		PollsTest.newUser(0);
		int id = media(0, "值得收藏");
		Activity main = AppHost.startMain();
		// Favourited here: the icon must end as news_like_y.
		favourite(article(main, 0, "值得收藏").get(), R.drawable.news_like_y);
		// 我的收藏 shows the date, which every item but the ones made here has.
		table("media", "media_id").get(id).put("time", "2026-12-05 10:00:00");
		main.findViewById(R.id.tab_my).performClick();
		AppHost.idleFor(1);
		MessagesTest.press(main, "我的收藏");
		ActivityController<Activity> collections = next(main);
		((ViewPager) collections.get().findViewById(R.id.collect_pager)).setCurrentItem(2, false);
		AppHost.await(() -> AppHost.texts(collections.get()).contains("值得收藏"));
		HomeFeedsTest.tapRow(collections.get().getWindow().getDecorView(), "值得收藏");
		Activity detail = next(collections.get()).get();
		AppHost.await(() -> AppHost.texts(detail).contains("值得收藏的正文"));
		// Taken back: the icon must end as news_like.
		favourite(detail, R.drawable.news_like);
		// The pause and resume reload the list; the article's row is gone once the list shows its
		// title no more.
		collections.pause().resume();
		AppHost.await(() -> !AppHost.texts(collections.get()).contains("值得收藏"));
	}

	/** Taps the favourite icon on the article's comment page; once the answer turns it, it shows this icon. */
	static void favourite(Activity detail, int icon) throws Exception {
		AppHost.tap(detail, "0评论");
		ImageView star = next(detail).get().findViewById(R.id.text_num_reply_imforcomment);
		// Reads which drawable resource the icon was built from, so the test can wait for the
		// tap's answer to change it.
		IntSupplier shown = () -> shadowOf(star.getDrawable()).getCreatedFromResId();
		int before = shown.getAsInt();
		star.performClick();
		AppHost.await(() -> shown.getAsInt() != before);
		assertEquals(icon, shown.getAsInt());
	}

	@Test
	public void olderCommentPagePagesPraisesAndComments() throws Exception {
		AppHost.loginAs(3);
		int id = media(0, "旧评论页");
		// Eleven comments by user 2 cannot all fit on the first load: 评论2 shows at once, and 评论1
		// only after the footer refresh asks for more.
		for (int i = 1; i <= 11; i++) {
			JSONObject c = new JSONObject();
			c.put("operate_id", id);
			c.put("media_type", 0);
			c.put("user_id", 2);
			c.put("reply_name", "丽丽");
			c.put("reply_content", "评论" + i);
			c.put("create_time", "2026-12-03 10:00:00");
			comments().add(c);
		}
		Activity detail = article(AppHost.startMain(), 0, "旧评论页").get();
		AppHost.tap(detail, "11评论");
		Activity page = next(detail).get();
		AppHost.tap(page, "11条评论");
		Activity old = next(page).get();
		assertEquals(ImforCommentActivity.class, old.getClass());
		AppHost.await(() -> AppHost.texts(old).contains("评论2"));
		assertFalse(AppHost.texts(old).contains("评论1"));
		((ImforCommentActivity) old).onFooterRefresh(null);
		AppHost.await(() -> AppHost.texts(old).contains("评论1"));
		old.findViewById(R.id.img_parse_imforcomment).performClick();
		AppHost.await(() -> text(old, R.id.text_num_parse_imforcomment).equals("1"));
		assertTrue(praised(3, 3, id));
		type(old, R.id.chart_editTextAnswer, "旧页上的评论");
		// Posting here raises the page's count from eleven to "12条评论" and shows the new text.
		AppHost.tap(old, "评论");
		AppHost.await(() -> text(old, R.id.text_num_reply_imforcomment).equals("12条评论"));
		assertTrue(AppHost.texts(old).contains("旧页上的评论"));
	}

	@Test
	public void linkWithoutItsTypeOpensNothing() throws Exception {
		AppHost.server();
		// The link has media_id but no media_type. The activity that resolves it finishes without
		// starting anything.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kuaishi://open?media_id=1"));
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Activity js = open(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)).get();
		assertTrue(js.isFinishing());
		assertNull(shadowOf(js).getNextStartedActivity());
	}

	/** A page of the older comment page that did not come is neither a crash nor skipped later. */
	@Test
	public void olderCommentPageAfterAPageThatDidNotCome() throws Exception {
		AppHost.loginAs(3);
		int id = media(0, "旧页取不到");
		for (int i = 1; i <= 11; i++) {
			// Eleven comments again, so the oldest, 评论1, needs a second page.
			VideoTopicTest.comment(id, 0, "评论" + i);
		}
		Activity detail = article(AppHost.startMain(), 0, "旧页取不到").get();
		AppHost.tap(detail, "11评论");
		Activity page = next(detail).get();
		AppHost.tap(page, "11条评论");
		Table media = table("media", "media_id");
		JSONObject row = media.get(id);
		// Removing the media row makes the fetches after it fail, while the activity still opens.
		media.remove(id);
		ImforCommentActivity old = (ImforCommentActivity) next(page).get();
		AppHost.settle();
		// A footer refresh that fails must not crash; the page stays empty.
		old.onFooterRefresh(null);
		AppHost.settle();
		media.add(row);
		// With the row back, the header refresh loads the first page.
		old.onHeaderRefresh(null);
		AppHost.await(() -> AppHost.texts(old).contains("评论2"));
		media.remove(id);
		// A second failed footer refresh, then a retry with the row restored, must still bring
		// 评论1. The page that did not arrive is asked for again rather than skipped.
		old.onFooterRefresh(null);
		AppHost.settle();
		media.add(row);
		old.onFooterRefresh(null);
		AppHost.await(() -> AppHost.texts(old).contains("评论1"));
	}
}
