/*
 * Lets the user pick local jpeg and png images from a grid. onCreate reads the selection limit
 * from the intent, then getImages scans MediaStore on a background thread, filling a flat path
 * list and a folder map, and posts SCAN_OK so the grid adapter is built on the main thread.
 * Selection state lives in statics shared with the grid adapter and other screens: clicknum,
 * listselected, btn_right, and the handlers Handler that rewrites the button label with the count.
 * Confirming copies the adapter's chosen paths into listselected and closes the activity.
 */
package com.belderia.kuaishi.photoview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoMainActivity extends Activity implements View.OnClickListener{

	/**
	 * Keyed by the parent folder's name alone, so two folders with the same name in different
	 * places share one entry.
	 */
	private HashMap<String,List<String>> mGruopMap = new HashMap<String, List<String>>();
	
	private List<String> list = new ArrayList<String>();
	private static final int SCAN_OK = 1;
	private ProgressDialog mProgressDialog;
	private ChildAdapter adapter;
	private GridView mGroupGridView;
	/**
	 * Static, so its contents outlive this activity and are read by ShowImageActivity; this class
	 * only appends to it.
	 */
	public static ArrayList<String> listselected = new ArrayList<String>();
	private TextView tv_title;
	private ImageButton img_left;
	public static Button btn_right;
	private LinearLayout linear;
	public static int size = 6;
	public static int clicknum = 0;

	/**
	 * msg.what carries how many images are picked: zero shows the bare label, otherwise e.g. what
	 * 2 with size 6 gives the label followed by "(2/6)". btn_right is assigned in onCreate, so
	 * messages need an instance that has already built its view.
	 */
	public static Handler handlers = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				btn_right.setText("完成");
			}else{
				btn_right.setText("完成(" + msg.what + "/" + size + ")");
			}
			
			
			
			super.handleMessage(msg);
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview_main);


		tv_title = (TextView) this.findViewById(R.id.title);
		
		img_left = (ImageButton) this.findViewById(R.id.left);
		btn_right = (Button) this.findViewById(R.id.right);
		img_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		mGroupGridView = (GridView) findViewById(R.id.main_grid);
		// Defaults to 6 when the caller passes no limit; handlers shows this same static as the
		// denominator.
		size = getIntent().getIntExtra("size", 6);
		getImages();
	}
	
	/**
	 * 利用ContentProvider在子线程中扫描手机中的jpg和png图片，并按所在文件夹分组
	 * */
	private void getImages() {
		if(!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return ;
		}
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = PhotoMainActivity.this
						.getContentResolver();

				// Ordered by DATE_MODIFIED ascending, so list starts with the oldest images.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);

				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					list.add(path);
					String parentName = new File(path).getParentFile()
							.getName();
					if (!mGruopMap.containsKey(parentName)) {
						List<String> chileList = new ArrayList<String>();
						chileList.add(path);
						mGruopMap.put(parentName, chileList);
					} else {
						mGruopMap.get(parentName).add(path);
					}
				}

				mCursor.close();
				// list and mGruopMap are filled off the main thread, and the grid adapter is only
				// made after this message, so nothing reads them while they grow.
				mHandler.sendEmptyMessage(SCAN_OK);
			}
		}).start();

	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCAN_OK:
				mProgressDialog.dismiss();
				adapter = new ChildAdapter(PhotoMainActivity.this, list, mGroupGridView);
				mGroupGridView.setAdapter(adapter);
				break;
			}
		};
	};

	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.right){
			// Needs clicknum above zero and at least one path in the adapter; with clicknum
			// positive but the adapter's list empty, the tap does nothing.
			if (clicknum>0) {
				if (adapter.listseleteds.size() > 0) {
					for (int i = 0; i < adapter.listseleteds.size(); i++) {
						listselected.add(adapter.listseleteds.get(i));
					}
					this.finish();
					overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				}
			}else {
				ShowMessage.show(this, "请选择图片");
			}
		}
		if (view.getId() == R.id.left) {
			this.finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
		}
		
	}
	
	
	/**
	 * Builds one summary per folder: its name, how many paths it holds and its first path as
	 * cover; an empty map gives null rather than an empty list.
	 */
	private List<ImageBean> subGroupOfImage(HashMap<String,List<String>> mGruopMap){
		if(mGruopMap.size() == 0){
			return null;
		}
		List<ImageBean> list = new ArrayList<ImageBean>();
		
		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, List<String>> entry = it.next();
			ImageBean mImageBean = new ImageBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			mImageBean.setTopImagePath(value.get(0));
			list.add(mImageBean);
		}
		
		return list;
		
	}
	
}
