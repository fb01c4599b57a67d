/*
 * Shows a draggable floating icon over other apps while the service runs, using the music popup
 * layout with an endlessly repeating animation on its icon. onCreate inflates the view, and
 * createView stores a flag in preferences, sets up the window parameters taken from the
 * application object and adds the view to the window manager. A handler task then reapplies the
 * layout once a second. Touches share the x/y and start fields: down records the start point, move
 * drags the icon, and up snaps it to the left or right edge and, on a tap, opens
 * PlayMusicActivity. onDestroy cancels the task and removes the view.
 */
package com.belderia.kuaishi.Music;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainApplication;
import com.privelix.entertainmentassistant.util.Myinputtool;

public class FloatService extends Service{

	private WindowManager wm=null;
	private WindowManager.LayoutParams wmParams=null;
	private View view;
	private float x;
	private float y;
	private float StartX;
	private float StartY;
	private float mTouchStartX;
	private float mTouchStartY;
	private ImageView iv=null;
	
	@Override
	public void onCreate() {
		Log.d("FloatService", "onCreate");
		super.onCreate();
		view=LayoutInflater.from(this).inflate(R.layout.music_popuwindow, null);
		iv=(ImageView) view.findViewById(R.id.music_icon);
		iv.setVisibility(View.VISIBLE);
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.refresh);
		animation.setRepeatMode(Animation.RESTART);
		animation.setRepeatCount(Animation.INFINITE);
		iv.startAnimation(animation);
		createView();
		// Starts the refresh loop; the task reposts itself, so it keeps running every delaytime
		// until onDestroy removes it.
		handler.postDelayed(task, delaytime);
	}
	/**
	 * Delay in milliseconds between layout refreshes, so 1000 means one refresh per second.
	 */
	int delaytime=1000;
	private Handler handler=new Handler();
	private Runnable task=new Runnable() {
		
		@Override
		public void run() {
			// Reposting first keeps the loop going, one post per run, so only one copy of the task
			// is ever queued.
			handler.postDelayed(this, delaytime);
			wm.updateViewLayout(view, wmParams);
		}
	};
	private void createView()
	{ 
		
		// Writes 1 under "float" in the "float_flag" preferences each time the overlay is created.
		SharedPreferences shared = getSharedPreferences(
				"float_flag", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt("float", 1);
		editor.commit();
		wm=(WindowManager)getApplicationContext().getSystemService("window");
		wmParams =((MainApplication)getApplication()).getMywmParams();
		// From API 26 on, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other
		// apps; older versions use TYPE_PHONE.
		wmParams.type=Build.VERSION.SDK_INT>=26?WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY:WindowManager.LayoutParams.TYPE_PHONE;
		// 8 is FLAG_NOT_FOCUSABLE, so key input keeps going to the window behind the icon.
		wmParams.flags|=8; 
		wmParams.gravity=Gravity.LEFT|Gravity.TOP;   
		// Starts at the right edge, at six sevenths of the screen height less 15dp; e.g. a 1920
		// pixel high screen gives 1645 minus dip2px(15).
		wmParams.x=getResources().getDisplayMetrics().widthPixels;
		wmParams.y=getResources().getDisplayMetrics().heightPixels*6/7-Myinputtool.dip2px(this, 15);
		wmParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.format=PixelFormat.RGBA_8888;
		wm.addView(view,wmParams);
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getRawX();
				// The same 25 pixel shift applies to StartY, so it does not change the tap test in
				// showImg.
				y = event.getRawY() - 25; 
				Log.e("currP", "currX" + x + "====currY" + y);
		
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					state = MotionEvent.ACTION_DOWN;
					StartX = x;
					StartY = y;
					// Offsets of the finger inside the view; subtracting them from the raw
					// position keeps the grabbed point under the finger while dragging.
					mTouchStartX =  event.getX();
					mTouchStartY = event.getY();
					Log.e("startP", "startX" + mTouchStartX+ "====startY"+ mTouchStartY);
					break; 
				case MotionEvent.ACTION_MOVE:
					state = MotionEvent.ACTION_MOVE;
					updateViewPosition();
					break;

				case MotionEvent.ACTION_UP:
					state = MotionEvent.ACTION_UP;
					updateViewPositionUp();
					showImg(); 
					// Clears the offsets so a stale grab point is not reused before the next
					// ACTION_DOWN.
					mTouchStartX=mTouchStartY = 0;
					break;
					
				}
				return true;
			} 
		});
	}  
	int state;
	public void showImg()
	{  
		// Counts as a tap only if the finger ended within 8 pixels of the down point on both axes;
		// e.g. down at (100,200) and up at (105,203) opens the player, but up at (110,200) is a
		// drag.
		if (iv.isShown()&& (Math.abs(x - StartX) < 8) && (Math.abs(y - StartY) < 8)) 
		{
			// The explicit class chosen below picks the target. FLAG_ACTIVITY_NEW_TASK is needed
			// because a service is not an activity context.
			Intent intent = new Intent(Intent.ACTION_CALL);
			Bundle bundle = new Bundle();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(this, PlayMusicActivity.class);
			bundle.putString("Interface", "main");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	private void updateViewPosition()
	{
		wmParams.x=(int)(x-mTouchStartX);
		wmParams.y=(int)(y-mTouchStartY);
		wm.updateViewLayout(view, wmParams);
	}
	
	private void updateViewPositionUp()
	{
		// Compares the view's left edge with half the screen width; e.g. on a 1080 pixel wide
		// screen, 600 snaps to x=1080 and 300 snaps to x=0.
		if (x-mTouchStartX>getResources().getDisplayMetrics().widthPixels/2) 
		{
			wmParams.x=getResources().getDisplayMetrics().widthPixels;
		}else {
			wmParams.x=0;
		}
		wmParams.y=(int)(y-mTouchStartY);
		wm.updateViewLayout(view, wmParams);
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("FloatService", "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onDestroy()
	{
		// The task is removed before the view so that no queued refresh calls updateViewLayout on
		// a view that is no longer attached.
		handler.removeCallbacks(task);
		Log.d("FloatService", "onDestroy");
		wm.removeView(view);
		super.onDestroy();
	}
	
}
