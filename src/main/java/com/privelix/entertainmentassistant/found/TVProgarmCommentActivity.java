/*
 * Screen where a logged-in user rates a TV program, marks it liked or disliked, follows or
 * unfollows it, and writes or edits a text-and-emoji comment on it. onCreate reads the user id
 * from shared preferences and the program id, name, attitude and follow state from intent extras,
 * draws that state, then requests the user's existing comment. Every network reply lands in
 * onAccessComplete, which routes by the flag string sent with each request. The loaded comment
 * decides whether the title-bar confirm button edits an existing comment or posts a new one.
 */
package com.privelix.entertainmentassistant.found;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PublicMethods;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import com.privelix.entertainmentassistant.util.ChangePxToDp;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own click listener, network callback and target of the emoji grid and backspace
 * events, so all of these are handled by the methods below.
 */
public class TVProgarmCommentActivity extends FragmentActivity implements View.OnClickListener, NetAccess.NetAccessListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private EditText edit_comment;  //评论编辑框
	private ImageView img_like,img_unlike,img_face,img_addcomment;   //喜欢不喜欢按钮
	private RelativeLayout rl_attention,rl_like,rl_unlike,rl_appraisal;    //关注，喜欢  不喜欢  按钮
	private TextView tv_like,tv_unlike,tv_attention;          //喜欢  不喜欢  文字
	private RatingBar rb_appraisal;                          //评分
	private int userId = 0;                                          //用户ID
	private SharedPreferences sp = null;
	/**
	 * Set only by the "loadmycomment" reply, so it stays false until that reply arrives and a
	 * confirm tap before then posts a new comment.
	 */
	private boolean isEditComment = false;
	private LinearLayout ll_face;              //表情框
	private int program_id = 0;                   //节目ID
	private String program_name = null;           //节目名
	/**
	 * Holds the score on the server's scale, twice the number of stars, e.g. 3.5 stars is stored
	 * as 7; this value is sent with new and edited comments.
	 */
	private float rating = 0;                                //评分
	private int attitude = 0;               //态度  （0为喜欢  1不喜欢  -1取消）
	private int is_attention = 1;           //是否关注  （0为关注  1取消）
	/**
	 * Filled only when the loaded comment has non-empty content; the edit request identifies the
	 * comment by this id alone.
	 */
	private int comment_id = 0;   //评论ID
	/**
	 * Created at the end of initView; shown before like, unlike and follow requests and cancelled
	 * when any reply arrives.
	 */
	private Dialog dialog = null;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commentprogram);
		// The same preferences file later receives the like and dislike counts and attitude
		// written after a like or unlike reply; user_id falls back to 0 when nothing is stored.
		sp = this.getSharedPreferences("user_data", MODE_PRIVATE);
		userId = sp.getInt("user_id", 0);
		program_id = getIntent().getIntExtra("program_id", 0);
		program_name = getIntent().getStringExtra("program_name");
		// A missing extra gives -1, which initView draws as neither button selected.
		attitude = getIntent().getIntExtra("attitude", -1);  //传递过来的态度
		is_attention = getIntent().getIntExtra("is_attention", 1); //是否关注
		// initView must run first because the reply to the request below touches the views and the
		// dialog it sets up.
		initView();
		Protocol.loadMyTVProgramComment(this, this, program_id, userId, "loadmycomment");
	}
    /**
     * Binds views, sets up the title bar with a back button and a confirm text button, sizes the
     * like buttons from the screen width, wires listeners and draws the attitude and follow state
     * taken from the intent.
     */
    private void initView(){
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	TitleControler.init(this).setTitle(program_name);
    	TitleControler.init(this).showBackButton();
    	TitleControler.init(this).showTextview("确定");
    	TitleControler.init(this).getTextviewRight().setOnClickListener(this);
    	tv_attention = (TextView) this.findViewById(R.id.text_attention_commentprogram);   //关注
    	img_addcomment = (ImageView) this.findViewById(R.id.img_attention_commentprogram);
    	rl_attention = (RelativeLayout) this.findViewById(R.id.rl_commentprogram_attention);
    	rb_appraisal = (RatingBar) this.findViewById(R.id.ratingbar_commentprogram);   //评分
    	rl_unlike = (RelativeLayout) this.findViewById(R.id.rl_unlike_commentprogram);  
        rl_like = (RelativeLayout) this.findViewById(R.id.rl_like_commentprogram);     //喜欢，不喜欢
    	rl_appraisal = (RelativeLayout) this.findViewById(R.id.rl_commentprogram_ratingbar); 
        tv_like = (TextView) this.findViewById(R.id.text_like_commentprogram);
        tv_unlike = (TextView) this.findViewById(R.id.text_unlike_commentprogram);
        edit_comment = (EditText) this.findViewById(R.id.edit_commentprogram);   //评论框
        ll_face = (LinearLayout) this.findViewById(R.id.ll_commentprogram_face);  //表情框
        img_face = (ImageView) this.findViewById(R.id.img_commentprogram_input_face);  //表情键

        img_like = (ImageView) this.findViewById(R.id.img_like_commentprogram);        //喜欢，不喜欢
        img_unlike = (ImageView) this.findViewById(R.id.img_unlike_commentprogram);
        // Each button is 7/20 of the screen width wide and width*3/10/3 tall in integer steps; for
        // a width of 720 that is 252 by 72 (2160/10 = 216, then /3 = 72).
        rl_like.setLayoutParams(PublicMethods.setLayoutWH(rl_like, (MainActivity.width*7/20), (MainActivity.width*3/10/3)));
        rl_unlike.setLayoutParams(PublicMethods.setLayoutWH(rl_unlike, (MainActivity.width*7/20), (MainActivity.width*3/10/3)));
		// Screens 480 px wide or narrower get 4 dp of bottom padding under the rating bar.
		if(MainActivity.width<=480){
			rb_appraisal.setPadding(0, 0, 0, ChangePxToDp.dip2px(TVProgarmCommentActivity.this, 4));
		}
		edit_comment.setOnClickListener(this);
		rl_attention.setOnClickListener(this);
		rb_appraisal.setOnRatingBarChangeListener(orbcl);
		rl_like.setOnClickListener(this);
		rl_unlike.setOnClickListener(this); 
		img_face.setOnClickListener(this);
		// Attitude values other than 0, 1 and -1 match no branch and leave the layout's default
		// images and colors.
		if(attitude==0){
			img_like.setImageResource(R.drawable.like_comment);
			img_unlike.setImageResource(R.drawable.unlike_n_comment);
			tv_like.setTextColor(getResources().getColor(R.color.white));
			tv_unlike.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
			rl_like.setBackgroundResource(R.drawable.selector_btn_tvprogram_like);
			rl_unlike.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
		}else if (attitude == 1) {
			img_like.setImageResource(R.drawable.like_n_comment);
			img_unlike.setImageResource(R.drawable.unlike_comment);
			tv_unlike.setTextColor(getResources().getColor(R.color.white));
			tv_like.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
			rl_like.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
			rl_unlike.setBackgroundResource(R.drawable.selector_btn_tvprogram_unlike);
		}else if (attitude == -1) {
			img_like.setImageResource(R.drawable.like_n_comment);
			img_unlike.setImageResource(R.drawable.unlike_n_comment);
			tv_like.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
			tv_unlike.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
			rl_like.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
			rl_unlike.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
		}
		// Follow values other than 0 and 1 leave the layout's default text and icon visibility.
		if(is_attention==0){
			img_addcomment.setVisibility(View.GONE);
			tv_attention.setText("已关注");
		}else if (is_attention==1) {
			img_addcomment.setVisibility(View.VISIBLE);
			tv_attention.setText("关注");
		}
		dialog = PublicMethods.getLoadingDialog(this, "", true);
    }
    /**
	 * 加载我的评论内容
	 */
	private void loadMyCommentView(int attitude,int isAttention,float score,String content){
		edit_comment.setText(content);
		edit_comment.setSelection(content.length());
		rb_appraisal.setRating(score/2);
		if(attitude==0){
			img_like.setImageResource(R.drawable.like_comment);
			img_unlike.setImageResource(R.drawable.unlike_n_comment);
			tv_like.setTextColor(getResources().getColor(R.color.white));
			tv_unlike.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
			rl_like.setBackgroundResource(R.drawable.selector_btn_tvprogram_like);
			rl_unlike.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
		}else if (attitude == 1) {
			img_like.setImageResource(R.drawable.like_n_comment);
			img_unlike.setImageResource(R.drawable.unlike_comment);
			tv_unlike.setTextColor(getResources().getColor(R.color.white));
			tv_like.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
			rl_like.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
			rl_unlike.setBackgroundResource(R.drawable.selector_btn_tvprogram_unlike);
		}else if (attitude == -1) {
			img_like.setImageResource(R.drawable.like_n_comment);
			img_unlike.setImageResource(R.drawable.unlike_n_comment);
			tv_unlike.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
			tv_like.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
			rl_like.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
			rl_unlike.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
		}
		if(isAttention==0){
			img_addcomment.setVisibility(View.GONE);
			tv_attention.setText("已关注");
		}else if (isAttention==1) {
			img_addcomment.setVisibility(View.VISIBLE);
			tv_attention.setText("关注");
		}
	}
	/**
	 * 判断点击非输入控件 自动隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked; the event is always passed on to super so the touched
		// view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
            	Myinputtool.HideKeyboard(v);
            }
		}
		return super.dispatchTouchEvent(ev);
	}
	
	// 焦点在输入框且点击位置在输入框上方时返回true
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int top = l[1];
			if (event.getY() > top) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
    /**
     * 滑动改变评分的监听
     */
    RatingBar. OnRatingBarChangeListener  orbcl = new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			TVProgarmCommentActivity.this.rating = rating*2;
		}
		
	};
	@Override
	public void onClick(View v) {
		// Dispatches by the clicked view's id.
		switch (v.getId()) {
		case R.id.rl_like_commentprogram:
			dialog.show();
			// The local attitude is set before sending, but the reply replaces it with the value
			// the server returns.
			attitude = 0;
			Protocol.praiseTV(this, this, program_id,attitude,userId, "like");
			break;
        case R.id.rl_unlike_commentprogram:
        	dialog.show();
        	attitude = 1;
        	Protocol.praiseTV(this, this, program_id, attitude,userId, "unlike");
			break;
        case R.id.rl_commentprogram_attention:
        	dialog.show();
        	// The request carries no wanted state; the local follow state is flipped only when the
        	// reply reports success.
        	Protocol.attentionTVProgram(this, this, program_id, userId, "attention");
			break;
        case R.id.edit_commentprogram:
        	// Hides the emoji panel so it and the soft keyboard are not shown together.
        	ll_face.setVisibility(View.GONE);
        	Myinputtool.ShowKeyboard(edit_comment);
        	break;
        case R.id.img_commentprogram_input_face:         //弹出键盘，选择表情
			if(ll_face.getVisibility()==View.VISIBLE){
				ll_face.setVisibility(View.GONE);
				Myinputtool.ShowKeyboard(edit_comment);
			}else {
				Myinputtool.HideKeyboard(edit_comment);
				ll_face.setVisibility(View.VISIBLE);
			}
			break;
		// Title-bar confirm button. Empty text only shows a message and sends nothing; an edit
		// goes by comment_id, while a new comment goes by program_id and userId, both with the
		// doubled rating.
		case R.id.textview_right:
			if(isEditComment){  //编辑已有评论
				if(edit_comment.getText()==null || edit_comment.getText().toString().equals("")){
					ShowMessage.show(this, "评论不能不为空！");
				}else {
					Protocol.editMyCommentInTVProgram(this, this, comment_id, edit_comment.getText().toString(), rating, "editMyComment");
				}
			}else {
				if(edit_comment.getText()==null || edit_comment.getText().toString().equals("")){
					ShowMessage.show(this, "评论不能不为空！");
				}else {
					Protocol.commentTVProgram(this, this, program_id, edit_comment.getText().toString(), rating,userId, "commentTVProgram");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,String flag) {
		// Replies to comment requests arrive with no dialog shown, hence the isShowing check.
		if(dialog.isShowing()){
			dialog.cancel();
		}
		// An empty or null body is dropped with no message to the user.
		if(object==null || object.equals("")){
			return;
		}
		Map<String,Object> map;
		// These three replies share one parser, where a result of 0 means success.
		if(flag.equals("commentTVProgram") || flag.equals("editMyComment") || flag.equals("attention")){
			map = ParseDataWay.isSuccess(object, "");
			int result = (Integer) map.get("result");
			if(result==0){    //评论成功
				if(flag.equals("commentTVProgram") || flag.equals("editMyComment") ){  //评论或编辑
					// After a successful post or edit, the registered login listener (if any) is
					// told to refresh before the screen closes with RESULT_OK and a slide
					// animation.
					Singleton.LoginSuccessListener listener = Singleton.getInstance().getLoginListener();
					if (listener != null) {
			             listener.enterActivity(userId, "onRefresh");
			        }
					ShowMessage.show(this, "评论成功");
					setResult(RESULT_OK);
					this.finish();
					overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
				}else if(flag.equals("attention")){   //关注
					// Flips the follow state locally because the server toggled it.
					if(is_attention==0){
						is_attention = 1;   
						img_addcomment.setVisibility(View.VISIBLE);
						tv_attention.setText("关注");
					}else if (is_attention==1) {
						is_attention = 0;
						img_addcomment.setVisibility(View.GONE);
						tv_attention.setText("已关注");
					}
				}
			}else{
				// A failure shows the server's message in a dialog whose buttons both just dismiss
				// it, or a generic toast when the message is empty.
				String message = (String) map.get("message");
				if( message!=null && !message.equals("")){
					new AlertDialog.Builder(this)  
		              .setTitle("操作提示")  
		              .setMessage(message)  
		              .setPositiveButton("确定", null )  
		              .setNegativeButton("取消", null )  
		              .show();  
				}else{
					ShowMessage.show(this, "操作失败！");
				}
			}
		}
		// Like and unlike replies use their own parser and carry the server's attitude plus
		// current like and dislike counts.
		if(flag.equals("like") || flag.equals("unlike") ){   //喜欢，不喜欢
			map = new HashMap<String, Object>();
			map = ParseDataWay.isTVPraiseSuccess(object, flag);
			int result = (Integer) map.get("result");
			if(result==0){
				// The server's value wins, so it may be -1 when a repeated tap cancelled the
				// choice.
				attitude = (Integer) map.get("attitude");
				int praise_num = (Integer) map.get("current_praise");
				int blame_num = (Integer) map.get("current_blame");
				if(attitude==0){
					img_like.setImageResource(R.drawable.like_comment);
					img_unlike.setImageResource(R.drawable.unlike_n_comment);
					tv_like.setTextColor(getResources().getColor(R.color.white));
					tv_unlike.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
					rl_like.setBackgroundResource(R.drawable.selector_btn_tvprogram_like);
					rl_unlike.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
				}else if (attitude == 1) {
					img_like.setImageResource(R.drawable.like_n_comment);
					img_unlike.setImageResource(R.drawable.unlike_comment);
					tv_unlike.setTextColor(getResources().getColor(R.color.white));
					tv_like.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
					rl_like.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
					rl_unlike.setBackgroundResource(R.drawable.selector_btn_tvprogram_unlike);
				}else if (attitude == -1) {
					img_like.setImageResource(R.drawable.like_n_comment);
					img_unlike.setImageResource(R.drawable.unlike_n_comment);
					tv_unlike.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
					tv_like.setTextColor(getResources().getColor(R.color.tvprogram_comment_like));
					rl_like.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
					rl_unlike.setBackgroundResource(R.drawable.selector_btn_noselect_comment);
				}   //影响电视指南
				// Counts and attitude are saved and the shared flags are set so the TV guide
				// screens can pick up the change; each put is committed on its own.
				sp.edit().putInt("guide_program_like_num", praise_num).commit();
				sp.edit().putInt("guide_program_unlike_num", blame_num).commit();
				sp.edit().putInt("guide_program_attitude", attitude).commit();  //态度
				Constant.WhereGuideLikeorUnLikeSuccess = "sucess";
				Constant.WhereGuideDetailLikeorUnLikeSuccess = "sucess";
			}else {
				String message = (String) map.get("message");
				if( message!=null && !message.equals("")){
					new AlertDialog.Builder(this)  
		              .setTitle("操作提示")  
		              .setMessage(message)  
		              .setPositiveButton("确定", null )  
		              .setNegativeButton("取消", null )  
		              .show();  
				}else{
					ShowMessage.show(this, "操作失败，请再试一次！");
				}
			}
		}if(flag.equals("loadmycomment")){
			map = ParseDataWay.processMyTVProgramCommentData(object,"");
			int result = (Integer) map.get("result");
			if(result==0){
				attitude = (Integer) map.get("attitude");
				is_attention = (Integer) map.get("is_attention");
				// Keeps rating on the doubled scale so an unchanged score is resent as-is with an
				// edit.
				rating = (Float) map.get("score");
				loadMyCommentView(attitude,is_attention,rating,String.valueOf(map.get("content")));
				// Empty content means no earlier comment, so confirm posts a new one.
				if(map.get("content")==null || map.get("content").equals("")){
					isEditComment = false;
				}else {
					isEditComment = true;
					comment_id = (Integer) map.get("comment_id");
				}
			}else {
				ShowMessage.show(this, "请求数据失败，请重试");
			}
		}
	}
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Passes the emoji panel's backspace on to the comment box.
		EmojiconsFragment.backspace(edit_comment);
	}
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// Enters the chosen emoji into the comment box.
		EmojiconsFragment.input(edit_comment, emojicon);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji panel and consumes the key; otherwise the screen
		// finishes.
		if((keyCode==KeyEvent.KEYCODE_BACK)){
			if(ll_face.getVisibility()==View.VISIBLE){
				ll_face.setVisibility(View.GONE);
				return true;
			}
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
