/*
 * A TextView that counts down 15 seconds and shows only the ones digit of the remaining whole
 * seconds. start() resets the count and arms handlerstart to call stop() 15 s later. While the
 * view is both visible and started, mHandler takes 100 ms off time every 100 ms, and updateRunning
 * switches that ticking whenever visibility or mStarted changes. Ending through stop() tells the
 * listener once, while relese() ends silently by showing 0.
 */
package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 倒计时器
 */
public class Chronometer2 extends TextView {
	private static final String TAG = "Chronometer";

	/**
	 * 倒计时用的监听 
	 */
	public interface OnChronometerTickListener2 {

		/**
		 *是否已不用倒计时
		 */
		void onChronometerTick(Chronometer2 chronometer);

	}

	private long mBase;
	private boolean mVisible;
	private boolean mStarted;
	private boolean mRunning;
	private OnChronometerTickListener2 mOnChronometerTickListener;
	/**
	 * The remaining milliseconds that the display counts down. start() resets it to 15000 and each
	 * tick subtracts 100. Hiding the view keeps it, so the display resumes where it left off.
	 */
	private long time=15000;
	private long timeElapsed;
	/**
	 * Set by relese() and cleared by start(). While it is set, stopping shows 0 without calling
	 * the listener.
	 */
	private boolean mRelese=false;

	Handler handlerstart = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				//倒计时15s后停止
				stop();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
		
	private static final int TICK_WHAT = 2;

	public Chronometer2(Context context) {
		this(context, null, 0);
	}

	public Chronometer2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Chronometer2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBase = 15000;
		updateText(mBase);
	}

	/**
	 * 设置开始时间
	 * @param base
	 */
	public void setBase(long base) {
		mBase = base;
		// Calls the listener and resets the display to 15 s, whatever base is given.
		dispatchChronometerTick();
		updateText(15000);
	}

	/**
	 * 返回开始时间
	 * @return
	 */
	public long getBase() {
		return mBase;
	}

	/**
	 * 设置监听
	 * @param listener
	 */
	public void setOnChronometerTickListener(
			OnChronometerTickListener2 listener) {
		mOnChronometerTickListener = listener;
	}

	/**
	 * 返回倒计时监听
	 * @return
	 */
	public OnChronometerTickListener2 getOnChronometerTickListener() {
		return mOnChronometerTickListener;
	}

	/**
	 * 开始捕获时间
	 */
	public void start() {
		mBase = 15000;
		mStarted = true;
		mRelese=false;
		time = 15000;
		updateRunning();
		handlerstart.removeMessages(0);
		handlerstart.sendEmptyMessageDelayed(0, 15000);
	}
	
	/**
	 * 释放当前显示的值
	 */
	public void relese() {
		mStarted = false;
		mRelese=true;
		// Cancels the pending 15 s stop, so the listener is not called later.
		handlerstart.removeMessages(0);
		updateRunning();
	}

	/**
	 * 停止计时
	 */
	public void stop() {
		// If the countdown was started but not ticking because the view is hidden, updateRunning
		// sees no change, so the listener is told here. If it was ticking, updateRunning tells it
		// instead, so the listener fires once either way.
		boolean wasStarted = mStarted;
		mStarted = false;
		if (wasStarted && !mRunning && mRelese == false) {
			dispatchChronometerTick();
			updateText(0);
		}
		updateRunning();
	}

	/**
	 * 开始捕获时间
	 */
	public void setStarted(boolean running) {
		mStarted = running;
		updateRunning();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mVisible = false;
		updateRunning();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		updateRunning();
	}

	private synchronized void updateText(long now) {
		timeElapsed = now;
		String text = "";
		DecimalFormat df = new DecimalFormat("00");
		long ttime = timeElapsed % (3600 * 1000);  
        long m = ttime / (60 * 1000);  
        // For example, 14900 ms gives s = 14, formatted "14" and shown "4"; 9800 gives "09" and is
        // shown "9".
        long s = (ttime - m * 60 * 1000) / 1000; 
        long mi = ttime - m * 60 * 1000 - s * 1000; 
        long micro = ((int)timeElapsed % 1000)/100*6;
		text+=df.format(s);
		setText(text.substring(1, 2));//显示秒数的个位
	}
	
	private void updateRunning() {
		boolean running = mVisible && mStarted;
		if (running != mRunning) {
			if (running && mRelese == false) {
				updateText(time);
				mHandler.sendMessageDelayed(
						Message.obtain(mHandler, TICK_WHAT), 100);
			} else if(running == false && mRelese == false) {
				mHandler.removeMessages(TICK_WHAT);
				// Also reached when only the view is hidden. mStarted is then still true, so the
				// listener is not told and the last digit stays on screen.
				if (!mStarted) {
					dispatchChronometerTick();
					updateText(0);
				}
			}else if(running == false && mRelese == true) {
				mHandler.removeMessages(TICK_WHAT);
				updateText(0);
			}
			mRunning = running;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message m) {
			// A tick already queued when ticking stops finds mRunning false and neither redraws
			// nor reschedules.
			if (mRunning) {
				time-=100;
				updateText(time);
				sendMessageDelayed(Message.obtain(this, TICK_WHAT), 100);
			}
		}
	};

	void dispatchChronometerTick() {
		if (mOnChronometerTickListener != null) {
			mOnChronometerTickListener.onChronometerTick(this);
		}
	}
	public long getTimeElapsed() {
		return timeElapsed;
	}
}
