/*
 * Shows one system notice passed in the intent extras "content" and "dialog_id", and caches it in
 * the "user_data" preferences under "systemnews" plus the id. loadFirst shows any cached copy
 * first, then onCreate replaces it with the intent text and saves that text, so the intent always
 * wins. Any click on the registered back button closes the page.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;

public class SystemNotifyDetailActivity extends RootActivity implements
		View.OnClickListener {
	private TextView tv_content;
	private String content;
	private Context mContext;

	private SharedPreferences sp = null;
	private int dialog_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemnotifydetail);

		Intent intent = this.getIntent();
		content = intent.getExtras().getString("content");
		dialog_id = intent.getExtras().getInt("dialog_id");

		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);

		loadFirst();

		tv_content.setText(content);
		// For dialog_id 7 the key is "systemnews7"; commit writes before onCreate returns.
		sp.edit().putString("systemnews" + dialog_id, content).commit();

	}

	private void loadFirst() {
		initView();
		String news = sp.getString("systemnews" + dialog_id, "");
		if (!news.equals("")) {
			tv_content.setText(news);
		}
	}

	private void initView() {
		mContext = this;
		TitleControler.init(mContext).setTitle("系统信息");
		TitleControler.init(mContext).getLeft().setOnClickListener(this);
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();
		tv_content = (TextView) findViewById(R.id.text_content_systemnotifydetail_my);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button uses this listener, so every click here is a back
		// action.
		finish();
	}
}
