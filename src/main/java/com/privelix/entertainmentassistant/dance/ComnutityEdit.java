/*
 * Lets the user compose a text entry of up to 200 characters with emoji and up to six images, then
 * publish it as a community post (type "bbs") or as a dynamic entry, or keep it as a local draft.
 * Selected image paths live in the static PhotoMainActivity.listselected list, which the picker
 * and the camera result fill and which onResume re-reads into listselecteds and the preview grid.
 * Publishing starts in uploadImage: text-only entries go straight to a Protocol call, while
 * entries with images are scaled, saved and uploaded one file each by async_post_entity. The text
 * and the joined server file names are sent only after every upload has reported OK. Server
 * replies land in onAccessComplete, which on success removes the draft being edited and finishes.
 * Leaving with unsent text offers to save a draft through SaveData, replacing the opened draft
 * when the screen was started from the draft box.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.belderia.kuaishi.photoview.GridYulanAdapter;
import com.belderia.kuaishi.photoview.PhotoMainActivity;
import com.belderia.kuaishi.photoview.ShowImageActivity;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.constant.Constants;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.my.DraftBoxActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Bimp;
import com.privelix.entertainmentassistant.util.HomeWatcher;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.MyDialog;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.SaveData;
import com.privelix.entertainmentassistant.util.SelectPicPopupWindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.FileEntity;

/**
 * The activity is itself the listener for clicks, emoji input, network replies, dialogs, the home
 * key and taps on the image grid.
 */
