package com.privelix.entertainmentassistant.dance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.util.ShowMessage;

/**
 * Stands in for the Alipay payment SDK, which this build does not have. It shows what is being
 * bought and its price (extra "money" from RechargeActivity) and always answers unpaid: the pay
 * button only reports that payment is not available, and the result is RESULT_CANCELED however
 * the screen is left. No purchase is ever completed here.
 */
public class Alipay extends RootActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay);
		TitleControler.init(this).setTitle("支付");
		setResult(RESULT_CANCELED);
		TextView text_item = (TextView) findViewById(R.id.text_alipay_item);
		TextView text_money = (TextView) findViewById(R.id.text_alipay_money);
		Button button_pay = (Button) findViewById(R.id.button_alipay_pay);
		text_item.setText("充值娱乐豆");
		text_money.setText("￥" + getIntent().getStringExtra("money"));
		button_pay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ShowMessage.show(this, "支付暂不可用");
		finish();
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
	}
}
