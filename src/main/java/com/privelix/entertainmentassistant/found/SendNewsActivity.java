/*
 * Lets a signed-in user write a short text post with emoji and one optional picture, then
 * publishes it through Protocol.WritingDynamic. onCreate fixes one image file name for each
 * instance. The camera and gallery crop flows write into that file through imageUri, and sendNews
 * checks whether the file exists to choose between uploading it first or posting text only. An
 * upload answers in onAccessComplete with flag "upload", which then sends the post with flag
 * "sendnews"; that second answer is parsed and closes the screen. Leaving with unsent text offers
 * to save a draft in local storage, and pressing Home saves one without asking.
 */
package com.privelix.entertainmentassistant.found;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.constant.Constants;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.HomeWatcher;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.SaveData;
import com.privelix.entertainmentassistant.util.SelectPicPopupWindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Acts as its own click, emoji, network and Home-key listener, so each callback below shares the
 * fields of this one instance.
 */
public class SendNewsActivity extends FragmentActivity implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		NetAccess.NetAccessListener, HomeWatcher.OnHomePressedListener{

	private Context mContext;
	private HomeWatcher mHomeWatcher;
	private EditText ed_text;
	private TextView tv_num;
	private ImageView img_sendPhoto, img_proview;
    private ImageView img_face;
    private Button btn_send;
    private LinearLayout ll_faceview;
    /**
     * True while the emoji panel is showing. The face button, the edit box, the photo button and
     * the Back key all read or reset it, so they must keep it in step with ll_faceview's
     * visibility.
     */
    private boolean emojivisable = false;
    private SharedPreferences sp;
	/**
	 * Zero means no logged-in user. It is read from the "user_data" preferences in onCreate and
	 * again after the login screen returns.
	 */
	private int userid = 0;
	int dynamic_type = 0;
	
	/**
	 * Mirrors the edit box after every change. A non-empty value makes Back and the title's left
	 * button offer the draft prompt instead of closing at once.
	 */
	private String content = "";
	private String imageFormat = ".jpg";//格式
	private String picName = "";
	/**
	 * Only ever assigned picName, so the file deleted before a new image is saved is the same file
	 * that is rewritten.
	 */
	private String tempFilename = "";//临时存放图片本地地址
	private Uri  imageUri = null;//转存图片Uri
	private SelectPicPopupWindow menuWindow;
	/**
	 * Crop size in pixels passed to the gallery and camera crop helpers (700 by 600).
	 */
	private int outputX = 700;//裁剪大小
	private int outputY = 600;
	
	private JSONArray array = new JSONArray();
    
