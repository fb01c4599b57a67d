/*
 * Shows the comments for one media item, and lets the user praise it, collect it, open the full
 * comment list and post a comment with emoji input. The item's id, type, title and counts arrive
 * as Intent extras, and the user id comes from the "user_data" preferences, where 0 means not
 * logged in. onResume and pull-down request page 1 with flag "Refresh", and pull-up requests the
 * next page with "LoadMore". onAccessComplete branches on the flag: "comment" handles a post
 * result, and any other flag is parsed as a review page and rebuilt into the reply layout. The
 * bottom button either posts or closes the screen, depending on isSend, which the text watcher and
 * the touch handler keep in step with the edit box.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.VideoImformationReviewData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ImformationCommentActivity extends FragmentActivity implements NetAccess.NetAccessListener,PullToRefreshView.OnFooterRefreshListener, 
PullToRefreshView.OnHeaderRefreshListener ,View.OnClickListener,EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private Context mcontext;
	private Activity act;
	private TextView textview_nonecomment;
    /**
     * Rebuilt from scratch on every review page response, never appended to.
     */
    private Comment comment = null;
	private LinearLayout linearlayout,ll_emoji,linearlayout_progress;
	/**
	 * praise_id holds the "media_id" extra and is the id sent for praise, collect and comment
	 * requests. index is the current page, and page_size and total_size come from the last parsed
	 * page.
	 */
	private int praise_id,media_type,user_id,is_praise,praise_num,reply_num,is_collect,index,total_size,page_size,page_sum;
	private String title;
	/**
	 * Holds the last parsed review page; onFooterRefresh reads page_size and total_size that this
	 * map supplied.
	 */
	private Map<String, Object> map;
	//控制发表评论按钮
	private Button btn_comment;
	private EditText edit_comment;
	private PullToRefreshView mPullToRefreshView;
	private ImageView image_praise,image_collect,img_face;
	private TextView text_title_imforcomment,textview_comment_num,textview_praise_num;
	/**
	 * True while the edit box holds text; this makes the bottom button post the comment instead of
	 * finishing the activity.
	 */
	private boolean isSend = false;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imformation_comment);
		initView();
		// Runs after initView. The comment bar and its button must exist before the text watcher
		// or dispatchTouchEvent fire, because both write to btn_comment.
		initInput();
	}
	
	private void initView(){
		// Keeps the soft keyboard closed when the screen first opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mcontext = this;
		act = this;
		sp = getSharedPreferences("user_data", 0);
		user_id = sp.getInt("user_id", 0);
		praise_id = getIntent().getIntExtra("media_id",0);
		media_type = getIntent().getIntExtra("media_type", 0);
		title = getIntent().getStringExtra("title");
		// Defaults to -1 when the extra is absent. Only 0 shows the praised icon and turns off
		// clicks, so -1 behaves like not praised.
		is_praise = getIntent().getIntExtra("is_praise",-1);
		praise_num = getIntent().getIntExtra("praise_num", 0);
		reply_num = getIntent().getIntExtra("reply_num", 0);
		is_collect = getIntent().getIntExtra("is_favorite", 0);
		TitleControler.init(this).setTitle("资讯");//设置标题
		
		linearlayout = (LinearLayout) findViewById(R.id.ll_replylist_imforcomment);
		linearlayout_progress = (LinearLayout) findViewById(R.id.ll_progressbar_imforcomment);
		linearlayout_progress.setVisibility(View.VISIBLE);
		image_praise = (ImageView) findViewById(R.id.img_parse_imforcomment);
		textview_comment_num = (TextView) findViewById(R.id.textView_CommentNum);
		textview_praise_num = (TextView) findViewById(R.id.text_num_parse_imforcomment);
		image_collect = (ImageView) findViewById(R.id.text_num_reply_imforcomment);
		textview_nonecomment = (TextView) findViewById(R.id.textview_nonecomment);
		textview_nonecomment.setVisibility(View.GONE);
		image_praise.setOnClickListener(this);
		image_collect.setOnClickListener(this);
		textview_comment_num.setOnClickListener(this);
		text_title_imforcomment = (TextView) findViewById(R.id.text_title_imforcomment);
		if (title != null) {
			text_title_imforcomment.setText(title);
		}
		// is_praise 0 means already praised, so further praise clicks are ignored.
		if (is_praise == 0) {
			image_praise.setImageResource(R.drawable.compagin_up_c);
			image_praise.setClickable(false);
		}else{
			image_praise.setImageResource(R.drawable.compagin_up);
		}
		
		if (is_collect == 0) {
			image_collect.setImageResource(R.drawable.news_like_y);
		}else{
			image_collect.setImageResource(R.drawable.news_like);
		}
		
		// A zero count shows empty text rather than "0". For example, reply_num 3 shows "3条评论",
		// and 0 shows nothing.
		if(praise_num == 0){
			textview_praise_num.setText("");
		}else{
			textview_praise_num.setText(String.valueOf(praise_num));
		}
		
		if (reply_num == 0) {
			textview_comment_num.setText("");
		}else{
			textview_comment_num.setText(String.valueOf(reply_num) + "条评论");
		}
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view_imforcomment);
		// Kept invisible until a review response with a non-empty list makes it visible.
		mPullToRefreshView.setVisibility(View.INVISIBLE);
		//设置下拉刷新和加载更多接口  
		mPullToRefreshView.setOnHeaderRefreshListener(this);  
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	private void initInput(){
		findViewById(R.id.ll_comment_inforcomment).setVisibility(View.VISIBLE);
		btn_comment = (Button) findViewById(R.id.chart_buttonAnswer);
		btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
		btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
		btn_comment.setText("看资讯");
		img_face = (ImageView) findViewById(R.id.chart_buttonBiaoqing);
		edit_comment = (EditText) findViewById(R.id.chart_editTextAnswer);
		edit_comment.setMinHeight(img_face.getHeight());
		img_face.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		edit_comment.setOnClickListener(this);
		// The watcher switches the button between send mode and close mode as the text changes.
		edit_comment.addTextChangedListener(mTextWatcher);
		ll_emoji = (LinearLayout) findViewById(R.id.chart_linear);
		isSend = false;
	}
	
	TextWatcher mTextWatcher = new TextWatcher()
    {
        private CharSequence temp;

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            temp = s;
            
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {  
        	
        }

        // Decides by the length of temp from beforeTextChanged. Non-empty text sets "发表" and
        // isSend true; empty text restores "看资讯" and isSend false.
        public void afterTextChanged(Editable s)
        {  
            if (temp.length() > 0)
            {
            	btn_comment.setBackgroundResource(R.drawable.selector_btnsend);
				btn_comment.setTextColor(getResources().getColor(R.color.white));
				btn_comment.setText("发表");
				isSend = true;
            }else{
            	btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
				btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
				btn_comment.setText("看资讯");
				isSend = false;
            }
        }
    };
	
	
	//解决点击非输入框区域后输入框的隐藏问题
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Acts only on the first touch of a gesture, so a single tap outside the box hides the
        // keyboard once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) 
        {
 
            View v = getCurrentFocus();
 
            if (isShouldHideInput(v, ev)) 
            {
            	Myinputtool.HideKeyboard(v);
            	// Recomputes the button mode from the edit text, using the same two states as the
            	// text watcher.
            	if (!edit_comment.getText().toString().equals("")) {
    				isSend = true;
    				btn_comment.setBackgroundResource(R.drawable.selector_btnsend);
    				btn_comment.setTextColor(getResources().getColor(R.color.white));
    				btn_comment.setText("发表");
    			}else{
    				isSend = false;
    				btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
    				btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
    				btn_comment.setText("看资讯");
    			}
            }
        }
        // The event is still dispatched normally, so the touched view receives the tap after the
        // keyboard hides.
        return super.dispatchTouchEvent(ev);
    }
         
    /**
     * Returns true only when the focused view is an EditText and the touch y is at or above that
     * view's top in window coordinates. With the box top at 1500 and a touch at y 800, the
     * keyboard hides; a touch at y 1600 keeps it.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) { 
            int[] l = { 0, 0 };
            v.getLocationInWindow(l); //获取当前控件的位置
 
            int top = l[1]; 
            if (event.getY() > top) { //判断点击区域是否为输入框
              return false;
            } else { 
              return true;
            }
        } 
        return false;
    }
	
	
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,String flag) {
		// "comment" is the flag passed by RequestWriteCommentData. "Refresh", "LoadMore" and the
		// empty flag from the reload after posting all reach the else branch.
		if (flag.equals("comment")) {
			// Re-enables the button that was disabled at send time, whether the post succeeded or
			// failed.
			btn_comment.setClickable(true);
			Map<String, Object> map = ParseDataWay.isSuccess(object,flag);
			   // A result of 0 means success. On success the singleton's login listener is told,
			   // the box and button reset, the local count goes up by one, and page 1 is reloaded.
			   if ((Integer) map.get("result") == 0) {
				    Singleton.LoginSuccessListener listener = Singleton.getInstance().getLoginListener();
			         if (listener != null) {
			        	 listener.enterActivity(user_id, flag);
			         }
			    	edit_comment.setText("");
			    	btn_comment.setBackgroundResource(R.drawable.selector_btn_comment);
					btn_comment.setTextColor(getResources().getColor(R.color.btn_reply));
					btn_comment.setText("看资讯");
					isSend = false;
					ShowMessage.show(mcontext, "评论成功");
					reply_num++;
					if (reply_num == 0) {
						textview_comment_num.setText("");
					}else{
						textview_comment_num.setText(String.valueOf(reply_num) + "条评论");
					}
					// The empty flag means neither header nor footer completion runs for this
					// reload, but the comment view is still rebuilt.
					Protocol.RequestSeeReview(this, this, "", 1, praise_id,media_type,user_id);
			   }else{
				   ShowMessage.show(mcontext, "评论失败，请再试一次");
			   }
		}else{
			// Hides the first-load spinner once any review response arrives.
			linearlayout_progress.setVisibility(View.GONE);
			map = ParseDataWay.ImaformationReviewDataProcessing(object, flag);
			if (flag.equals("LoadMore")) {
				mPullToRefreshView.onFooterRefreshComplete();
			}else if(flag.equals("Refresh")){
				//下拉刷新，完成的时候，记得将它关掉
	            mPullToRefreshView.onHeaderRefreshComplete("更新于:"+new Date().toLocaleString());
			}
			
			if (map != null) {
				// The page counter is taken from the server's response, so a pull-up always
				// continues from the page last returned.
				index = (Integer) map.get("index");
				//页大小
				page_size = (Integer) map.get("page_size");
				//总数
				total_size = (Integer) map.get("total_size");
				List<List<VideoImformationReviewData>> list = (List<List<VideoImformationReviewData>>) map.get("list");
				if (list != null && list.size() != 0) {
					mPullToRefreshView.setVisibility(View.VISIBLE);
					textview_nonecomment.setVisibility(View.GONE);
				}else {
					mPullToRefreshView.setVisibility(View.INVISIBLE);
					textview_nonecomment.setVisibility(View.VISIBLE);
				}
				// Each response builds a new Comment from the whole parsed map and attaches it to
				// the reply layout.
				comment = new Comment(mcontext, map, act, 0, -1);
				comment.addView(linearlayout);
			}else{
				mPullToRefreshView.setVisibility(View.INVISIBLE);
				textview_nonecomment.setVisibility(View.VISIBLE);
			}
		}
		
	}

	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarts paging at page 1.
		index = 1;
		Protocol.RequestSeeReview(this, this, "Refresh", 1, praise_id,media_type,user_id);
		//延时5秒后停止刷新
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            // This timeout closes the header 5 seconds later even if no response has arrived.
	            mPullToRefreshView.onHeaderRefreshComplete();
	        }
	    }, 5000);
	}
	
	@Override
	protected void onResume() {
		// Re-reads the user id so a login completed in LoginActivity applies on return. This
		// request is also the first load, because onCreate sends none.
		user_id = sp.getInt("user_id", 0);
		Protocol.RequestSeeReview(this, this, "Refresh", 1, praise_id,media_type,user_id);
		super.onResume();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances first, then computes the page count with ceiling division. With total 23 and
		// page_size 10, page_sum is 3, so moving from index 3 to 4 rolls back and shows "没有更多".
		index++;
		if (total_size % page_size > 0)
			page_sum = total_size / page_size + 1;
		else
			page_sum = total_size / page_size;
		
		if (index <= page_sum) {
			Protocol.RequestSeeReview(this, this, "LoadMore", index, praise_id,media_type,user_id);
		}else{
			index--;
			ShowMessage.show(ImformationCommentActivity.this, "没有更多");
			mPullToRefreshView.onFooterRefreshComplete();
			// Turns off pull-up after the last page; a pull-down refresh sets index back to 1.
			mPullToRefreshView.isPullUp(false);
		}
		//延时5秒后停止刷新
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            mPullToRefreshView.onFooterRefreshComplete();
	        }
	    }, 5000);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		//点赞
		case R.id.img_parse_imforcomment:
			// Sends a praise request for this item with type 3. The anonymous listener handles the
			// reply, not this activity's onAccessComplete.
			Protocol.toPraise(mcontext, new NetAccess.NetAccessListener() {
				
				@Override
				public void onAccessComplete(String url, String object,
						AjaxStatus status,String flag) {
					// A null body is ignored silently, and a non-zero result shows "点赞失败".
					if (object != null) {
						JSONObject json = JSONObject.parseObject(object);
						int result = json.getIntValue("result");
						if (result == 0) {
							// The count always comes from the server. The icon changes only when
							// is_praise is 1, and praise is then disabled, as for an item praised
							// before.
							praise_num = json.getIntValue("praise_num");
							if(is_praise == 1){
								is_praise = 0;
								image_praise.setImageResource(R.drawable.like_c);
								image_praise.setClickable(false);
							}
							if(praise_num == 0){
								textview_praise_num.setText("");
							}else{
								textview_praise_num.setText(String.valueOf(praise_num));
							}
						}else{
							ShowMessage.show(mcontext, "点赞失败");
						}
					}
					
				}
			}, "praise",user_id, praise_id , 3,"");
			break;
		//表情
		case R.id.chart_buttonBiaoqing:
			// Closes the keyboard before toggling the emoji panel, so the keyboard and panel are
			// not both open.
			if (Myinputtool.KeyBoard(view)) {
				Myinputtool.HideKeyboard(view);
			}
			if (ll_emoji.getVisibility() == View.VISIBLE) {
				ll_emoji.setVisibility(View.GONE);
			}else{
				ll_emoji.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chart_editTextAnswer:
			ll_emoji.setVisibility(View.GONE);
			break;
		// In send mode, a logged-in user with non-blank text posts; a user who is not logged in
		// goes to LoginActivity. In close mode the activity finishes with a slide animation.
		case R.id.chart_buttonAnswer:
			ll_emoji.setVisibility(View.GONE);
			Myinputtool.HideKeyboard(view);
			if (isSend) {
				if (user_id != 0) {
					if (!edit_comment.getText().toString().trim().equals("")) {
						// Stays disabled until the "comment" response re-enables it, which blocks
						// a second post while one is in flight.
						btn_comment.setClickable(false);
						Protocol.RequestWriteCommentData(this, this, user_id,praise_id
			                      ,Myinputtool.replaceBlack(edit_comment.getText().toString()),media_type,"comment");
					}else{
						ShowMessage.show(this, "请正确填写评论内容");
					}
				}else{
					Intent intent = new Intent(this,LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in,R.anim.left_out);
				}
			}else{
				finish();
	            overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			}
			break;
		// The comment count opens the plain paged list of all comments.
		case R.id.textView_CommentNum:
			Intent intent_all = new Intent(this, ImforCommentActivity.class);
			intent_all.putExtra("title", title);
			intent_all.putExtra("media_id", praise_id);
			intent_all.putExtra("media_type", media_type);
			intent_all.putExtra("is_praise", is_praise);
			intent_all.putExtra("praise_num", praise_num);
			startActivity(intent_all);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.text_num_reply_imforcomment:
			// Reads the user id again, since a login may have happened after onResume.
			user_id = sp.getInt("user_id", 0);
			if (user_id == 0) {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}else{
				Protocol.collect(mcontext, new NetAccess.NetAccessListener() {
					
					@Override
					public void onAccessComplete(String url, String object,
							AjaxStatus status,String flag) {
						if (object == null)
							return;
						int result = JSONObject.parseObject(object).getIntValue("result");
						if (result == 0) {
							// Each successful call flips is_collect between 0 and 1 and swaps the
							// icon. It also sets the shared marker for type 0 (WhereImforKeep) or
							// type 2 (WhereRaiderKeep) to "sucess", and clears it back to "" on
							// the reverse flip; other types touch neither marker.
							if (is_collect == 0) {
								image_collect.setImageResource(R.drawable.news_like);
								is_collect = 1;
								//资讯收藏
								if (media_type == 0) {
									Constant.WhereImforKeep = "sucess";
								}else if(media_type == 2){
									Constant.WhereRaiderKeep = "sucess";
								}
							}else{
								image_collect.setImageResource(R.drawable.news_like_y);
								is_collect = 0;
								//资讯收藏
								if (media_type == 0) {
									Constant.WhereImforKeep = "";
								}else if(media_type == 2){
									Constant.WhereRaiderKeep = "";
								}
							}
						}else {
							ShowMessage.show(mcontext, "收藏失败");
						}
						
					}
				}, praise_id, user_id, "");
			}
			break;
		default:
			break;
		}
	}


	@Override
	public void onEmojiconBackspaceClicked(View arg0) {
		// The emoji fragment's backspace and icon clicks both edit edit_comment, so they feed the
		// same text watcher.
		EmojiconsFragment.backspace(edit_comment);
	}


	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(edit_comment, emojicon);
	}
}
