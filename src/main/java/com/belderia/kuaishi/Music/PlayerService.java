/*
 * Runs background music playback for PlayMusicActivity. Each start command carries a doPlayer code
 * that picks an action: create, play, pause, prepare, seek, switch track or reload lyrics. Every
 * action works on the entry at url_position in PlayMusicActivity.list. The MediaPlayer and
 * playback flags are static, so the activity and this service share one player, and the service
 * writes straight into the activity's static views. A Handler runnable refreshes the seek bar
 * while playing, onCompletion picks the next track from PlayMusicActivity.pattern, a phone-state
 * listener pauses around calls, and lyrics are downloaded to external storage when not already
 * there.
 */
package com.belderia.kuaishi.Music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.SingerMusicInfo;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlayerService extends Service implements
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnPreparedListener, OnSeekCompleteListener {

	/**
	 * Shared with the activity. It is null until createPlayer or prepare builds it, and null again
	 * after an error or after the last track finishes in pattern 1.
	 */
	public static MediaPlayer player = null;
	/**
	 * Index of the current track in PlayMusicActivity.list. Only a CREATE command, onCompletion
	 * and RandomNumber change it inside this service.
	 */
	public static int url_position;
	/**
	 * Set true only when pattern 1 runs past the last track and the player is released, so play()
	 * knows to rebuild instead of calling start().
	 */
	public static boolean stop = false;
	public static boolean isPause = false;

	/**
	 * Values of the "doPlayer" extra. A missing extra reads as 0, which matches none of them, so
	 * such a start does nothing.
	 */
	public static final int CREATE = -1;// 创建播放
	public static final int PAUSE = 1;// 暂停模式
	public static final int PARPRE = 2;// 准备模式
	public static final int LAST = 3;// 上一首
	public static final int NEXT = 4;// 下一首
	public static final int MOVE = 5;// 拖动
	public static final int PLAY = 6;// 播放
	public static final int LOADLRC = 7;// 正在播放加载歌词
	public static final int PAUSELOADLRC = 8;// 暂停状态加载歌词

	private AQuery aq;
	private int doPlayer;
	private TelephonyManager manager;
	private TeleListener teleListener;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before any playback, because KeepMusic and getSharePreMusic read it without
		// a null check.
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		aq = new AQuery(this);
		manager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		teleListener = new TeleListener();
		manager.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		// Unregisters the call listener so it stops touching the shared player after the service
		// ends.
		manager.listen(teleListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	class TeleListener extends PhoneStateListener {
		/**
		 * Separates a pause caused by a call from one the user made, so a call ending never
		 * resumes music the user paused.
		 */
		private boolean pausedByCall = false;

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:// 无来电电话
				// Idle resumes the player only when a call paused it.
				if (pausedByCall && player != null && !player.isPlaying()) {
					player.start();
					isPause = false;
				}
				// Cleared on every idle state, so the next call starts from a clean flag.
				pausedByCall = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:// 来电
			// Ringing and an active call are handled alike: falling through pauses playback in
			// both cases.
			case TelephonyManager.CALL_STATE_OFFHOOK:// 通话中
				if (player != null && player.isPlaying()) {
					player.pause();
					isPause = true;
					pausedByCall = true;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system may restart the service with a null intent; that case becomes 0 and triggers
		// no action.
		doPlayer = intent != null ? intent.getIntExtra("doPlayer", 0) : 0;

		if (doPlayer == CREATE) {// 创建播放
			// Only CREATE takes a new index from the intent; every other code reuses the current
			// url_position.
			url_position = intent.getIntExtra("url_position", 0);
			createPlayer(PlayMusicActivity.list.get(url_position));
		} else if (doPlayer == PLAY) {// 播放模式
			play();
		} else if (doPlayer == PAUSE) {// 暂停模式
			pauseMp3();
		} else if (doPlayer == PARPRE) {// 准备模式
			prepare(PlayMusicActivity.list.get(url_position));
		} else if (doPlayer == NEXT) {// 下一首模式
			changeNextMp3();
		} else if (doPlayer == LAST) {// 上一首模式
			changeLastMp3();
		} else if (doPlayer == MOVE) {// 拖动模式
			move();
		} else if (doPlayer == LOADLRC) {// 正在播放加载歌词
			PlayingLoadLrc(PlayMusicActivity.list.get(url_position), false);
		} else if (doPlayer == PAUSELOADLRC) {// 暂停状态加载歌词
			PlayingLoadLrc(PlayMusicActivity.list.get(url_position), true);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private ArrayList<SingerMusicInfo> likemusic_list = new ArrayList<SingerMusicInfo>();
	private SharedPreferences sp = null;

	/**
	 * Records the current track in the "music_like_list" JSON array, keeping at most 20 entries.
	 * It is called from onPrepared each time a track starts.
	 */
	private void getSharePreMusic() {
		String music_list;
		music_list = sp.getString("music_like_list", "");

		if (music_list == null || music_list.equals("")) {
			// The first entry is wrapped in brackets so the stored value is already a one-element
			// array that parseArray can read next time.
			String json_string = "["
					+ JSON.toJSONString(PlayMusicActivity.list.get(url_position),
							true) + "]";
			sp.edit().putString("music_like_list", json_string).commit();
		} else {
			Log.e("ssss", music_list);
			likemusic_list = (ArrayList<SingerMusicInfo>) JSONObject
					.parseArray(music_list, SingerMusicInfo.class);
			// When exactly 20 are stored, the oldest entry (index 0) is dropped before appending,
			// so the count stays at 20.
			if (likemusic_list.size() == 20) {
				likemusic_list.remove(0);
			}
			likemusic_list.add(PlayMusicActivity.list.get(url_position));
			// Removes later entries whose trimmed music_name matches an earlier one. If the
			// current track was already listed, the old position is kept and the copy just
			// appended is removed.
			for (int i = 0; i < likemusic_list.size(); i++) {
				for (int j = i + 1; j < likemusic_list.size(); j++) {
					if (likemusic_list.get(i).getMusic_name().toString().trim()
							.equals(likemusic_list.get(j).getMusic_name()
									.toString().trim())) {
						likemusic_list.remove(j);
					}
				}
			}
			sp.edit()
					.putString("music_like_list",
							JSON.toJSONString(likemusic_list, true)).commit();
		}
	}

	public void play() {
		// Does nothing while no player exists. After the pattern-1 end stop, it rebuilds the
		// player for url_position instead of resuming.
		if (player != null) {
			if (stop) {
				createPlayer(PlayMusicActivity.list.get(url_position));
			} else {
				if (!player.isPlaying()) {
					// Posting before start() is fine because the runnable runs later on this
					// thread, by which time the player is playing and its isPlaying check passes.
					handler.post(updateSeekBar);
					player.start();
					isPause = false;
				}
			}
		}
	}

	/** 暂停音乐播放 **/
	public void pauseMp3() {
		// Pausing also stops the seek-bar updater so it does not keep writing while nothing moves.
		if (player != null) {
			if (player.isPlaying()) {
				handler.removeCallbacks(updateSeekBar);
				player.pause();
				isPause = true;
			}
		}else{
			// With no player, a pause request builds one for the current track instead.
			createPlayer(PlayMusicActivity.list.get(url_position));
		}
	}

	/**
	 * 播放时加载歌词
	 * 
	 */
	public void PlayingLoadLrc(SingerMusicInfo singerinfo, boolean isPause) {
		// Assumes a live player. It refreshes the activity's views from the current position
		// without changing playback. The isPause parameter shadows the static field.
		PlayMusicActivity.seekbar.setMax(player.getDuration());
		PlayMusicActivity.text_end.setText(Myinputtool.formatSecondTime(player
				.getDuration()));
		PlayMusicActivity.text_title.setText(singerinfo.getMusic_name());
		PlayMusicActivity.text_start.setText(Myinputtool
				.formatSecondTime(player.getCurrentPosition()));
		// When paused the updater is not running, so the progress is set here once and the play
		// icon is shown.
		if (isPause) {
			PlayMusicActivity.image_play
					.setImageResource(R.drawable.music_star_clicked);
			PlayMusicActivity.seekbar
					.setProgress(player.getCurrentPosition());
		} else {
			PlayMusicActivity.image_play
					.setImageResource(R.drawable.music_stop_clicked);
		}
		dowloadLrc(singerinfo.getLyric_path());
	}

	/**
	 * 准备音乐
	 * 
	 * @param singerinfo
	 */
	public void prepare(SingerMusicInfo singerinfo) {
		// Resets and synchronously prepares the track without registering listeners or starting
		// it. Failures are only printed, leaving the player in whatever state the exception left
		// it.
		if (player != null) {
			PlayMusicActivity.text_end.setText(Myinputtool.formatSecondTime(player
					.getDuration()));
		}
		dowloadLrc(singerinfo.getLyric_path());
		if (player == null) {
			player = new MediaPlayer();
		}
		// reset() returns a reused player to the idle state, where setDataSource is allowed.
		player.reset();
		try {
			player.setDataSource(Constant.URL_ImageLoad
					+ singerinfo.getMusic_path());
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void KeepMusic(int position) {
		// The saved flag's key is the name followed by the id; for example, name "A" with id 7
		// gives "A7". A stored true shows music_add_y.
		String str_keep = PlayMusicActivity.list.get(position).getMusic_name()
				+ PlayMusicActivity.list.get(position).getMusic_id();
		if (!sp.getBoolean(str_keep, false)) {
			PlayMusicActivity.image_keep.setImageResource(R.drawable.music_add);
		} else {
			PlayMusicActivity.image_keep
					.setImageResource(R.drawable.music_add_y);
		}
	}

	/**
	 * 创建一个新的Player
	 * 
	 * @param singerinfo
	 */
	public void createPlayer(SingerMusicInfo singerinfo) {
		// Updates the banner, keep icon, lyrics and title first. It then rebuilds the player on
		// the current track, prepares it synchronously and sizes the seek bar from its duration.
		PlayMusicActivity.image_play
				.setImageResource(R.drawable.music_stop_clicked);
		aq.id(PlayMusicActivity.image_banner).image(
				Constant.URL_ImageLoad
						+ PlayMusicActivity.list.get(url_position).getAlbum(),
				true, true, 0, R.drawable.music_pic);
		KeepMusic(url_position);
		dowloadLrc(singerinfo.getLyric_path());
		PlayMusicActivity.text_title.setText(singerinfo.getMusic_name());
		if (player == null) {
			player = new MediaPlayer();
		}
		player.reset();
		try {
			player.setDataSource(Constant.URL_ImageLoad
					+ singerinfo.getMusic_path());
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Listeners go on the freshly prepared player; onCompletion drives automatic advance and
		// onError tears playback down.
		player.setOnSeekCompleteListener(this);
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		PlayMusicActivity.seekbar.setMax(player.getDuration());
		PlayMusicActivity.text_end.setText(Myinputtool.formatSecondTime(player
				.getDuration()));
		// Removing before posting keeps a single updater chain; a second chain would refresh the
		// bar twice as often.
		handler.removeCallbacks(updateSeekBar);
		handler.post(updateSeekBar);
		stop = false;

	}

	/**
	 * Neither NEXT nor LAST moves url_position here; both replay whatever index it holds when the
	 * command arrives.
	 */
	public void changeNextMp3() {
		createPlayer(PlayMusicActivity.list.get(url_position));
	}

	public void changeLastMp3() {
		createPlayer(PlayMusicActivity.list.get(url_position));
	}

	public void move() {
		if (player != null) {
			// seekTo takes milliseconds, the same unit the seek bar uses since its max is the
			// duration.
			player.seekTo(PlayMusicActivity.seektime);
		}
	}

	/** 定时刷新进度条 **/
	Handler handler = new Handler();
	/**
	 * Reschedules itself every 300 ms only while playing, so it dies on pause or completion and
	 * must be posted again by play() or createPlayer.
	 */
	Runnable updateSeekBar = new Runnable() {
		@Override
		public void run() {
			if (player != null && player.isPlaying()) {
				PlayMusicActivity.seekbar.setMax(player.getDuration());
				int CurrentPosition = player.getCurrentPosition();
				PlayMusicActivity.seekbar.setProgress(CurrentPosition);
				PlayMusicActivity.text_start.setText(Myinputtool
						.formatSecondTime(CurrentPosition));
				handler.postDelayed(updateSeekBar, 300);
			}
		}
	};

	private void dowloadLrc(String lyric_path) {

		String rootPath = "/kuaishi";
		String lrcPath = "/lrc";

		String lrc_name, lrc_path;
		// Lyrics are only handled when external storage is mounted; otherwise nothing is loaded.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String ROOT = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			rootPath = ROOT + rootPath;
			lrcPath = rootPath + lrcPath;
			File lrcFile = new File(lrcPath);

			if (!lrcFile.exists()) {
				lrcFile.mkdirs();
			}
			// The file name is the last path segment; for example, "x/y/song.lrc" becomes
			// "song.lrc". With no slash, lastIndexOf gives -1 and the whole path is used.
			lrc_name = lyric_path.substring((lyric_path.lastIndexOf('/') + 1));
			lrc_path = lrcPath + "/" + lrc_name;
			final File files = new File(lrcPath, lrc_name);
			// A missing file is fetched asynchronously and loaded in the callback; an existing one
			// is loaded at once. Either way notifyTime syncs the lyric to the current position.
			if (!files.exists()) {
				aq.progress(R.id.progressbar_imgageloader).download(
						Constant.URL_ImageLoad + lyric_path, files,
						new AjaxCallback<File>() {
							@Override
							public void callback(String url, File file,
									AjaxStatus status) {
								// A null file means the download failed, so only a message is
								// shown.
								if (file != null) {
									PlayMusicActivity.mLyricLoadHelper
											.loadLyric(files.getAbsolutePath());
									if (player != null)
										PlayMusicActivity.mLyricLoadHelper
												.notifyTime(player
														.getCurrentPosition());
								} else {
									ShowMessage.show(PlayerService.this, "下载歌词失败");
								}
							}
						});
				Log.e("xiazai", Constant.URL_ImageLoad + lyric_path);
			} else {
				Log.e("xiazai", Constant.URL_ImageLoad + lyric_path);
				PlayMusicActivity.mLyricLoadHelper.loadLyric(lrc_path);
				if (player != null)
					PlayMusicActivity.mLyricLoadHelper.notifyTime(player
							.getCurrentPosition());
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (player != null) {
			// Scales percent to seek-bar units with a truncated per-percent step; for example, max
			// 200000 gives 2000 per percent, so 50% becomes 100000.
			int i = percent * (int) (PlayMusicActivity.seekbar.getMax() / 100.0F);
			PlayMusicActivity.seekbar.setSecondaryProgress(i);
		}
	}

	private boolean isRandom = true;
	private int random_number;
	private int new_position;

	/**
	 * Picks a random index different from the current one by redrawing until they differ. With a
	 * single track, new_position is 0, the loop is skipped and the index is unchanged.
	 */
	public int RandomNumber() {
		new_position = PlayMusicActivity.list.size() - 1;
		if (new_position > 0) {
			isRandom = true;
			while (isRandom) {
				random_number = Myinputtool.randomArray(0, new_position, 1)[0];
				if (url_position != random_number) {
					isRandom = false;
				}
			}
			url_position = random_number;
		}
		return url_position;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Pattern 0 wraps to the first track, 1 stops after the last, 2 plays a random other track
		// and 3 repeats the same one. For example, with 5 tracks and index 4, pattern 0 moves to
		// 0.
		new_position = PlayMusicActivity.list.size() - 1;
		if (PlayMusicActivity.pattern == 0) {
			if (url_position < new_position) {
				url_position += 1;
				createPlayer(PlayMusicActivity.list.get(url_position));
			} else if (url_position == new_position) {
				url_position = 0;
				createPlayer(PlayMusicActivity.list.get(url_position));
			}
		} else if (PlayMusicActivity.pattern == 1) {
			if (url_position < new_position) {
				url_position += 1;
				createPlayer(PlayMusicActivity.list.get(url_position));
			} else if (url_position == new_position) {
				// End of the list in pattern 1: the player is released and stop is set, and the
				// screen is reset to show the first track. The service then stops itself and
				// FloatService.
				handler.removeCallbacks(updateSeekBar);
				player.stop();
				player.release();
				player = null;
				stop = true;
				PlayMusicActivity.mLrcListView.invalidate();
				PlayMusicActivity.lrclistview.invalidate();
				PlayMusicActivity.seekbar.setProgress(0);
				PlayMusicActivity.image_play
						.setImageResource(R.drawable.music_star_clicked);
				aq.id(PlayMusicActivity.image_banner).image(
						Constant.URL_ImageLoad
								+ PlayMusicActivity.list.get(0).getAlbum(),
						true, true, 0, R.drawable.music_pic);
				KeepMusic(0);
				dowloadLrc(PlayMusicActivity.list.get(0).getLyric_path());
				PlayMusicActivity.text_title.setText(PlayMusicActivity.list
						.get(0).getMusic_name());
				stopSelf();
				Intent intent = new Intent(PlayerService.this,
						FloatService.class);
				stopService(intent);
				Log.e("url_positionss", url_position + "");
			}
		} else if (PlayMusicActivity.pattern == 2) {
			createPlayer(PlayMusicActivity.list.get(RandomNumber()));
		} else if (PlayMusicActivity.pattern == 3) {
			createPlayer(PlayMusicActivity.list.get(url_position));
		}
		Log.e("url_position", url_position + "");
		Log.e("new_position", new_position + "");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ShowMessage.show(getApplication(), "播放出错");
		// Returning true below keeps MediaPlayer from calling onCompletion as well.
		player.release();
		player = null;
		// After the error the service stops, the playback screen is finished and its static
		// reference cleared.
		stopSelf();
		PlayMusicActivity.music_act.finish();
		PlayMusicActivity.music_act = null;
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts playback once ready, hides the caching text and records the track in the history
		// list.
		if (player != null) {
			player.start();
			isPause = false;
			PlayMusicActivity.text_cache.setVisibility(View.GONE);
			getSharePreMusic();
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// The caching text is also hidden once a seek finishes.
		PlayMusicActivity.text_cache.setVisibility(View.GONE);
	}
}
