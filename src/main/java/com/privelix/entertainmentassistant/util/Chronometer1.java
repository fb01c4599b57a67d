package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Countdown view that runs for 15 seconds and shows the tens digit of the
 * remaining seconds. The listener is notified when the countdown stops.
 */
public class Chronometer1 extends TextView {
	private static final String TAG = "Chronometer";

	/**
	 * A callback that notifies when the countdown stops.
	 */
	public interface OnChronometerTickListener1 {

		/**
		 * Notification that the countdown has stopped.
		 */
		void onChronometerTick(Chronometer1 chronometer);

	}

	private long mBase;
	private boolean mVisible;
	private boolean mStarted;
	private boolean mRunning;
	private OnChronometerTickListener1 mOnChronometerTickListener;
	private long system_starttime;
	private long system_endtime;
	private long timeElapsed;

	private boolean mRelese=false;
	private long time=15000;

	private static final int TICK_WHAT = 2;
//倒计时15s后停止方法handler
	Handler handlerstart = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				//倒计时十五秒后停止
				stop();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};


	public Chronometer1(Context context) {
		this(context, null, 0);
	}

	public Chronometer1(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Chronometer1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Shows the full 15000 ms before any start(), which displays "1".
	 */
	private void init() {

		mBase = 15000;
		updateText(mBase);
	}


	/**
	 * 设置倒计时是从哪个时间开始
	 * @param base
	 */
	public void setBase(long base) {
		// Only stores base. The listener is notified at once and the display resets to 15000
		// whatever base is.
		mBase = base;
		dispatchChronometerTick();
		updateText(15000);
	}

	/**
	 * 返回倒计时开始的时间
	 * @return
	 */
	public long getBase() {
		return mBase;
	}
	/**
	 * 设置倒计时用的监听器
	 * @param listener
	 */
	public void setOnChronometerTickListener(
			OnChronometerTickListener1 listener) {
		mOnChronometerTickListener = listener;
	}
	/**
	 * 返回倒计时用的监听器
	 * @return
	 */
	public OnChronometerTickListener1 getOnChronometerTickListener() {
		return mOnChronometerTickListener;
	}
	/**
	 * 开始倒计时
	 */
	public void start() {
		// relese() measures its returned duration from this instant.
		system_starttime = System.currentTimeMillis();
		mBase = 15000;
		mStarted = true;
		mRelese=false;
		time = 15000;
		updateRunning();
		// Drops the stop timer of any earlier start(), so a restart is not cut short by it.
		handlerstart.removeMessages(0);
		handlerstart.sendEmptyMessageDelayed(0, 15000);
		
	}
	/**
	 * 停止倒计时
	 */
	public void stop() {
		mStarted = false;
		updateRunning();
		dispatchChronometerTick();
	}
	/**
	 * 释放倒计时
	 */
	public long relese() {
		// Returns wall-clock milliseconds since the last start(), never below 0. For example,
		// start at 1000 and relese at 4500 return 3500.
		system_endtime = System.currentTimeMillis();
		long time = 0;
		time = system_endtime - system_starttime;
		mStarted = false;
		// Set before updateRunning so its stop branch skips the listener.
		mRelese=true;
		handlerstart.removeMessages(0);
		updateRunning();
		system_starttime=0;
		if (time <= 0) {
			time = 0;
		}
		return time;
	}
	/**
	 * 设置是否开始倒计时
	 * @param running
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
	/**
	 * 设置倒计时时间
	 * @param now
	 */
	private synchronized void updateText(long now) {
		timeElapsed = now;
		String text = "";
		DecimalFormat df = new DecimalFormat("00");
		long ttime = timeElapsed % (3600 * 1000);  
        long m = ttime / (60 * 1000);  
        long s = (ttime - m * 60 * 1000) / 1000; 
        long mi = ttime - m * 60 * 1000 - s * 1000; 
        long micro = ((int)timeElapsed % 1000)/100*6;
		text+=df.format(s);
		setText(text.substring(0,1));
	}

	/**
	 * Ticks only while the view is both visible and started, and acts only when that state
	 * changes. Hiding or stopping shows 0; only stop() notifies the listener, so hiding the
	 * screen mid-question does not end it.
	 */
	private void updateRunning() {
		boolean running = mVisible && mStarted;
		if (running != mRunning) {
			// Resumes from the current time rather than 15000, so hiding and reshowing the view
			// keeps the remaining time. Only start() resets it.
			if (running && mRelese == false) {
				updateText(time);
				mHandler.sendMessageDelayed(
						Message.obtain(mHandler, TICK_WHAT), 100);
			} else if(running == false && mRelese == false) {
				// Hidden or stopped: only stop() (the 15 s end) tells the listener.
				mHandler.removeMessages(TICK_WHAT);
				updateText(0);//主动停止
			}else if(running == false && mRelese == true) {
				mHandler.removeMessages(TICK_WHAT);
				updateText(0);//主动停止

			}
			mRunning = running;
		}
	}

	/**
	 * Each tick takes 100 ms off time and schedules the next tick 100 ms later. Time counts down
	 * by ticks, not by clock, and ticks end once mRunning is false.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message m) {
			if (mRunning) {
				time-=100;
				updateText(time);
				sendMessageDelayed(Message.obtain(this, TICK_WHAT), 100);
			}
		}
	};
	/**
	 * 当倒计时完成后调用
	 */
	void dispatchChronometerTick() {
		if (mOnChronometerTickListener != null) {
			mOnChronometerTickListener.onChronometerTick(this);
		}
	}

	public long getTimeElapsed() {
		return timeElapsed;
	}
}
