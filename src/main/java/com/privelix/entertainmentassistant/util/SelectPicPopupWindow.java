package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belderia.kuaishi.R;

/**
 * Bottom popup with three buttons: take a photo (id btn_take_photo), choose from the album (id
 * btn_pick_photo) and cancel. The first two go to the caller's listener, which tells them apart
 * by id; cancel only closes the popup. setText relabels the buttons, so the same popup also
 * serves as a three-way question such as "save draft / don't save / cancel".
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		layout.setPadding(margin, margin / 2, margin, margin / 2);

		btn_take_photo = addButton(layout, R.id.btn_take_photo, "拍照", margin);
		btn_pick_photo = addButton(layout, R.id.btn_pick_photo, "从相册中选择", margin);
		btn_cancel = addButton(layout, View.NO_ID, "取消", margin);
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(layout);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable together with a background drawable lets the popup close on the back key and
		// on outside touches.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	private Button addButton(LinearLayout layout, int id, String text, int margin) {
		Button button = new Button(layout.getContext());
		button.setId(id);
		button.setText(text);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = margin / 2;
		params.bottomMargin = margin / 2;
		layout.addView(button, params);
		return button;
	}

	/** Labels of the first, second and cancel button. */
	public void setText(String text1, String text2, String text3) {
		btn_take_photo.setText(text1);
		btn_pick_photo.setText(text2);
		btn_cancel.setText(text3);
	}
}