    /**
     * Message 0 closes the screen and then shows the draft-saved notice; message 1 only shows the
     * removed-from-drafts notice.
     */
    private Handler mhandle = new Handler() {
        
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
                finish();
                ShowMessage.show(mContext, "成功保存到草稿箱");
                break;
            case 1:
            	ShowMessage.show(mContext, "已从草稿箱中删除");
                break;
            default:
            	break;
            }
            super.handleMessage(msg);
        };
    };
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup runs on every creation. The login screen is opened only on first creation, not when
        // the activity is restored from saved state.
        {
        	setContentView(R.layout.activity_sendnews_found);
        	// One file name per creation. Every later picture, the upload path and the draft's
        	// image path all use this same name, so a new picture replaces the old one.
        	picName = ImageTools.getFileName("IMG")+".jpg";
			tempFilename = picName;
			imageUri = Uri.parse(Constant.PIC_URI + picName);
			sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
			userid = sp.getInt("user_id", 0);
			// initView is what assigns mContext and the views. While userid is 0 they stay unset
			// until the login result arrives with request code 0.
			if (userid == 0) {
				if (savedInstanceState == null) {
					Intent intent = new Intent(this,LoginActivity.class);
					startActivityForResult(intent ,0);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			} else {
	        	initView();
			}
        }
    }

	private void initView(){
		mContext = this;
		mHomeWatcher = new HomeWatcher(this);
	    mHomeWatcher.setOnHomePressedListener(this);
		TitleControler.init(mContext).setTitle("发心情");
		TitleControler.init(mContext).getLeft().setOnClickListener(this);
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();
		
		ll_faceview = (LinearLayout) findViewById(R.id.ll_faceview_sendnews_found);
		img_sendPhoto = (ImageView) findViewById(R.id.img_photo_sendnews_found);
		img_face = (ImageView) findViewById(R.id.img_face_sendnews_found);
		img_proview = (ImageView) findViewById(R.id.found_image_Preview);
		btn_send = (Button) findViewById(R.id.btn_sendnews_found);
		ed_text = (EditText) findViewById(R.id.edit_sendnews_friendsnews);
		tv_num = (TextView) findViewById(R.id.tv_num_sendnews_found);
		
		ll_faceview.setOnClickListener(this);
		img_sendPhoto.setOnClickListener(this);
		img_face.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		ed_text.setOnClickListener(this);
		ed_text.addTextChangedListener(mTextWatcher);
		ed_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the helper returns true, the emoji panel is hidden and the preview is
				// restored, so the keyboard and the emoji panel do not show together.
				boolean flag = Myinputtool.KeyBoard(v);
            	if(flag){
            		ll_faceview.setVisibility(View.INVISIBLE);
            		img_proview.setVisibility(View.VISIBLE);
            		emojivisable = false;
            	}
			}
		});
	}
	
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps a reference to the text being edited. afterTextChanged measures its length,
			// not the Editable passed to it.
			temp = s;

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int editStart = ed_text.getSelectionStart();
			int editEnd = ed_text.getSelectionEnd();
			// The counter shows 200 minus the text length. For example, 185 characters shows 15
			// left and 201 shows -1 just before the trim below.
			tv_num.setText("还可输入" + String.valueOf((200 - temp.length()))
					+ "字");
			// Over 200 characters, the character before the cursor through the end of the
			// selection is removed. With 201 characters and the cursor at 201, range 200 to 201 is
			// deleted and the cursor is put back at 200, clamped to the new length.
			if (temp.length() > 200) {
				s.delete(editStart - 1, editEnd);
				editStart = Math.min(editStart - 1, s.length());
				ed_text.setSelection(editStart);
			}
			content = ed_text.getText().toString();
		}
	};
	
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(ed_text);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(ed_text, emojicon);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// With text present, the popup's first button saves a draft and its second leaves
			// without saving; handling is in popwindownitemsOnClick.
			if(!content.equals("")){
				menuWindow = new SelectPicPopupWindow(SendNewsActivity.this, popwindownitemsOnClick);
				menuWindow.setText(Constants.BUTTON_TEXT1, "不保存", "取消");
				menuWindow.showAtLocation((View) this.findViewById(R.id.img_face_sendnews_found), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}else{
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				finish();
			}
			
			break;
		case R.id.img_face_sendnews_found:
			// Toggles between keyboard and emoji panel. The preview is GONE while emoji show and
			// comes back, made visible again, when they close.
			if(emojivisable){
				Myinputtool.ShowKeyboard(v);
				ll_faceview.setVisibility(View.INVISIBLE);
				img_proview.setVisibility(View.VISIBLE);
				emojivisable = false;
			}else{
				  Myinputtool.HideKeyboard(v);
				  ll_faceview.setVisibility(View.VISIBLE);
				  img_proview.setVisibility(View.GONE);
				  emojivisable = true;
			}
			break;
		case R.id.img_photo_sendnews_found:
			Myinputtool.HideKeyboard(v);
			ll_faceview.setVisibility(View.INVISIBLE);
			img_proview.setVisibility(View.VISIBLE);
			// Reuses the same popup class as the draft prompt, but with itemsOnClick, so the two
			// button ids here mean camera and gallery.
			menuWindow = new SelectPicPopupWindow(SendNewsActivity.this, itemsOnClick);
			menuWindow.showAtLocation((View) this.findViewById(R.id.img_face_sendnews_found), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_sendnews_found:
			sendNews();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The draft popup reuses the picture popup's button ids. The first button appends the current
	 * time, text and image path to the "my_dynamic" JSON array and writes it back before message 0
	 * closes the screen. The image path is stored even if no picture was taken.
	 */
	private View.OnClickListener popwindownitemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
			case R.id.btn_take_photo: //获取终端已有的数据
				array = SaveData.GetStringData(mContext, "my_dynamic",
						"my_dynamic_data");
				String data = SaveData.addOnjectToJsonArray(SaveData.getTime(), content,
						Constant.PATH_PIC + picName, array);
				SaveData.SaveStringData(data, mContext,
						"my_dynamic_data",
						"my_dynamic");
				mhandle.sendEmptyMessage(0);
				break;
			case R.id.btn_pick_photo://不保存
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				finish();
				break;
			default:
				break;
			}
        }
	};
	
	/** 图片选择区域onclick类*/
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
			case R.id.btn_take_photo: //拍照获取图片
				// Both branches need external storage. Each creates Constant.PATH_PIC if missing,
				// so the camera or crop output can be written under the shared file name.
				if (ImageTools.checkSDCardAvailable()) {
					File picDir = new File(Constant.PATH_PIC);
					if (!picDir.exists())
						picDir.mkdirs();
					Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// Request code 10 goes to onActivityResult, which starts a crop of the
					// captured photo with code 12.
					startActivityForResult(intent_camera, 10);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else {
					ShowMessage.show(SendNewsActivity.this, getResources().getString(R.string.message_takephoto_nosdcard));
				}
				break;
			case R.id.btn_pick_photo://从相册获取图片
				if (ImageTools.checkSDCardAvailable()) {
					File picDir = new File(Constant.PATH_PIC);
					if (!picDir.exists())
						picDir.mkdirs();
					// The gallery path crops directly into imageUri and answers with request code
					// 11, skipping the code 10 step.
					ImageTools.cropImageUri2choosePic(SendNewsActivity.this, imageUri, outputX, outputY, 11);
				} else {
					ShowMessage.show(SendNewsActivity.this, getResources().getString(R.string.message_choosephoto_nosdcard));
				}
				break;
			default:
				break;
			}
        }
	};
	
	/** 图片处理*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result except the login is handled only on RESULT_OK. A cancelled login closes the
		// screen, and a cancelled camera or crop only reaches super.
		if(resultCode == RESULT_OK || requestCode == 0){
		switch (requestCode) {
		//1、登录
		case 0:
			if(resultCode == RESULT_OK){
				// The login screen is expected to have stored the new id in the same preferences
				// file before returning RESULT_OK.
				userid = sp.getInt("user_id", 0);
				initView();
			}else{
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				finish();
			}
		break;
		case 10://拍照处理事件
			ImageTools.cropImageUri2takePhoto(this, imageUri, outputX, outputY, 12);
			break;
		case 11://选择图库处理事件
			if (imageUri != null) {
				// The bitmap is decoded into memory before the file is deleted and rewritten under
				// the same name. Reversing these steps would delete the image before it is read.
				Bitmap bitmap = ImageTools.decodeUriAsBitmap(SendNewsActivity.this,imageUri);//decode bitmap
				ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, tempFilename);//删除原图
				img_proview.setImageBitmap(bitmap);//显示图片
				ImageTools.savePhotoToSDCard(bitmap, Constant.PATH_PIC, picName);//保存新的图片
				tempFilename = picName;
			}
			break;
		case 12://拍照获取的图片处理
			if (imageUri != null) {
				Bitmap bitmap = ImageTools.decodeUriAsBitmap(SendNewsActivity.this,imageUri);
				ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, tempFilename);
				img_proview.setImageBitmap(bitmap);
				ImageTools.savePhotoToSDCard(bitmap, Constant.PATH_PIC, picName);
				tempFilename = picName;
			}
			break;
		default:
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 发布心情*/
	private void sendNews(){
		content = ed_text.getText().toString().trim();
		if(content.equals("")){
			ShowMessage.show(this.getApplication(), "请填写内容");
		}else{
			// A file under picName exists only after a camera or gallery result was saved, so its
			// presence alone decides between uploading first and posting text only.
			boolean has_image = ImageTools.findPhotoFromSDCard(Constant.PATH_PIC, picName);
			if(has_image){
				try {
					// Starts the image upload tagged "upload". The post itself is sent from
					// onAccessComplete once the server returns the uploaded image's reference.
					NetAccess.async_post_entity(this, Constant.PATH_PIC + picName, 
							1, 0, "photo", imageFormat, "", "upload", this);
				} catch (UnsupportedEncodingException e) {
					ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
					e.printStackTrace();
				}
			}else{
				Protocol.WritingDynamic(this, this, userid, dynamic_type, "", 
						Myinputtool.replaceBlack(content), "sendnews");
			}
		}
		// Blocks repeated taps for 3 seconds. A network callback re-enables the button sooner, and
		// the block also applies when the text was empty.
		btn_send.setClickable(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
            	btn_send.setClickable(true);
            }
        }, 3000L);
	}
	
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		// 网络访问回调
		this.btn_send.setClickable(true);
		// An empty or null response ends handling for either flag, leaving the screen open with
		// the button enabled.
		if(object == null || object.equals("")){
			return;
		}
		if(flag.equals("upload")){//处理上传图片
			if(object != null && !object.equals("")){
				// The trimmed upload response is passed as the image argument of the post, and the
				// post reuses this callback under the "sendnews" flag.
				Protocol.WritingDynamic(this, this, userid, dynamic_type, object.trim(), 
						Myinputtool.replaceBlack(content), "sendnews");
			}else{
				ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
			}
		}
		if(flag.equals("sendnews")){//发布心情
			Map<String, Object> map = ParseDataWay.toMessageProcess(object, flag);
			if(map == null ||map.size() == 0){
				return;
			}
			// A result of 0 counts as success. It shows the server's tip or a default notice, sets
			// RESULT_OK for the caller and closes the screen.
			int result = (Integer)map.get("result");
			if(result == 0){
				String tip_message = (String) map.get("tip_message");
				if(tip_message == null || tip_message.equals("")){
					ShowMessage.show(this, "发送成功");
				}else{
					ShowMessage.show(this, tip_message);
				}
				setResult(RESULT_OK);
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				finish();
			}else{
				// On failure, only a non-empty server message is shown, in a dialog with a single
				// dismiss button.
				String message = (String) map.get("message");
				if(message == null || message.equals("")){
					
				}else{
					new AlertDialog.Builder(this).setTitle("操作提醒")
					.setMessage(message)
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}
		}
	}
	
	/**hide input method*/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checks only on ACTION_DOWN whether the touch should hide the keyboard, then always
		// passes the event on to normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Myinputtool.isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open emoji panel. If it is closed and there is text, Back shows
			// the draft prompt. Only with neither does default handling close the screen.
			if(emojivisable){
				ll_faceview.setVisibility(View.INVISIBLE);
				img_proview.setVisibility(View.VISIBLE);
				emojivisable = false;
				return true;
			}
			else if(!content.equals("")){
				menuWindow = new SelectPicPopupWindow(SendNewsActivity.this, popwindownitemsOnClick);
				menuWindow.setText(Constants.BUTTON_TEXT1, "不保存", "取消");
				menuWindow.showAtLocation((View) this.findViewById(R.id.img_face_sendnews_found), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				return true;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onHomePressed() {
		// Saves a draft on Home without asking and without closing, using the same time, text and
		// image-path format as the draft prompt.
		if(!content.equals("")){
			array = SaveData.GetStringData(mContext, "my_dynamic",
					"my_dynamic_data");
			String data = SaveData.addOnjectToJsonArray(SaveData.getTime(), content,
					Constant.PATH_PIC + picName, array);
			SaveData.SaveStringData(data, mContext,
					"my_dynamic_data",
					"my_dynamic");
		}
		
	}

	@Override
	public void onHomeLongPressed() {
		
	}
	
	@Override
	protected void onPause() {
		// The analytics page name and session calls are paired with those in onResume, so both
		// must use the same page name.
		MobclickAgent.onPageEnd("发心情");
	    MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("发心情");
	    MobclickAgent.onResume(this);
		super.onResume();
	}
	
}
