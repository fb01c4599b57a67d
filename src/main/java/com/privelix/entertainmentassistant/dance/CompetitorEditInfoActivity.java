/*
 * Lets a competitor's introduction text and picture be edited, then submits both. The screen is
 * filled from intent extras. Tapping the picture opens a popup, and its camera or gallery choice
 * returns through onActivityResult, which saves the resulting bitmap under Constant.PATH_PIC as
 * picName. On save, toSaveInfo uploads that file first if it exists, and onAccessComplete, keyed
 * by the flag given to each request, chains the upload's returned path into the text save.
 * picName, imageUri and tempFilename are fixed in onCreate and shared by the picture and save
 * steps.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.SelectPicPopupWindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class CompetitorEditInfoActivity extends RootActivity implements NetAccess.NetAccessListener, View.OnClickListener {

	private TextView tv_title, tv_num;
	private Button btn_save;
	private ImageView img_pic;
	private EditText edit_info;
	private SelectPicPopupWindow menuWindow;
	private AQuery aq;

	private int competitorId;
	private String competitorInfo;
	private String competitorName;
	private String competitorPic;
	/**
	 * imageFormat is handed to the upload request; tempFilename names the file deleted before a
	 * new picture is written, and once onCreate has run it always equals picName.
	 */
	private String info, picName,imageFormat = ".jpg", tempFilename = "";
	private Uri imageUri = null;
	/**
	 * Crop output size in pixels, handed to both crop helpers.
	 */
	private int outputX = 700, outputY = 600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competitoreditinfo);

		// Keeps the soft keyboard hidden when the screen opens, even though an EditText is
		// present.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		competitorInfo = (String) getIntent().getExtras().get("competitorInfo");
		competitorPic = (String) getIntent().getExtras().get("competitorPic");
		// Unboxed from the Integer extra that CompetitorInfoActivity puts with putInt.
		competitorId = (Integer) getIntent().getExtras().get("competitorId");
		competitorName = (String) getIntent().getExtras().get("competitorName");
		// -------照片URI的处理---------
		picName = ImageTools.getFileName("IMG") + ".jpg";
		tempFilename = picName;
		// Camera, crop and decode steps all read and write this one URI, so every picture taken or
		// chosen in this screen goes to the same location.
		imageUri = Uri.parse(Constant.PIC_URI + picName);
		// -----------------------------
		aq = new AQuery(this);
		initView();

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.title_competitor_editinfo);
		btn_save = (Button) findViewById(R.id.right_competitor_editinfo);
		findViewById(R.id.left_competitor_editinfo).setOnClickListener(this);
		tv_num = (TextView) findViewById(R.id.text_num_competitor_editinfo);
		edit_info = (EditText) findViewById(R.id.edit_info_competitor_editinfo);
		img_pic = (ImageView) findViewById(R.id.img_competitorIcon_competitor_editinfo);
		ViewGroup.LayoutParams params = img_pic.getLayoutParams();
		// The picture takes 440/960 of the screen height across the full width; a height of 1920
		// gives 880 pixels.
		params.height = (int) (MainActivity.height / (float) 960 * 440);
		params.width = MainActivity.width;
		img_pic.setLayoutParams(params);

		edit_info.addTextChangedListener(mTextWatcher);
		img_pic.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		// Loads the current picture with memory and file caching, falling back to R.drawable.tu.
		aq.id(img_pic).image(Constant.URL_ImageLoad+competitorPic, true, true, 0,R.drawable.tu);
		edit_info.setText(competitorInfo);
		tv_title.setText(competitorName);
		// Counter of characters left out of 300; a 120-character introduction shows "180字".
		tv_num.setText((300 - edit_info.length()) + "字");
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.right_competitor_editinfo) {
			toSaveInfo();
		} else if (arg0.getId() == R.id.left_competitor_editinfo) {
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
		} else if (arg0.getId() == R.id.img_competitorIcon_competitor_editinfo) {
			// A new popup is built on each tap; itemsOnClick dismisses it and starts the camera or
			// gallery flow.
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(
					(View) findViewById(R.id.ll_competitor_editinfo), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the current picture and saved file stay as they were.
		if (resultCode == Activity.RESULT_OK) { // 是否选择，没选择就不会继续
			switch (requestCode) {
			// Camera result: the photo written to imageUri is passed on for cropping, and the crop
			// comes back as request 12.
			case 10:
				ImageTools.cropImageUri2takePhoto(this, imageUri, outputX,outputY, 12);
				break;
			// Requests 11 and 12 are handled alike: decode imageUri, drop the old copy, show the
			// bitmap and save it as picName so toSaveInfo finds it.
			case 11:
				if (imageUri != null) {
					Bitmap bitmap = ImageTools.decodeUriAsBitmap(this, imageUri);
					ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC,tempFilename);
					img_pic.setImageBitmap(bitmap);
					ImageTools.savePhotoToSDCard(bitmap, Constant.PATH_PIC,picName);
					tempFilename = picName;
				}
				break;
			case 12:
				if (imageUri != null) {
					Bitmap bitmap = ImageTools.decodeUriAsBitmap(this, imageUri);
					ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC,tempFilename);
					img_pic.setImageBitmap(bitmap);
					ImageTools.savePhotoToSDCard(bitmap, Constant.PATH_PIC,picName);
					tempFilename = picName;
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void toSaveInfo() {
		info = edit_info.getText().toString().trim();
		// Disabled so a second tap cannot start another save while one is in flight; a response or
		// a failed upload start re-enables it.
		btn_save.setClickable(false);
		// A saved picture file means the picture changed; it is uploaded first and the text save
		// follows in onAccessComplete under the "upload" flag.
		if (ImageTools.findPhotoFromSDCard(Constant.PATH_PIC, picName)) {
			try {
				NetAccess.async_post_entity(this, Constant.PATH_PIC + picName,1,0,"photo", imageFormat, "", "upload", this);
			} catch (UnsupportedEncodingException e) {
				// If the upload request cannot be built, the local picture is removed, so the next
				// save sends only the text, and the button is re-enabled.
				ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
				btn_save.setClickable(true);
				e.printStackTrace();
			}
		} else {
			// With no new picture and text equal to what was received, no request is made and the
			// screen just closes.
			if (info.equals(competitorInfo)) {
				ShowMessage.show(this, "资料未改动");
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in,R.anim.activity_slide_right_out);
			} else {
				// Sends the edited text with the existing picture path.
				Protocol.toEditCompetitorInfo(this, this, competitorId,
						competitorPic, info, "saveinfo");
			}
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismissed first so the popup closes whichever button was pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍照
				if (ImageTools.checkSDCardAvailable()) {
					// Creates the picture folder if needed so camera and crop output can be
					// written there.
					File picDir = new File(Constant.PATH_PIC);
					if (!picDir.exists()) {
						picDir.mkdirs();
					}
					Intent intent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// Request code 10 routes the result to the cropping branch of
					// onActivityResult.
					startActivityForResult(intent, 10);
					CompetitorEditInfoActivity.this.overridePendingTransition(
							R.anim.right_in, R.anim.left_out);
				} else {
					ShowMessage.show(
							CompetitorEditInfoActivity.this,
							getResources().getString(
									R.string.message_takephoto_nosdcard));
				}
				break;
			case R.id.btn_pick_photo:
				if (ImageTools.checkSDCardAvailable()) {
					File picDir = new File(Constant.PATH_PIC);
					if (!picDir.exists()) {
						picDir.mkdirs();
					}
					// The helper's result returns with request code 11 and is handled in
					// onActivityResult.
					ImageTools.cropImageUri2choosePic(
							CompetitorEditInfoActivity.this, imageUri, outputX,
							outputY, 11);
				} else {
					ShowMessage.show(
							CompetitorEditInfoActivity.this,
							getResources().getString(
									R.string.message_choosephoto_nosdcard));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// A save response makes the save button clickable again. An upload response keeps it
		// disabled while the text save is sent.
		btn_save.setClickable(!flag.equals("upload"));
		if (flag.equals("upload")) {
			System.out.println("CompetitorEditInfoActivity--->"
					+ (object == null ? null : object.trim()));
			// With no usable path from the server, the local picture is dropped and the text is
			// still saved with the old picture path.
			if (object == null || object.equals("")) {
				// 回传上传图片路径失败
				ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
				Protocol.toEditCompetitorInfo(this, this, competitorId,
						competitorPic, info, "saveinfo");
			} else {
				// The trimmed response body is used as the new picture path.
				Protocol.toEditCompetitorInfo(this, this, competitorId,
						object.trim(), info, "saveinfo");
			}
		}
		if (flag.equals("saveinfo")) {
			Map<String, Object> map = ParseDataWay.isSuccess(object, flag);
			// A null or empty parse result is treated as a failed save.
			if (map == null || map.size() == 0) {
				ShowMessage.show(this, "修改资料提交失败，请再试一次!");
			} else {
				int result = (Integer) map.get("result");
				// Result 0 closes the screen; result 1 shows the server message or a default one;
				// any other value does nothing more.
				if (result == 0) {
					finish();
					overridePendingTransition(R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				} else if (result == 1) {
					String message = (String) map.get("message");
					if (message != null && !message.equals("")) {
						ShowMessage.show(this, message);
					} else {
						ShowMessage.show(this, "修改资料提交失败，请再试一次!");
					}
				}
			}
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Holds the text reference that afterTextChanged measures.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Input past 300 characters is cut from one character before the selection start to
			// the selection end; typing a 301st character at the end, with start and end at 301,
			// deletes 300..301 and leaves 300 characters.
			int editStart = edit_info.getSelectionStart();
			int editEnd = edit_info.getSelectionEnd();
			tv_num.setText((300 - temp.length()) + "字");
			if (temp.length() > 300) {
				s.delete(editStart - 1, editEnd);
				// Math.min keeps the cursor inside the shortened text.
				int tempSelection = Math.min(editStart - 1, s.length());
				edit_info.setSelection(tempSelection);
			}

		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a touch-down is checked; when Myinputtool.isShouldHideInput says so for the focused
		// view, the keyboard is hidden.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Myinputtool.isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(v);
			}
		}
		// Always passed on, so the touch still reaches the views.
		return super.dispatchTouchEvent(ev);
	}
}
