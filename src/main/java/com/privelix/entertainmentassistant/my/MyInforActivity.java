/*
 * Shows a user profile and, for the viewer's own profile, lets it be edited and saved. onCreate
 * reads the "type" and "personInfo" extras, and initView binds the views, fills them through
 * loadInfo and sets them up for either "my" (editable, with pickers and a save action) or "others"
 * (read-only). A new head picture comes from the camera or the gallery, goes through a crop step
 * in onActivityResult and is written as picName under Constant.PATH_PIC; that file existing on
 * storage is what marks the picture as changed. saveInfo uploads that file first when present, and
 * onAccessComplete then sends the profile under flag "saveinfo"; otherwise it sends the profile
 * directly or closes when nothing differs from personInfo. The back key and the left title view
 * both ask before dropping unsaved edits.
 */
package com.privelix.entertainmentassistant.my;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ComutityPhoto;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.PersonInfoData;
import com.privelix.entertainmentassistant.location.MyLocationListener;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.CheckEmailFormat;
import com.privelix.entertainmentassistant.util.Bimp;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PublicMethods;
import com.privelix.entertainmentassistant.util.SelectPicPopupWindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Acts as its own network, location and click listener, so request replies, coordinates and most
 * view clicks all come back into onAccessComplete, getLocation and onClick of this one instance.
 */
