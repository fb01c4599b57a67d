/*
 * Shows a list in a popup that slides in from the bottom. The GroupAdapter and item-click listener
 * passed to the constructor are attached to the ListView in popuwindow_listview. A touch released
 * above the pop_layout view closes the popup. The window is full width, wraps its height, takes
 * focus and sits on a translucent dark background.
 */
package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.GroupAdapter;

public class ImagePopupWindow extends PopupWindow {

	private View mMenuView;
	private ListView listview;
	private GroupAdapter adapter;
	private AdapterView.OnItemClickListener onItemclick;

	public ImagePopupWindow(Activity context, GroupAdapter adapter,
			AdapterView.OnItemClickListener onItemclick) {
		super(context);
		this.adapter = adapter;
		this.onItemclick = onItemclick;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popuwindow_listview, null);
		listview = (ListView) mMenuView
				.findViewById(R.id.popuwindow_listView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(onItemclick);
		setContentView(mMenuView);// 弹托盘效果 AnimBottom
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// The value 0xb0000000 is black with alpha 0xb0, which is 176 of 255.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);

		// 点击弹出内容以上的区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top edge is read on each touch, so it follows the current layout.
				int height = mMenuView.findViewById(R.id.pop_layout)
						.getTop();

				int y = (int) event.getY();
				// Only the release counts. For example, lifting at y 80 when pop_layout's top is
				// 200 dismisses the popup, while lifting at y 250 keeps it open.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every event is consumed, whether or not it closed the popup.
				return true;
			}
		});

	}
}
