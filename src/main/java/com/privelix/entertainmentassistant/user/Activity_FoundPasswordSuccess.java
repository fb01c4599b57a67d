/*
 * Shows a confirmation screen after a password recovery request succeeds. The title's left and
 * right buttons are hidden, so the only way out is the return button, which finishes the activity
 * with a slide-back animation. onResume and onPause report page start and end and session timing
 * to MobclickAgent under one page name.
 */
package com.privelix.entertainmentassistant.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;

public class Activity_FoundPasswordSuccess extends RootActivity implements View.OnClickListener{
	private Button btn_retrun;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foundpasswordsuccess);
		init();
	}
	
	private void init() {
		btn_retrun = (Button) findViewById(R.id.button_retrun);
		btn_retrun.setOnClickListener(this);
		TitleControler.init(this).setTitle("密码找回成功");
		TitleControler.init(this).hideLeftButton();
		TitleControler.init(this).hideRightButton();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_retrun:
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		default:
			break;
		}
	}
	/**
	 * Page start is recorded before super.onResume and page end before super.onPause. Each
	 * onPageStart pairs with an onPageEnd that uses the identical name string, so changing the
	 * name in one place means changing it in the other.
	 */
	protected void onResume() {
		MobclickAgent.onPageStart("找回密码"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		super.onResume();
	}

	protected void onPause() {
		MobclickAgent.onPageEnd("找回密码");
		MobclickAgent.onPause(this);
		super.onPause();
	}
}
