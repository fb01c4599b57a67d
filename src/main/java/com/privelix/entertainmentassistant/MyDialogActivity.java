/*
 * Shows the "message" string extra in a text view and closes with a slide animation when the
 * button is pressed.
 */
package com.privelix.entertainmentassistant;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belderia.kuaishi.R;

public  class MyDialogActivity extends RootActivity {

	Button btn_close;
	TextView txtmessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		init();
		
	}
	private void init(){
		// A missing extra gives null, which leaves the text view empty.
		String tip_message=getIntent().getStringExtra("message");
		 txtmessage=(TextView)findViewById(R.id.textView5);
		txtmessage.setText(tip_message);
		btn_close=(Button)findViewById(R.id.button1);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				// Called right after finish so these animations replace the default closing
				// transition.
				MyDialogActivity.this.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);	
			}
		});
		
	}
}
