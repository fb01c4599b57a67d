/*
 * Builds a popup from the comutity_popuwindow layout. Its btn_close and btn_keep buttons both
 * report to the single click listener passed in, so the caller tells them apart by the clicked
 * view. The popup spans the full width, wraps its height and slides with AnimTop.
 */
package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.belderia.kuaishi.R;

/**
 * 
 * @ClassName: ComutityPhotoPopupWindow
 * @Description: 拍照的popuwindow
 * 
 */
public class ComutityPhotoPopupWindow extends PopupWindow {

	private Button btn_keep, btn_close;
	private View mMenuView;

	public ComutityPhotoPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.comutity_popuwindow, null);
		btn_close = (Button) mMenuView.findViewById(R.id.btn_close);
		btn_keep = (Button) mMenuView.findViewById(R.id.btn_keep);
		// 取消按钮
		btn_close.setOnClickListener(itemsOnClick);
		btn_keep.setOnClickListener(itemsOnClick);

		setContentView(mMenuView);
		// Alpha 150 of 255 makes the popup background partly transparent. No background is set
		// here, so this acts on the one PopupWindow(Context) provides.
		getBackground().setAlpha(150);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Left non-focusable, so key input such as back stays with the window underneath.
		setFocusable(false);
		setAnimationStyle(R.style.AnimTop);
	}
}
