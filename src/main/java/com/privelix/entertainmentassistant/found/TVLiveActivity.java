/*
 * Plays one live stream full screen. Playback starts once preparing finishes, pauses and resumes
 * with the activity, and is released on destroy. Any playback error shows a message and closes the
 * screen.
 */
package com.privelix.entertainmentassistant.found;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.util.ShowMessage;

/**
 * Full-screen live TV: plays the channel's live stream (extra "url", the live_url of the program
 * or channel list; extra "flag" is "online_tv"). A spinner shows until the stream starts; if it
 * cannot be played the screen says so and closes.
 */
public class TVLiveActivity extends RootActivity {
	private VideoView videoview;
	private ProgressBar progressbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_tvlive);
		videoview = (VideoView) findViewById(R.id.videoview_tvlive);
		progressbar = (ProgressBar) findViewById(R.id.progressbar_tvlive);
		videoview.setMediaController(new MediaController(this));
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressbar.setVisibility(View.GONE);
				videoview.start();
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ShowMessage.show(TVLiveActivity.this, "直播暂时无法播放");
				finish();
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and the activity simply closes.
				return true;
			}
		});
		videoview.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoview.requestFocus();
	}

	@Override
	protected void onPause() {
		videoview.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch this runs before the stream is prepared, and playback then starts from
		// onPrepared.
		videoview.start();
	}

	@Override
	protected void onDestroy() {
		// Releases the player when the screen goes away.
		videoview.stopPlayback();
		super.onDestroy();
	}
}
