package com.privelix.entertainmentassistant;

import android.app.Activity;
import android.os.Bundle;

public class RootActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
