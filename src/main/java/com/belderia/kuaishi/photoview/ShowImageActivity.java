/*
 * Previews the paths in PhotoMainActivity's static listselected in a pager of locally decoded
 * images, starting at the "currentitem" page. The list is shared by reference, so deleting a page
 * through the popup's delete button also removes it from the selection. Both popup buttons reach
 * the handler through ItemClick.
 */
package com.belderia.kuaishi.photoview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.util.HackyViewPager;

import java.util.ArrayList;

public class ShowImageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<String> list = new ArrayList<String>();
	private HackyViewPager viewpager;
	private ViewPageAdapter adapter;
	private int currentitem;
	private int index;
	private RelativeLayout relative;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewpage);
		// The very ArrayList held by the static field, so removals in the handler change it for
		// every reader.
		list = PhotoMainActivity.listselected;
		currentitem = this.getIntent().getIntExtra("currentitem", 0);
		// index starts at the opening page and afterwards follows onPageSelected; delete removes
		// the path at index.
		index = currentitem;
		
		viewpager = (HackyViewPager) findViewById(R.id.hackyVp);
		
		relative = (RelativeLayout) findViewById(R.id.photos);
	
		adapter = new ViewPageAdapter(getSupportFragmentManager(), list, this, new ItemClick());
		
		relative.setVisibility(View.GONE);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(currentitem);
		viewpager.setOnPageChangeListener(this);
	}

	public Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				ShowImageActivity.this.finish();
			}else if(msg.what == 1){
				
				// Removes the current page's path. A fresh adapter then rebuilds every page from
				// the shorter list, starting again at page 0, and removing the last path closes
				// the screen.
				list.remove(list.get(index));
				if (list.size()>0) {
					adapter = new ViewPageAdapter(getSupportFragmentManager(), list, ShowImageActivity.this, new ItemClick());
					viewpager.setAdapter(adapter);
					index = 0;
				}else{
					ShowImageActivity.this.finish();
				}
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * The view ids come from the adapter's popup buttons; close maps to message 0 and delete to
	 * message 1.
	 */
	private class ItemClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.photo_btn_close) {
				handler.sendEmptyMessage(0);
			}
			if (view.getId() == R.id.photo_btn_delete) {
				handler.sendEmptyMessage(1);
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		index = position;
		
	}
}
