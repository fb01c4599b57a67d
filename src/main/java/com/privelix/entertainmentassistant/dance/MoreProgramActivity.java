/*
 * Activity that only runs the base onCreate and never sets a content view.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.os.Bundle;

public class MoreProgramActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
