package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belderia.kuaishi.R;

/**
 * Two-item drop-down menu under a title-bar button. The items have the ids ll_pop_menu_top and
 * ll_pop_menu_bottom; a tap closes the menu and hands the item to the listener's Click.
 */
public class PopwindowControl extends PopupWindow {

	private View mAnchor;
	private ImageView img_top, img_bottom;
	private TextView text_top, text_bottom;

	public PopwindowControl(Context context, ImageView anchor, final PopwindowControlListenner listener) {
		super(context);
		mAnchor = anchor;
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xee333333);

		View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				listener.Click(v);
			}
		};
		img_top = new ImageView(context);
		text_top = new TextView(context);
		layout.addView(newItem(context, R.id.ll_pop_menu_top, img_top, text_top, padding, onClick));
		img_bottom = new ImageView(context);
		text_bottom = new TextView(context);
		layout.addView(newItem(context, R.id.ll_pop_menu_bottom, img_bottom, text_bottom, padding, onClick));

		setContentView(layout);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable with a background: the back key and outside touches close the menu.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	/** One row: icon left of the name. */
	private LinearLayout newItem(Context context, int id, ImageView image, TextView text, int padding, View.OnClickListener onClick) {
		LinearLayout item = new LinearLayout(context);
		item.setId(id);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(padding, padding, padding * 2, padding);
		item.setOnClickListener(onClick);
		text.setTextColor(Color.WHITE);
		text.setTextSize(16);
		text.setPadding(padding, 0, 0, 0);
		item.addView(image);
		item.addView(text);
		return item;
	}

	/** Names of the top and the bottom item. */
	public void setMenuName(String top, String bottom) {
		text_top.setText(top);
		text_bottom.setText(bottom);
	}

	/** Drawable resources of the top and the bottom item's icon. */
	public void setMenuIcon(int top, int bottom) {
		img_top.setImageResource(top);
		img_bottom.setImageResource(bottom);
	}

	/** Shows the menu below the anchor, right edges aligned. */
	public void show() {
		getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		showAsDropDown(mAnchor, mAnchor.getWidth() - getContentView().getMeasuredWidth(), 0);
	}

	public interface PopwindowControlListenner {
		/** view is the tapped item (ll_pop_menu_top or ll_pop_menu_bottom). */
		public void Click(View view);
	}
}
