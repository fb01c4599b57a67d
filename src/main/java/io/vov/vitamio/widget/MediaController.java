package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belderia.kuaishi.R;

import java.util.Locale;

/**
 * The app's own play controller for the video screen: a bar with play/pause, the played time, a
 * seek bar, the total time, and screenshot, favourite and fullscreen buttons, built in code. The
 * VideoView hands it the player (setMediaPlayer) and the view to sit on (setAnchorView); the bar
 * then shows in a popup along the bottom edge of that view and hides itself after a few seconds.
 * The screenshot and favourite taps go to the OnCollectListener, the fullscreen tap to the
 * OnfullscreenListener.
 */
public class MediaController extends FrameLayout {

	/**
	 * False while the player is buffering (set by the video screen); the play button then does not
	 * restart playback.
	 */
	public static boolean can_play = true;
	/**
	 * True while the screen runs without status bar; the controls then keep it hidden too.
	 */
	public static boolean is_sbar_hiden = false;

	private static final int sDefaultTimeout = 3000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;

	private MediaPlayerControl mPlayer;
	private Context mContext;
	private PopupWindow mWindow;
	private View mAnchor;
	private boolean mShowing;
	private boolean mDragging;
	private long mDuration;
	private ImageButton mPauseButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private ImageView mScreenshotButton;
	private ImageView mCollectButton;
	private ImageView mFullscreenButton;
	private OnfullscreenListener mFullscreenListener;
	private OnCollectListener mCollectListener;

	public MediaController(Context context, OnfullscreenListener fullscreenListener,
			OnCollectListener collectListener) {
		super(context);
		mContext = context;
		mFullscreenListener = fullscreenListener;
		mCollectListener = collectListener;
		initControllerView();
		mWindow = new PopupWindow(context);
		mWindow.setFocusable(false);
		mWindow.setBackgroundDrawable(null);
		mWindow.setContentView(this);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void initControllerView() {
		LinearLayout bar = new LinearLayout(mContext);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x99000000);
		bar.setPadding(dp(4), dp(2), dp(4), dp(2));
		addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		int button = dp(40);

		mPauseButton = new ImageButton(mContext);
		mPauseButton.setBackgroundColor(Color.TRANSPARENT);
		mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doPauseResume();
				show(sDefaultTimeout);
			}
		});
		bar.addView(mPauseButton, new LinearLayout.LayoutParams(button, button));

		mCurrentTime = newTimeText();
		bar.addView(mCurrentTime);

		mProgress = new SeekBar(mContext);
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(mSeekListener);
		bar.addView(mProgress, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));

		mEndTime = newTimeText();
		bar.addView(mEndTime);

		mScreenshotButton = new ImageView(mContext);
		mScreenshotButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mScreenshotButton.setImageResource(android.R.drawable.ic_menu_camera);
		mScreenshotButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show(sDefaultTimeout);
				mCollectListener.onScreenshotClick(v);
			}
		});
		bar.addView(mScreenshotButton, new LinearLayout.LayoutParams(button, button));

		mCollectButton = new ImageView(mContext);
		mCollectButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// The video screen stores the favourite state under "is_collect" before it builds the
		// controller; the listener swaps the image after each toggle.
		if (mContext.getSharedPreferences("user_data", 0).getInt("is_collect", 0) == 0) {
			mCollectButton.setImageResource(R.drawable.home_video_star_y);
		} else {
			mCollectButton.setImageResource(R.drawable.home_video_star);
		}
		mCollectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				show(sDefaultTimeout);
				mCollectListener.onCollectClick(v);
			}
		});
		bar.addView(mCollectButton, new LinearLayout.LayoutParams(button, button));

		mFullscreenButton = new ImageView(mContext);
		mFullscreenButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
		mFullscreenButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The screen changes size, so the bar is taken down and shown again on the next tap.
				hide();
				mFullscreenListener.click(v);
			}
		});
		bar.addView(mFullscreenButton, new LinearLayout.LayoutParams(button, button));
	}

	private TextView newTimeText() {
		TextView text = new TextView(mContext);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		text.setPadding(dp(4), 0, dp(4), 0);
		text.setText(generateTime(0));
		return text;
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/**
	 * The bar is laid over the bottom edge of this view.
	 */
	public void setAnchorView(View view) {
		mAnchor = view;
		// The bar goes when the screen goes, so no popup or progress update outlives it.
		mAnchor.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
			}

			public void onViewDetachedFromWindow(View v) {
				hide();
			}
		});
	}

	public void show() {
		show(sDefaultTimeout);
	}

	/**
	 * Shows the bar; it hides again after timeout milliseconds, or stays until hide() when timeout
	 * is 0.
	 */
	public void show(int timeout) {
		if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
			if (is_sbar_hiden) {
				setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			} else {
				setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			int width = mAnchor.getWidth();
			measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int[] location = new int[2];
			mAnchor.getLocationInWindow(location);
			mWindow.setWidth(width);
			mWindow.showAtLocation(mAnchor, Gravity.NO_GRAVITY, location[0],
					location[1] + mAnchor.getHeight() - getMeasuredHeight());
			mShowing = true;
		}
		updatePausePlay();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		if (timeout != 0) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void hide() {
		if (mShowing) {
			mHandler.removeMessages(SHOW_PROGRESS);
			mHandler.removeMessages(FADE_OUT);
			mWindow.dismiss();
			mShowing = false;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				long pos = setProgress();
				if (!mDragging && mShowing) {
					// Next update at the next whole second of playback.
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			}
		}
	};

	private long setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mDuration = duration;
		mEndTime.setText(generateTime(duration));
		mCurrentTime.setText(generateTime(position));
		return position;
	}

	/**
	 * Milliseconds as "mm:ss", or "hh:mm:ss" from one hour on.
	 */
	private static String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show(sDefaultTimeout);
		return true;
	}

	private void updatePausePlay() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	private void doPauseResume() {
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else if (can_play) {
			mPlayer.start();
		}
		updatePausePlay();
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			show(0);
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (fromuser) {
				mCurrentTime.setText(generateTime(mDuration * progress / 1000));
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {
			// The player seeks once, where the thumb is let go.
			mPlayer.seekTo(mDuration * bar.getProgress() / 1000);
			mDragging = false;
			show(sDefaultTimeout);
		}
	};

	@Override
	public void setEnabled(boolean enabled) {
		mPauseButton.setEnabled(enabled);
		mProgress.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	/**
	 * What the controller drives; the VideoView implements it.
	 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();
	}

	/**
	 * Tap on the fullscreen button.
	 */
	public interface OnfullscreenListener {
		void click(View v);
	}

	/**
	 * Taps on the favourite button (v is its ImageView) and on the screenshot button.
	 */
	public interface OnCollectListener {
		void onCollectClick(View v);

		void onScreenshotClick(View v);
	}
}
