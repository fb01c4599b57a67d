/*
 * Plays the app's music screens under Robolectric with the server replacement as their backend.
 * Helpers walk from the main screen to a channel's singers, a singer's songs and the player,
 * recording each screen they open. The media player shadow is told which song URLs it can decode.
 * PlayerService commands the screens send are replayed by hand on a single service instance, since
 * started services are only recorded. Tests check singer paging, the player's lyrics, controls,
 * play modes and call handling, the history and favourites lists, and the floating icon shown
 * while the app is in the background.
 */
package com.belderia.kuaishi.Music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.AppHost;
import com.privelix.entertainmentassistant.constant.Constant;

/** Singers, songs, the player with lyrics, history and favourites, the floating icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MusicTest {

	/**
	 * Every screen opened through the helpers, so the floating-icon test can stop them all as
	 * pressing home would.
	 */
	private final List<Activity> opened = new ArrayList<Activity>();
	/**
	 * The one PlayerService built by serve(): created from the first command and reused for later
	 * ones.
	 */
	private PlayerService service;

	/**
	 * Runs before each test, so the decoder lookup and the cleared player hold in every test.
	 */
	@Before
	public void decoder() throws Exception {
		// The platform's decoder: knows a song only when its URL is a file the server serves.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// A source is playable only if it equals the image-load base plus a song's music_path
			// and the server actually serves that file.
			for (JSONObject song : server().table("songs", "music_id").rows) {
				if (source.equals(DataSource.toDataSource(Constant.URL_ImageLoad + song.getString("music_path")))
						&& file(song.getString("music_path")) != null) {
					// A duration of 60000 ms with no preparation delay, so each known song lasts a
					// minute; the seek to 59500 later relies on this.
					return new ShadowMediaPlayer.MediaInfo(60000, 0);
				}
			}
			// Any other source gets no media info.
			return null;
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears the static player left from an earlier test, so play()'s wait only ends on a
		// player this test started.
		PlayerService.player = null;
	}

	/**
	 * Turns the IOException from AppHost.server() into an AssertionError so it can be called
	 * inside the decoder lambda.
	 */
	private static stubs.server.Backend server() {
		try {
			return AppHost.server();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns null instead of throwing when the server cannot give the file, which leaves the song
	 * unknown to the decoder.
	 */
	private static byte[] file(String path) {
		try {
			return server().file(path);
		} catch (Exception e) {
			return null;
		}
	}

	private Activity open(Activity from) throws Exception {
		Activity next = AppHost.next(from);
		opened.add(next);
		return next;
	}

	/** 推荐 → the music block → the singers of that channel. */
	private Activity singers() throws Exception {
		Activity main = AppHost.startMain();
		opened.add(main);
		// The music block exists only once the main screen's feed has loaded, hence the wait
		// before the click.
		AppHost.await(() -> main.findViewById(R.id.linear_music) != null);
		main.findViewById(R.id.linear_music).performClick();
		Activity music = open(main);
		AppHost.await(() -> AppHost.texts(music).contains("林小雨"));
		return music;
	}

	/** Taps the list row that shows this text. */
	static void row(Activity activity, int listId, String text) {
		ListView list = (ListView) activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.withText(list.getChildAt(i), text) != null) {
				// Child indexes count only the rows on screen, so the first visible position is
				// added; e.g. child 2 with item 5 at the top is item 7.
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + AppHost.texts(activity));
	}

	/** The next service the app started of this class (others skipped), or null. */
	static Intent started(Class<?> type) {
		Intent intent;
		// Each call takes intents off the recorded queue, so intents for other services ahead of
		// the match are dropped for good.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				return intent;
			}
		}
		return null;
	}

	/** Runs the PlayerService commands the screens sent, on one service as the system would. */
	private void serve() {
		Intent intent;
		while ((intent = started(PlayerService.class)) != null) {
			// Built from the first intent only; create() does not deliver that intent, so
			// onStartCommand runs for it just as for later ones.
			if (service == null) {
				service = Robolectric.buildService(PlayerService.class, intent).create().get();
			}
			service.onStartCommand(intent, 0, 1);
			// Lets each command's work and any requests it sent finish before the next intent is
			// served.
			AppHost.idleFor(0);
		}
	}

	/** Singer 林小雨 → song 晨光 → the player, playing. */
	private PlayMusicActivity play() throws Exception {
		Activity singer = songs();
		row(singer, R.id.music_list, "晨光");
		PlayMusicActivity player = (PlayMusicActivity) open(singer);
		// Moves the clock on by 600 ms and then one second before the player's commands are
		// served.
		SystemClock.sleep(600);
		AppHost.idleFor(1);
		serve();
		// Waits until the service's player exists and is playing, which needs the decoder to know
		// the song.
		AppHost.await(() -> PlayerService.player != null && PlayerService.player.isPlaying());
		return player;
	}

	private Activity songs() throws Exception {
		Activity music = singers();
		row(music, R.id.music_list, "林小雨");
		Activity singer = open(music);
		// 晚风 is the singer's second song; once it shows, the song list has loaded.
		AppHost.await(() -> AppHost.texts(singer).contains("晚风"));
		return singer;
	}

	@Test
	public void singersOfTheChannelPageByIndex() throws Exception {
		MusicMainActivity music = (MusicMainActivity) singers();
		assertTrue(AppHost.texts(music).contains("民谣歌手，代表作《晨光》"));
		// Six singers a page: pulling up adds the seventh; the other channel's singer never shows.
		assertEquals(6, ((ListView) music.findViewById(R.id.music_list)).getCount());
		// onFooterRefresh is called directly in place of a pull-up gesture, with a null view.
		music.onFooterRefresh(null);
		AppHost.await(() -> ((ListView) music.findViewById(R.id.music_list)).getCount() == 7);
		AppHost.idleFor(1);
		ListView list = (ListView) music.findViewById(R.id.music_list);
		// The seventh singer sits at index 6.
		assertEquals("李响", ((com.privelix.entertainmentassistant.data.MusicListInfo) list.getItemAtPosition(6)).getSinger_name());
		music.onFooterRefresh(null);
		// A further pull-up with no singers left only toasts.
		assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSingersSongs() throws Exception {
		Activity singer = songs();
		assertTrue(AppHost.texts(singer).contains("林小雨(歌曲)"));
		assertTrue(AppHost.texts(singer).contains("晨光"));
		// Exactly two songs for this singer.
		assertEquals(2, ((ListView) singer.findViewById(R.id.music_list)).getCount());
	}

	@Test
	public void playWithLyricsPauseSeekNextModeAndCalls() throws Exception {
		PlayMusicActivity player = play();
		assertEquals("晨光", ((TextView) player.findViewById(R.id.title)).getText().toString());
		// The .lrc file is downloaded from the server and follows the song.
		ListView lyrics = (ListView) player.findViewById(R.id.music_listview);
		// Three lyric lines once the .lrc file has been downloaded and parsed.
		AppHost.await(() -> lyrics.getAdapter().getCount() == 3);
		TextView line2 = (TextView) lyrics.getAdapter().getView(1, null, lyrics);
		assertEquals("我们一起唱", line2.getText().toString());
		// 1.3 s of playback moves the highlight to the second line, drawn in colour 0xFF3FB8E8.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertEquals(0xFF3FB8E8, ((TextView) lyrics.getAdapter().getView(1, null, lyrics)).getCurrentTextColor());
		// Pause and play.
		player.findViewById(R.id.image_ply).performClick();
		// The play button toggles, and each press is a command that takes effect only once served.
		serve();
		assertFalse(PlayerService.player.isPlaying());
		player.findViewById(R.id.image_ply).performClick();
		serve();
		assertTrue(PlayerService.player.isPlaying());
		// Seek back to the start: the first line is sung again.
		PlayMusicActivity.seekbar.setProgress(100);
		// onStopTrackingTouch is called directly to send the seek; position 100 ms brings the
		// highlight back to the first line.
		player.onStopTrackingTouch(PlayMusicActivity.seekbar);
		serve();
		assertTrue(PlayerService.player.getCurrentPosition() < 1000);
		assertEquals(0xFF3FB8E8, ((TextView) lyrics.getAdapter().getView(0, null, lyrics)).getCurrentTextColor());
		// Previous at the first song, next to the second, next at the last.
		player.findViewById(R.id.image_pro).performClick();
		assertEquals("已经是第一首", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.image_next).performClick();
		// Next moves to the second song, 晚风, which is also the last.
		serve();
		assertEquals("晚风", ((TextView) player.findViewById(R.id.title)).getText().toString());
		player.findViewById(R.id.image_next).performClick();
		assertEquals("已经是最后一首", ShadowToast.getTextOfLatestToast());
		// Play mode: list loop wraps from the last song to the first when it ends.
		PlayMusicActivity.seekbar.setProgress(59500);
		// Half a second before the end of the 60 s song.
		player.onStopTrackingTouch(PlayMusicActivity.seekbar);
		serve();
		// The mode button cycles through four modes: the first press shows 顺序播放 and the fourth
		// leaves list loop set.
		player.findViewById(R.id.image_Sequence).performClick();
		assertEquals("顺序播放", ShadowToast.getTextOfLatestToast());
		for (String mode : new String[] { "随机播放", "单曲循环", "列表循环" }) {
			player.findViewById(R.id.image_Sequence).performClick();
			assertEquals(mode, ShadowToast.getTextOfLatestToast());
		}
		// Three seconds let the song end; in list loop the last song wraps round to 晨光, the first.
		AppHost.idleFor(3);
		AppHost.await(() -> "晨光".equals(((TextView) player.findViewById(R.id.title)).getText().toString()));
		// A phone call pauses the music, hanging up resumes it.
		TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);
		// The call state alone pauses on ringing and resumes on idle, with no commands served in
		// between.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(PlayerService.player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(PlayerService.player.isPlaying());
	}

	@Test
	public void historyAndFavourites() throws Exception {
		PlayMusicActivity player = play();
		// image_keep marks the playing song as a favourite; right opens the history and favourites
		// screen.
		player.findViewById(R.id.image_keep).performClick();
		player.findViewById(R.id.right).performClick();
		Activity likes = open(player);
		// Play history: the song that played.
		assertTrue(AppHost.texts(likes).contains("晨光"));
		AppHost.tap(likes, "我的收藏");
		// The second lets the favourites list fill.
		AppHost.idleFor(1);
		assertEquals(1, ((ListView) likes.findViewById(R.id.music_fragment_listview)).getCount());
		row(likes, R.id.music_fragment_listview, "晨光");
		// Opening a song from the list starts a new player and finishes the old one.
		PlayMusicActivity again = (PlayMusicActivity) open(likes);
		assertTrue(player.isFinishing());
		assertEquals("晨光", ((TextView) again.findViewById(R.id.title)).getText().toString());
		// Un-favourite: the list is empty again.
		SystemClock.sleep(600);
		// As in play(), the clock moves on and the new player's commands are served before the
		// song is un-favourited.
		AppHost.idleFor(1);
		serve();
		// A second press on image_keep removes the favourite.
		again.findViewById(R.id.image_keep).performClick();
		again.findViewById(R.id.right).performClick();
		Activity likes2 = open(again);
		AppHost.tap(likes2, "我的收藏");
		assertEquals(0, ((ListView) likes2.findViewById(R.id.music_fragment_listview)).getCount());
	}

	@Test
	public void floatingIconWhileMusicPlaysInTheBackground() throws Exception {
		play();
		// Grants the overlay permission before the app goes to the background.
		ShadowSettings.setCanDrawOverlays(true);
		// Home: every screen of the app stops.
		for (Activity activity : opened) {
			// Stopping every opened screen is how the app learns it went to the background, and it
			// then starts FloatService.
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(activity);
		}
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = started(FloatService.class);
		assertNotNull(intent);
		// Built by hand from the recorded intent, since Robolectric only records started services.
		FloatService floating = Robolectric.buildService(FloatService.class, intent).create().get();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		// The icon is the last view added to the window manager.
		View icon = views.get(views.size() - 1);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				((WindowManager.LayoutParams) icon.getLayoutParams()).type);
		// A tap on the icon opens the player on the song that plays.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// A down and an up 10 ms and 2 px apart count as a tap, which opens the player.
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 102, 302, 0));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PlayMusicActivity.class.getName(), open.getComponent().getClassName());
		// The Interface extra is main when the player is opened from the icon.
		assertEquals("main", open.getExtras().getString("Interface"));
		Activity back = AppHost.start(open);
		// The reopened player shows the song at the service's current position in the player's
		// list.
		assertEquals(PlayMusicActivity.list.get(PlayerService.url_position).getMusic_name(),
				((TextView) back.findViewById(R.id.title)).getText().toString());
		// Back in the app, the icon goes.
		assertEquals(FloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The stop is only recorded, so the service is destroyed by hand.
		floating.onDestroy();
	}

	@Test
	public void noFavouritesAfterTheHistoryListsNone() throws Exception {
		PlayMusicActivity player = play();
		// Opens the history without marking any favourite first.
		player.findViewById(R.id.right).performClick();
		Activity likes = open(player);
		assertTrue(AppHost.texts(likes).contains("晨光"));
		// No favourite stored: the history's rows do not stay under "没有收藏".
		AppHost.tap(likes, "我的收藏");
		assertTrue(AppHost.texts(likes).contains("没有收藏"));
		// The favourites list holds no rows carried over from the history.
		assertEquals(0, ((ListView) likes.findViewById(R.id.music_fragment_listview)).getCount());
	}
}