public class MyInforActivity extends RootActivity implements
		NetAccess.NetAccessListener, MyLocationListener.Listener, OnClickListener {

	private ImageView radio_male, radio_female, img_head, img_next;
	private RelativeLayout rl_head, ll_sex, rl_growthvalue_scores_happybeans_my,rl_mysex;
	private TextView tv_score, tv_happybeans, tv_sex;
	private EditText edit_name, edit_phone, edit_email, edit_signature,
			edit_profession, edit_birthday, edit_interest, edit_constellation;
	private LinearLayout ll_phone, ll_email, ll_phone_email;
	private TextView btn_save;
	private Button btn_rechange;
	/**
	 * File name for the new head picture, built once per creation as ImageTools.getFileName("IMG")
	 * plus imageFormat; camera output, crop output, the change checks and the upload all use this
	 * same name.
	 */
	private String picName;
	/**
	 * The "user_data" preferences; they supply user_id and a fallback email when the profile has
	 * none.
	 */
	private SharedPreferences sp;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Selected sex: 1 shows "男", and any other value shows "女"; it is compared with
	 * personInfo.getSex() to detect an edit.
	 */
	private int sex = 0;
	private String name, phone, email, signature, profession, birthday,
			interest, constellation, type;

	private PersonInfoData personInfo;
	/**
	 * Fixed constellation choices; the index the list dialog reports maps straight into this
	 * array.
	 */
	private String[] constellations = { "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
			"处女座", "天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座" };

	/**
	 * Default profession choices; loadInfo replaces them with the comma-split Constant.occupation
	 * when that string is non-empty.
	 */
	private String[] occupation = { "机构组织", "信息产业", "机械电子", "食品服装", "医药卫生",
			"农林牧渔", "建筑建材", "冶金矿产", "化工环保", "水利水电", "交通运输", "旅游文化", "家居用品",
			"其它" };
	private String[] interests = { "影视", "音乐", "游戏", "星座", "动漫", "运动", "读书",
			"摄影", "旅游", "社交", "写作" };
	/**
	 * Id sent with each edit request; 0 when the preferences hold no user_id.
	 */
	private int userid = 0;
	private AQuery aq;
	private String operate_type = "edit";
	private MyLocationListener mylocation;
	/**
	 * Last coordinates stored by getLocation; they stay 0.0 until a location callback arrives, and
	 * whatever they hold is sent with the edit request.
	 */
	private Double longitude = 0.0;
	private Double latitude = 0.0;
	private String imageFormat = ".jpg";
	/**
	 * Name of the picture file last written, deleted before a new one is saved; every assignment
	 * in this class sets it to picName, so each new picture replaces the same file.
	 */
	private String tempFilename = "";
	/**
	 * Constant.PIC_URI plus picName; it is the camera's output target, the crop helper's input,
	 * and the path read back for request code 12.
	 */
	private Uri imageUri = null;
	/**
	 * Loading dialog created by the save click; onAccessComplete dismisses it if it is still
	 * showing.
	 */
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs on every creation, including recreation from saved state.
		setContentView(R.layout.activity_myinfor);
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		userid = sp.getInt("user_id", 0);
		aq = new AQuery(this);
		// Because the name is made here, a recreated activity gets a fresh picName and no longer
		// sees a picture file written under the previous name.
		picName = ImageTools.getFileName("IMG") + imageFormat;
		tempFilename = picName;
		imageUri = Uri.parse(Constant.PIC_URI + picName);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// type selects the "my" or "others" behaviour in initView, onClick and onKeyDown; a null
		// personInfo leaves loadInfo with nothing to fill.
		type = bundle.getString("type");
		personInfo = (PersonInfoData) bundle.getSerializable("personInfo");
		initView();
	}

	/**
	 * Binds views, fills them via loadInfo, then configures by type: "my" turns the birthday,
	 * constellation, profession and interest fields into pickers, and "others" hides self-only
	 * rows and stops editing; any other type keeps the layout defaults.
	 */
	private void initView() {

		TitleControler.init(MyInforActivity.this).getLeft()
				.setOnClickListener(this);
		TitleControler.init(MyInforActivity.this).showTextview("保存");
		btn_save = TitleControler.init(MyInforActivity.this).getTextviewRight();

		btn_rechange = (Button) findViewById(R.id.btn_rechange_my);

		rl_growthvalue_scores_happybeans_my = (RelativeLayout) findViewById(R.id.rl_growthvalue_scores_happybeans_my);

		tv_score = (TextView) findViewById(R.id.text_currentscore_my);
		tv_happybeans = (TextView) findViewById(R.id.text_happybeans_my);

		rl_head = (RelativeLayout) findViewById(R.id.rl_head_myinformation_my);
		img_head = (ImageView) findViewById(R.id.img_head_myinformation_my);
		img_next = (ImageView) findViewById(R.id.img_next_info);
		edit_name = (EditText) findViewById(R.id.edit_name_myinformation_my);

		radio_male = (ImageView) findViewById(R.id.img_male_myinformation_my);
		radio_female = (ImageView) findViewById(R.id.img_female_myinformation_my);

		edit_signature = (EditText) findViewById(R.id.edit_signature_myinformation_my);
		edit_phone = (EditText) findViewById(R.id.edit_phone_myinformation_my);
		edit_email = (EditText) findViewById(R.id.edit_email_myinformation_my);
		edit_profession = (EditText) findViewById(R.id.edit_profession_myinformation_my);
		edit_birthday = (EditText) findViewById(R.id.edit_birthday_myinformation_my);
		edit_interest = (EditText) findViewById(R.id.edit_interests_myinformation_my);
		edit_constellation = (EditText) findViewById(R.id.edit_constellation_myinformation_my);
		ll_sex = (RelativeLayout) findViewById(R.id.ll_sex_myinformation_my);
		rl_mysex = (RelativeLayout) findViewById(R.id.rl_mysex__myinformation_my);

		ll_phone = (LinearLayout) findViewById(R.id.ll_phone_myinformation_my);
		ll_email = (LinearLayout) findViewById(R.id.ll_email_myinformation_my);
		tv_sex = (TextView) findViewById(R.id.text_sex_myinformation_my);
		ll_phone_email = (LinearLayout) findViewById(R.id.ll_phone_email_myinformation_my);
		img_head.setOnClickListener(this);
		rl_growthvalue_scores_happybeans_my.setOnClickListener(this);
		// loadInfo sets the rl_head click listener, which also makes it clickable; it must run
		// before the "others" branch so that setClickable(false) there is not undone.
		loadInfo();

		if (type.equals("my")) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			// 我的资料页面

			// 显示保存btn
			btn_save.setVisibility(View.VISIBLE);
			btn_save.setOnClickListener(this);

			rl_growthvalue_scores_happybeans_my.setVisibility(View.VISIBLE);

			// 设置性别
			ll_sex.setVisibility(View.GONE);
			radio_female.setOnClickListener(this);
			radio_male.setOnClickListener(this);

			ll_phone_email.setVisibility(View.VISIBLE);

			TitleControler.init(MyInforActivity.this).setTitle("编辑个人资料");

			// TYPE_NULL keeps the soft keyboard from opening for these two fields, so their text
			// comes only from the date picker and the constellation list.
			edit_birthday.setInputType(InputType.TYPE_NULL);
			edit_constellation.setInputType(InputType.TYPE_NULL);

			edit_birthday.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog always opens at year 1990, month index 1, day 1, whatever the
					// birthday field currently shows; the pick is written by onDateSetListener.
					new DatePickerDialog(MyInforActivity.this,
							onDateSetListener, 1990, 1, 1).show();
				}
			});
			edit_constellation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 用默认主题显示提示框
					new AlertDialog.Builder(MyInforActivity.this).setItems(
							constellations,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int index) {
									// The choice is shown in the field; saveInfo later re-reads
									// every value from the text boxes, so the text is what gets
									// sent.
									constellation = constellations[index];
									edit_constellation.setText(constellation);
								}
							}).show();
				}
			});
			edit_profession.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 用默认主题显示提示框
					new AlertDialog.Builder(MyInforActivity.this).setItems(
							occupation,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int index) {
									profession = occupation[index];
									edit_profession.setText(profession);
								}
							}).show();
				}
			});
			edit_interest.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 用默认主题显示提示框
					new AlertDialog.Builder(MyInforActivity.this).setItems(
							interests, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int index) {
									interest = interests[index];
									edit_interest.setText(interest);
								}
							}).show();
				}
			});

		}

		else if (type.equals("others")) {

			// 其他人的资料页面
			if (personInfo != null) {
				// The title uses the viewed user's nickname when the profile object was passed.
				TitleControler.init(MyInforActivity.this).setTitle(
						personInfo.getNickname() + "的个人资料");
			} else {
				TitleControler.init(MyInforActivity.this).setTitle("其他人的个人资料");
			}

			// 隐藏下一步箭头
			img_next.setVisibility(View.GONE);
			btn_save.setVisibility(View.INVISIBLE);

			// 取消掉欢乐豆、积分、补录手机、邮箱信息
			rl_growthvalue_scores_happybeans_my.setVisibility(View.GONE);
			ll_phone_email.setVisibility(View.GONE);

			// 显示性别
			ll_sex.setVisibility(View.VISIBLE);
			rl_mysex.setVisibility(View.GONE);

			// 取消点击事件
			rl_head.setClickable(false);
			edit_name.setFocusable(false);
			edit_signature.setFocusable(false);

			// 隐藏手机号码、邮箱一行
			ll_phone.setVisibility(View.GONE);
			ll_email.setVisibility(View.GONE);

			// No picker listeners are attached in this branch, so these settings only keep the
			// fields from taking focus or clicks.
			edit_profession.setFocusable(false);
			edit_birthday.setClickable(false);
			edit_interest.setFocusable(false);
			edit_constellation.setClickable(false);

		}
	}

	/**
	 * Routes results by request code: 1 is a gallery pick sent to cropping, 2 is crop data, 10 is
	 * a finished camera shot sent to the crop helper, 12 is that helper's result. Results other
	 * than RESULT_OK are ignored, and super is called in every case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				if (data != null) {
					// The picked image URI goes to startPhotoZoom, whose crop result returns here
					// as request code 2.
					startPhotoZoom(data.getData());
				}
				break;
			case 2:
				if (data != null) {
					setPicToView(data);
				}
				break;
			case 10:
				// 拍照后图片处理
				ImageTools.cropImageUri2takePhoto(this, imageUri,
						Myinputtool.dip2px(this, 150),
						Myinputtool.dip2px(this, 150), 12);
				break;
			case 12:
				// Order: decode a downscaled bitmap from the crop output, then, if that worked,
				// remove the previously saved file, show it, and save it under picName.
				if (imageUri != null) {
					Bitmap bitmap = null;
					try {
						// Reads the file at imageUri's path; an IOException leaves bitmap null,
						// and then nothing is deleted, shown or saved.
						bitmap = Bimp.revitionImageSize(imageUri.getPath());
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null) {
						ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC,
								tempFilename);
						// 将bitmap显示出来
						img_head.setImageBitmap(bitmap);
						ImageTools.savePhotoToSDCard(bitmap, Constant.PATH_PIC,
								picName);
						tempFilename = picName;
					}
				}
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop action for a 1:1 crop, 100 dp per side converted to pixels by dip2px,
	 * with the bitmap returned inline as "data" because return-data is true; the result comes back
	 * as request code 2.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", Myinputtool.dip2px(this, 100));
		intent.putExtra("outputY", Myinputtool.dip2px(this, 100));
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 2);

	}

	/**
	 * Takes the "data" bitmap from the crop result, shows it in img_head and writes it as picName;
	 * a result with no extras changes nothing.
	 */
	private void setPicToView(Intent picdata) {
		Log.e("tupian", "tupian");
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Deleting first and then saving under picName leaves a single file, which saveInfo
			// and the back checks treat as a pending new picture.
			ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, tempFilename);
			Bitmap photo = extras.getParcelable("data");
			img_head.setImageBitmap(photo);
			// 保存到sd卡
			ImageTools.savePhotoToSDCard(photo, Constant.PATH_PIC, picName);
			tempFilename = picName;
		}
	}

	/**
	 * Copies personInfo into the views; with a null personInfo nothing is filled and the head row
	 * gets no click listener.
	 */
	private void loadInfo() {
		if (personInfo != null) {
			// Non-empty server lists replace the picker choices, for example "a,b,c" becomes three
			// items.
			String occu = Constant.occupation;
			String inter = Constant.interest;
			if (occu != null && !occu.equals("")) {
				occupation = occu.split(",");
			}
			if (inter != null && !inter.equals("")) {
				interests = inter.split(",");
			}
			rl_head.setOnClickListener(this);
			if (personInfo.getIcon() != null
					&& !personInfo.getIcon().equals("")) {
				// AQuery loads Constant.URL_ImageLoad plus the icon path with memory and file
				// caching, showing R.drawable.head as fallback.
				aq.id(img_head)
						.image(Constant.URL_ImageLoad + personInfo.getIcon(),
								true, true, 0, R.drawable.head);
			} else {
				aq.id(img_head).image(R.drawable.head);
			}
			tv_score.setText(String.valueOf(personInfo.getScore()));
			tv_happybeans.setText(String.valueOf(personInfo.getHappy_beans()));

			edit_name.setText(personInfo.getNickname());
			edit_signature.setText(personInfo.getSignature());
			edit_phone.setText(personInfo.getPhone());
			// When the profile has no email the stored "useremail" is shown; that text then
			// differs from personInfo.getEmail(), so the change checks count it as an edit.
			if (personInfo.getEmail() != null
					&& !personInfo.getEmail().equals("")) {
				edit_email.setText(personInfo.getEmail());
			} else {
				edit_email.setText(sp.getString("useremail", ""));
			}
			edit_profession.setText((personInfo.getOccupation()));
			edit_birthday.setText(personInfo.getBirthdate());
			edit_interest.setText((personInfo.getInterest()));
			// Only 1 counts as male here; any other stored value shows the female choice as
			// selected.
			sex = personInfo.getSex();
			if (personInfo.getSex() == 1) {
				radio_male.setImageResource(R.drawable.login_uncheck);
				radio_female.setImageResource(R.drawable.login_check);
				tv_sex.setText("男");
			} else {
				radio_male.setImageResource(R.drawable.login_check);
				radio_female.setImageResource(R.drawable.login_uncheck);
				tv_sex.setText("女");
			}
			edit_constellation.setText((personInfo.getConstellation()));
		}
	}

	/**
	 * Reads trimmed text from every field and starts a location request, then chooses: a saved
	 * picName file means upload it first and let onAccessComplete send the profile; otherwise
	 * compare with personInfo and either close with a no-change message or send the edit with the
	 * old icon.
	 */
	private void saveInfo() {

		// Phone and email fall back to "" when the box has no text object; the other fields are
		// read without that check.
		if (edit_phone.getText() != null) {
			phone = edit_phone.getText().toString().trim();
		} else {
			phone = "";
		}

		if (edit_email.getText() != null) {
			email = edit_email.getText().toString().trim();
		} else {
			email = "";
		}

		name = edit_name.getText().toString().trim();
		signature = edit_signature.getText().toString().trim();
		profession = edit_profession.getText().toString().trim();
		birthday = edit_birthday.getText().toString().trim();
		interest = edit_interest.getText().toString().trim();
		constellation = edit_constellation.getText().toString().trim();

		// The request below may go out before getLocation stores coordinates, in which case
		// longitude and latitude are still 0.0 or the earlier fix.
		mylocation = new MyLocationListener(this, this);
		mylocation.RequestLocation();

		if (ImageTools.findPhotoFromSDCard(Constant.PATH_PIC, picName)) {
			try {
				// The reply to this upload arrives in onAccessComplete with flag "upload"; on
				// UnsupportedEncodingException the file is deleted so it no longer counts as a
				// pending picture, and no profile request is sent.
				NetAccess.async_post_entity(this, Constant.PATH_PIC
						+ picName, 1, 0, "photo", imageFormat, "", "upload",
						this);
			} catch (UnsupportedEncodingException e) {
				ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
				e.printStackTrace();
			}
		} else {
			// All nine values must match to count as unchanged; editing only the signature makes
			// this false and sends the request. A new picture never reaches this test, because the
			// upload branch is taken first.
			if (sex == personInfo.getSex()
					&& phone.equals(personInfo.getPhone())
					&& email.equals(personInfo.getEmail())
					&& signature.equals(personInfo.getSignature())
					&& profession.equals(personInfo.getOccupation())
					&& birthday.equals(personInfo.getBirthdate())
					&& interest.equals(personInfo.getInterest())
					&& name.equals(personInfo.getNickname())
					&& constellation.equals(personInfo.getConstellation())) {
				ShowMessage.show(this, "个人资料未改动");
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in,
						R.anim.activity_slide_right_out);
			} else {
				Protocol.editPersonInfo(this, this, operate_type, userid, name,
						personInfo.getIcon(), sex, signature, phone, email,
						birthday, profession, interest, constellation,
						longitude, latitude, "saveinfo");
			}
		}
	}

	/** 选择生日的事件监听 */
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The picker month is zero-based, so 1 is added: choosing 5 March 1990 gives
			// monthOfYear 2 and the text "1990-3-5", with no zero padding.
			edit_birthday.setText(new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1)).append("-").append(dayOfMonth));
		}
	};

	/** 上传图片及保存资料请求完成时的回调 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		// Any reply re-enables the save view; "upload" replies lead to a second request whose
		// reply returns here as "saveinfo".
		btn_save.setClickable(true);
		if (flag.equals("upload")) {
			// A non-empty upload reply is trimmed and sent as the new icon path; an empty one
			// deletes the local picture and still saves the other fields with the old icon.
			if (object != null && !object.equals("")) {
				Protocol.editPersonInfo(this, this, operate_type, userid, name,
						object.trim(), sex, signature, phone, email, birthday,
						profession, interest, constellation, longitude,
						latitude, "saveinfo");
			} else {
				ImageTools.deletePhotoAtPathAndName(Constant.PATH_PIC, picName);
				Protocol.editPersonInfo(this, this, operate_type, userid, name,
						personInfo.getIcon(), sex, signature, phone, email,
						birthday, profession, interest, constellation,
						longitude, latitude, "saveinfo");
			}
		}
		if (flag.equals("saveinfo")) {
			// isSuccess turns the reply into a map: result 0 closes the screen, 1 shows the server
			// "message" or a generic error when it is empty, and a null or empty map asks the user
			// to retry. Other result values only dismiss the dialog.
			Map<String, Object> map = ParseDataWay.isSuccess(object, flag);
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (map != null && map.size() != 0) {
				int result = (Integer) map.get("result");
				if (result == 0) {
					finish();
					overridePendingTransition(R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				} else if (result == 1) {
					String info = (String) map.get("message");
					if ((info != null) && (!(info.equals("")))) {
						ShowMessage.show(this, info);
					}else{
						Log.e("wenzi", edit_name.getText().toString());
						ShowMessage.show(this, "你输入的字符不对，修改资料失败，请修改后再试!");
					}

				}
			} else {
				ShowMessage.show(this, "修改资料提交失败，请再试一次!");
			}
		}
	}

	/** 获得经纬度坐标 */
	@Override
	public void getLocation(Double longitude, Double latitude, String city) {
		// Only stores the coordinates for the next editPersonInfo call; the city is not used.
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/** 放弃编辑的消息框 */
	private void showGiveupDialog() {
		// "放弃" closes the screen with the slide-out transition; "取消" has an empty handler, so the
		// dialog just closes and editing continues.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("是否放弃这次编辑");

		dialog.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in,
						R.anim.activity_slide_right_out);

			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.create().show();
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击保存
		case R.id.textview_right:

			// The loading dialog is dismissed at the end of this same case, once validation and
			// saveInfo return; any network request keeps running after it closes.
			dialog = PublicMethods.getLoadingDialog(this, "", true);
			dialog.show();

			// Email and phone are validated only when non-empty; a bad format shows a toast and
			// skips saveInfo, so empty values are allowed.
			if (edit_email.getText() != null
					&& !edit_email.getText().toString().trim().equals("")
					&& !CheckEmailFormat.isEmail(edit_email.getText()
							.toString().trim())) {
				Toast.makeText(MyInforActivity.this, "邮箱格式不正确",
						Toast.LENGTH_SHORT).show();
			} else if (edit_phone.getText() != null
					&& !edit_phone.getText().toString().trim().equals("")
					&& !CheckEmailFormat.isMobileNO(edit_phone.getText()
							.toString().trim())) {
				Toast.makeText(MyInforActivity.this, "手机号码不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				saveInfo();
			}
			dialog.dismiss();
			break;

		case R.id.left:
			if (type.equals("my")) {

				// A pending picture file or any field that differs from personInfo counts as
				// unsaved; onKeyDown applies the same test.
				if (ImageTools.findPhotoFromSDCard(Constant.PATH_PIC, picName)
						|| !(sex == personInfo.getSex())
						|| !(edit_phone.getText().toString().trim()
								.equals(personInfo.getPhone()))
						|| !(edit_email.getText().toString().trim()
								.equals(personInfo.getEmail()))
						|| !(edit_signature.getText().toString().trim()
								.equals(personInfo.getSignature()))
						|| !(edit_profession.getText().toString().trim()
								.equals(personInfo.getOccupation()))
						|| !(edit_birthday.getText().toString().trim()
								.equals(personInfo.getBirthdate()))
						|| !(edit_interest.getText().toString().trim()
								.equals(personInfo.getInterest()))
						|| !(edit_constellation.getText().toString().trim()
								.equals(personInfo.getConstellation()))
						|| !(edit_name.getText().toString().trim()
								.equals(personInfo.getNickname()))) {
					showGiveupDialog();
				} else {
					finish();
					overridePendingTransition(R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				}

			} else {
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in,
						R.anim.activity_slide_right_out);
			}
			break;
		case R.id.rl_growthvalue_scores_happybeans_my:

			Intent i = new Intent(MyInforActivity.this,
					PersonalArrtibutesActivity.class);
			startActivity(i);

			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.rl_head_myinformation_my:
			// 修改头像
			menuWindow = new SelectPicPopupWindow(MyInforActivity.this,
					itemsOnClick);
			// 设置layout在PopupWindow中显示的位置
			menuWindow.showAtLocation((View) findViewById(R.id.myInfor),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;

		case R.id.img_head_myinformation_my:
			// 点击查看大图
			Intent intent = new Intent(MyInforActivity.this,
					ComutityPhoto.class);
			// The "icon" extra is a path string when an icon exists, otherwise the int drawable
			// id, so the receiver gets either type under the same key.
			if (personInfo.getIcon() != null && !personInfo.getIcon().equals("")) {
				intent.putExtra("icon", personInfo.getIcon());
			} else {
				intent.putExtra("icon", R.drawable.head);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		case R.id.img_male_myinformation_my:
			// Uses the same image mapping as loadInfo, where for sex 1 the female view gets
			// login_check and the male view login_uncheck.
			sex = 1;
			radio_male.setImageResource(R.drawable.login_uncheck);
			radio_female.setImageResource(R.drawable.login_check);
			break;

		case R.id.img_female_myinformation_my:
			sex = 0;
			radio_male.setImageResource(R.drawable.login_check);
			radio_female.setImageResource(R.drawable.login_uncheck);
			break;
		default:
			break;
		}
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Dismisses the popup first, then starts the camera writing to imageUri (request 10) or
		// the gallery picker (request 1); both need the SD card and create Constant.PATH_PIC when
		// missing, and without the card a message is shown instead.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				if (ImageTools.checkSDCardAvailable()) {
					File filePic = new File(Constant.PATH_PIC);
					if (!filePic.exists()) {
						filePic.mkdirs();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, 10);

					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else {
					ShowMessage.show(MyInforActivity.this, getResources()
							.getString(R.string.message_takephoto_nosdcard));
				}
				break;
			case R.id.btn_pick_photo:
				// 从相册选择
				if (ImageTools.checkSDCardAvailable()) {
					File filePic = new File(Constant.PATH_PIC);
					if (!filePic.exists()) {
						filePic.mkdirs();
					}
					Intent intents = new Intent(Intent.ACTION_PICK, null);
					intents.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intents, 1);

				} else {
					ShowMessage.show(MyInforActivity.this, getResources()
							.getString(R.string.message_choosephoto_nosdcard));
				}
				break;

			default:
				break;

			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on "my" runs the same unsaved-change test as the left title view; for "others" and
		// for other keys only super.onKeyDown runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type.equals("my")) {
				if (ImageTools.findPhotoFromSDCard(Constant.PATH_PIC, picName)
						|| !(sex == personInfo.getSex())
						|| !(edit_phone.getText().toString().trim()
								.equals(personInfo.getPhone()))
						|| !(edit_email.getText().toString().trim()
								.equals(personInfo.getEmail()))
						|| !(edit_signature.getText().toString().trim()
								.equals(personInfo.getSignature()))
						|| !(edit_profession.getText().toString().trim()
								.equals(personInfo.getOccupation()))
						|| !(edit_birthday.getText().toString().trim()
								.equals(personInfo.getBirthdate()))
						|| !(edit_interest.getText().toString().trim()
								.equals(personInfo.getInterest()))
						|| !(edit_constellation.getText().toString().trim()
								.equals(personInfo.getConstellation()))
						|| !(edit_name.getText().toString().trim()
								.equals(personInfo.getNickname()))) {
					showGiveupDialog();
				} else {
					finish();
					overridePendingTransition(R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Stops the location listener that saveInfo started; it is null when saveInfo never ran.
		if (mylocation != null) {
			mylocation.stopgetLocation();
		}
		super.onStop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down Myinputtool decides from the focused view and the event whether to
		// hide the keyboard; the event is still passed on normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Myinputtool.isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(v);
			}
		}
		return super.dispatchTouchEvent(ev);

	}

	@Override
	protected void onPause() {
		// Ends the "我的资料" page tracking started in onResume under the same name, then pauses the
		// session.
		MobclickAgent.onPageEnd("我的资料");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("我的资料");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
