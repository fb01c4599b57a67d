package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belderia.kuaishi.R;

/**
 * The two-button popup of ComutityPhotoPopupWindow over a full-screen picture: close, and an
 * action button (save or delete) whose picture is the given drawable. The callers' listener
 * tells the buttons apart by the ids photo_btn_close and photo_btn_delete, which the buttons get
 * here.
 */
public class PhotoViwePopupWindow extends ComutityPhotoPopupWindow {

	public PhotoViwePopupWindow(Context context, View.OnClickListener itemsOnClick, int icon) {
		// Every caller passes an Activity.
		super((Activity) context, itemsOnClick);
		View menuView = getContentView();
		View btn_close = menuView.findViewById(R.id.btn_close);
		View btn_action = menuView.findViewById(R.id.btn_keep);
		btn_close.setId(R.id.photo_btn_close);
		btn_action.setId(R.id.photo_btn_delete);
		btn_action.setBackgroundResource(icon);
	}
}
