/*
 * Popup window that shows the music popup layout and passes icon clicks to the caller's listener.
 * It sizes itself to its content, takes focus, does not respond to touches outside it, and uses
 * the AnimRight animation style. The background is translucent black.
 */
package com.belderia.kuaishi.Music;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belderia.kuaishi.R;

public class MusicPicPopupWindow extends PopupWindow {
 
	private ImageView imageview; 
	private View mMenuView;
	public MusicPicPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.music_popuwindow, null);   
		imageview = (ImageView) mMenuView.findViewById(R.id.music_icon);
		// Clicks reach the caller only through the icon; the rest of the layout has no listener
		// here.
		imageview.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView); 
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);   
		this.setAnimationStyle(R.style.AnimRight);
		// ARGB value: alpha 0xb0, which is 176 of 255, over black, giving a mostly opaque dark
		// backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);  
		this.setBackgroundDrawable(dw);
	}

}
