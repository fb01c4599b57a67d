/*
 * Launch screen. onCreate starts Baidu push, shows the splash picture saved under
 * Constant.PATH_PIC or a bundled drawable, and requests the configuration with this activity as
 * listener. onAccessComplete turns the reply, the last saved reply, or a built-in default into the
 * values passed to Constant.initnetAdress, then schedules MainActivity five seconds later. It also
 * downloads a new splash picture when none is stored or the configured one has changed, and that
 * picture shows from the next launch. onDestroy cancels the pending switch.
 */
package com.privelix.entertainmentassistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.android.pushservice.PushManager;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ImageTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SplashActivity extends Activity implements NetAccess.NetAccessListener {
	/**
	 * Posts run after configuration arrives. onDestroy removes it, so a splash closed early never
	 * opens MainActivity.
	 */
	private Handler mhandle = new Handler();
	private ImageView splashimage;
	private AQuery aq;
	private String photoName = "slash.jpg";
	/**
	 * The "user_data" preferences keep the last reply under "SplashActivityData", the menu list
	 * under "channel_menu_list" and the last downloaded splash path under "splash".
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aq = new AQuery(this);

		setContentView(R.layout.activity_splash);

		PushManager.startWork(getApplicationContext(), 0,
				"YOUR_BAIDU_PUSH_API_KEY");
		splashimage = (ImageView) findViewById(R.id.imageview_splash);
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		File file = new File(Constant.PATH_PIC + photoName);

		if (!file.exists()) {
			// 如果文件不存在
			splashimage.setBackgroundResource(R.drawable.slash);
		} else {
			// 如果文件存在，直接显示
			Bitmap bm = getLoacalBitmap(Constant.PATH_PIC + photoName);
			// A null bitmap, from an unreadable or undecodable file, leaves the view without an
			// image.
			if (bm != null) {
				splashimage.setImageBitmap(bm);
			}
		}

		// Nothing navigates until this reply reaches onAccessComplete, which also starts the
		// five-second timer.
		Protocol.Configuration(this, this, "configuration");

	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Errors are printed and give null. An IOException from close still returns the bitmap
		// already decoded.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Finishing after starting MainActivity removes the splash from the back stack.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			SplashActivity.this.startActivity(intent);
			SplashActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {
		mhandle.removeCallbacks(run);
		super.onDestroy();
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
		// A null body means no usable reply, so the code falls back to the saved reply and then to
		// the built-in JSON.
		if (object == null) {
			object = sp.getString("SplashActivityData", "");
			if (object.equals("")) {
				object = "{\"androidUpdateDescription\": \"\",\"result\": 0,\"pictrueUrl\": \"http://pic.example:8080/picServer\",\"diskUrl\": \"http://disk.example/\",\"serverUrl\": \"http://203.0.113.10:8084/dance\",\"versionCode\": \"\",\"accountUrl\": \"http://203.0.113.10:8182/account/api\",\"updateUrl\": \"http://disk.example/xuanwu/app/kuaishi.apk\",\"splashScreen\": \"/upload/file/1/app/20140821141820_4847.png\",\"inviteFriendWords\": \"亲爱的朋友们，一起进入《舞动全城》音乐跳舞游戏里玩吧。现在去玩游戏还拿到新的限定版衣服呢！\",\"occupation\": \"机构组织,信息产业,机械电子,食品服装,医药卫生,农林牧渔,建筑建材,冶金矿产,化工环保,水利水电,交通运输,旅游文化,家居用品,其它\",\"share_url\": \"http://www.share.example/kuaishi/\"}";
			}
		} else {
			sp.edit().putString("SplashActivityData", object).commit();
		}
		// fastjson getString returns null for absent keys. The built-in JSON has no interest or
		// share_weixin_* keys, so those reach initnetAdress as null.
		JSONObject json = JSONObject.parseObject(object);
		String pictrueUrl = json.getString("pictrueUrl");
		String diskUrl = json.getString("diskUrl");
		String serverUrl = json.getString("serverUrl");
		String accountUrl = json.getString("accountUrl");
		String updateUrl = json.getString("updateUrl");
		String splashScreen = json.getString("splashScreen");
		String c_androidUpdateDescription = json.getString("androidUpdateDescription");
		String c_versionCode = json.getString("versionCode");
		String c_inviteFriendWords = json.getString("inviteFriendWords");
		String c_occupation = json.getString("occupation");
		String c_interest = json.getString("interest");
		String c_share_url = json.getString("share_url");
		String share_weixin_video_content = json.getString("share_weixin_video_content");
		String share_weixin_activity_content = json.getString("share_weixin_activity_content");
		String share_weixin_news_content = json.getString("share_weixin_news_content");

		// Without a menu_list, as in the built-in JSON, Constant.Channeldata and the saved menu
		// list stay unchanged.
		if (json.getJSONArray("menu_list") != null) {
			Constant.Channeldata = json.getJSONArray("menu_list").toString();

			sp.edit().putString("channel_menu_list", Constant.Channeldata).commit();
		}

		// 默认配置中没有该字段
		Integer recommendSwitchValue = json.getInteger("appRecommendSwitch");
		// An absent key gives null, which maps to 0.
		int appRecommendSwitch = recommendSwitchValue == null ? 0 : recommendSwitchValue;

		Constant.initnetAdress(serverUrl, pictrueUrl, diskUrl, serverUrl, accountUrl, updateUrl,
				splashScreen, c_androidUpdateDescription, c_versionCode, c_inviteFriendWords,
				c_occupation, c_interest, c_share_url, share_weixin_video_content,
				share_weixin_activity_content, share_weixin_news_content, appRecommendSwitch);

		mhandle.postDelayed(run, 5000);
		// Downloads when the file is missing, otherwise only when the configured path is non-empty
		// and differs from the saved one. Example: saved "/a.png" and configured "/b.png" give a
		// download of Constant.URL_ImageLoad + "/b.png".
		if (!ImageTools.findPhotoFromSDCard(Constant.PATH_PIC, photoName)) {
			// 下一次进入在板上加载
			downloadPic(Constant.URL_ImageLoad + splashScreen, Constant.PATH_PIC, photoName);
		} else {
			String splash = sp.getString("splash", "");
			if (splashScreen != null && !splashScreen.equals("")) {
				if (!splash.equals(splashScreen)) {
					downloadPic(Constant.URL_ImageLoad + splashScreen, Constant.PATH_PIC, photoName);
				}
			}
		}

	}

	private void downloadPic(String url, String path, String photoName) {
		// 单个文件下载，回调范型为File

		File file = new File(path + photoName);

		aq.download(url, file, new AjaxCallback<File>() {
			@Override
			public void callback(String url, File file, AjaxStatus status) {
				// Saving the URL minus the Constant.URL_ImageLoad prefix stores the same form as
				// splashScreen, which the comparison in onAccessComplete relies on. A failed
				// download keeps the old value, so a later start tries again.
				if (file != null) {
					System.out.println("下载闪屏图片成功！");
					sp.edit().putString("splash", url.substring(Constant.URL_ImageLoad.length())).commit();
				} else {
					System.out.println("下载闪屏图片失败！");
				}
			}
		});
	}
}