public class ComnutityEdit extends FragmentActivity implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener, NetAccess.NetAccessListener ,MyDialog.MyDialogListener,  HomeWatcher.OnHomePressedListener, AdapterView.OnItemClickListener{
	private Context mcontext;
	private EditText editText;
	private LinearLayout linearfragment;
	private ImageView imageFace;
	private ImageView imagePhoto;
	private ProgressDialog dialog_sending = null;
	private GridView gridview;
	/**
	 * A user_id of 0 means no logged-in user, which sends publishing to LoginActivity; position
	 * counts the uploads that have finished in the current batch.
	 */
	private int user_id = 0, position = 0;
	private GridYulanAdapter adapter;
	/**
	 * Holds the parsed reply fields read in onAccessComplete: result, tip_message and message.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private String message = "", tip_message = "";
	// 声明一个集合保存所选中的图片路径集合
	private ArrayList<String> listselecteds = new ArrayList<String>();
	/**
	 * Draft list for the current type as loaded through SaveData; after a draft save it is also
	 * handed to DraftBoxActivity.array.
	 */
	private JSONArray array = new JSONArray();
	private HomeWatcher mHomeWatcher;
	private String content = "";
	/**
	 * Directory for the scaled copies named "ss" plus index plus ".jpg"; the same pattern rebuilds
	 * the keys of uploadedNames.
	 */
	private String imagePath = Constant.PATH_PIC;
	private String ObjectString = "";
	/**
	 * Maps each scaled file's local path to the trimmed name the server returned for it, so names
	 * can be joined in index order whatever order the uploads finish in.
	 */
	private HashMap<String, String> uploadedNames = new HashMap<String, String>();
	/**
	 * "bbs" selects the community branch everywhere; any other value, including "null" when the
	 * extra is missing, selects the dynamic branch.
	 */
	private String type = null;
	private String draftcontent;// 草稿
	private String flag = "";
	/**
	 * Index of the draft being edited, or -1 when no "position" extra was passed; used to replace
	 * that draft on save and to remove it after publishing.
	 */
	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comutity_edit_activity);
		mcontext = this;
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		intentType = getIntent();
		/*** 当跳转时传入进来的参数不一致时，会执行不同的操作 */
		flag = getIntent().getStringExtra("flag")+"";
		item = getIntent().getIntExtra("position", -1);
		// getStringExtra gives null for a missing extra, and appending "" turns that into the
		// string "null", which is why the check below compares with "null".
		draftcontent = getIntent().getStringExtra("content")+"";
		type = intentType.getStringExtra("type")+"";
		if(type.equals("bbs")){//社区
			TitleControler.init(this).setTitle("发帖");
			TitleControler.init(this).getLeft().setOnClickListener(this);
			TitleControler.init(this).hideRightButton();
			TitleControler.init(this).getLeft().setOnClickListener(this);
		}else{//动态
			TitleControler.init(this).setTitle("发心情");
			TitleControler.init(this).getLeft().setOnClickListener(this);
			TitleControler.init(this).showBackButton();
			TitleControler.init(this).hideRightButton();
		}
		gridview = (GridView) findViewById(R.id.gridView_photo);
		linearfragment = (LinearLayout) findViewById(R.id.linearfragment);
		imagePhoto = (ImageView) findViewById(R.id.comutity_edit_imageViewPhoto);
		imageFace = (ImageView) findViewById(R.id.imageViewFace);
		buttonReport = (Button) findViewById(R.id.buttonReport);
		editText = (EditText) findViewById(R.id.comutity_editText);
		text_num = (TextView) findViewById(R.id.comutity_text_num);
		// The watcher is attached before the draft text is restored, so setText also updates the
		// counter and fills content, which the leave logic relies on.
		editText.addTextChangedListener(mTextWatcher);
		//把数据添加上去
		if(!draftcontent.equals("null")){
			editText.setText(draftcontent+"");
		}
		imageFace.setOnClickListener(this);
		imagePhoto.setOnClickListener(this);
		buttonReport.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
		user_id = getSharedPreferences("user_data", 0).getInt("user_id", 0);

		// From the draft box, the draft's image list becomes the shared static list so onResume
		// shows it; BUTTON_TEXT1 labels the save option of the leave popup.
		if (flag.equals("DraftBoxActivity")){
			listselecteds = getIntent().getStringArrayListExtra("arraylist");
			PhotoMainActivity.listselected = listselecteds;
			Constants.BUTTON_TEXT1 = "保存修改";
		}else{
			Constants.BUTTON_TEXT1 = "保存草稿";
		}
		// Tapping the text field while the emoji panel is shown hides the panel and brings the
		// keyboard back.
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (linearfragment.getVisibility() == View.VISIBLE) {
					linearfragment.setVisibility(View.GONE);
					Myinputtool.ShowKeyboard(v);
				}
			}
		});
	};

	// 输入框的变化
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int editStart = editText.getSelectionStart();
			int editEnd = editText.getSelectionEnd();
			// Remaining count is 200 minus the length of temp, for example 150 characters shows 50
			// left.
			text_num.setText("还可以输入" + String.valueOf(200 - temp.length()) + "字");
			if (temp.length() > 200) {
				// On overflow, this removes the character before the cursor together with any
				// selection, then puts the cursor where the removed character was.
				s.delete(editStart - 1, editEnd);
				editText.setSelection(editStart - 1);
			}
			// content mirrors the field for the leave and draft logic; publishing reads the field
			// directly instead.
			content = editText.getText().toString();
		}
	};
	/**
	 * onAccessComplete treats 0 as success; the field starts at 1.
	 */
	private int result = 1;// 表示返回的数据结果

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event is always passed on so the touched view still
		// gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
			View v = getCurrentFocus();
			if (Myinputtool.isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Shared by both popups and rebuilt each time one is opened, so it always refers to the last
	 * popup shown.
	 */
	private SelectPicPopupWindow menuWindow;
	private Bitmap bitmapdegreen;
	private TextView text_num;
	private Intent intentType;

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Listener for the camera / album popup; the popup is dismissed before acting on the
			// choice.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				/**
				 * linearfragment控件隐藏
				 */
				linearfragment.setVisibility(View.INVISIBLE);
				// 为了判断是否是第二次或者以上次数拍照
				if (listselecteds.size() == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The photo is written to a new file in external storage; tempFile is kept so
					// onActivityResult can add its path to the shared list.
					tempFile = new File(Environment.getExternalStorageDirectory(), ImageTools.getFileName("IMG"));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					Log.e("file", tempFile.toString());
					startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				} else {
					// Remaining slots out of six, for example 4 selected gives 2; at 6 no camera
					// is started.
					int size = 6 - listselecteds.size();
					if (size == 0) {
						ShowMessage.show(ComnutityEdit.this, "你已经选择最多的图片");
					} else {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						tempFile = new File(Environment.getExternalStorageDirectory(), ImageTools.getFileName("IMG"));
						// 以下是关键代码,设置intent以什么属性打开
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						Log.e("file", tempFile.toString());
						startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
					}
				}
				break;

			case R.id.btn_pick_photo:// 选中从相册中选择之后把图片的路径点击保存
				if (listselecteds.size() == 0) {
					Intent intents = new Intent(ComnutityEdit.this, PhotoMainActivity.class);
					// With nothing selected the picker may return up to six images; otherwise it
					// is given the remaining slots, for example 2 selected gives 4.
					intents.putExtra("size", 6);
					startActivity(intents);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else {
					int size = 6 - listselecteds.size();
					if (size == 0) {
						ShowMessage.show(ComnutityEdit.this, "你已经选择最多的图片");
					} else {
						Intent intents = new Intent(ComnutityEdit.this, PhotoMainActivity.class);
						intents.putExtra("size", size);
						startActivity(intents);
						overridePendingTransition(R.anim.right_in, R.anim.left_out);
					}
				}
				break;
			default:
				break;
			}
		}

	};
	/*** PopupWindow选中之后对内容的监听 */
	private View.OnClickListener popwindownitemsOnClick = new View.OnClickListener() {

		// Listener for the leave popup: its first button saves the draft, its second discards the
		// edit.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 对其内容保存到草稿箱的方式
				// 如果选中还没有进行提交，而是保存到草稿箱
				String object = null;
				// 先从本地取得之前待发表的数据
				if (type.equals("bbs")) {// 社区
					array = SaveData.GetStringData(mcontext, "my_bbs", "my_bbs_data");
					// From the draft box the entry at item is replaced; otherwise a new entry is
					// appended. Both carry the current time, content and image paths.
					if (flag.equals("DraftBoxActivity")) {// 如果是在草稿里面点击保存
						Log.e("listselecteds-->", listselecteds.toString() + "");
						object = SaveData.changeOnjectArrayToJsonArray(SaveData.getTime(), content, listselecteds,
								array, item);
					} else {// 如何是首次保存的那么就直接添加object对象取进去
						object = SaveData.addOnjectArrayToJsonArray(SaveData.getTime(), content, listselecteds, array);
					}
					// Saved under the same pair of names read back on the next line, so array
					// reflects what was stored.
					SaveData.SaveStringData(object, mcontext, "my_bbs_data", "my_bbs");
					array = SaveData.GetStringData(mcontext, "my_bbs", "my_bbs_data");
				} else {// 动态
					array = SaveData.GetStringData(mcontext, "my_dynamic", "my_dynamic_data");
					if (flag.equals("DraftBoxActivity")) {
						object = SaveData.changeOnjectArrayToJsonArray(SaveData.getTime(), content, listselecteds,
								array, item);
					} else {
						object = SaveData.addOnjectArrayToJsonArray(SaveData.getTime(), content, listselecteds, array);
					}
					SaveData.SaveStringData(object, mcontext, "my_dynamic_data", "my_dynamic");
					array = SaveData.GetStringData(mcontext, "my_dynamic", "my_dynamic_data");
				}
				// Sharing the reloaded array lets the draft box list reflect the save; message 0
				// then closes this screen.
				DraftBoxActivity.array = array;
				mhandle.sendEmptyMessage(0);
				break;
			/***
			 * 显示发表和删除按钮不保存到草稿箱这是第二次选择那么就需要清空PhotoMainActivity.*
			 * listselected这个集合里面所有的数据
			 */
			case R.id.btn_pick_photo:
				// Clearing the shared list keeps the discarded images out of the next editor that
				// reads it.
				PhotoMainActivity.listselected.clear();
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				finish();
				break;
			default:
				break;
			}
		}

	};
	private File tempFile;

	/**
	 * Message 0, sent after a draft save, clears the shared images, finishes and confirms the
	 * save.
	 */
	private Handler mhandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 存入草稿箱
				PhotoMainActivity.listselected.clear();
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				finish();
				ShowMessage.show(mcontext, "成功保存到草稿箱");
				break;
			case 1:// 不保存之后回到草稿箱
				
				ShowMessage.show(mcontext, "已从草稿箱中删除");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	private Button buttonReport;

	@Override
	public void onClick(View arg0) {
		// Title-bar back button. Images without text ask to discard; any text opens the save
		// popup; with neither, the screen just closes.
		if (arg0.getId() == R.id.left) {
			if (linearfragment.getVisibility() == View.VISIBLE) {
				linearfragment.setVisibility(View.GONE);
			}
			Myinputtool.HideKeyboard(arg0);
			// 可以先不需要去保存到数据库中,但是会提示用户有待发表的文章可以供用户继续选择

			if (listselecteds.size() > 0 && content.equals("")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("提示");
				dialog.setMessage("是否放弃这次编辑");
				dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PhotoMainActivity.listselected.clear();
						finish();
						overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				dialog.create().show();
			}

			// 其实现当在没有发表文章的时候应该需要进行点击才有效果
			// 直接点击发表弹出发表对话框可以保存到待发表中，当用户选择了删除按钮的时候就直接结束当前的activity
			if (!content.equals("")) {// 要是文章为空的情况下没有必要
				// 当选中的集合里面没有图片当时候就没有必要弹出对话框选择存入草稿箱
				// 在这个里面本地需要去取得数据出来
				menuWindow = new SelectPicPopupWindow(ComnutityEdit.this, //this是当前Activity的引用
						popwindownitemsOnClick);
				// 显示窗口
				menuWindow.setText(Constants.BUTTON_TEXT1, "不保存", "取消");
				menuWindow.showAtLocation((View) ComnutityEdit.this.findViewById(R.id.comutity_lineasr), // 设置layout在PopupWindow中显示的位置
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {// 如果没有选择图片的话那就直接返回上一层的activity
				// Only closes when there are no images, because images without text were already
				// handled by the discard dialog above.
				if (listselecteds.size() == 0) {
					PhotoMainActivity.listselected.clear();
					overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
					finish();
				}
			}
		}
		// Emoji panel toggle: shown when INVISIBLE, otherwise set INVISIBLE; the image grid is
		// hidden while it shows and comes back only if images are selected.
		if (arg0.getId() == R.id.imageViewFace) {
			if (linearfragment.getVisibility() == View.INVISIBLE) {
				linearfragment.setVisibility(View.VISIBLE);
				gridview.setVisibility(View.GONE);

			} else {
				linearfragment.setVisibility(View.INVISIBLE);
				if (listselecteds.size() > 0) {
					gridview.setVisibility(View.VISIBLE);
				}
			}
		}
		if (arg0.getId() == R.id.comutity_edit_imageViewPhoto) {
			Log.e("pick-->", "选择相片");
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(ComnutityEdit.this, itemsOnClick);
			if (listselecteds.size() > 0) {
				gridview.setVisibility(View.VISIBLE);
			}
			linearfragment.setVisibility(View.INVISIBLE);
			menuWindow.setText("相机", "从相册中选择", "取消");
			// 显示窗口
			menuWindow.showAtLocation((View) ComnutityEdit.this.findViewById(R.id.comutity_lineasr), // 设置layout在PopupWindow中显示的位置
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

		// 点击发表按钮，开始进行提交数据到服务器
		if (arg0.getId() == R.id.buttonReport) {
			uploadImage();
		}
	}
	
	//图片大批量拉扯出去
		private void reSizeBitmap() {
			// Shows a non-cancellable progress dialog, then scales, saves and uploads each
			// selected image in turn; the uploads run asynchronously, so the loop returns before
			// any finishes.
			showProgressDialog(ComnutityEdit.this);
			// A retry starts counting and joining the uploaded names afresh.
			position = 0;
			ObjectString = "";
			uploadedNames.clear();
			Log.v("tag", listselecteds.size() + "");
			for (int i = 0; i < listselecteds.size(); i++) {
				// 先要从返回的Bitmap大小进行过滤一下、
				try {
					// Any IOException while scaling or saving stops the loop and reports failure.
					Bitmap bitmap = Bimp.revitionImageSize(listselecteds.get(i));
					// Each image is scaled and written as "ss" plus its index plus ".jpg" under
					// imagePath, and that file is what gets uploaded. A failed save stops the
					// upload and reports failure.
					if (ImageTools.savePhotoToSDCard(bitmap, imagePath, "ss" + i + ".jpg")) {
						if (type.equals("bbs")) {
							// The dirPath argument picks the server folder, "bbs" for community
							// and "photo" for dynamic, with appId 1 and pId 0 in both.
							async_post_entity(this, imagePath + "ss" + i + ".jpg", 1, 0, "bbs", ".jpg");
						} else {
							async_post_entity(this, imagePath + "ss" + i + ".jpg", 1, 0, "photo", ".jpg");
						}
					} else {
						progressdialog.dismiss();
						ShowMessage.show(this, "发布失败");
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
					progressdialog.dismiss();
					ShowMessage.show(this, "发布失败");
					return;
				}
			}
		}
		/**
		 * Checks run in order: empty text first, then login, then whether images must be uploaded.
		 */
		private void uploadImage() {
			linearfragment.setVisibility(View.INVISIBLE);
			if (PhotoMainActivity.listselected.size() > 0) {
				gridview.setVisibility(View.VISIBLE);
			}
			// Empty text blocks publishing even when images are selected.
			if (editText.getEditableText().toString().equals("")) {
				ShowMessage.show(this, "请正确输入内容再发表评论");
			} else if (listselecteds.size() == 0) { // 无图
				// Without a logged-in user the login screen opens and nothing is sent; the editor
				// stays open.
				if (user_id == 0) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					if (type.equals("bbs")) {// 社区
						Protocol.ReleaseEditData(this, this, "", editText.getEditableText().toString(), "", user_id);
					} else {
						Protocol.WritingDynamic(this, this, user_id, 0, "", editText.getEditableText().toString(), "");
					}
					// This dialog is dismissed in onAccessComplete or by the back key.
					dialog_sending = ProgressDialog.show(this, "", "发送中...");
				}

			} else {// 有图
				if (user_id == 0) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {// 有图上传
					reSizeBitmap();
				}
			}
		}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; the captured photo's path is added to the shared list, and
		// onResume then shows it in the grid.
		if (resultCode == -1) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			PhotoMainActivity.listselected.add(tempFile.getAbsolutePath());
			break;
		default:
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照

	private void startPhotoZoom(Uri uri, int size) {
		Log.e("zoom", "begin");
		System.out.println(uri.getPath()+"拍照路径");
		// Adds the URI's path to the shared list without any other processing.
		PhotoMainActivity.listselected.add(uri.getPath());
	}

	@Override
	public void onEmojiconBackspaceClicked(View arg0) {
		// Emoji panel backspace deletes from the text field the same way as the keyboard.
		EmojiconsFragment.backspace(editText);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(editText, emojicon);
	}

	@Override
	public void onAccessComplete(String case_url, String object, AjaxStatus status, String flag) {
		// The sending dialog is closed for every reply; a null or empty reply then does nothing
		// else and leaves the editor open.
		if (dialog_sending != null) {
			if (dialog_sending.isShowing()) {
				dialog_sending.dismiss();
			}
		}
		if (object == null || object.equals("")) {
		} else {
			// Parsed with the flag passed in with the reply, which hides the activity's own flag
			// field here.
			map = ParseDataWay.ParticipationProcessing(object, flag);
			result = (Integer) map.get("result");
			tip_message = (String) map.get("tip_message");
			message = (String) map.get("message");// 信息
			if (result == 0) {// 成功
				Constant.WhereComutityLogin = "FirstFragment:Comutity";
				if (tip_message != null && !tip_message.equals("")) {
					ShowMessage.show(this, tip_message);
				}
				if (message != null && !message.equals("")) {
					ShowMessage.show(this, message);
				}
				PhotoMainActivity.listselected.clear();
				// 想要实现发表成功之后要进行删除本地的数据
				if (item != -1) {
					SaveData.removeoneOjectToJsonArray(DraftBoxActivity.array, item);
					if (type.equals("bbs")) {// 保存到本地
						SaveData.SaveStringData(DraftBoxActivity.array.toString(), mcontext, "my_bbs_data",
								"my_bbs");
					} else {// 保存到本地
						SaveData.SaveStringData(DraftBoxActivity.array.toString(), mcontext, "my_dynamic_data",
								"my_dynamic");
					}
				}
				// Tells the caller the entry was published before closing.
				this.setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			} else {// 失败
				// On failure a server message is shown in a dialog; without one a generic failure
				// toast is used.
				if (message != null && !message.equals("")) {
					new AlertDialog.Builder(this).setTitle("操作提醒").setMessage(message)
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							}).show();
				} else {
					ShowMessage.show(this, "发布失败");
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key first closes the sending dialog and any popup, then hides the emoji panel if
		// shown, then follows the same leave logic as the title-bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialog_sending != null) {
				if (dialog_sending.isShowing()) {
					dialog_sending.dismiss();
				}
			}
			if(menuWindow!=null){
				if(menuWindow.isShowing()){
					menuWindow.dismiss();
				}
			}
			if (linearfragment.getVisibility() == View.VISIBLE) {
				linearfragment.setVisibility(View.INVISIBLE);
				if (listselecteds.size() > 0) {
					gridview.setVisibility(View.VISIBLE);
				}
				// Closing the emoji panel consumes the key so the screen stays open.
				return true;
			}
			// 可以先不需要去保存到数据库中,但是会提示用户有待发表的文章可以供用户继续选择

			if (listselecteds.size() > 0 && content.equals("")) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("提示");
				dialog.setMessage("是否放弃这次编辑");
				dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PhotoMainActivity.listselected.clear();
						finish();
						overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
				dialog.create().show();
				// The key is consumed so the discard dialog decides whether to leave.
				return true;
			}

			// 其实现当在没有发表文章的时候应该需要进行点击才有效果
			// 直接点击发表弹出发表对话框可以保存到待发表中，当用户选择了删除按钮的时候就直接结束当前的activity
			if (!content.equals("")) {// 要是文章为空的情况下没有必要
				// 当选中的集合里面没有图片当时候就没有必要弹出对话框选择存入草稿箱
				// 在这个里面本地需要去取得数据出来
				menuWindow = new SelectPicPopupWindow(ComnutityEdit.this, //this是当前Activity的引用
						popwindownitemsOnClick);
				// 显示窗口
				menuWindow.setText(Constants.BUTTON_TEXT1, "不保存", "取消");
				menuWindow.showAtLocation((View) ComnutityEdit.this.findViewById(R.id.comutity_lineasr), // 设置layout在PopupWindow中显示的位置
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// The key is consumed so the save popup stays up. With neither text nor images the
				// key still reaches the default handling.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Dialog progressdialog;
	// 显示自定义加载进度框
	private void showProgressDialog(Context context) {
		// Used only for image uploads; it cannot be cancelled by the user and is dismissed by the
		// upload code on completion or failure.
		progressdialog = new Dialog(context, R.style.loading_dialog);
		progressdialog.setContentView(R.layout.define_progress_dialog);
		progressdialog.setCancelable(false);
		TextView msg = (TextView) progressdialog.findViewById(R.id.define_progress_msg);
		msg.setText("正在上传。。。");
		progressdialog.show();
	}
	
	/**
	 * 用户上传单张图片
	 * @param appId   -- 用户请求的iOS还是Android－1是Android；非1是iOS
	 * @param pId        --AID(APPID)
	 * @param dirPath    -- 动态是“photo”/"bbs"  发到那个文件夹的标识
	 * @param imgFormat   -- 上传出去的文件后缀名".jpg"
	 */
	public void async_post_entity(Context context,String path,int appId,int pId,String dirPath,String imgFormat) throws UnsupportedEncodingException{
		// Uploads one file with AQuery and, through the shared position counter, submits the entry
		// once the last upload of the batch succeeds.
		AQuery aq = new AQuery(context);			
		Map<String, Object > params = new HashMap<String, Object >();
		File file = new File(path);
		// The file goes under AQuery's "%entity" key, so it is sent as the raw octet-stream
		// request body.
		HttpEntity entity = new FileEntity(file, "application/octet-stream");
		params.put("%entity", entity); 
		// All parameters travel in the query string, which ends with an empty fileUrl.
		String url = Constant.URL_Comutity_ImagePath+"appId="+appId+"&pId="+pId+"&dirPath="+dirPath+"&imgFormat="+imgFormat+"&fileUrl=";	
		Log.e("url-->", "上传路径为："+url);
		aq.ajax(url,params, String.class, new AjaxCallback<String>(){
		@Override
		      public void callback(String url, String object, AjaxStatus status) {
		       // Success is judged by the status message "OK"; any other message closes the
		       // progress dialog and reports failure, while other uploads already in flight still
		       // run.
		       if(status.getMessage().equals("OK")){
		    	   position++;//全局变量
		    	   // The server's reply text, trimmed, is the stored name for this file.
		    	   uploadedNames.put(path, object.trim());
		    	   Log.v("tag", position+"");
		    	   
		    	   // 所有图片都上传完成后再提交内容
		    	   if(position==listselecteds.size()){
		    		   ObjectString = "";
		    		   for (int i = 0; i < listselecteds.size(); i++) {
		    			   // Keys are rebuilt with the same path pattern reSizeBitmap used, so
		    			   // names come out in selection order.
		    			   ObjectString = ObjectString+uploadedNames.get(imagePath + "ss" + i + ".jpg")+";";
		    		   }
		    		   Log.v("tag", position+"");
		    		   Log.v("tag", ObjectString+"");
		    			// 进行提交数据
		    		   progressdialog.dismiss();
						if (type.equals("bbs")) {// 社区
							Protocol.ReleaseEditData(ComnutityEdit.this, ComnutityEdit.this, "",
									editText.getEditableText().toString(),
									ObjectString.substring(0, ObjectString.length() - 1), user_id);
						} else {
							Protocol.WritingDynamic(ComnutityEdit.this, ComnutityEdit.this, user_id, 0,
									ObjectString.substring(0, ObjectString.length() - 1),
									editText.getEditableText().toString(), "");
						}
		    	   }
		       }else if(!status.getMessage().equals("OK")){
		    	   progressdialog.dismiss();
					ShowMessage.show(context, "发布失败");
		       }
		      super.callback(url, object, status);
		    }
		});
	}

	@Override
	public void onHomePressed() {
		if(content.equals("")){
		}
		
	}

	@Override
	public void onHomeLongPressed() {
		Log.e("Home-->", "click home");
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A tap on an existing image opens the viewer at that index; a tap on the position just
		// after the last image, or any tap with no images, opens the camera / album popup.
		if(listselecteds.size()>0){
		if (arg2 < listselecteds.size()) {
			Intent intent = new Intent(this,ShowImageActivity.class);
			// 当按下哪一张图片就是第几个
			intent.putExtra("currentitem", arg2);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else if (arg2 == listselecteds.size()) {

			ShowPopwindow();
		}
		}else{
			ShowPopwindow();
		}
	}
	@Override
	protected void onResume() {
		if(type.equals("bbs")){
			MobclickAgent.onPageStart("社区发帖");
			MobclickAgent.onResume(this);
		}else{
			MobclickAgent.onPageStart("动态发日记");
			MobclickAgent.onResume(this);
		}
		Log.e("pick-->", "选择相片onresum");
		// After this assignment listselecteds and the static list are the same object, so later
		// clears of the static list also empty listselecteds.
		listselecteds = PhotoMainActivity.listselected;
		if (listselecteds.size() > 0) {
			// 将选中的图片路径保存起来，加载到gridview中显示出来
			gridview.setVisibility(View.VISIBLE);
			// The adapter is rebuilt on every resume so images added by the picker or the camera
			// appear.
			adapter = new GridYulanAdapter(this, listselecteds, gridview);
			gridview.setAdapter(adapter);
		} else {
			gridview.setVisibility(View.GONE);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Page names match those started in onResume so each start has its end.
		if(type.equals("bbs")){
			MobclickAgent.onPageEnd("社区发帖");
			MobclickAgent.onPause(this);
		}else{
			MobclickAgent.onPageEnd("动态发日记");
			MobclickAgent.onPause(this);
		}
		super.onPause();
	}
	
	/***
	    * 当点击图片进行PopupWindow显示出来
	    */
		private void ShowPopwindow(){
			// 实例化SelectPicPopupWindow
			        menuWindow = new SelectPicPopupWindow(ComnutityEdit.this, itemsOnClick);
					menuWindow.setText("相机", "从相册中选择", "取消");
					if (!menuWindow.isShowing()) {
						menuWindow.setText("相机", "从相册中选择", "取消");

						// 显示窗口
						menuWindow.showAtLocation((View) ComnutityEdit.this.findViewById(R.id.comutity_lineasr), // 设置layout在PopupWindow中显示的位置
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
		}

}
