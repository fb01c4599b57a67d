/*
 * Prepares the picture and AQuery cache folders on the SD card, sets AQuery network and
 * bitmap-cache limits, and clears the bitmap cache on low memory.
 */
package com.privelix.entertainmentassistant;

import android.view.WindowManager;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.baidu.frontia.FrontiaApplication;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;

public class MainApplication extends FrontiaApplication {
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	@Override
	public void onLowMemory() {
		BitmapAjaxCallback.clearCache();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Without a usable SD card, no folders are made and no cache directory is set. Only a
		// message is shown.
		if (ImageTools.checkSDCardAvailable()) {
			File f = new File(Constant.PATH_PIC);
			if (!f.exists()) {
				f.mkdirs();
			}
			File cacheDir = new File(Constant.PATH_FILE + "/cache/");
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			AQUtility.setCacheDir(cacheDir);
		} else {
			ShowMessage.show(getApplicationContext(), "sd卡不可用");
		}

		AjaxCallback.setNetworkLimit(8);
		BitmapAjaxCallback.setIconCacheLimit(20);
		BitmapAjaxCallback.setCacheLimit(40);
		// 400 * 400 = 160,000 pixels.
		BitmapAjaxCallback.setPixelLimit(400 * 400);
		BitmapAjaxCallback.setMaxPixelLimit(2000000);
	}

	/**
	 * Returns the same LayoutParams instance on every call, created once per application.
	 */
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
}
