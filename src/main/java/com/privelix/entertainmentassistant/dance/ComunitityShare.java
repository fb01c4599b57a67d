/*
 * Shows one community post chosen by the "media_id" extra and lets the viewer like it, read or
 * write replies, open the author's page or view the picture full size. The viewer id comes from
 * the "user_data" preferences. A detail request is sent in onCreate and again in every onResume.
 * Each response arrives in onAccessComplete, which parses it into a map and copies the values into
 * fields; loadData then fills the views from those fields. The result and praise_num fields are
 * shared: the detail response and the like callback both write them, and the click handlers read
 * reply_num, user_ids and content_pic from the last response.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess.NetAccessListener;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.HashMap;

public class ComunitityShare extends FragmentActivity implements NetAccessListener, OnClickListener
{
	private ImageView imageicon;// 头像
	private ImageView imagePhoto;// 图片
	private TextView textname;// 名字
	private TextView textMiddle;// 文字
	private TextView textHuifu;// 回复的数量
	private TextView texttime;// 时间
	private ImageView buttonDianzan;
	private TextView textcatory;
	private TextView textDian;// 赞的数量
	/**
	 * The intent that started this screen; only its "media_id" extra is read.
	 */
	private Intent ientent;
	private AQuery aq;
	private SharedPreferences sp = null;

	// -------------------------------------------------------
	private String flag = "";
	private int media_type = 0;// 媒体类型
	/**
	 * Written by both the detail response and the like response, so it holds whichever arrived
	 * last.
	 */
	private int result = 1;// 业务是否成功 0成功1失败
	private int user_id = 0; // 用户id
	private int media_id = 0;// 帖子id
	private int reply_num = 0;//回复的数量
	private int praise_num = 0;//赞
	private int is_favorite = 1;// 是否收藏
	private String nickname = null;// 用户昵称
	private String content = null;// 帖子内容
	private String icon = null;// 用户头像
	private String content_pic = null;// 帖子图片
	private String message = null;// 提示信息
	private String category = null;// 类别
	private String time = null;// 发表时间
	private HashMap<String, Object> map = new HashMap<String, Object>();// 数据集合
	/**
	 * Id of the post's author, filled from the response; zero until the first response arrives.
	 */
	private int user_ids;//用户id

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comutity_share);
		TitleControler.init(ComunitityShare.this).setTitle("社区");
		TitleControler.init(ComunitityShare.this).hideRightButton();

		// 加载控件
		this.imageicon = (ImageView) findViewById(R.id.comutity_share_icon);
		this.imagePhoto = (ImageView) findViewById(R.id.coumutity_share_imageViewPhoto);
		this.textname = (TextView) findViewById(R.id.coumutity_share_textView_name);
		this.textMiddle = (TextView) findViewById(R.id.coumutity_share_textViewMiddle);
		this.textHuifu = (TextView) findViewById(R.id.textHui);
		this.texttime = (TextView) findViewById(R.id.coumutity_share_time);
		this.textcatory = (TextView) findViewById(R.id.coumutity_share_Title);
		this.textDian = (TextView) findViewById(R.id.textDianzan);
		this.buttonDianzan = (ImageView) findViewById(R.id.buttonDianzan);

		ientent = getIntent();
		aq = new AQuery(this);
		// Zero when the extra is missing; the request is still sent with zero.
		this.media_id = ientent.getIntExtra("media_id", 0);

		sp = getSharedPreferences("user_data" , 0);
		// Zero means nobody is logged in.
		this.user_id = sp.getInt("user_id" , 0);
		// 判断用户有没有登录，没有登录则转到登录界面
		if (this.user_id == 0)
		{
			Intent intent = new Intent(ComunitityShare.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}

		//请求数据
		Protocol.RequestSeeSpecific(ComunitityShare.this, ComunitityShare.this, this.flag, this.media_id, this.user_id, 5);
		
		// 查看大图
		imagePhoto.setOnClickListener(this);

		// 点赞监听
		this.buttonDianzan.setOnClickListener(this);

		// 回复监听
		this.textHuifu.setOnClickListener(this);

		this.imageicon.setOnClickListener(this);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag)
	{
		// With no response body, the text saved under "comutityshare" is parsed instead. When a
		// body does arrive, that entry is reset to empty.
		if (object == null)
		{
			object = sp.getString("comutityshare", "");
		}
		else
		{
			sp.edit().putString("comutityshare", "").commit();
		}
		this.map = ParseDataWay.ComutityShareProcessing(object, flag);// 解析数据
		// An empty response, as the cleared cache after a failed request, parses to no map at
		// all; the screen is then left as it was. Otherwise every key below is present.
		if (this.map == null)
		{
			return;
		}
		this.result = (Integer) this.map.get("result");// 业务是否成功
		// The author's id; user_id stays the viewer's, who likes and replies.
		this.user_ids = (Integer) this.map.get("user_id");// 用户ID
		this.reply_num = (Integer)this.map.get("reply_num");//回复数量
		this.praise_num = (Integer)this.map.get("praise_num");
		this.nickname = (String) this.map.get("nickname"); // 用户昵称
		this.content = (String) this.map.get("content"); // 帖子内容
		this.icon = (String)this.map.get("icon");// 用户头像
		this.content_pic = (String)this.map.get("content_pic");// 帖子图片
		this.category = (String)this.map.get("category");// 分类
		this.message = (String)this.map.get("message");// 提示信息
		this.time = (String)this.map.get("time");

		loadData();
	}

	// 显示数据
	private void loadData()
	{
		// Any result other than 0 or 1 leaves every view as it was.
		if (this.result == 0)
		{
			//点赞数量
			textDian.setText(new StringBuilder().append(Myinputtool.Changtomillion(this.praise_num)).toString());
			//回复数量
			textHuifu.setText(new StringBuilder().append(this.reply_num).toString());
			textname.setText(new StringBuilder().append(this.nickname).toString());
			texttime.setText(new StringBuilder().append(Myinputtool.substring(this.time)).toString());
			textMiddle.setText(this.content);

			if(this.icon != null && !this.icon.equals(""))
			{
				// Loaded through AQuery with memory and file caching and a 300-pixel target width;
				// R.drawable.head is shown if the load fails.
				aq.id(imageicon).image(Constant.URL_ImageLoad + this.icon, true, true, 300, R.drawable.head);
			}
			if (this.content_pic != null && !this.content_pic.equals(""))
			{
				aq.id(imagePhoto).image(Constant.URL_ImageLoad + this.content_pic, true, true, 200, 0);// 加载图片

			}
			else
			{
				// A post without a picture hides the picture view, so its click can't open an
				// empty viewer.
				this.imagePhoto.setVisibility(View.GONE);
			}
			// The category label is made visible only for the "管理公告" category; any other category
			// leaves the label as the layout sets it.
			if (this.category.equals("管理公告"))
			{
				textcatory.setText(this.category);
				textcatory.setVisibility(View.VISIBLE);
			}
		}
		else if(this.result == 1)
		{
			// On failure, the server's message replaces the post text and is also shown as a long
			// toast.
			this.textMiddle.setText(this.message);
			Toast.makeText(getApplication(), this.message , Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Finishes with a slide-out animation; the key is still passed to the superclass
			// afterwards.
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = null;
		Intent intenth = null;
		switch (v.getId())
		{
		case R.id.buttonDianzan:
			
			// A like needs a logged-in viewer, so a zero id opens the login screen instead.
			if (this.user_id == 0)
			{
				intent = new Intent(ComunitityShare.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			else
			{
				Protocol.toPraise(ComunitityShare.this, new NetAccessListener()
					{
						@Override
						public void onAccessComplete(String url, String object, AjaxStatus status, String flag)
						{
							// 赞操作的返回结果
							result = (Integer) ParseDataWay.isSuccess(object, flag).get("result");
							if (result == 0)
							{
								// The count is raised locally, without a new request. For example,
								// 41 likes become 42, shown through the same formatter as in
								// loadData.
								praise_num = praise_num + 1;
								textDian.setText(new StringBuilder().append(Myinputtool.Changtomillion(praise_num)).toString());
							}
							else
							{
								ShowMessage.show(ComunitityShare.this, "点赞失败");
							}
						}

					}, "praise", user_id, media_id, 2, "");
			}
			break;
		case R.id.textHui:
			// With at least one reply, the reply list for this post opens. With none, the reply
			// editor opens directly, with the post id passed as "dynamic_id" and type "bbs".
			if(reply_num > 0)
			{
				intent = new Intent(ComunitityShare.this, ComnutityReply.class);
				intent.putExtra("media_id", this.media_id);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}else
			{
				intent = new Intent(ComunitityShare.this,ReplyActivity.class);
				intent.putExtra("dynamic_id", this.media_id);
				intent.putExtra("type", "bbs");
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				
			}

			break;
		case R.id.comutity_share_icon:
			intenth = new Intent(ComunitityShare.this, MyNewsActivity.class);
			Bundle bundle = new Bundle();
			// The profile opens in "my" mode when the author's id equals the viewer's, and in
			// "others" mode otherwise.
			bundle.putString("type", this.user_ids == this.user_id ? "my" : "others");
			bundle.putInt("query_id", this.user_ids);
			intenth.putExtras(bundle);
			startActivity(intenth);
			overridePendingTransition(R.anim.right_in , R.anim.left_out);
			break;
		case R.id.coumutity_share_imageViewPhoto:
			Intent intentss = new Intent(ComunitityShare.this, ComutityPhoto.class);
			// Passes the picture's relative path; ComutityPhoto prefixes it with the image base
			// URL.
			intentss.putExtra("icon", this.content_pic);
			startActivity(intentss);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The id is read again, so a login done on the login screen opened from onCreate or a like
		// click counts on return. The details are then fetched again, which refreshes the counts.
		this.user_id = sp.getInt("user_id" , 0);
		//请求数据
		Protocol.RequestSeeSpecific(ComunitityShare.this, ComunitityShare.this, this.flag, this.media_id, this.user_id, 5);
	}
}
