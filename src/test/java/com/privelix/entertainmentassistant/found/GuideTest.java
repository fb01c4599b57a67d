/*
 * Robolectric tests that drive the TV guide screens opened from the found tab and check them
 * against the server from AppHost.server(), whose tables the tests seed before opening a screen
 * and read back after each tap. The static helpers build on each other: guide opens the schedule
 * and waits for its progress bar to go, reviews switches to the review tab, program taps a tile
 * and waits for a named comment, and comments and row read a comment list through its adapter.
 * Assertions then look at started intents, toasts, dialogs and server rows. User 0 opens the
 * screens logged out, so actions that need an account start LoginActivity instead.
 */
package com.privelix.entertainmentassistant.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.my.Chat4Star;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.ScrollViewX;
import com.privelix.entertainmentassistant.util.Singleton;

import stubs.server.Table;

/** The TV guide: schedules, channels, programme reviews, details, comments and replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest {

	static FragmentActivity guide(int user) throws Exception {
		// Opens the found tab as this user and taps its guide entry; the guide is the next
		// activity that tap starts.
		Activity main = FoundTest.found(user);
		FoundTest.click(main, "节目点评");
		FragmentActivity guide = (FragmentActivity) AppHost.next(main);
		AppHost.idleFor(1);
		// The guide counts as loaded only once the progress layout is GONE, so callers start from
		// the first schedule page.
		AppHost.await(() -> guide.findViewById(R.id.linearlayout_progress).getVisibility() == View.GONE);
		return guide;
	}

	static GuideProgramListFragement schedule(FragmentActivity guide) {
		// The cast holds while the schedule fragment fills the container, as it does right after
		// guide returns.
		return (GuideProgramListFragement) guide.getSupportFragmentManager().findFragmentById(R.id.guide_fragment_container);
	}

	/** The programme page showing this name, inside the view. */
	static View page(View root, String name) {
		// Schedule rows are found by climbing to the ancestor that holds the like control.
		return page(root, name, R.id.linear_like);
	}

	/** The view around this text that holds the given control. */
	static View page(View root, String name, int control) {
		View view = AppHost.withText(root, name);
		// Climbs from the text's view until an ancestor holds the control; the text must be on
		// screen and the control must exist above it, otherwise the loop ends in an exception
		// instead of returning null.
		while (view.findViewById(control) == null) {
			view = (View) view.getParent();
		}
		return view;
	}

	static int attitudes(int program, int attitude) throws Exception {
		// Counts tv_attitudes rows for this programme and attitude; the tests pass 0 for a like
		// and 1 for a dislike, the same values the comment screen receives as its attitude extra.
		return AppHost.server().table("tv_attitudes", "id").where(a -> a.getIntValue("program_id") == program
				&& a.getIntValue("attitude") == attitude).size();
	}

	/** The review tab of the guide, loaded. */
	static FragmentActivity reviews(int user) throws Exception {
		FragmentActivity guide = guide(user);
		// Switching tabs swaps the fragment in the guide; the review home counts as loaded once
		// its 最热 heading appears.
		guide.findViewById(R.id.radio_guide_programcomment).performClick();
		AppHost.idleFor(1);
		AppHost.await(() -> AppHost.texts(guide).contains("最热"));
		return guide;
	}

	/** A programme's detail page opened from a review tile, loaded. */
	static TVProgramActivity program(int user, String name, String loaded) throws Exception {
		// Opens the review tab first, since the programme tiles are only there.
		return program(reviews(user), name, loaded);
	}

	static TVProgramActivity program(FragmentActivity guide, String name, String loaded) throws Exception {
		// The tile is tapped by its name, and the detail page is the activity that tap starts.
		FoundTest.click(guide, name);
		TVProgramActivity program = (TVProgramActivity) AppHost.next(guide);
		// Waiting for a known comment, not just any content, makes sure the first comment page has
		// arrived and not only the header.
		AppHost.await(() -> comments(program.findViewById(R.id.list_program)).contains(loaded));
		return program;
	}

	/** The contents of the comments a comment list holds. */
	static List<String> comments(ListView list) {
		// An unset adapter yields an empty list, so callers can poll this before the first load
		// ends.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Null items are skipped; a header added without data shows up in a wrapping
			// HeaderViewListAdapter as null, which keeps the positions in this list free of
			// headers.
			if (item != null) {
				// Each item goes through fastjson's toJSON and its content field is read, so any
				// item type with a content property works.
				texts.add(((JSONObject) JSON.toJSON(item)).getString("content"));
			}
		}
		return texts;
	}

	/** The comment's row, scrolled into view. */
	static View row(ListView list, String content) {
		// List positions count headers first, so the comment's index among the contents is shifted
		// by the header count: with one header, the third comment (index 2) is selected at
		// position 3.
		list.setSelection(comments(list).indexOf(content) + list.getHeaderViewsCount());
		// One idle step lets the list lay out the selected row before it is searched.
		AppHost.idleFor(1);
		// The row is the ancestor holding the like image, so its like, reply and edit controls can
		// be reached from it.
		return page(list, content, R.id.img_zan_item_program);
	}

	static JSONObject comment(int program, int user, String content) throws Exception {
		// Builds a tv_comments row with a fixed score of 6 and a fixed creation time for this
		// programme and user.
		JSONObject row = new JSONObject();
		row.put("program_id", program);
		row.put("user_id", user);
		row.put("content", content);
		row.put("score", 6);
		row.put("create_time", "2026-12-14 10:00:00");
		// Returns the row the table's add call gives back.
		return AppHost.server().table("tv_comments", "content_id").add(row);
	}

	/**
	 * Schedule: the first page has three rows and pulling up adds a fourth; then the date strip is
	 * moved to a later day and hour, and only programmes running then remain.
	 */
	@Test
	public void scheduleByDateAndTimeAcrossChannels() throws Exception {
		FragmentActivity guide = guide(601);
		ListView list = guide.findViewById(R.id.hackyVp_guide);
		assertEquals(3, list.getAdapter().getCount());
		// Calls the fragment's footer refresh directly with a null view, as a pull-up would.
		schedule(guide).onFooterRefresh(null);
		AppHost.await(() -> list.getAdapter().getCount() == 4);
		// Tomorrow at 21:00: the centre of the date strip moved there, then let go.
		ScrollViewX strip = guide.findViewById(R.id.horizontal_guide);
		ViewGroup days = guide.findViewById(R.id.linear_guide);
		View tomorrow = days.getChildAt(8);
		// Puts the screen centre inside that tile: the scroll offset is the tile's left edge plus
		// 85/96 of its width, minus half the screen width. 85/96 lies just past 21/24 = 84/96 of
		// the tile, and the selected label reads 21:00.
		strip.scrollTo(tomorrow.getLeft() + tomorrow.getWidth() * 85 / 96 - guide.getResources().getDisplayMetrics().widthPixels / 2, 0);
		AppHost.idleFor(1);
		assertEquals("21:00", ((TextView) guide.findViewById(R.id.selectedText)).getText().toString());
		// An ACTION_UP on the strip stands for lifting the finger; the test then waits for the
		// reload's progress bar to go.
		strip.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppHost.idleFor(1);
		AppHost.await(() -> guide.findViewById(R.id.linearlayout_progress).getVisibility() == View.GONE);
		String shown = FoundTest.texts(list);
		assertTrue(shown, shown.contains("新闻联播|19:00-24:00|") && shown.contains("快乐大本营|20:00-24:00|"));
		// Programmes not running at that hour must be gone from the list.
		assertFalse(shown.contains("天气预报") || shown.contains("舞林大会"));
	}

	/**
	 * Liking and disliking from the schedule: logged out the tap opens login; logged in it stores
	 * the attitude, updates the count and opens the comment screen with that attitude.
	 */
	@Test
	public void likeOrDislikeFromTheSchedule() throws Exception {
		FragmentActivity guide = guide(0);
		ListView list = guide.findViewById(R.id.hackyVp_guide);
		page(list, "新闻联播").findViewById(R.id.linear_like).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		int user = FoundTest.newUser("观众甲");
		AppHost.loginAs(user);
		page(list, "新闻联播").findViewById(R.id.linear_like).performClick();
		// The comment screen starts only after the server answers, so the test polls for it.
		AppHost.await(() -> shadowOf(guide).peekNextStartedActivity() != null);
		Intent comment = shadowOf(guide).getNextStartedActivity();
		assertEquals(TVProgarmCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(0, comment.getIntExtra("attitude", -1));
		// The shown like count must equal the server's count of likes for programme 2, the
		// programme this row belongs to.
		assertEquals(String.valueOf(attitudes(2, 0)), ((TextView) page(list, "新闻联播").findViewById(R.id.text_like)).getText());
		page(list, "新闻联播").findViewById(R.id.linear_unlike).performClick();
		AppHost.await(() -> shadowOf(guide).peekNextStartedActivity() != null);
		assertEquals(1, shadowOf(guide).getNextStartedActivity().getIntExtra("attitude", -1));
		assertEquals(String.valueOf(attitudes(2, 1)), ((TextView) page(list, "新闻联播").findViewById(R.id.text_unlike)).getText());
		// Tapping the dislike again asks, then takes it back without the comment screen.
		page(list, "新闻联播").findViewById(R.id.linear_unlike).performClick();
		// Confirms the take-back dialog with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Table all = AppHost.server().table("tv_attitudes", "id");
		// Waits until no attitude row is left for this user, which shows the dislike was removed.
		AppHost.await(() -> all.where(a -> a.getIntValue("user_id") == user).isEmpty());
		AppHost.idleFor(1);
		// After one more idle step, still nothing was started.
		assertNull(shadowOf(guide).getNextStartedActivity());
	}

	/**
	 * The first share target starts ShareTopic with the programme's id, media type and title.
	 */
	@Test
	public void shareAProgrammeToMyDynamics() throws Exception {
		FragmentActivity guide = guide(601);
		page(guide.findViewById(R.id.hackyVp_guide), "新闻联播").findViewById(R.id.linear_share).performClick();
		GridView targets = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview_share);
		targets.performItemClick(null, 0, 0);
		Intent share = shadowOf(guide).getNextStartedActivity();
		// Only the class name after the last dot is compared, so the package of ShareTopic does
		// not matter.
		assertEquals("ShareTopic", share.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(2, share.getIntExtra("media_id", 0));
		// 10 is also the type the chat room intent and the chat room requests carry.
		assertEquals(10, share.getIntExtra("media_type", 0));
		assertEquals("新闻联播", share.getStringExtra("title"));
	}

	/**
	 * Seeds a like on programme 8 for the new user before opening the guide, so the channel page
	 * can show that programme as liked.
	 */
	@Test
	public void channelDayScheduleAndLive() throws Exception {
		int user = FoundTest.newUser("观众乙");
		JSONObject like = new JSONObject();
		like.put("user_id", user);
		like.put("program_id", 8);
		like.put("attitude", 0);
		AppHost.server().table("tv_attitudes", "id").add(like);
		FragmentActivity guide = guide(user);
		ListView list = guide.findViewById(R.id.hackyVp_guide);
		// The image of the first schedule row opens that row's channel.
		list.getChildAt(0).findViewById(R.id.linear_image).performClick();
		Activity channel = AppHost.next(guide);
		AppHost.await(() -> AppHost.texts(channel).contains("天气预报"));
		assertTrue(AppHost.texts(channel).containsAll(Arrays.asList("中央一台", "新闻联播", "12:00-19:00")));
		ImageView liked = page(channel.findViewById(R.id.guide_list_tv), "天气预报").findViewById(R.id.image_like);
		// The icon is checked by the drawable resource it was created from, which must be the
		// liked variant.
		assertEquals(R.drawable.program_like_t, shadowOf(liked.getDrawable()).getCreatedFromResId());
		channel.findViewById(R.id.right).performClick();
		Intent live = shadowOf(channel).getNextStartedActivity();
		assertEquals(TVLiveActivity.class.getName(), live.getComponent().getClassName());
		// The live url must answer HTTP 200, so it has to point at something the server actually
		// serves.
		assertEquals(200, ((HttpURLConnection) new URL(live.getStringExtra("url")).openConnection()).getResponseCode());
	}

	/**
	 * Review home: headings and tiles, search with empty, matching and unmatched keywords, the
	 * see-more list, and switching tabs back and forth.
	 */
	@Test
	public void reviewHomeSeeMoreAndSearch() throws Exception {
		FragmentActivity guide = reviews(601);
		assertTrue(AppHost.texts(guide).containsAll(Arrays.asList("精彩推荐", "最热", "最新", "飙升", "舞林大会")));
		TextView search = guide.findViewById(R.id.text_pop_menu_top_name);
		// A comment posted elsewhere tells the registered listener to refresh: the search stays.
		Singleton.getInstance().getLoginListener().enterActivity(601, "onRefresh");
		assertEquals(View.VISIBLE, search.getVisibility());
		search.performClick();
		// An empty keyword is answered with a toast.
		assertEquals("请输入搜索关键词", ShadowToast.getTextOfLatestToast());
		((EditText) guide.findViewById(R.id.edit_search)).setText("舞");
		search.performClick();
		Activity found = AppHost.next(guide);
		AppHost.await(() -> AppHost.texts(found).contains("舞蹈风暴"));
		// Results for 舞 hold both matching programmes and the channel shown for 舞林大会.
		assertTrue(AppHost.texts(found).toString(), AppHost.texts(found).containsAll(Arrays.asList("搜索结果", "舞林大会", "湖南卫视")));
		guide.findViewById(R.id.relativelayout_guide_seemore).performClick();
		Activity hot = AppHost.next(guide);
		AppHost.await(() -> AppHost.texts(hot).contains("舞林大会"));
		assertTrue(AppHost.texts(hot).contains("最热"));
		// Back to the schedule tab and to the reviews again: the same reviews come back.
		guide.findViewById(R.id.radio_guide_programlist).performClick();
		AppHost.idleFor(1);
		guide.findViewById(R.id.radio_guide_programcomment).performClick();
		AppHost.idleFor(1);
		assertTrue(AppHost.texts(guide).contains("最热"));
		((EditText) guide.findViewById(R.id.edit_search)).setText("没有这个节目");
		guide.findViewById(R.id.text_pop_menu_top_name).performClick();
		Activity none = AppHost.next(guide);
		// With no match the result screen shows a dialog; confirming it finishes that screen.
		AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idleFor(1);
		assertTrue(none.isFinishing());
	}

	/**
	 * Detail page: header texts, share and photos, following twice, and paging of a programme with
	 * more comments than fit on one page.
	 */
	@Test
	public void programmeDetailPhotosCommentsAndFollow() throws Exception {
		int user = FoundTest.newUser("观众丙");
		FragmentActivity guide = reviews(user);
		TVProgramActivity program = program(guide, "舞林大会", "舞者们太棒了");
		// The header shows the name, one text with channel, category and airtime on three lines,
		// and the figure 3.
		assertTrue(AppHost.texts(program).containsAll(Arrays.asList("舞林大会", "湖南卫视\n类别：舞蹈\n每周六 20:00", "3")));
		program.findViewById(R.id.btn_share_program).performClick();
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview_share)).performItemClick(null, 0, 0);
		// Sharing from the detail carries media id 1, the id of 舞林大会.
		assertEquals(1, shadowOf(program).getNextStartedActivity().getIntExtra("media_id", 0));
		program.findViewById(R.id.ll_photos_program).performClick();
		// The photos screen receives a picture path under the server's files.
		assertTrue(shadowOf(program).getNextStartedActivity().getStringExtra("contentpic").contains("/files/pic/user1.png"));
		Table favorites = AppHost.server().table("favorites", "id");
		program.findViewById(R.id.rl_attention_program).performClick();
		AppHost.await(() -> AppHost.texts(program).contains("取消关注"));
		// The first follow tap stores exactly one favorites row of kind tv for programme 1, and
		// the button turns to 取消关注.
		assertEquals(1, favorites.where(f -> f.getIntValue("user_id") == user && "tv".equals(f.getString("kind"))
				&& f.getIntValue("target_id") == 1).size());
		program.findViewById(R.id.rl_attention_program).performClick();
		// A second tap removes the row again.
		AppHost.await(() -> favorites.where(f -> f.getIntValue("user_id") == user).isEmpty());
		// More comments than one page: pulling up adds the next page.
		for (int i = 0; i < 11; i++) {
			// Adds 11 comments by user 2 to programme 7, which the search for 风暴 reaches as 舞蹈风暴.
			comment(7, 2, "风暴评论" + i);
		}
		((EditText) guide.findViewById(R.id.edit_search)).setText("风暴");
		guide.findViewById(R.id.text_pop_menu_top_name).performClick();
		Activity found = AppHost.next(guide);
		AppHost.await(() -> AppHost.texts(found).contains("舞蹈风暴"));
		FoundTest.click(found, "舞蹈风暴");
		TVProgramActivity storm = (TVProgramActivity) AppHost.next(found);
		ListView comments = storm.findViewById(R.id.list_program);
		// The first load settles at 11 adapter items; the footer refresh must then make the count
		// grow.
		AppHost.await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 11);
		storm.onFooterRefresh(null);
		AppHost.await(() -> comments.getAdapter().getCount() > 11);
	}

	/**
	 * Writing a comment: an empty one is refused, like and follow act at once, four stars are
	 * stored as score 8, and editing keeps the score while changing the text.
	 */
	@Test
	public void rateCommentLikeFollowAndEditMyComment() throws Exception {
		int user = FoundTest.newUser("观众丁");
		TVProgramActivity program = program(user, "快乐大本营", "每周必看");
		program.findViewById(R.id.btn_comment_program).performClick();
		Intent open = shadowOf(program).getNextStartedActivity();
		// The comment screen is started from the recorded intent so that same intent can later be
		// answered with a result.
		Activity write = AppHost.start(open);
		AppHost.await(() -> AppHost.texts(write).contains("关注"));
		write.findViewById(R.id.textview_right).performClick();
		assertEquals("评论不能不为空！", ShadowToast.getTextOfLatestToast());
		write.findViewById(R.id.rl_like_commentprogram).performClick();
		// The like button on the write screen stores attitude 0 for programme 3, the programme
		// opened here.
		AppHost.await(() -> attitudeOf(user, 3) == 0);
		write.findViewById(R.id.rl_commentprogram_attention).performClick();
		AppHost.await(() -> AppHost.texts(write).contains("已关注"));
		((RatingBar) write.findViewById(R.id.ratingbar_commentprogram)).setRating(4);
		((EditText) write.findViewById(R.id.edit_commentprogram)).setText("越来越好看");
		write.findViewById(R.id.textview_right).performClick();
		AppHost.await(write::isFinishing);
		Table comments = AppHost.server().table("tv_comments", "content_id");
		List<JSONObject> mine = comments.where(c -> c.getIntValue("user_id") == user);
		assertEquals(1, mine.size());
		// Four stars on the rating bar are stored as score 8, twice the star count.
		assertEquals(8f, mine.get(0).getFloatValue("score"), 0.01);
		// Answering the recorded intent with RESULT_OK makes the detail reload, after which the
		// button reads 编辑评论 and the comment shows in the list of my comments.
		shadowOf(program).receiveResult(open, Activity.RESULT_OK, null);
		AppHost.await(() -> AppHost.texts(program).contains("编辑评论")
				&& comments(program.findViewById(R.id.list_mycomment_program)).contains("越来越好看"));
		// Editing: the box and the stars come back as stored, only the text changes.
		program.findViewById(R.id.btn_comment_program).performClick();
		Activity edit = AppHost.next(program);
		EditText text = edit.findViewById(R.id.edit_commentprogram);
		// The edit screen loads the stored text into the box before it is changed.
		AppHost.await(() -> text.getText().toString().equals("越来越好看"));
		text.setText("越来越好看了");
		edit.findViewById(R.id.textview_right).performClick();
		AppHost.await(edit::isFinishing);
		assertEquals("越来越好看了", mine.get(0).getString("content"));
		// The score stays 8, so the edit sends the stored rating back unchanged.
		assertEquals(8f, mine.get(0).getFloatValue("score"), 0.01);
	}

	/**
	 * Returns the attitude this user holds on the programme, or -1 when there is none.
	 */
	static int attitudeOf(int user, int program) {
		try {
			List<JSONObject> rows = AppHost.server().table("tv_attitudes", "id")
					.where(a -> a.getIntValue("user_id") == user && a.getIntValue("program_id") == program);
			return rows.isEmpty() ? -1 : rows.get(0).getIntValue("attitude");
		} catch (Exception e) {
			// Wraps the checked exception in AssertionError so this can run inside an await
			// condition, unlike attitudes, which declares throws Exception.
			throw new AssertionError(e);
		}
	}

	/**
	 * Logged out, the chat, follow and comment-like taps start an activity with a flag; logging in
	 * and calling the registered listener with that flag resumes the action.
	 */
	@Test
	public void chatFollowAndLikeAfterLoggingInFromTheDetail() throws Exception {
		TVProgramActivity program = program(0, "舞林大会", "舞者们太棒了");
		program.findViewById(R.id.rl_chatroom_program).performClick();
		// The tap while logged out starts an activity carrying the chatroom flag.
		assertEquals("chatroom", shadowOf(program).getNextStartedActivity().getStringExtra("flag"));
		int user = FoundTest.newUser("观众戊");
		AppHost.loginAs(user);
		// Calling the listener with the same flag, as on return from login, continues the chat
		// tap.
		Singleton.getInstance().getLoginListener().enterActivity(user, "chatroom");
		AppHost.await(() -> shadowOf(program).peekNextStartedActivity() != null);
		Intent chat = shadowOf(program).getNextStartedActivity();
		assertEquals(Chat4Star.class.getName(), chat.getComponent().getClassName());
		// The chat for this programme has type 10, id 1, a title made of the programme name and
		// 聊天室, and voice off.
		assertEquals(10, chat.getExtras().getInt("type"));
		assertEquals(1, chat.getExtras().getInt("id"));
		assertEquals("舞林大会聊天室", chat.getExtras().getString("title"));
		assertFalse(chat.getExtras().getBoolean("hasVoice"));
		// Following after logging in there.
		Singleton.getInstance().getLoginListener().enterActivity(user, "attention");
		Table favorites = AppHost.server().table("favorites", "id");
		// The attention flag alone completes the follow on the server, without another tap.
		AppHost.await(() -> !favorites.where(f -> f.getIntValue("user_id") == user && f.getIntValue("target_id") == 1).isEmpty());
		// Liking a comment after logging in from its row.
		View others = row(program.findViewById(R.id.list_program), "舞者们太棒了");
		others.findViewById(R.id.img_zan_item_program).performClick();
		// The first like tap, before the listener has heard of the login, starts an activity
		// flagged reply.
		assertEquals("reply", shadowOf(program).getNextStartedActivity().getStringExtra("flag"));
		Singleton.getInstance().getLoginListener().enterActivity(user, "reply");
		// Once the reply flag is delivered, the same tap stores a praise of type 5 for this user.
		others.findViewById(R.id.img_zan_item_program).performClick();
		Table praises = AppHost.server().table("praises", "id");
		AppHost.await(() -> !praises.where(p -> p.getIntValue("praise_type") == 5 && p.getIntValue("user_id") == user).isEmpty());
		// Refused: a room without a user, a room that doesn't exist.
		assertEquals(1, FoundTest.post("/chatroom", "operate_type=enter_chatroom&media_type=10&chatroom_id=1&user_id=0").getIntValue("result"));
		assertEquals(1, FoundTest.post("/chatroom", "operate_type=enter_chatroom&media_type=10&chatroom_id=999&user_id=1").getIntValue("result"));
	}

	/**
	 * Comment likes, the reply thread with paging and a new reply, deleting my own comment, and
	 * two refused server calls.
	 */
	@Test
	public void commentLikesDeletesAndReplyThreads() throws Exception {
		int user = FoundTest.newUser("观众己");
		comment(1, user, "我的评论要删掉");
		for (int i = 0; i < 11; i++) {
			JSONObject reply = new JSONObject();
			// The 11 replies go to comment 1 as user 2; comment 1 belongs to someone else, which
			// is why deleting it at the end is refused.
			reply.put("comment_id", 1);
			reply.put("user_id", 2);
			reply.put("content", "楼中楼" + i);
			reply.put("create_time", "2026-12-15 10:00:00");
			AppHost.server().table("tv_replies", "content_id").add(reply);
		}
		TVProgramActivity program = program(user, "舞林大会", "舞者们太棒了");
		View others = row(program.findViewById(R.id.list_program), "舞者们太棒了");
		others.findViewById(R.id.img_zan_item_program).performClick();
		Table praises = AppHost.server().table("praises", "id");
		AppHost.await(() -> !praises.where(p -> p.getIntValue("praise_type") == 5 && p.getIntValue("user_id") == user).isEmpty());
		// The reply thread: newest first, the first reply only after pulling up, then my reply.
		others.findViewById(R.id.img_reply_item_program).performClick();
		TVProgramReplyListActivity thread = (TVProgramReplyListActivity) AppHost.next(program);
		ListView replies = thread.findViewById(R.id.list_tvprogram_replylist);
		// The newest reply, 楼中楼10, is on the first page while the older 同意！ is not.
		AppHost.await(() -> comments(replies).contains("楼中楼10"));
		assertFalse(comments(replies).contains("同意！"));
		// Pulling up loads the next page, which reaches the older reply.
		thread.onFooterRefresh(null);
		AppHost.await(() -> comments(replies).contains("同意！"));
		// Opens the answer box; the reply posted from it must then show in the thread.
		thread.findViewById(R.id.rl_tvprogram_replylist_comment).performClick();
		((EditText) thread.findViewById(R.id.chart_editTextAnswer)).setText("我也来一句");
		thread.findViewById(R.id.chart_buttonAnswer).performClick();
		AppHost.await(() -> comments(replies).contains("我也来一句"));
		// Deleting my own comment.
		View mine = row(program.findViewById(R.id.list_mycomment_program), "我的评论要删掉");
		// The edit control of my comment's row offers deletion behind a confirm dialog.
		mine.findViewById(R.id.text_tvprogram_commentlist_edit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Table comments = AppHost.server().table("tv_comments", "content_id");
		AppHost.await(() -> comments.where(c -> c.getIntValue("user_id") == user).isEmpty());
		// With my only comment gone, the detail's button reads 评论 again.
		AppHost.await(() -> ((TextView) program.findViewById(R.id.btn_comment_program)).getText().toString().equals("评论"));
		// Refused: deleting someone else's comment, an empty reply.
		assertEquals(1, FoundTest.post("/programcomment", "operate_type=delete_comment&comment_id=1&user_id=" + user).getIntValue("result"));
		assertEquals(1, FoundTest.post("/programcomment", "operate_type=reply&comment_id=1&content=&user_id=" + user).getIntValue("result"));
	}

	/** Turning the device keeps one programme list in the guide. */
	@Test
	public void guideShownOnceAfterTurningTheDevice() throws Exception {
		Activity main = FoundTest.found(0);
		FoundTest.click(main, "节目点评");
		// The guide is built through a controller with the intent the found tab started, so it can
		// be recreated as on rotation.
		org.robolectric.android.controller.ActivityController<GuideTabListFragementActivity> guide = Robolectric
				.buildActivity(GuideTabListFragementActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		AppHost.settle();
		// recreate destroys and rebuilds the activity; restoring its fragments must not leave a
		// second list beside the new one.
		guide.recreate();
		AppHost.settle();
		ViewGroup container = (ViewGroup) guide.get().findViewById(R.id.guide_fragment_container);
		assertEquals(1, container.getChildCount());
		// Runs the rest of the lifecycle before the test ends.
		guide.pause().stop().destroy();
	}

	/**
	 * Share and chat tapped before the detail data: the chat still opens for programme 1 and the
	 * comments still load.
	 */
	@Test
	public void shareAndChatroomTappedBeforeTheDetailArrives() throws Exception {
		int user = FoundTest.newUser("观众庚");
		FragmentActivity guide = reviews(user);
		FoundTest.click(guide, "舞林大会");
		// Built by hand and resumed without waiting, so the taps reach the page before its data
		// has loaded.
		TVProgramActivity program = Robolectric.buildActivity(TVProgramActivity.class,
				shadowOf(guide).getNextStartedActivity()).create().start().resume().get();
		program.findViewById(R.id.btn_share_program).performClick();
		program.findViewById(R.id.rl_chatroom_program).performClick();
		// The chat start is polled for rather than expected at once.
		AppHost.await(() -> shadowOf(program).peekNextStartedActivity() != null);
		Intent chat = shadowOf(program).getNextStartedActivity();
		assertEquals(Chat4Star.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getExtras().getInt("id"));
		AppHost.await(() -> comments(program.findViewById(R.id.list_program)).contains("舞者们太棒了"));
	}

	/**
	 * After paging down to the oldest comment, a RESULT_OK from the comment screen reloads only
	 * the first page.
	 */
	@Test
	public void commentingAfterLoadingMoreShowsTheFirstPageAgain() throws Exception {
		for (int i = 0; i < 11; i++) {
			// 11 comments by user 3 on programme 7: 第一页10 shows on the first page and 第一页0 only
			// after a pull-up.
			comment(7, 3, "第一页" + i);
		}
		FragmentActivity guide = reviews(FoundTest.newUser("观众辛"));
		((EditText) guide.findViewById(R.id.edit_search)).setText("风暴");
		guide.findViewById(R.id.text_pop_menu_top_name).performClick();
		Activity found = AppHost.next(guide);
		AppHost.await(() -> AppHost.texts(found).contains("舞蹈风暴"));
		FoundTest.click(found, "舞蹈风暴");
		TVProgramActivity program = (TVProgramActivity) AppHost.next(found);
		ListView comments = program.findViewById(R.id.list_program);
		AppHost.await(() -> comments(comments).contains("第一页10"));
		program.onFooterRefresh(null);
		AppHost.await(() -> comments(comments).contains("第一页0"));
		program.findViewById(R.id.btn_comment_program).performClick();
		// Answers the comment screen's intent directly without running that screen.
		shadowOf(program).receiveResult(shadowOf(program).getNextStartedActivity(), Activity.RESULT_OK, null);
		AppHost.settle();
		// The first page is back: its comment is present and the one from the second page is gone.
		assertTrue(comments(comments).toString(), comments(comments).contains("第一页10"));
		assertFalse(comments(comments).contains("第一页0"));
	}
}
