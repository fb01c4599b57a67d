// Stand-in for the Vitamio player library: its VideoView, handed on to Android's android.widget.VideoView and player.
package io.vov.vitamio.widget;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.View;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * Holds an android.widget.VideoView, which shows the video whole and centred at its own aspect
 * ratio, and passes the player's events on to the Vitamio-style listeners.
 */
public class VideoView extends FrameLayout implements MediaController.MediaPlayerControl {

	private android.widget.VideoView video;
	private View bufferingIndicator;
	private MediaController mediaController;
	private boolean prepared = false;
	private int bufferPercentage = 0;

	private MediaPlayer.OnPreparedListener onPreparedListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	private MediaPlayer.OnErrorListener onErrorListener;
	private MediaPlayer.OnInfoListener onInfoListener;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		video = new android.widget.VideoView(context);
		addView(video, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, Gravity.CENTER));

		video.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				prepared = true;
				mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
						bufferPercentage = percent;
						if (onBufferingUpdateListener != null) {
							onBufferingUpdateListener.onBufferingUpdate(new MediaPlayer(mp), percent);
						}
					}
				});
				showBufferingIndicator(false);
				if (mediaController != null) {
					mediaController.setEnabled(true);
				}
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(new MediaPlayer(mp));
				}
			}
		});
		video.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				if (mediaController != null) {
					mediaController.hide();
				}
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(new MediaPlayer(mp));
				}
			}
		});
		video.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				prepared = false;
				showBufferingIndicator(false);
				if (mediaController != null) {
					mediaController.hide();
				}
				// false lets Android's VideoView show its "can't play" message, as Vitamio's does
				return onErrorListener != null && onErrorListener.onError(new MediaPlayer(mp), what, extra);
			}
		});
		video.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED) {
					// Android's 901 is an unsupported subtitle, not a download rate.
					return false;
				}
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					showBufferingIndicator(true);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					showBufferingIndicator(false);
				}
				return onInfoListener != null && onInfoListener.onInfo(new MediaPlayer(mp), what, extra);
			}
		});
	}

	public void setVideoPath(String path) {
		prepared = false;
		bufferPercentage = 0;
		showBufferingIndicator(true);
		video.setVideoPath(path);
	}

	/** Android's player sizes its own buffer; the size asked for is not used. */
	public void setBufferSize(int bufSize) {
	}

	/** Shown while the video loads or buffers, hidden otherwise. */
	public void setMediaBufferingIndicator(View indicator) {
		bufferingIndicator = indicator;
	}

	public void setMediaController(MediaController controller) {
		if (mediaController != null) {
			mediaController.hide();
		}
		mediaController = controller;
		mediaController.setMediaPlayer(this);
		mediaController.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
		mediaController.setEnabled(prepared);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		onBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfoListener = l;
	}

	/**
	 * Vitamio's layouts (0 original, 1 scale, 2 stretch, 3 zoom) all come out the same here: the
	 * video is fitted whole into the space the view has, so only a new layout pass is asked for.
	 */
	public void setVideoLayout(int layout, float aspectRatio) {
		requestLayout();
	}

	/** The frame on screen now, copied from the video surface; null while there is none. */
	public Bitmap getCurrentFrame() {
		if (!prepared || video.getWidth() == 0 || video.getHeight() == 0
				|| video.getHolder().getSurface() == null || !video.getHolder().getSurface().isValid()) {
			return null;
		}
		Bitmap frame = Bitmap.createBitmap(video.getWidth(), video.getHeight(), Bitmap.Config.ARGB_8888);
		final int[] result = { -1 };
		final CountDownLatch done = new CountDownLatch(1);
		HandlerThread thread = new HandlerThread("VideoViewFrame");
		thread.start();
		PixelCopy.request(video, frame, new PixelCopy.OnPixelCopyFinishedListener() {
			@Override
			public void onPixelCopyFinished(int copyResult) {
				result[0] = copyResult;
				done.countDown();
			}
		}, new Handler(thread.getLooper()));
		try {
			done.await(1, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		thread.quit();
		return result[0] == PixelCopy.SUCCESS ? frame : null;
	}

	@Override
	public void start() {
		video.start();
	}

	@Override
	public void pause() {
		video.pause();
	}

	@Override
	public boolean isPlaying() {
		return video.isPlaying();
	}

	@Override
	public long getDuration() {
		return video.getDuration();
	}

	@Override
	public long getCurrentPosition() {
		return video.getCurrentPosition();
	}

	@Override
	public void seekTo(long msec) {
		video.seekTo((int) msec);
	}

	@Override
	public int getBufferPercentage() {
		return bufferPercentage;
	}

	/** A touch shows or hides the controller, as Vitamio's VideoView does. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && prepared && mediaController != null) {
			if (mediaController.isShowing()) {
				mediaController.hide();
			} else {
				mediaController.show();
			}
		}
		return false;
	}

	private void showBufferingIndicator(boolean show) {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
