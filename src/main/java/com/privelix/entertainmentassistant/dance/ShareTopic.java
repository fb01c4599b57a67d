/*
 * Shares a media item, described by the id, type, title and icon path from the intent, to the
 * user's feed with optional text. `initView` shows a label built from
 * `Constant.MEDIA_TYPE[media_type]` and loads the icon. On send, a present icon path goes straight
 * into a "sendNews" `Protocol.ShareToDynamic` request. Without one, the bundled app icon is
 * written to `Constant.PATH_PIC` and uploaded with flag "upload", and the trimmed upload response
 * becomes the picture path for that same request. `onAccessComplete` dispatches on those two
 * flags, and `user_id` is read only once in `initView`.
 */
package com.privelix.entertainmentassistant.dance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.MyDialog;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.UnsupportedEncodingException;

/**
 * 分享到我的动态
 */
public class ShareTopic extends RootActivity implements View.OnClickListener, MyDialog.MyDialogListener, NetAccess.NetAccessListener {
	
	private Button send_btn;
	/**
	 * `context_share` is captured when send is pressed and reused when the upload response
	 * arrives, so the text at send time is what gets shared.
	 */
	private String title, context_share;
	private AQuery aq;
	private EditText edit;
	private ImageView imageview;
	private TextView textTitle, text_num;
	/**
	 * `media_type` indexes `Constant.MEDIA_TYPE` and also selects how the icon URL is formed.
	 */
	private int user_id, media_id, media_type;
	private SharedPreferences sp = null;
	/**
	 * A null or empty `pic_path` sends the share through the upload route instead of the direct
	 * request.
	 */
	private String pic_path, media_name;
	
	@Override
	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_topic_share);
		initView();
	}

	private void initView() {
		TitleControler.init(ShareTopic.this).setTitle("分享到我的动态");
		TitleControler.init(ShareTopic.this).hideRightButton();
		aq = new AQuery(ShareTopic.this);
		imageview = (ImageView) findViewById(R.id.image_share_icon);
		textTitle = (TextView) findViewById(R.id.share_text_title);
		text_num = (TextView) findViewById(R.id.share_textView_num);
		send_btn = (Button) findViewById(R.id.share_button_send);
		edit = (EditText) findViewById(R.id.share_editText);
		send_btn.setOnClickListener(this);
		imageview.setOnClickListener(this);
		edit.addTextChangedListener(mTextWatcher);
		sp = ShareTopic.this.getSharedPreferences("user_data", MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		media_id = this.getIntent().getIntExtra("media_id", 0);
		title = this.getIntent().getStringExtra("title");
		pic_path = this.getIntent().getStringExtra("icon");
		media_type = this.getIntent().getIntExtra("media_type", 0);
		Log.e("topic_title", title);
		textTitle.setText("【" + Constant.MEDIA_TYPE[media_type] + "】" + title);
		media_name = Constant.MEDIA_TYPE[media_type];
		edit.setHint("我分享了一条" + media_name);
		if (pic_path != null && !pic_path.equals("")) {
			// For `media_type` 10, `pic_path` is used as the full URL; other types get
			// `Constant.URL_ImageLoad` prefixed. AQuery uses memory and file caching, a target
			// width of 500, and a fallback drawable on failure.
			if (media_type == 10) {
				aq.id(imageview).image(pic_path, true, true, 500, R.drawable.loadimage_fail_background);
			} else {
				aq.id(imageview).image(Constant.URL_ImageLoad + pic_path, true, true, 500, R.drawable.loadimage_fail_background);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide animation and still passes the key to `super`.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShareTopic.this.finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/* 输入框 */
	TextWatcher mTextWatcher = new TextWatcher(){
		 
		 CharSequence temp;
		 
		 @Override    
		 public void onTextChanged(CharSequence s, int start, int before, int count) {
		 }
		       
		  @Override    
		  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		      temp = s;
		  }
		           
		  @Override    
		  public void afterTextChanged(Editable s) {
		  	 int editStart = edit.getSelectionStart();
		  	 int editEnd = edit.getSelectionEnd();
		     // The counter shows 200 minus the length read from `temp`. Past 200, the character
		     // before the cursor through the selection end is removed, and the cursor is clamped
		     // to the new length.
		     text_num.setText("还可以输入"+String.valueOf(200-temp.length()));
		     if (temp.length() > 200) {
		    	 s.delete(editStart - 1, editEnd);
		    	 int tempSelection = Math.min(editStart - 1, s.length());
                 edit.setSelection(tempSelection);
			}
		  }
	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On touch-down, `Myinputtool` decides from the focused view whether to hide the keyboard.
		// The event always continues to `super`.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Myinputtool.isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/* 监听触屏 */
	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.share_button_send) {
			// The text is neither trimmed nor checked, so an empty share is sent as is; the
			// "我分享了一条…" text is only a hint.
			context_share = edit.getText().toString();
			if (user_id == 0) {
				Intent intent = new Intent(ShareTopic.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				if (pic_path != null && !pic_path.equals("")) {
					// An existing icon path is shared directly with flag "sendNews".
					Protocol.ShareToDynamic(ShareTopic.this, ShareTopic.this, "sendNews", user_id, media_id, media_type, context_share, pic_path, title);
				} else {
					// With no icon, the app's icon drawable is decoded, saved as `icon.jpg` under
					// `PATH_PIC`, and uploaded with flag "upload". Its response continues the
					// share in `onAccessComplete`.
					Bitmap default_bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
					ImageTools.savePhotoToSDCard(default_bm, Constant.PATH_PIC, "icon.jpg");
					try {
						NetAccess.async_post_entity(ShareTopic.this, Constant.PATH_PIC + "icon.jpg", 1, 0, "bbs", ".jpg", "", "upload", ShareTopic.this);
					} catch (UnsupportedEncodingException e) {
						// An encoding failure is only printed; no message is shown and send can be
						// pressed again.
						e.printStackTrace();
					}
				}
			}
		}
		if (v.getId() == R.id.image_share_icon) {
			// Tapping the icon opens the photo screen only when a picture path exists.
			if (pic_path != null && !pic_path.equals("")) {
				Intent intent = new Intent(ShareTopic.this, ComutityPhoto.class);
				intent.putExtra("icon", pic_path);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}
	
	/* 网络访问 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		if (flag.equals("sendNews")) {
			// A "result" of 0 means the share succeeded and the screen closes. Otherwise a
			// non-empty server message is shown in a dialog, and a missing one gives the "分享失败"
			// toast.
			int result = (Integer) ParseDataWay.isSuccess(object, flag).get("result");
			String message = (String) ParseDataWay.isSuccess(object, flag).get("message");
			if (result == 0) {
				ShowMessage.show(ShareTopic.this, "分享成功");
				ShareTopic.this.finish();
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				System.out.println(media_id + "media_id" + "media_type" + media_type + "user_id" + user_id + "label"
						+ context_share);
			} else {
				if (message != null && !message.equals("")) {
					new AlertDialog.Builder(ShareTopic.this).setTitle("操作提醒").setMessage(message).setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					ShowMessage.show(ShareTopic.this, "分享失败");
				}
			}
		}
		if (flag.equals("upload")) {
			// A non-empty upload response, trimmed, is taken as the uploaded picture's path and
			// sent with the same "sendNews" request as the direct route. An empty response ends
			// with a failure toast.
			if (object != null && !object.equals("")) {
				Protocol.ShareToDynamic(ShareTopic.this, ShareTopic.this, "sendNews", user_id, media_id, media_type, context_share, object.trim(), title);
			}else{
				ShowMessage.show(ShareTopic.this, "分享失败");
			}
		}
	}
}
