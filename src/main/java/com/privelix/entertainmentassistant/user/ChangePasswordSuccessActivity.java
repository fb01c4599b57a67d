/*
 * Reuses the found-password layout to report a successful password change. It makes the image
 * visible, replaces the message and button text, and hides only the title's right button. The
 * button opens LoginActivity with an "enter" extra naming this activity and then finishes, so
 * pressing back from login does not return here.
 */
package com.privelix.entertainmentassistant.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;

public class ChangePasswordSuccessActivity extends RootActivity implements View.OnClickListener {
	private Button btn_retrun;
	private TextView txt;
	private ImageView imageview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foundpasswordsuccess);
		init();
	}

	private void init() {
		imageview=(ImageView) findViewById(R.id.imageview);
		imageview.setVisibility(View.VISIBLE);
		btn_retrun = (Button) findViewById(R.id.button_retrun);
		txt=(TextView) findViewById(R.id.txt);
		btn_retrun.setOnClickListener(this);
		txt.setText("修改密码成功!请重新登录账号!");
		btn_retrun.setText("重新登录");
		TitleControler.init(this).setTitle("修改密码成功");
		TitleControler.init(this).hideRightButton();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_retrun:
			Intent intent = new Intent(ChangePasswordSuccessActivity.this, LoginActivity.class);
			// Tells LoginActivity which screen opened it; the value is this class's simple name.
			intent.putExtra("enter", "ChangePasswordSuccessActivity");
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			finish();
			break;
		}
	}
}
