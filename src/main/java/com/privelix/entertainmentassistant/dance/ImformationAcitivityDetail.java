/*
 * Shows one media item's details, fetched from the server by the media id and type from the
 * launching intent plus the user id stored in "user_data" preferences. The item is shown either as
 * title, text and image in a scroll view or as a page in a WebView, depending on its display mode.
 * The bottom bar's button has two states kept in the isSend flag: with typed text it posts a
 * comment, otherwise it opens the comment list screen. The text watcher, the back key and touches
 * above the box keep that flag in step. Sharing and commenting that need a login leave a marker in
 * Constant.WhereEnterLogin, which onResume reads to resume the interrupted action.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ImformationAcitivityDetailData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ShareData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.SelectorTextView;
import com.privelix.entertainmentassistant.util.SharePopupwindow;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the emoji grid and backspace listener for the comment box, and as the Singleton's
 * login listener whose enterActivity callback bumps the shown reply count.
 */
public class ImformationAcitivityDetail extends FragmentActivity implements
		View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,Singleton.LoginSuccessListener {
	/**
	 * Starts as an empty object and is replaced whole by each parsed detail response; the comment,
	 * share and analytics paths all read whichever object is held at the time.
	 */
	private ImformationAcitivityDetailData imdata = new ImformationAcitivityDetailData();
	private ScrollView srcollview;
	private WebView wedview;
	private ImageView imageview_icon;
	private Context mcontext;
	private int media_id;
	private int user_id;
	private EmojiconEditText edit_comment;
	private int media_type;
	private String title;
    private Button btn_comment;
    private ImageView img_face;
    private SharedPreferences sp;
    private LinearLayout ll_emoji;
    private LinearLayout linearlayout_progress;
    /**
     * True when the button is in its post state, so a click sends the typed comment; false when a
     * click opens the comment list instead.
     */
    private boolean isSend = false;

	private SharePopupwindow share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed on entry even though the layout contains the comment box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		setContentView(R.layout.activity_imformation_detail);
		init();
	}

	public void init() {
		mcontext = this;
		// A stored user_id of 0 is treated as "not logged in" by the comment path in onClick.
		sp=getSharedPreferences("user_data", Context.MODE_PRIVATE);
		title=getIntent().getStringExtra("title");
		TitleControler.init(mcontext).setTitle(title);
		linearlayout_progress=(LinearLayout) findViewById(R.id.linearlayout_progress);
		linearlayout_progress.setVisibility(View.VISIBLE);
		srcollview = (ScrollView) findViewById(R.id.scrollview_imformation_detail);
		// Missing extras default to 0 and are sent to the server as-is.
		media_id=getIntent().getIntExtra("media_id", 0);		
		user_id=sp.getInt("user_id", 0);	
		media_type=getIntent().getIntExtra("media_type", 0);
		imageview_icon=(ImageView) findViewById(R.id.imageView_icon);
		imageview_icon.setOnClickListener(this);
		TitleControler.init(mcontext).showShareButton();
		// The right title button opens the share popup through the R.id.right case in onClick.
		TitleControler.init(mcontext).getRight().setOnClickListener(this);
		wedview = (WebView) findViewById(R.id.webView1);
		// The client keeps links inside this WebView, so the left button and back key can step
		// back through its history.
		wedview.setWebViewClient(new MyWedViewClient());
		wedview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = wedview.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom stays enabled by the line above; only the on-screen zoom buttons are hidden.
		setZoomControlGone(wedview);
		// A single in-app platform entry whose sharePlatform class routes that share to
		// ShareTopic.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "我的动态");
		map.put("icon", R.drawable.icon_news);
		map.put("sharePlatform", ShareTopic.class);
		list.add(map);
		// Built once and reused by every isShare call, which only swaps its intent and content.
		share = new SharePopupwindow(ImformationAcitivityDetail.this, list);
		initInput();
	}
	private void initInput() {
		
		findViewById(R.id.ll_comment_information).setVisibility(View.VISIBLE);
		btn_comment = (Button)findViewById(R.id.chart_buttonAnswer);
        btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
        btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
        btn_comment.setText("发表");
        img_face = (ImageView)findViewById(R.id.chart_buttonBiaoqing);
        edit_comment = (EmojiconEditText)findViewById(R.id.chart_editTextAnswer);
        edit_comment.setMinHeight(img_face.getHeight());
        img_face.setOnClickListener(this);
        edit_comment.addTextChangedListener(mTextWatcher);
        ll_emoji = (LinearLayout)findViewById(R.id.chart_linear);
        btn_comment.setOnClickListener(this);
        edit_comment.setOnClickListener(this);
        // The bar starts in the comment-list state until text is typed.
        isSend = false;
        // First detail request; on any reply the progress bar goes away, and an empty reply hides
        // the comment bar. The result==1 test reads the object held before this response is
        // parsed.
        Protocol.RequestSeeSpecific(mcontext,new NetAccess.NetAccessListener() {
			
			@Override
			public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
				linearlayout_progress.setVisibility(View.GONE);
				if(object!=null&&!object.equals("")){
					if(imdata.getResult()==1){
						findViewById(R.id.ll_comment_information).setVisibility(View.GONE);
					}
					else{
				         imdata=ParseDataWay.ParseSeeSpecific(object,flag);
				         LoadData();
					}
				}else{
					findViewById(R.id.ll_comment_information).setVisibility(View.GONE);
				}
			}
		}, "", media_id, user_id, media_type);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Steps back through WebView history first and only closes the screen when there is none,
		// matching the back key.
		case R.id.left:
			if (wedview.canGoBack()) {
				wedview.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.activity_slide_left_in,
						R.anim.activity_slide_right_out);
			}
			break;
		case R.id.right:
			isShare("");
			break;
		case R.id.imageView_icon:
			Intent intent_image = new Intent(this, ComutityPhoto.class);
			// Passes the image link path as stored; LoadData shows the same path joined to
			// Constant.URL_ImageLoad.
			intent_image.putExtra("icon", imdata.getLink());
			startActivity(intent_image);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.chart_buttonBiaoqing:						
			// Closes the keyboard before toggling the emoji panel so the two are not shown
			// together.
			if(Myinputtool.KeyBoard(v)){
				Myinputtool.HideKeyboard(v);
			}
			if(ll_emoji.getVisibility()==View.VISIBLE){
				ll_emoji.setVisibility(View.GONE);
			}else{
				ll_emoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chart_editTextAnswer:
			ll_emoji.setVisibility(View.GONE);
			break;
		case R.id.chart_buttonAnswer:
			ll_emoji.setVisibility(View.GONE);
			Myinputtool.HideKeyboard(v);
			// isSend picks between posting the typed text and opening the comment list.
			if(isSend){
				if(user_id!=0){
					if(imdata!=null){
						if(!edit_comment.getText().toString().trim().equals("")){
							// Disabled until the reply arrives so a second tap cannot post twice;
							// re-enabled first thing in the callback whatever the outcome.
							btn_comment.setClickable(false);
							Protocol.RequestWriteCommentData(ImformationAcitivityDetail.this, new NetAccess.NetAccessListener() {
								
								@Override
								public void onAccessComplete(String url, String object,
										AjaxStatus status, String flag) {
								btn_comment.setClickable(true);	
									if(object!=null&&!object.equals("")){
										// A result of 0 means success; the count is raised locally
										// instead of reloading, e.g. reply_num 4 becomes 5 and the
										// button reads "5评论".
										int result=(Integer)(ParseDataWay.isSuccess(object,flag).get("result"));
										if (result==0) {
											edit_comment.setText("");
											int reply_num=imdata.getReply_num()+1;
											imdata.setReply_num(reply_num);
											btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
										    btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
											btn_comment.setText(imdata.getReply_num()+"评论");
											isSend = false;
											ShowMessage.show(ImformationAcitivityDetail.this,"评论成功");
										}else{
											ShowMessage.show(ImformationAcitivityDetail.this,"评论失败，请再试一次");
										}
									}
								}
							},user_id,imdata.getMedia_id(), edit_comment.getText().toString(),imdata.getMedia_type(),"comment");
						
						}else{
							ShowMessage.show(this, "请正确填写评论内容");
						}
						
					}
				}else{
					// Not logged in: the marker below lets onResume post the kept text once login
					// returns a user id.
					Intent intent=new Intent(this,LoginActivity.class);
					// Marks the login as started from the comment button, which makes onResume post
					// the comment on return.
					Constant.WhereEnterLogin="ImformationAcitivityDetail:comment";
					startActivity(intent);
				}
			}else{
				// Registers for the login callback before opening the comment list, whose extras
				// carry the current praise, favorite and reply state.
				Singleton.getInstance().setLoginListener(this);
				Intent intent_comment=new Intent(this,ImformationCommentActivity.class);
				intent_comment.putExtra("title", imdata.getTitle());
				intent_comment.putExtra("media_id", imdata.getMedia_id());
				intent_comment.putExtra("media_type", imdata.getMedia_type());
				intent_comment.putExtra("is_praise", imdata.getIs_praise());
				intent_comment.putExtra("praise_num", imdata.getPraise_num());
				intent_comment.putExtra("is_favorite", imdata.getIs_favorite());
				intent_comment.putExtra("reply_num", imdata.getReply_num());
				startActivity(intent_comment); 
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the held imdata to the views and resets the button to its reply-count state.
	 */
	public void LoadData() {
          if(imdata!=null){
		String display_mode=imdata.getDisplay_mode();
		btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
	    btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
		btn_comment.setText(imdata.getReply_num()+"评论");
		// A missing or empty mode falls back to image_text; any mode other than image_text or web
		// leaves both views as they were.
		if(display_mode==null||display_mode.equals("")){
			display_mode="image_text";
		}
		if(display_mode.equals("image_text")){
			wedview.setVisibility(View.GONE);
			srcollview.setVisibility(View.VISIBLE);
			TextView texttitle = (TextView) findViewById(R.id.textView_title);
			SelectorTextView textcontent = (SelectorTextView) findViewById(R.id.textView_content);
			ImageView image_icon = (ImageView) findViewById(R.id.imageView_icon);     
            // The type from the response replaces the one read from the intent for later share
            // intents.
            media_type=imdata.getMedia_type();
			texttitle.setText(imdata.getTitle());		
			textcontent.setText(imdata.getContent() + "");
			srcollview.scrollTo(0, 0);
			 ImageOptions options = new ImageOptions();
			 options.fallback =R.drawable.new_d;
			 // The preset bitmap shows while the image loads and the fallback resource is used if
			 // loading fails.
			 options.preset = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.new_d);
			 AQuery aq=new AQuery(image_icon);
			 aq.image(Constant.URL_ImageLoad+imdata.getLink(), options);				
		}else if(display_mode.equals("web")){
			srcollview.setVisibility(View.GONE);
			wedview.setVisibility(View.VISIBLE);
			String web_url=imdata.getWeb_url();
			wedview.loadUrl(web_url);
			
		}
	  }
	}

	private class MyWedViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation in this WebView rather than
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

	}

	@Override
	protected void onResume() {
		// User id is read again because the user may have logged in while away; the ids are
		// refreshed before the new request.
		super.onResume();
		sp=getSharedPreferences("user_data", Context.MODE_PRIVATE);
		 media_id=getIntent().getIntExtra("media_id", 0);		
		 user_id=sp.getInt("user_id", 0);	
		 media_type=getIntent().getIntExtra("media_type", 0);
		 // This response replaces imdata without redrawing the views; analytics page tracking
		 // starts only once it arrives, using the new title.
		 Protocol.RequestSeeSpecific(mcontext, new NetAccess.NetAccessListener() {
				@Override
				public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
					imdata=ParseDataWay.ParseSeeSpecific(object,flag);
					MobclickAgent.onPageStart(imdata.getTitle());
					MobclickAgent.onResume(ImformationAcitivityDetail.this);
				}
			}, "", media_id, user_id, media_type);
		 // After returning from login, this marker reopens the share popup (isShare clears it once
		 // it shows the popup), or the comment one posts the comment still in the box.
		 if(Constant.WhereEnterLogin.equals("ImformationAcitivityDetail")){ 
		 isShare("onResume");
		 }else if(Constant.WhereEnterLogin.equals("ImformationAcitivityDetail:comment")&&user_id!=0){
		 // Cleared before the click so a later resume does not post again; the click then runs the
		 // chart_buttonAnswer case with the current isSend and text.
		 Constant.WhereEnterLogin="";
		 btn_comment.performClick();
		 }
	}
	@Override
	protected void onPause() {
		
		// Ends the analytics page under the title of the currently held imdata, pairing with the
		// start in onResume's callback.
		MobclickAgent.onPageEnd(imdata.getTitle());
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * The "onResume" flag skips setting the marker; otherwise the marker is set and cleared again
	 * only when a title exists. So with no title loaded, nothing is shown and the marker stays,
	 * making the next onResume try again.
	 */
	private void isShare(String flag) {
		// Read fresh rather than from the field so a login that just happened is included in the
		// share intent.
		int user_id = getSharedPreferences("user_data", MODE_PRIVATE).getInt("user_id", 0);
		if(!flag.equals("onResume")){
		Constant.WhereEnterLogin = "ImformationAcitivityDetail";
		}
			if (imdata.getTitle()!= null && !imdata.getTitle().equals("")) {
				Intent inent = new Intent(ImformationAcitivityDetail.this,ShareTopic.class);
				inent.putExtra("media_id", media_id);
				inent.putExtra("user_id", user_id);
				inent.putExtra("media_type", media_type);
				inent.putExtra("title", imdata.getTitle());
				inent.putExtra("icon", imdata.getShort_pic_path());
				Constant.WhereEnterLogin = "";
				share.setShareInent(inent);
				ShareData sd = new ShareData();
				sd.setContent(imdata.getContent());
				sd.setPic(imdata.getShort_pic_path());
				sd.setTitle(imdata.getTitle());
				sd.setShare_url(imdata.getShare_web_url());
				List<ShareData> shareDatas = new ArrayList<ShareData>();
				// External platforms all get the same ShareData with the full content; the
				// remaining in-app entries each get their own object with a shortened text.
				for (int i = 0; i < (share.getExternalPlatformNum()); i++) {
					shareDatas.add(sd);
				}
				for (int i = 0; i < (share.getPlatformNum() - share.getExternalPlatformNum()); i++) {
					ShareData sd1 = new ShareData();
					sd1.setPic(imdata.getShort_pic_path());
					sd1.setTitle(imdata.getTitle());
					sd1.setShare_url(imdata.getShare_web_url());
					String constant = "我在#快视# 里发现了有趣的章【】 @示例公司 @示例媒体 ";
					String content = imdata.getTitle();
					// keep the share text within 140 characters
					if (constant.length() + content.length()+ imdata.getShare_web_url().length() > 140) {
						// Example with a 40-char prefix and a 50-char URL: a 60-char title gives
						// 150 > 140, so the title is cut to 140-40-50-3 = 47 chars plus "...",
						// exactly 140 in all. Math.max stops a negative length when prefix and URL
						// alone exceed 137.
						content = content.substring(0,Math.max(0, 140- constant.length()- imdata.getShare_web_url().length() - 3));
						content += "...";
					}
					sd1.setContent("我在#快视# 里发现了有趣的文章【"+ content + "】【" + imdata.getShare_web_url()+ "】 @示例公司 @示例媒体 ");
					shareDatas.add(sd1);
				}
				share.setShareContent(shareDatas);
				// Anchored to the root layout, at the bottom and horizontally centred.
				share.showAtLocation((View) findViewById(R.id.ll_imformationdetail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji panel and consumes the key. Otherwise it syncs the
		// button with the box, closes the share popup, then steps back in the WebView or finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(ll_emoji.getVisibility()==View.VISIBLE){
				ll_emoji.setVisibility(View.GONE);
				return true;
			}
			if(edit_comment.getText()!=null && !edit_comment.getText().toString().equals("")){
				btn_comment.setBackgroundResource(R.drawable.selector_btnsend);
				btn_comment.setTextColor(getResources().getColor(R.color.white));
				btn_comment.setText("发表");
				isSend = true;
			}else if(edit_comment.getText().toString().equals("")){
				btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
			    btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
			    btn_comment.setText(imdata.getReply_num()+"评论");
			    isSend = false;
			}
			if(share.isShowing()){
				share.dismiss();
			}
			if (wedview.canGoBack()) {
				wedview.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event); 
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the social SDK's single sign-on handler for this request code, if
		// one is registered, completing a third-party authorization started by sharing.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	// hides the WebView's built-in zoom buttons by replacing its controller via reflection
	public void setZoomControlGone(View t) {

		try {
			// A private WebView field looked up by name; if it is absent, the exception is only
			// printed and the default zoom buttons remain.
			Field mZoomButtonsController = WebView.class.getDeclaredField("mZoomButtonsController");
			mZoomButtonsController.setAccessible(true);
			ZoomButtonsController mZoomButtonsController_get = new ZoomButtonsController(t);
			mZoomButtonsController_get.getZoomControls().setVisibility(View.GONE);
			try {
				mZoomButtonsController.set(t, mZoomButtonsController_get);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View arg0) {
		EmojiconsFragment.backspace(edit_comment);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(edit_comment, emojicon);
	}
	
	/**
	 * Keeps the button state matching the box: any text switches it to the post state ("发表",
	 * isSend true); empty text restores the reply count and isSend false.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Stores the text reference that afterTextChanged measures to pick the button state.
			temp = s; 
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(temp.length()>0){
				btn_comment.setBackgroundResource(R.drawable.selector_btnsend);
			    btn_comment.setTextColor(getResources().getColor(R.color.white));
			    btn_comment.setText("发表");
			    isSend = true;
			}else{
				btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
			    btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
			    btn_comment.setText(imdata.getReply_num()+"评论");
			    isSend = false;
			}
		}
	};
	 private CharSequence temp;
	 
	 
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down above the focused edit box, the keyboard is hidden and the button
		// state is reset from the box's text. The event is still passed on either way.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if(isShouldHideInput(v,ev)){
				Myinputtool.HideKeyboard(v);
				if(!edit_comment.getText().toString().equals("")){
					isSend = true;
					btn_comment.setBackgroundResource(R.drawable.selector_btnsend);
				    btn_comment.setTextColor(getResources().getColor(R.color.white));
				    btn_comment.setText("发表"); 
				}else{
					isSend = false;
					btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
				    btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
					btn_comment.setText(imdata.getReply_num()+"评论"); 
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	// true when the touch lies above the focused EditText
	private boolean isShouldHideInput(View v,MotionEvent event){
		if(v!=null && (v instanceof EditText)){
			int[] l = {0,0};
			v.getLocationInWindow(l);
			int top = l[1];
			
			// Compares the touch's y with the box's top in window coordinates, e.g. box top 1700:
			// a touch at 300 returns true and hides input, a touch at 1750 on the bar returns
			// false.
			if(event.getY()>top){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}
	@Override
	public void enterActivity(int user_id, String flag) {
		// Adds one to the held reply count and shows it on the button when the Singleton calls
		// back, after the comment list was opened from this screen.
		int reply_num=imdata.getReply_num()+1;
		imdata.setReply_num(reply_num);
		btn_comment.setText(imdata.getReply_num()+"评论");
	}
	
}
