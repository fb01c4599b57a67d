package com.privelix.entertainmentassistant.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.data.ShareData;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom share sheet: a grid of share targets. The caller's own ("external") targets come first,
 * each a map with "name", "icon" (drawable id) and "sharePlatform" (the Activity class started
 * with the intent from setShareInent, e.g. ShareTopic for "我的动态"). After them come the
 * built-in targets outside the app, in this order: Sina Weibo, Tencent Weibo, WeChat friends,
 * WeChat Moments, Yixin, SMS, e-mail. setShareContent takes one ShareData per target in the same
 * order; the built-in targets post its content (plus its link when the content lacks it) through
 * the Umeng share service, and a toast tells how the share ended.
 */
public class SharePopupwindow extends PopupWindow {

	private static final String[] PLATFORM_NAMES = { "新浪微博", "腾讯微博", "微信好友", "微信朋友圈", "易信", "短信", "邮件" };
	private static final SHARE_MEDIA[] PLATFORM_MEDIA = { SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
			SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.YIXIN, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL };
	private static final int[] PLATFORM_ICONS = { R.drawable.share_sina, R.drawable.share_tencent, R.drawable.share_weixin,
			R.drawable.share_weixin_circle, R.drawable.share_yixin, R.drawable.share_sms, R.drawable.share_email };

	private Activity mActivity;
	private List<Map<String, Object>> mPlatforms = new ArrayList<Map<String, Object>>();
	private int mExternalPlatformNum;
	private Intent mShareIntent;
	private List<ShareData> mShareContent;

	/** Only the built-in targets. */
	public SharePopupwindow(Activity activity) {
		this(activity, null);
	}

	public SharePopupwindow(Activity activity, List<Map<String, Object>> externalPlatforms) {
		super(activity);
		mActivity = activity;
		if (externalPlatforms != null) {
			mPlatforms.addAll(externalPlatforms);
			mExternalPlatformNum = externalPlatforms.size();
		}
		for (int i = 0; i < PLATFORM_NAMES.length; i++) {
			Map<String, Object> platform = new HashMap<String, Object>();
			platform.put("name", PLATFORM_NAMES[i]);
			platform.put("media", PLATFORM_MEDIA[i]);
			platform.put("icon", PLATFORM_ICONS[i]);
			mPlatforms.add(platform);
		}

		View layout = LayoutInflater.from(activity).inflate(R.layout.popupwindow_share, null);
		GridView gridView = (GridView) layout.findViewById(R.id.gridview_share);
		gridView.setNumColumns(4);
		gridView.setAdapter(new PlatformAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				share(position);
			}
		});

		setContentView(layout);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable together with a background drawable lets the sheet close on the back key and
		// on outside touches.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
	}

	private void share(int position) {
		Map<String, Object> platform = mPlatforms.get(position);
		if (position < mExternalPlatformNum) {
			if (mShareIntent != null) {
				Intent intent = new Intent(mShareIntent);
				intent.setClass(mActivity, (Class<?>) platform.get("sharePlatform"));
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			return;
		}
		if (mShareContent == null || position >= mShareContent.size()) {
			return;
		}
		ShareData data = mShareContent.get(position);
		String text = data.getContent() != null ? data.getContent() : (data.getTitle() != null ? data.getTitle() : "");
		if (data.getShare_url() != null && !text.contains(data.getShare_url())) {
			text = text + " " + data.getShare_url();
		}
		final String name = (String) platform.get("name");
		UMServiceFactory.getUMSocialService("com.umeng.share").setShareContent(text);
		UMServiceFactory.getUMSocialService("com.umeng.share").postShare(mActivity,
				(SHARE_MEDIA) platform.get("media"), new SnsPostListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int eCode) {
						if (eCode == StatusCode.ST_CODE_SUCCESSED) {
							ShowMessage.show(mActivity, "分享成功");
						} else if (eCode == StatusCode.ST_CODE_NOT_INSTALLED) {
							ShowMessage.show(mActivity, "无法分享到" + name + "，请先安装");
						} else {
							ShowMessage.show(mActivity, "分享失败");
						}
					}
				});
	}

	/** Sets the intent that the caller's own targets start (with their own Activity class). */
	public void setShareInent(Intent intent) {
		mShareIntent = intent;
	}

	/** One ShareData per target, in the order of the grid (the caller's targets first). */
	public void setShareContent(List<ShareData> shareContent) {
		mShareContent = shareContent;
	}

	/** Number of all targets. */
	public int getPlatformNum() {
		return mPlatforms.size();
	}

	/** Number of the caller's own targets, which come first. */
	public int getExternalPlatformNum() {
		return mExternalPlatformNum;
	}

	private class PlatformAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPlatforms.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlatforms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_gridview_share, null);
			}
			ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon_item_share);
			TextView tv_name = (TextView) convertView.findViewById(R.id.text_name_item_share);
			Map<String, Object> platform = mPlatforms.get(position);
			tv_name.setText((String) platform.get("name"));
			Object icon = platform.get("icon");
			if (icon instanceof Integer) {
				img_icon.setBackgroundResource((Integer) icon);
			} else {
				img_icon.setBackgroundDrawable((Drawable) icon);
			}
			return convertView;
		}
	}
}
