package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.user.LoginActivity;

public class PublicMethods {

	/**
	 * Login gate. Called with any other flag when the user wants to open intent: logged in, it
	 * opens it; otherwise it marks the wish in Constant.WhereEnterLogin and opens LoginActivity.
	 * Called from the activity's onResume with the flag "<ActivityName>:onResume", it opens the
	 * marked intent once the login has happened, and clears the mark.
	 */
	public static void isEnterLoginActivity(Activity activity, Context context, Intent intent,
			String flag) {
		String where = activity.getClass().getSimpleName() + ":onResume";
		boolean onResume = flag.equals(where);
		if (!onResume) {
			Constant.WhereEnterLogin = where;
		}
		if (Constant.WhereEnterLogin.equals(where)) {
			int user_id = context.getSharedPreferences("user_data", Context.MODE_PRIVATE)
					.getInt("user_id", 0);
			if (user_id != 0) {
				context.startActivity(intent);
				Constant.WhereEnterLogin = "";
			} else if (!onResume) {
				context.startActivity(new Intent(context, LoginActivity.class));
				activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}

	/**
	 * A progress dialog in the app's loading style, not yet shown. An empty message shows
	 * "正在加载...".
	 */
	public static Dialog getLoadingDialog(Activity activity, String message, boolean cancelable) {
		Dialog dialog = new Dialog(activity, R.style.loading_dialog);
		dialog.setContentView(R.layout.define_progress_dialog);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		TextView loadingText = (TextView) dialog.findViewById(R.id.define_progress_msg);
		loadingText.setText(message.equals("") ? "正在加载..." : message);
		return dialog;
	}

	/**
	 * A score from 0 to 10 (twice the stars) as stars for a 5-star RatingBar, in half stars:
	 * 7.4 → 3.5, 7.6 → 4.0.
	 */
	public static float scoreRule(float score) {
		return Math.round(score) / 2f;
	}

	/**
	 * The view's layout params with the given width and height in px.
	 */
	public static ViewGroup.LayoutParams setLayoutWH(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		return params;
	}
}
