/*
 * Full-screen pager over the semicolon-separated image strings in the "contentpic" extra, opened
 * at the "currentitem" page. With a title, the title bar shows the title with position and a
 * download button, and the adapter treats strings as full addresses; without one, the photos bar
 * is hidden and strings get the image base in front. The title bar button and the popup's delete
 * button both lead to toSaveImage, which asks for confirmation and downloads the string at index
 * into the dance/pic folder on external storage.
 */
package com.belderia.kuaishi.photoview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.util.HackyViewPager;
import com.privelix.entertainmentassistant.util.ImageTools;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.util.ArrayList;

public class ShowComutityImageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private ArrayList<String> list = new ArrayList<String>();
	private HackyViewPager viewpager;
	private ComutityViewPageAdapter adapter;
	private int currentitem;
	/**
	 * Follows the page reported by onPageSelected and picks which string toSaveImage downloads.
	 */
	private int index;
	private AQuery aq;
	private String title = null;
	
	private String contentpic;
	private String url_pic = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewpage);
		aq = new AQuery(this);
		contentpic = this.getIntent().getStringExtra("contentpic");
		currentitem = this.getIntent().getIntExtra("currentitem", 0);
		title = this.getIntent().getStringExtra("title");
		
		// split drops trailing empty pieces, so "a;b;" gives two pages, not three.
		for(int i = 0; i < contentpic.split(";").length; i ++){
			list.add(contentpic.split(";")[i]);
			Log.v("tag", contentpic.split(";")[i]);
		}
		
	viewpager = (HackyViewPager) findViewById(R.id.hackyVp);		
	viewpager.setOnPageChangeListener(this);
	
		// A non-null title selects the "tvpohtos" adapter mode, so strings are used as complete
		// addresses and pages add no tap popup.
		if(title != null){
			TitleControler.init(this).setTitle(title+"("+(currentitem+1)+"/"+list.size()+")");
			TitleControler.init(this).showBackButton();
			TitleControler.init(this).showImageButton(R.drawable.download);
			adapter = new ComutityViewPageAdapter(getSupportFragmentManager(), list, this, new ItemClick(), "tvpohtos");
		}
		else{
			findViewById(R.id.photos).setVisibility(View.GONE);
			adapter = new ComutityViewPageAdapter(getSupportFragmentManager(), list, this, new ItemClick());
		}
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(currentitem);
		
		TitleControler.init(this).getRight().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toSaveImage();
			}
		});
		
	}
	/**
	 * what 0 finishes the screen and what 1 opens the save dialog; ItemClick sends these from the
	 * popup's close and delete buttons.
	 */
	public Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				ShowComutityImageActivity.this.finish();
			}else if(msg.what == 1){
				toSaveImage();
			}
			super.handleMessage(msg);
		};
	};
	
	private void toSaveImage(){
		new AlertDialog.Builder(this)
		.setMessage("要保存图片吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(ImageTools.checkSDCardAvailable()){
					// An empty title is treated here like no title, so the string gets
					// Constant.URL_ImageLoad in front.
					if(title != null && !title.equals("")){
						url_pic = list.get(index);
					}else{
						url_pic = Constant.URL_ImageLoad+list.get(index) ;
					}
					
					// The name is the text after the last '/', so "x/y/z.jpg" saves as dance_z.jpg
					// under dance/pic; a string with no '/' keeps its whole text, since
					// lastIndexOf gives -1 and the substring starts at 0.
					String img_name = list.get(index).substring(list.get(index).lastIndexOf("/") + 1);
					File ext = Environment.getExternalStorageDirectory();
					File target = new File(ext.toString() + "/dance/", "pic/dance_"
							+ img_name);
					// The download runs asynchronously while the progressbar view is shown; the
					// callback counts a non-null file as success.
					aq.progress(R.id.progressbar_imgageloader).download(url_pic, target, new AjaxCallback<File>(){
						public void callback(String url, File file, AjaxStatus statu) {
							if(file != null){
								ShowMessage.show(ShowComutityImageActivity.this, "图片已保存在SD卡/dance/pic文件夹下");
							}else{
								ShowMessage.show(ShowComutityImageActivity.this, "保存失败");
							}
							
						}
					});
					
					
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).show();
	}

	private class ItemClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.photo_btn_close) {
				handler.sendEmptyMessage(0);
			}
			if (view.getId() == R.id.photo_btn_delete) {
				handler.sendEmptyMessage(1);
			}

		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		index = position;
		// Shows a one-based position, e.g. the third of five pages reads title(3/5).
		TitleControler.init(this).setTitle(title+"("+(index+1)+"/"+list.size()+")");
		System.out.println("index:"+index);
		System.out.println("currentitem:"+currentitem);
		
	}
}
