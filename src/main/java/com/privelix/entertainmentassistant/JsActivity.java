/*
 * Turns a view link into a screen. getData reads integer media_id and media_type query parameters
 * from an ACTION_VIEW intent, and JumnToActivity opens the matching screen, finishing at once for
 * article, video and share types or an unknown type. Vote, topic and star-chat targets go through
 * PublicMethods.isEnterLoginActivity, and onResume decides when this activity closes.
 */
package com.privelix.entertainmentassistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ComunitityShare;
import com.privelix.entertainmentassistant.dance.ImformationAcitivityDetail;
import com.privelix.entertainmentassistant.dance.PlayVideoActivity;
import com.privelix.entertainmentassistant.dance.TopicActivity;
import com.privelix.entertainmentassistant.dance.VoteActivity;
import com.privelix.entertainmentassistant.my.StarsChatActivity;
import com.privelix.entertainmentassistant.util.PublicMethods;

public class JsActivity extends Activity {

	private Context context;
	private int media_id;
	private int media_type;
	private Intent intent;
	/**
	 * False until the first onResume. Any later resume finishes the activity.
	 */
	private boolean resumed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getData();

		JumnToActivity();
	}

	/**
	 * 获取网页跳转传送过来的值
	 */
	private void getData() {

		this.context = this;
		Intent receIntent = getIntent();
		String action = receIntent.getAction();
		// For any other action, both fields keep their default 0, which routes to the article
		// screen with id 0.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = receIntent.getData();
			if (uri != null) {
				try {
					// A missing or non-numeric parameter makes parseInt throw, so media_type
					// becomes -1 and the router only finishes. A media_id that already parsed
					// keeps its value.
					media_id = Integer.parseInt(uri.getQueryParameter("media_id"));
					media_type = Integer.parseInt(uri
							.getQueryParameter("media_type"));
				} catch (NumberFormatException e) {
					media_type = -1;
				}
				Log.e("media_type-->", media_type + "");
			}
		}

	}

	private void JumnToActivity() {
		// 跳转到文章
		if (media_type == 0
				|| media_type == 2) {
			intent = new Intent(context, ImformationAcitivityDetail.class);
			intent.putExtra("media_id", media_id);
			intent.putExtra("media_type", media_type);
			startActivity(intent);
			finish();
		} else if (media_type == 1) {
			intent = new Intent(context, PlayVideoActivity.class);
			intent.putExtra("media_id", media_id);
			startActivity(intent);
			finish();
		} else if (media_type == 4) {
			intent = new Intent(context, VoteActivity.class);
			intent.putExtra("media_id", media_id);
			// Types 4, 3 and 9 hand the intent to PublicMethods.isEnterLoginActivity instead of
			// starting it, and do not finish here.
			PublicMethods.isEnterLoginActivity(JsActivity.this, context,
					intent, "");
		} else if (media_type == 3) {
			intent = new Intent(context, TopicActivity.class);
			intent.putExtra("media_id", media_id);
			PublicMethods.isEnterLoginActivity(JsActivity.this, context,
					intent, "");
		} else if (media_type == 5) {
			intent = new Intent(context, ComunitityShare.class);
			intent.putExtra("media_id", media_id);
			startActivity(intent);
			finish();
		} else if (media_type == 9) {
			intent = new Intent(context, StarsChatActivity.class);
			intent.putExtra("media_id", media_id);
			PublicMethods.isEnterLoginActivity(JsActivity.this, context,
					intent, "");
		} else {
			finish();
		}
		// Runs for every branch, including the one that only finishes.
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Passes the "JsActivity:onResume" flag, which is the same string the check below compares
		// with Constant.WhereEnterLogin.
		PublicMethods.isEnterLoginActivity(JsActivity.this, context, intent,
				"JsActivity:onResume");
		// Stays only while the login it opened is pending; after that login, or any later return, it closes.
		if (resumed || !"JsActivity:onResume".equals(Constant.WhereEnterLogin)) {
			finish();
		}
		resumed = true;
	}
}
