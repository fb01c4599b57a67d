package com.privelix.entertainmentassistant.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 提示对话框
 * 
 */
public class MyDialog extends Dialog implements android.view.View.OnClickListener {
	private Context mcontext;

	public interface MyDialogListener {
		/**
		 * MyDialog监听
		 * 
		 * @param view
		 */
		public void onClick(View view);
	}

	private MyDialogListener listener;
	private Intent intent;
	private TextView meassage_tip;
	private View view;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            主题
	 * @param listener
	 *            监听绑定
	 * @param v
	 *            布局
	 */
	public MyDialog(Context context, int theme, MyDialogListener listener, View v) {
		super(context, theme);
		this.mcontext = context;
		this.listener = listener;
		this.view = v;
		// Only this constructor stops a touch outside the dialog from cancelling it.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param theme
	 *            主题
	 * @param listener
	 *            监听绑定
	 * @param v
	 *            布局
	 * @param view
	 *            按钮
	 */
	public MyDialog(Context context, int theme, MyDialogListener listener,
			View v, View view) {
		super(context, theme);
		this.mcontext = context;
		this.listener = listener;
		this.view = v;
		// This parameter shadows the field. The button gets this dialog as its click listener, and
		// the click is forwarded to listener.
		view.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is the layout view passed to the constructor.
		setContentView(view);
	}

	public void initDilag(String message) {
		meassage_tip.setText(message);
	}

	/**
	 * 监听回调函数，自己实现
	 */
	public void onClick(View v) {
		// No null check, so listener has to be non-null whenever a click can arrive.
		listener.onClick(v);
	}
}
