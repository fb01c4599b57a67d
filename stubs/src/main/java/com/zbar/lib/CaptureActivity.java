// Stand-in for the ZBar scanner library's scan screen. The camera is a device that isn't rebuilt here: in place
// of a camera frame the screen takes the code's text, entered in its field; an empty reading is refused. The
// reading goes into the app's scan reward flow: Protocol.sweepReward for the logged-in user (a login is asked
// first), ParseDataWay.parseSweepData, the awards shown, claimed with Protocol.getSweepReward; the server's
// refusals are shown with its message.
package com.zbar.lib;

import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.SweepRewardData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

public class CaptureActivity extends Activity implements NetAccess.NetAccessListener {

	private EditText reading;
	private TextView awards;
	private Button claim;
	/** The shown awards' ids, comma-separated, as getSweepReward sends them. */
	private String awardList = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		reading = new EditText(this);
		reading.setHint("二维码内容");
		Button scan = new Button(this);
		scan.setText("扫描");
		awards = new TextView(this);
		claim = new Button(this);
		claim.setText("领取奖励");
		claim.setVisibility(View.GONE);
		layout.addView(reading);
		layout.addView(scan);
		layout.addView(awards);
		layout.addView(claim);
		setContentView(layout);
		scan.setOnClickListener(v -> scan(reading.getText().toString().trim()));
		claim.setOnClickListener(v -> Protocol.getSweepReward(this, this, awardList, userId(), "get_award"));
	}

	private int userId() {
		return getSharedPreferences("user_data", MODE_PRIVATE).getInt("user_id", 0);
	}

	private void scan(final String content) {
		if (content.isEmpty()) {
			ShowMessage.show(this, "没有扫描到内容");
		} else if (userId() != 0) {
			Protocol.sweepReward(this, this, content, userId(), "scanning_award");
		} else {
			Singleton.getInstance().setLoginListener(new Singleton.LoginSuccessListener() {

				@Override
				public void enterActivity(int user_id, String flag) {
					Singleton.getInstance().setLoginListener(null);
					Protocol.sweepReward(CaptureActivity.this, CaptureActivity.this, content, user_id, "scanning_award");
				}
			});
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isCallback", true);
			intent.putExtra("flag", "");
			startActivity(intent);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		Map<String, Object> map = flag.equals("scanning_award") ? ParseDataWay.parseSweepData(object) : null;
		if (map != null) {
			StringBuilder text = new StringBuilder();
			StringBuilder ids = new StringBuilder();
			for (SweepRewardData award : (List<SweepRewardData>) map.get("list")) {
				text.append(text.length() == 0 ? "" : "\n").append(award.getAward_name()).append(" ×").append(award.getAward_count());
				ids.append(ids.length() == 0 ? "" : ",").append(award.getAward_id());
			}
			awards.setText(text);
			awardList = ids.toString();
			claim.setVisibility(View.VISIBLE);
		} else if (object != null) {
			JSONObject json = JSONObject.parseObject(object);
			if (json.getIntValue("result") != 0) {
				ShowMessage.show(this, json.getString("message"));
			} else {
				ShowMessage.show(this, "领取成功");
				finish();
			}
		}
	}
}
