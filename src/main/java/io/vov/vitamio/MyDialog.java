/*
 * Shows a message in a themed dialog whose layout supplies a text view and a close button, and
 * dismisses the dialog when either one is tapped. The message view exists only after onCreate has
 * run.
 */
package io.vov.vitamio;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MyDialog extends Dialog implements android.view.View.OnClickListener {
    
    private TextView meassage_tip;
    private Context mcontext;

    public MyDialog(Context context, int theme) {
		super(context, theme);
		mcontext = context;
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydialog);
    	
    	meassage_tip = (TextView)findViewById(R.id.textView5);
    	Button close = (Button)findViewById(R.id.button1); 
    	
    	meassage_tip.setOnClickListener(this);
    	close.setOnClickListener(this); 
    }

    public void initDilag(String message){
    	// Call only after the dialog is shown or created, because meassage_tip is null until
    	// onCreate runs.
    	meassage_tip.setText(message);
    }
    
	@Override
	public void onClick(View v) {
		// The message text and the close button share this listener, so a tap on either one
		// dismisses the dialog.
		this.dismiss();
	}
	
	public interface MyDialogListener{
		public void onClick(View v);
	}

}
