// Stand-in for the Vitamio player library: its player as its listeners see it, handed on to Android's android.media.MediaPlayer.
package io.vov.vitamio;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	/** Vitamio only; Android's player uses 901 for an unsupported subtitle, so VideoView does not pass that on. */
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	private android.media.MediaPlayer player;

	public MediaPlayer(android.media.MediaPlayer player) {
		this.player = player;
	}

	/** On a prepared player a non-zero speed also starts playback (Android's PlaybackParams rule). */
	public void setPlaybackSpeed(float speed) {
		player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}
}
