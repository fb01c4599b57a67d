package com.privelix.entertainmentassistant.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. show stays up a little longer than showOfShortTime.
 */
public class ShowMessage {

	public static void show(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showOfShortTime(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
