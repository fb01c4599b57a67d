/*
 * Robolectric tests for the video player screen, its comment dialog, topic pages and web links
 * that open content, driven through views against the stub server via AppHost. ArticlesTest
 * helpers create media rows, open links, take the next started screen and check stored comments
 * and praises. Local helpers open a feed video, find its VideoView, search a view tree for a
 * GridView and seed comments. Playback is driven by hand through ShadowVideoView and a MediaPlayer
 * subclass. Logged-out cases check that each action is refused or sent to login, and the link test
 * maps each link type to the screen it starts.
 */
package com.privelix.entertainmentassistant.dance;

import static com.privelix.entertainmentassistant.dance.ArticlesTest.link;
import static com.privelix.entertainmentassistant.dance.ArticlesTest.media;
import static com.privelix.entertainmentassistant.dance.ArticlesTest.next;
import static com.privelix.entertainmentassistant.dance.ArticlesTest.praised;
import static com.privelix.entertainmentassistant.dance.ArticlesTest.stored;
import static com.privelix.entertainmentassistant.dance.ArticlesTest.table;
import static com.privelix.entertainmentassistant.dance.ArticlesTest.text;
import static com.privelix.entertainmentassistant.dance.ArticlesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.PlaybackParams;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.CommentDilagActivity;
import com.privelix.entertainmentassistant.JsActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.my.StarsChatActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;

