/*
 * Shows one picture full screen in a zoomable GestureImageView and offers to save it. The picture
 * path arrives in the "icon" extra. A tap on the image toggles a popup with close and save
 * buttons. Those buttons post messages to a Handler: 0 finishes the activity, and 1 asks for
 * confirmation and then saves. Saving writes a drawable as a JPEG, or downloads the remote picture
 * into Constant.PATH_PIC.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.polites.android.GestureImageView;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.PhotoViwePopupWindow;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;

public class ComutityPhoto extends RootActivity
{
	private GestureImageView gestimage;
	private Intent intent;
	private AQuery aq;
	/**
	 * Holds the "icon" extra; toSaveImage also reads it to decide what to save.
	 */
	private Object icon;
	private LinearLayout linearlayout;
	private PhotoViwePopupWindow popupwindow;// 保存图片

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comunity_photo);
		aq = new AQuery(this);
		intent = getIntent();
		icon = intent.getStringExtra("icon");
		linearlayout = (LinearLayout) findViewById(R.id.linearphoto);

		// The gesture view is built in code, with MATCH_PARENT size and centre gravity, and added
		// to the linearphoto container.
		gestimage = new GestureImageView(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		ViewGroup layout = (ViewGroup) findViewById(R.id.linearphoto);
		gestimage.setLayoutParams(params);
		layout.addView(gestimage);

		// 判断图片类型
		if (icon instanceof String)
		{
			// The relative path is appended to the image base URL and loaded with memory and file
			// caching at a 1000-pixel target width.
			aq.id(gestimage).image(Constant.URL_ImageLoad + (String) icon, true, true, 1000, 0);// 加载图片

		}
		else if (icon instanceof Integer)
		{
			aq.id(gestimage).image((Integer) icon);
		}
		else
		{
			// A missing extra shows the default head drawable.
			aq.id(gestimage).image(R.drawable.head);
		}

		// 图片监听
		gestimage.setOnClickListener(new ImageClick());

		// ----------------------------保存图片-----------------------
		popupwindow = new PhotoViwePopupWindow(ComutityPhoto.this, itemsOnClick, R.drawable.download);
		// Prints the popup height to standard output.
		System.out.println(new StringBuilder(String.valueOf(popupwindow.getHeight())).append("发生大发").toString());
	}

	@Override
	protected void onDestroy()
	{
		// The popup is dismissed before the activity goes, because a window left showing would
		// outlive its activity.
		if (popupwindow.isShowing())
		{
			popupwindow.dismiss();
		}
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 控制保存图片的显示
	private class ImageClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (!popupwindow.isShowing())
			{
				// Anchored at the top centre and pushed down by one twenty-fifth of the screen
				// height. For example, a 1920-pixel-high screen gives an offset of 1920 / 25 = 76
				// pixels, after integer division.
				popupwindow.showAtLocation((View) findViewById(R.id.linearphoto), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getResources().getDisplayMetrics().heightPixels / 25);
			}
			else
			{
				popupwindow.dismiss();
			}
		}
	}

	/**
	 * Created as a field while the activity is being built on the main thread, so its messages run
	 * on the UI thread, where finish and dialogs are allowed.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				finish();
			}
			if (msg.what == 1)
			{
				// The confirmation dialog opens first, and then the popup closes so it doesn't
				// cover the dialog.
				toSaveImage();
				if (popupwindow.isShowing())
				{
					popupwindow.dismiss();
				}
			}
			super.handleMessage(msg);
		}

	};
	// ---- 保存图片 按钮监听-----
	private OnClickListener itemsOnClick = new OnClickListener()
	{
		public void onClick(View v)
		{
			// 关闭
			if (v.getId() == R.id.photo_btn_close)
			{
				handler.sendEmptyMessage(0);
			}
			// 保存
			if (v.getId() == R.id.photo_btn_delete)
			{
				handler.sendEmptyMessage(1);

			}

		}
	};

	/**
	 * 保存图片
	 */
	private void toSaveImage()
	{
		new AlertDialog.Builder(ComutityPhoto.this).setMessage("要保存图片吗？").setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				Bitmap bitmap = null;
				// When no SD card is available, nothing is saved and no message is shown.
				if (ImageTools.checkSDCardAvailable())
				{
					if (icon == null || icon instanceof Integer)
					{
						if (icon == null)
						{
							bitmap = BitmapFactory.decodeResource(ComutityPhoto.this.getResources(), R.drawable.head);
						}
						else
						{
							bitmap = BitmapFactory.decodeResource(ComutityPhoto.this.getResources(), (Integer) icon);
						}
						// The file is named from ImageTools.getFileName("IMG") plus ".jpg", inside
						// Constant.PATH_PIC.
						boolean isSuccess = ImageTools.savePhotoToSDCard(bitmap, Constant.PATH_PIC, new StringBuilder(String.valueOf(ImageTools.getFileName("IMG"))).append(".jpg").toString());
						if (isSuccess)
						{
							ShowMessage.show(ComutityPhoto.this, "图片已保存在SD卡/dance/pic文件夹下");
						}
						else
						{
							ShowMessage.show(ComutityPhoto.this, "保存失败");
						}
					}
					else if (icon instanceof String)
					{
						// The target name is the text after the last '/'. For example, "a/b/c.jpg"
						// gives "c.jpg", and a path with no '/' gives lastIndexOf -1 + 1 = 0, so
						// the whole string is used.
						String img_name = ((String) icon).substring(((String) icon).lastIndexOf("/") + 1);
						File target = new File(Constant.PATH_PIC, img_name);
						// The download shows the progress bar while it runs. The callback receives
						// a null file when the download fails, which selects the failure message.
						aq.progress(R.id.progressbar_imgageloader).download(Constant.URL_ImageLoad + icon, target, new AjaxCallback<File>()
							{
								@Override
								public void callback(String url, File file, AjaxStatus status)
								{
									if (file != null)
									{
										ShowMessage.show(ComutityPhoto.this, "图片已保存在SD卡/dance/pic文件夹下");
									}
									else
									{
										ShowMessage.show(ComutityPhoto.this, "保存失败");
									}
								}
							});
					}
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}

}
