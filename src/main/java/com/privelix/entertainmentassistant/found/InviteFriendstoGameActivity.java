/*
 * Shows a banner of three bundled images that advances on its own, above a button that opens
 * ChooseFriendstoGameActivity. A Runnable on the handler advances the static currentitem every 3
 * seconds and posts itself again. The string flag handlerun records whether that Runnable is
 * pending, so onResume, onPause, touches and LoadData post or remove it at most once. The
 * page-change listener keeps currentitem and the dot indicator in step with manual swipes.
 * initData must run before LoadData and onResume, because both read picData.
 */
package com.privelix.entertainmentassistant.found;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.dance.MyPagerAdater;
import com.privelix.entertainmentassistant.dance.MyViewPager;
import com.privelix.entertainmentassistant.dance.PageIndicatorView;
import com.privelix.entertainmentassistant.dance.TitleControler;

import java.util.ArrayList;

public class InviteFriendstoGameActivity extends Activity implements MyViewPager.OnSingleTouchListener{

	private Button btn_invate;
	private Context mContext;
	/**
	 * "true" while mrunnable is pending, "false" otherwise. Each post sets it to "true" and each
	 * removal sets it to "false", so the Runnable is never queued twice, which would make the
	 * banner advance faster.
	 */
	private String handlerun = "false";
	/**
	 * Static, so its value is shared by every instance and survives re-creation of the activity.
	 */
	public static int currentitem = 0;
	private MyViewPager gallery_recoment;
	public Handler handler = new Handler();
	private PageIndicatorView indicator_recomment;
	private ArrayList<Integer> picData;

	// 自动轮播图片，每3秒切换一次
	public Runnable mrunnable = new Runnable() {
	
		@Override
		public void run() {

			if (gallery_recoment!=null) {
				currentitem++;
				// The size check avoids a modulo by zero. With 3 images, a currentitem of 4 shows
				// page 1.
				if(picData.size()!=0){
					int id = currentitem%picData.size();
					gallery_recoment.setCurrentItem(id);
				}
				// Reposts itself, so the banner keeps turning until removeCallbacks is called.
				handler.postDelayed(mrunnable, 3000);
			}

		}
	};
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			if (indicator_recomment != null) {
				// A swipe moves the counter to the page shown, so the next automatic step carries
				// on from there: after a swipe to page 2, the next tick shows page 0 (3 % 3).
				currentitem = arg0;
				indicator_recomment.setCurrentPage(arg0);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitefriendstogame);
		initData();
		initView();
		LoadData(picData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, when LoadData has already posted the Runnable
		// and set the flag to "true"; the check stops a second post.
		if (picData.size() > 1 && !handlerun.equals("true")) {
			handler.postDelayed(mrunnable, 3000);
			handlerun = "true";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the automatic advance while the screen is not in the foreground.
		if (handlerun.equals("true")) {
			handler.removeCallbacks(mrunnable);
			handlerun = "false";
		}
	}

	public void initView() {
		mContext = this;
		TitleControler.init(mContext).setTitle("邀请好友玩游戏");
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();
		btn_invate = (Button) findViewById(R.id.btn_invatefriends);
		
		RelativeLayout recomment_relativelayout = (RelativeLayout) findViewById(R.id.invatefriends_relativelayout);
		// The banner height is 8/25 of the screen height, with integer division first: a height of
		// 1280 gives 1280/25 = 51, then 51 * 8 = 408.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				MainActivity.width, MainActivity.height / 25 * 8);
		recomment_relativelayout.setLayoutParams(params);
		gallery_recoment = (MyViewPager) findViewById(R.id.promotion_grllery);
		gallery_recoment.setOnSingleTouchListener(this);
		gallery_recoment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					// Pressing the pager pauses the automatic advance, and lifting the finger
					// restarts it with a full 3-second delay.
					if (handlerun.equals("true")) {
						handler.removeCallbacks(mrunnable);
						handlerun = "false";
					}
					break;
				}

				case MotionEvent.ACTION_MOVE: {
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (!handlerun.equals("true")) {
						handler.postDelayed(mrunnable, 3000);
						handlerun = "true";
					}
					break;
				}
				default:
					break;
				}

				// Returning false lets the pager still handle the event and scroll.
				return false;
			}
		});
		indicator_recomment = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
		gallery_recoment.setOnPageChangeListener(listener);
		
		btn_invate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InviteFriendstoGameActivity.this,ChooseFriendstoGameActivity.class);
			    startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});
	}
	
	private void initData() {
		picData = new ArrayList<Integer>();
		picData.add(R.drawable.pic_1);
		picData.add(R.drawable.pic_2);
		picData.add(R.drawable.pic_3);
	}
	@Override
	public void onSingleTouch(View v) {
		
	}
	private void LoadData(ArrayList<Integer> imageData){
		// With one image the adapter is set, but the indicator is hidden and the advance stopped.
		// With no images no adapter is set. More than one image starts the advance and resets to
		// page 0.
		if (imageData.size() >= 1) {
			indicator_recomment.setTotalPage(imageData.size());
			gallery_recoment.setAdapter(new MyPagerAdater(InviteFriendstoGameActivity.this, imageData));
		}
		if (imageData.size() <= 1) {
			indicator_recomment.setVisibility(View.GONE);
			if (handlerun.equals("true")) {
				handler.removeCallbacks(mrunnable);
				handlerun = "false";
			}
		} else {
			if (!handlerun.equals("true")) {
				handler.postDelayed(mrunnable, 3000);
				handlerun = "true";
			}
			indicator_recomment.setVisibility(View.VISIBLE);
			indicator_recomment.setCurrentPage(0);
			gallery_recoment.setCurrentItem(0);
		}
	}
}