/** Videos and their comment dialog, topics, and content opened from a web link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTopicTest {

	/** The recommend feed's row of a video made by media, tapped. */
	static Activity video(Activity main, String title) throws Exception {
		// The class check makes a row that opens another screen fail here, not at a later view
		// lookup.
		Activity video = ArticlesTest.fromFeed(main, 1, title).get();
		assertEquals(PlayVideoActivity.class, video.getClass());
		return video;
	}

	static android.widget.VideoView player(Activity video) {
		// The VideoView is the first child of the surface_view container; the cast fails if the
		// layout puts anything else there.
		return (android.widget.VideoView) ((ViewGroup) video.findViewById(R.id.surface_view)).getChildAt(0);
	}

	static GridView grid(View view) {
		// Depth-first search that returns the first GridView in child order, or null when the tree
		// has none. The loop condition also stops at leaves that are not ViewGroups.
		if (view instanceof GridView) {
			return (GridView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView grid = grid(((ViewGroup) view).getChildAt(i));
			if (grid != null) {
				return grid;
			}
		}
		return null;
	}

	static void comment(int id, int type, String text) {
		// Seeds a comment on the media id of the given type, written by user 3 with a fixed time,
		// directly into the comment list ArticlesTest keeps.
		JSONObject c = new JSONObject();
		c.put("operate_id", id);
		c.put("media_type", type);
		c.put("user_id", 3);
		c.put("reply_name", "大伟");
		c.put("reply_content", text);
		c.put("create_time", "2026-12-03 10:00:00");
		ArticlesTest.comments().add(c);
	}

	@Test
	public void watchVideoPlayPauseSeekFullscreenFavouriteScreenshotAndLikeComment() throws Exception {
		AppHost.loginAs(1);
		// media(1, ...) makes a video row and returns its id, which the comment, favourite and
		// stored-comment checks all use.
		int id = media(1, "街舞第二课");
		comment(id, 1, "动作很帅");
		Activity video = video(AppHost.startMain(), "街舞第二课");
		ShadowVideoView player = shadowOf(player(video));
		AppHost.await(() -> player.getVideoPath() != null);
		assertEquals(Constant.URL_ImageLoad + "/video/lesson1.mp4", player.getVideoPath());
		// The file is fetched from the served path. An MP4 file has the ftyp box type at bytes 4
		// to 7, so this shows the server returns a video.
		try (InputStream in = new URL(player.getVideoPath()).openStream()) {
			assertEquals("ftyp", new String(in.readAllBytes(), 4, 4, "US-ASCII"));
		}
		AppHost.await(() -> AppHost.texts(video).contains("动作很帅"));
		assertTrue(AppHost.texts(video).contains("街舞第二课"));
		// A 1500 duration is set before prepare, and the seek below depends on it.
		player.setDuration(1500);
		// The player Android hands over once the file is prepared (Robolectric's has no playback speed).
		player.getOnPreparedListener().onPrepared(new android.media.MediaPlayer() {
			PlaybackParams params = new PlaybackParams();

			@Override
			public PlaybackParams getPlaybackParams() {
				return params;
			}

			@Override
			public void setPlaybackParams(PlaybackParams p) {
				params = p;
			}
		});
		// A tap on the picture shows the controller: play, time, seek bar, time, screenshot, favourite, fullscreen.
		View surface = video.findViewById(R.id.surface_view);
		// Action 0 is ACTION_DOWN at (10, 10); idling the main looper lets the controller popup
		// show.
		surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup bar = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		// The play button toggles: the first tap starts playback and the second pauses it.
		bar.getChildAt(0).performClick();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		bar.getChildAt(0).performClick();
		assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
		SeekBar seek = (SeekBar) bar.getChildAt(2);
		SeekBar.OnSeekBarChangeListener seeking = shadowOf(seek).getOnSeekBarChangeListener();
		seeking.onStartTrackingTouch(seek);
		// Setting progress 500 between start and stop of tracking seeks. With a 1500 duration, the
		// assertion expects position 750.
		seek.setProgress(500);
		seeking.onStopTrackingTouch(seek);
		assertEquals(750, player(video).getCurrentPosition());
		// A screenshot needs a storage card and a frame; Robolectric's video view draws none.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		bar.getChildAt(4).performClick();
		assertEquals("内存不可用，请检查内存卡是否可用", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		bar.getChildAt(4).performClick();
		assertEquals("视频还在加载中，不能截图，请稍后", ShadowToast.getTextOfLatestToast());
		bar.getChildAt(5).performClick();
		// The favourite is checked in the favorites table for user 1, kind media and this id.
		AppHost.await(() -> !table("favorites", "id").where(f -> f.getIntValue("user_id") == 1
				&& "media".equals(f.getString("kind")) && f.getIntValue("target_id") == id).isEmpty());
		// Fullscreen turns the screen without restarting it, and turns it back.
		PackageManager pm = video.getPackageManager();
		ActivityInfo info = pm.getActivityInfo(new ComponentName(video, PlayVideoActivity.class), 0);
		// CONFIG_ORIENTATION in the manifest's configChanges keeps Android from recreating the
		// screen when the requested orientation changes.
		assertTrue((info.configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0);
		bar.getChildAt(6).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		assertEquals(View.GONE, video.findViewById(R.id.include_title).getVisibility());
		bar.getChildAt(6).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
		assertEquals(View.VISIBLE, video.findViewById(R.id.linearlayout_parent_comment).getVisibility());
		// The seeded comment's reply_id is looked up so the stored praise can be checked against
		// it after the tap turns its count to 1.
		int comment = stored(id, 3, "动作很帅").get(0).getIntValue("reply_id");
		video.findViewById(R.id.linear_praise).performClick();
		AppHost.await(() -> text(video, R.id.textDianzan).equals("1"));
		assertTrue(praised(1, 6, comment));
	}

	@Test
	public void writeVideoCommentWithEmoji() throws Exception {
		AppHost.loginAs(0);
		int id = media(1, "街舞第三课");
		Activity video = video(AppHost.startMain(), "街舞第三课");
		// A new video with no comments shows the empty-list prompt.
		AppHost.await(() -> AppHost.texts(video).contains("暂无评论，快来抢沙发吧"));
		video.findViewById(R.id.textview_write_comment).performClick();
		ActivityController<Activity> dialog = next(video);
		assertEquals(CommentDilagActivity.class, dialog.get().getClass());
		AppHost.tap(dialog.get(), "发表");
		assertEquals("评论内容不能为空，请输入评论内容", ShadowToast.getTextOfLatestToast());
		type(dialog.get(), R.id.chart_editTextAnswer, "跳得好");
		dialog.get().findViewById(R.id.chart_buttonBiaoqing).performClick();
		// Position 22 in the emoji grid appends the escaped pair that the expected text ends with.
		grid(dialog.get().findViewById(R.id.chart_linear)).performItemClick(null, 22, 22);
		AppHost.tap(dialog.get(), "发表");
		// While logged out, posting starts login first.
		assertEquals(LoginActivity.class.getName(), shadowOf(dialog.get()).getNextStartedActivity().getComponent().getClassName());
		AppHost.loginAs(2);
		// Pausing and resuming the dialog is the return from login; with user 2 logged in, it
		// posts the comment and finishes.
		dialog.pause().resume();
		assertTrue(dialog.get().isFinishing());
		AppHost.await(() -> AppHost.texts(video).contains("跳得好\uD83D\uDC4D"));
		assertEquals(1, stored(id, 2, "跳得好\uD83D\uDC4D").size());
	}

	/** A video with a long title opens the share sheet. */
	@Test
	public void shareVideoWithLongTitle() throws Exception {
		AppHost.loginAs(1);
		String title = "";
		// The 15-character phrase is repeated until the title reaches 80 characters: five copies
		// make 75, so six copies make 90.
		while (title.length() < 80) {
			title += "街舞大赛总决赛冠军之夜精彩回放";
		}
		int id = media(1, title);
		AppHost.startMain();
		// link(id, 1) opens a web link for the video, and next takes the screen it starts.
		Activity video = next(link(id, 1).get()).get();
		// shown is an effectively final copy for the lambda, since title is reassigned in the
		// loop.
		String shown = title;
		AppHost.await(() -> AppHost.texts(video).contains(shown));
		video.findViewById(R.id.right).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
	}

	@Test
	public void readTopicPraiseReplyAndShare() throws Exception {
		AppHost.loginAs(1);
		int id = media(3, "最难忘的舞台");
		comment(id, 3, "第一场公演");
		// 活动 → the topic's row.
		Activity main = AppHost.startMain();
		View tab = HomeFeedsTest.tab(main, "活动", CampaignFragment.class, "最难忘的舞台");
		ListView list = (ListView) tab.findViewById(R.id.datalist);
		list.performItemClick(null, HomeFeedsTest.position(list, "最难忘的舞台"), 0);
		Activity topic = next(main).get();
		assertEquals(TopicActivity.class, topic.getClass());
		AppHost.await(() -> AppHost.texts(topic).contains("\u2022 最难忘的舞台"));
		AppHost.await(() -> AppHost.texts(topic).contains("大伟:第一场公演"));
		assertTrue(AppHost.texts(topic).contains("最难忘的舞台的正文"));
		topic.findViewById(R.id.topic_linear_praise).performClick();
		AppHost.await(() -> text(topic, R.id.topic_text_praise).equals("1"));
		assertTrue(praised(1, 1, id));
		// The right button opens the reply box on this same screen, and a sent reply shows as
		// name:text.
		topic.findViewById(R.id.right).performClick();
		type(topic, R.id.chart_editTextAnswer, "我也去了");
		topic.findViewById(R.id.chart_buttonAnswer).performClick();
		AppHost.await(() -> AppHost.texts(topic).contains("小明:我也去了"));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		topic.findViewById(R.id.topic_linear_share).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		// Its first entry, 我的动态, shares the topic to the user's own feed.
		((GridView) share.getContentView().findViewById(R.id.gridview_share)).performItemClick(null, 0, 0);
		// Share grid entry 0 starts ShareTopic with the topic's media_id.
		Intent shared = shadowOf(topic).getNextStartedActivity();
		assertEquals(ShareTopic.class.getName(), shared.getComponent().getClassName());
		assertEquals(id, shared.getIntExtra("media_id", 0));
	}

	@Test
	public void topicRepliesPageOnAfterAReply() throws Exception {
		AppHost.loginAs(1);
		int id = media(3, "舞台背后的故事");
		// Twenty-five replies fill more than one page: 回复25 is on the first page, and 回复7 appears
		// only after a pull-up.
		for (int i = 1; i <= 25; i++) {
			comment(id, 3, "回复" + i);
		}
		Activity main = AppHost.startMain();
		View tab = HomeFeedsTest.tab(main, "活动", CampaignFragment.class, "舞台背后的故事");
		ListView list = (ListView) tab.findViewById(R.id.datalist);
		list.performItemClick(null, HomeFeedsTest.position(list, "舞台背后的故事"), 0);
		TopicActivity topic = (TopicActivity) next(main).get();
		AppHost.await(() -> AppHost.texts(topic).contains("大伟:回复25"));
		// onFooterRefresh is called directly to do the pull-up.
		topic.onFooterRefresh(null);
		AppHost.await(() -> AppHost.texts(topic).contains("大伟:回复7"));
		topic.findViewById(R.id.right).performClick();
		type(topic, R.id.chart_editTextAnswer, "我也去了");
		topic.findViewById(R.id.chart_buttonAnswer).performClick();
		// A reply reloads the list, so the new reply appears and 回复7, which the pull-up loaded, is
		// gone.
		AppHost.await(() -> AppHost.texts(topic).contains("小明:我也去了") && !AppHost.texts(topic).contains("大伟:回复7"));
		// Page 1 is shown again, so the next pull-up brings page 2.
		topic.onFooterRefresh(null);
		// The next pull-up must bring back 回复16.
		AppHost.await(() -> AppHost.texts(topic).contains("大伟:回复16"));
	}

	@Test
	public void actionsRefusedWhenLoggedOut() throws Exception {
		AppHost.loginAs(0);
		int topicId = media(3, "未登录话题");
		// A topic row of the 节目 tab opens the topic without asking a login.
		JSONObject row = table("media", "media_id").get(topicId);
		row.put("menu_type", "program");
		row.put("sub_menu_id", 2);
		row.put("menu", "节目");
		int articleId = media(0, "未登录文章");
		media(1, "未登录视频");
		Activity main = AppHost.startMain();
		HomeFeedsTest.tapRow(HomeFeedsTest.tab(main, "节目", ProgramFragement.class, "未登录话题"), "未登录话题");
		Activity topic = next(main).get();
		AppHost.await(() -> AppHost.texts(topic).contains("\u2022 未登录话题"));
		topic.findViewById(R.id.right).performClick();
		type(topic, R.id.chart_editTextAnswer, "没登录");
		topic.findViewById(R.id.chart_buttonAnswer).performClick();
		// The refusal here is a dialog, not a toast, so the test waits for it to show.
		AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(stored(topicId, 0, "没登录").isEmpty());
		Activity detail = ArticlesTest.article(main, 0, "未登录文章").get();
		// The comment page is reached through the article's comment count label.
		AppHost.tap(detail, "0评论");
		Activity page = next(detail).get();
		page.findViewById(R.id.img_parse_imforcomment).performClick();
		AppHost.await(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!praised(0, 3, articleId));
		Activity video = video(main, "未登录视频");
		AppHost.await(() -> shadowOf(player(video)).getVideoPath() != null);
		((PlayVideoActivity) video).onCollectClick(new android.widget.ImageView(video));
		// onCollectClick, called directly above with a throwaway ImageView, skips the controller
		// popup; the refusal comes as a toast.
		AppHost.await(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void webLinkOpensContentAfterLogin() throws Exception {
		AppHost.startMain();
		AppHost.loginAs(0);
		ActivityController<Activity> js = link(6, 3);
		assertEquals(JsActivity.class, js.get().getClass());
		// While logged out, the link screen starts login and stays open so it can carry on
		// afterwards.
		assertEquals(LoginActivity.class.getName(), shadowOf(js.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(!js.get().isFinishing());
		AppHost.loginAs(1);
		// Resuming after login carries the link on: it starts the topic and finishes.
		js.pause().resume();
		Intent topic = shadowOf(js.get()).getNextStartedActivity();
		assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(6, topic.getIntExtra("media_id", 0));
		assertTrue(js.get().isFinishing());
		// Each row holds a media id, the link type passed to link, and an index into screens. Each
		// link must start that screen with the same media_id and finish itself.
		int[][] links = { { 1, 0, 0 }, { 5, 2, 0 }, { 3, 1, 1 }, { 7, 4, 2 }, { 11, 9, 3 } };
		Class<?>[] screens = { ImformationAcitivityDetail.class, PlayVideoActivity.class, VoteActivity.class,
				StarsChatActivity.class };
		for (int[] l : links) {
			Activity opened = link(l[0], l[1]).get();
			Intent next = shadowOf(opened).getNextStartedActivity();
			assertEquals(screens[l[2]].getName(), next.getComponent().getClassName());
			assertEquals(l[0], next.getIntExtra("media_id", 0));
			assertTrue(opened.isFinishing());
		}
		// A chat room link has no screen here: the link closes instead of leaving a blank one.
		Activity room = link(10, 8).get();
		assertNull(shadowOf(room).getNextStartedActivity());
		assertTrue(room.isFinishing());
	}
}
