/*
 * A 15-second countdown TextView that shows the second digit of a two-digit value derived from the
 * hundreds-of-milliseconds place of the remaining time. start() resets time and arms handlerstart
 * to call stop() after 15 s. While the view is visible and started, mHandler lowers time by 100 ms
 * every 100 ms and redraws. updateRunning reacts only when that visible-and-started state changes;
 * stop() ends with one listener call, whereas relese() ends by showing 0 without one.
 */
package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
* 描述：15秒倒计时，显示毫秒位换算值的第二位
*/
public class Chronometer4 extends TextView {

	private static final String TAG = "Chronometer";

	/**
	 * 倒计时监听
	 */
	public interface OnChronometerTickListener4 {

		/**
		 * 倒计时是否完毕
		 */
		void onChronometerTick(Chronometer4 chronometer);

	}

	private long mBase;

	private boolean mVisible;

	private boolean mStarted;

	private boolean mRunning;

	private OnChronometerTickListener4 mOnChronometerTickListener;

	/**
	 * The remaining milliseconds. start() sets it to 15000, each tick subtracts 100, and it is
	 * kept while the view is hidden, so the count resumes from there.
	 */
	private long time=15000;
	private long timeElapsed;
	/**
	 * Raised by relese() and lowered by start(). While raised, a stop shows 0 and skips the
	 * listener.
	 */
	private boolean mRelese=false;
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

	private static final int TICK_WHAT = 2;

	public Chronometer4(Context context) {
		this(context, null, 0);
	}

	public Chronometer4(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Chronometer4(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mBase = 15000;
		updateText(mBase);
	}

	public void setBase(long base) {
		mBase = base;
		// Calls the listener and redraws from 15000, whatever base is given.
		dispatchChronometerTick();
		updateText(15000);
	}

	public long getBase() {
		return mBase;
	}

	public void setOnChronometerTickListener(
			OnChronometerTickListener4 listener) {
		mOnChronometerTickListener = listener;
	}

	public OnChronometerTickListener4 getOnChronometerTickListener() {
		return mOnChronometerTickListener;
	}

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
	 * 释放倒计时
	 */
	public void relese() {
		mStarted = false;
		mRelese=true;
		// Drops the pending 15 s stop, so a released countdown never reaches stop() and the
		// listener.
		handlerstart.removeMessages(0);
		updateRunning();
	}

	/**
	 * 停止
	 */
	public void stop() {
		boolean wasStarted = mStarted;
		mStarted = false;
		// If the countdown was started but not ticking because the view is hidden, updateRunning
		// finds no change, so the listener is called here. If it was ticking, updateRunning calls
		// it, so each stop notifies once.
		if (wasStarted && !mRunning && mRelese == false) {
			dispatchChronometerTick();
			updateText(0);
		}
		updateRunning();
	}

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
	 * 更新显示的倒计时时间
	 * @param now
	 */
	private synchronized void updateText(long now) {
		timeElapsed = now;
		DecimalFormat df = new DecimalFormat("00");
		long ttime = timeElapsed % (3600 * 1000);  
        long m = ttime / (60 * 1000);  
        long s = (ttime - m * 60 * 1000) / 1000; 
        long mi = ttime - m * 60 * 1000 - s * 1000; 
        // Takes the hundreds digit of the milliseconds times 6. For example, 14700 gives 42, text
        // "42", shown "2"; 14100 gives 6, padded to "06", shown "6"; 0 shows "0".
        int micro = ((int)timeElapsed % 1000)/100*6;
        String text="";
         if(micro < 10){
            text += "0" +Integer.toString(micro);
         }else{
            text += Integer.toString(micro);
         }
		setText(text.substring(1, 2));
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
				// When the view is merely hidden, mStarted is still true, so the display freezes
				// without telling the listener.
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
			// A tick left in the queue after ticking stops sees mRunning false and stops
			// rescheduling.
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
