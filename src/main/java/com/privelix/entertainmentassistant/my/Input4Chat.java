/*
 * Activity for a chat input bar: a text box, a send button that can be clicked only while there is
 * text, an emoji panel that takes turns with the soft keyboard, and an image button that opens a
 * camera/gallery popup. Camera and gallery results come back through onActivityResult. There the
 * cropped picture is decoded, written under Constant.PATH_PIC as picName, and posted with
 * NetAccess, with this activity as the callback listener. The flag emojivisable mirrors the emoji
 * panel's visibility and is updated by every handler that shows or hides the panel. A touch above
 * the focused text box hides the keyboard before the touch is passed on.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.SelectPicPopupWindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class Input4Chat extends FragmentActivity implements NetAccess.NetAccessListener, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	/**
	 * True while chart_linear (the emoji panel) is shown; each place that changes that panel's
	 * visibility sets this flag with it, and the back key and the emoji button read it.
	 */
	private boolean emojivisable = false;
	private String imageFormat = ".jpg";
	/**
	 * Built once in initInput from an ImageTools name with the IMG prefix plus imageFormat, so
	 * every photo or pick in one activity instance reuses the same file name.
	 */
	private String picName;// 图片文件名称
	/**
	 * Name of the last saved picture, deleted before a new one is saved; it is always set to
	 * picName, so the delete and the save target the same file.
	 */
	private String tempFilename = "";// 临时文件名称
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	private Uri imageUri = null;// 上传图片的uri
	/**
	 * Crop size in pixels handed to both ImageTools crop helpers, here 700 by 600.
	 */
	private int outputX = 700;
	private int outputY = 600;
	/**
	 * Layout resource passed to setContentView; it must contain every view id looked up in
	 * initInput, or those lookups return null and the listener calls there fail.
	 */
	int resid = 0;
	private EditText chart_edit;
	private Button chart_emoji, chart_report, chart_img;
	private LinearLayout chart_linear;

	/**
	 * 传递resid，通过它来形成不同界面
	 */
	public Input4Chat(int resid) {
		this.resid = resid;
	}

	/**
	 * The one Android uses: the chat screen's layout, which holds the input views.
	 */
	public Input4Chat() {
		this(R.layout.activity_chart4star);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(resid);

		// Runs after setContentView, because the view lookups need the inflated layout.
		initInput();

	}

	private void initInput() {

		picName = ImageTools.getFileName("IMG") + imageFormat;
		tempFilename = picName;
		// The same Uri is the camera output and the crop target, so each request code handled
		// below reads the picture back from it.
		imageUri = Uri.parse(Constant.PIC_URI + picName);
		chart_linear = (LinearLayout) findViewById(R.id.ll_emoji_sendmessage_chat);
		chart_emoji = (Button) findViewById(R.id.btn_face_sendmessage_chat);// 表情按钮
		chart_report = (Button) findViewById(R.id.btn_sendmessage_chat);// 发送按钮
		chart_edit = (EditText) findViewById(R.id.edittext_sendmessage_chat);// 群聊内容
		chart_img = (Button) findViewById(R.id.btn_img_sendmessage_chat);// 图片按钮
		chart_img.setOnClickListener(this);
		chart_emoji.setOnClickListener(this);
		chart_report.setOnClickListener(this);
		// Send starts disabled; mTextWatcher turns it on and off as the text changes.
		chart_report.setClickable(false);
		Myinputtool.HideKeyboard(chart_edit);

		chart_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only when the helper returns true are the emoji panel closed and emojivisable
				// cleared together.
				boolean b = Myinputtool.KeyBoard(v);
				if (b) {
					chart_linear.setVisibility(View.GONE);
					emojivisable = false;
				}
			}

		});

		// Keeps the soft keyboard closed when the window first appears.
		getWindow().setSoftInputMode(

		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		chart_edit.addTextChangedListener(mTextWatcher);

	}

	@Override
	public void onEmojiconBackspaceClicked(View view) {

		EmojiconsFragment.backspace(chart_edit);

	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {

		EmojiconsFragment.input(chart_edit, emojicon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			this.overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);

		case R.id.btn_sendmessage_chat:
			sendMessage();
			break;

		case R.id.btn_face_sendmessage_chat:
			// Toggles between the emoji panel and the keyboard: showing one hides the other, and
			// the flag flips with the panel.
			if (emojivisable) {
				chart_linear.setVisibility(View.GONE);
				emojivisable = false;
				Myinputtool.ShowKeyboard(v);
			} else {
				chart_linear.setVisibility(View.VISIBLE);
				emojivisable = true;
				Myinputtool.HideKeyboard(v);
			}
			break;
		case R.id.btn_img_sendmessage_chat:
			chart_linear.setVisibility(View.GONE);
			emojivisable = false;
			Myinputtool.HideKeyboard(v);
			// A new popup is built on each tap and kept in menuWindow, which itemsOnClick
			// dismisses when an item is chosen.
			menuWindow = new SelectPicPopupWindow(Input4Chat.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation((View) Input4Chat.this.findViewById(R.id.ll_sendmessage_chat), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

			break;
		default:
			break;
		}

	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismissed first, so the popup closes whichever item was tapped, including ids not
			// handled below.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo: {
				if (ImageTools.checkSDCardAvailable()) {
					// Creates Constant.PATH_PIC if needed, since the result is later saved there
					// under picName.
					File picDir = new File(Constant.PATH_PIC);
					if (!picDir.exists()) {
						picDir.mkdirs();
					}
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// Request code 10 returns to onActivityResult, which passes the photo on to
					// cropping under code 12.
					startActivityForResult(cameraintent, 10);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else {
					ShowMessage.show(Input4Chat.this, getResources().getString(R.string.message_takephoto_nosdcard));
				}
				break;
			}
			case R.id.btn_pick_photo: {
				if (ImageTools.checkSDCardAvailable()) {
					File picDir = new File(Constant.PATH_PIC);
					if (!picDir.exists()) {
						picDir.mkdirs();
					}
					// Opens the gallery crop flow with request code 11, cropped to outputX by
					// outputY and written to imageUri.
					ImageTools.cropImageUri2choosePic(Input4Chat.this, imageUri, outputX, outputY, 11);
				} else {
					ShowMessage.show(Input4Chat.this, getResources().getString(R.string.message_choosephoto_nosdcard));
				}
				break;
			}
			default:
				break;
			}
		}
	};
	// 监听返回的照片或相片是否完成
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip all handling. The chains are camera 10 then crop 12, or
		// gallery crop 11, and both 11 and 12 end in an upload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				ImageTools.cropImageUri2takePhoto(this, imageUri, outputX, outputY, 12);
				break;
			case 11:
				if (imageUri != null) {
					// 从图库选择图片完成，先删除临时文件，再把新文件存入SD卡，然后上传
					Bitmap temp = ImageTools.decodeUriAsBitmap(this, imageUri);
					// The bitmap is decoded before the delete, so it is held in memory when the
					// old file is removed and is then written back as picName.
					ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, tempFilename);
					ImageTools.savePhotoToSDCard(temp, Constant.PATH_PIC, picName);
					tempFilename = picName;
					try {
						// 上传图片到服务器
						NetAccess.async_post_entity(Input4Chat.this, Constant.PATH_PIC + picName, 1, 0, "photo", imageFormat, "", "upload", this);
					} catch (UnsupportedEncodingException e) {
						// If the upload request cannot be built, the saved file is removed again,
						// so this attempt leaves no picture behind.
						ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
						e.printStackTrace();
					}
				}
				break;
			case 12:
				if (imageUri != null) {
					// 拍照裁剪完成，先删除临时文件，再把新文件存入SD卡，然后上传
					Bitmap photo = ImageTools.decodeUriAsBitmap(this, imageUri);
					ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, tempFilename);
					ImageTools.savePhotoToSDCard(photo, Constant.PATH_PIC, picName);
					tempFilename = picName;
					try {
						// 上传图片到服务器
						NetAccess.async_post_entity(Input4Chat.this, Constant.PATH_PIC + picName, 1, 0, "photo", imageFormat, "", "upload", this);
					} catch (UnsupportedEncodingException e) {
						ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		// Called for every result, handled here or not, so the base activity still receives it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {

	}

	private void sendMessage() {
		chart_edit.getEditableText().toString().equals("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji panel and consumes the key; only with the panel closed
		// does the key reach default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && emojivisable) {
			chart_linear.setVisibility(View.GONE);
			emojivisable = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		// Holds the text as it was just before the edit.
		CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Send's clickable state follows the length of temp, the text captured in
			// beforeTextChanged.
			if (temp.length() > 0) {
				chart_report.setClickable(true);
			} else {
				chart_report.setClickable(false);
			}
		}
	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a new touch (ACTION_DOWN) is checked, and super is called in every case so the
		// touch still reaches the views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isShouldHideInput returns false when nothing has focus, so v is non-null whenever
			// getWindowToken is called.
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(IBinder token) {
		// A null token, as from a view not attached to a window, is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断是否需要隐藏软键盘
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Applies only when an EditText has focus; getLocationInWindow fills l with its x and y,
		// and a touch whose y is at or above that top returns true. For example, with the box top
		// at 1200, a touch at y 500 gives true and the keyboard hides, while y 1300 gives false.
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int top = l[1];

			if (event.getY() > top) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
}
