/*
 * Lets a logged-in user write a reply and sends it through one of four `Protocol` requests, chosen
 * by the intent's "type" extra. The server response arrives in `onAccessComplete`, where the same
 * "type" decides what happens after a success. `user_id` and the stored reply counter are read
 * from the "user_data" preferences in `onCreate` and again in `onResume`, so logging in from the
 * redirected `LoginActivity` takes effect on return. The `clickemoji` flag is shared by the emoji
 * button, the text field's click handler and the back key to keep the emoji panel and keyboard
 * state in step.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.TVProgramCommentListData;
import com.privelix.entertainmentassistant.found.AllCommentActivity;
import com.privelix.entertainmentassistant.found.TVProgramReplyListActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.HashMap;
import java.util.Map;

/**
 * 评论页面
 */
public class ReplyActivity extends FragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener, 
																EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnClickListener, NetAccess.NetAccessListener  {
	
	private EditText edit_answer;
	private Button button_answer, image_emoji;
	private LinearLayout linear_emoji;
	private TextView text_num;
	
	/**
	 * `clickemoji` is true while the emoji panel is shown. `isCallback` comes from the intent and
	 * decides whether the singleton login listener is called after a successful reply.
	 */
	private boolean clickemoji = false, isCallback;
	/**
	 * `operate_type` is only sent by the fallback `writeDynamicReply` branch. `type` selects both
	 * the request and the post-success navigation.
	 */
	private String operate_type = "writeDynamicReply", type;
	/**
	 * A `userId` of 0 means no logged-in user. `reply_num` mirrors the "comutity_reply_num"
	 * preference.
	 */
	private int userId = 0, dynamic_id = 0, reply_num = 0;
	private SharedPreferences sp;
	/**
	 * Only filled for type "tvprogram", and forwarded to `TVProgramReplyListActivity` after a
	 * successful reply.
	 */
	private TVProgramCommentListData mTVProgramCommentListData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_answer);
		sp=getSharedPreferences("user_data", MODE_PRIVATE);
		userId = sp.getInt("user_id", 0);
		isCallback = getIntent().getBooleanExtra("isCallback", false);
		reply_num = sp.getInt("comutity_reply_num", 0);
		dynamic_id = this.getIntent().getIntExtra("dynamic_id", 0);
		type = this.getIntent().getStringExtra("type");
		if (type.equals("tvprogram")){
			 mTVProgramCommentListData= (TVProgramCommentListData) getIntent()
					.getSerializableExtra("tvProgramCommentListData");
			
		}
		
		
		TitleControler.init(this).setTitle("评论");
		TitleControler.init(this).hideRightButton();
		edit_answer = (EditText) findViewById(R.id.topic_answer_editText);
		image_emoji = (Button) findViewById(R.id.topic_emoji);
		button_answer = (Button) findViewById(R.id.topic_buttonReport);
		linear_emoji = (LinearLayout) findViewById(R.id.topic_linearfragment);
		text_num=(TextView) findViewById(R.id.topic_num);
		button_answer.setOnClickListener(this);
		image_emoji.setOnClickListener(this);
		
		// The keyboard starts hidden and only appears when the field is tapped.
		Myinputtool.HideKeyboard(edit_answer);
		edit_answer.addTextChangedListener(mTextWatcher);
		edit_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When `Myinputtool.KeyBoard` returns true, the emoji panel is hidden and its flag
				// cleared, so the next emoji-button tap opens the panel again.
				boolean b = Myinputtool.KeyBoard(v);
				if (b) {
					linear_emoji.setVisibility(View.GONE);
					clickemoji = false;
				}
			}
		});
	}
	
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(edit_answer);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(edit_answer, emojicon);
	}
	
	/**
	 * 颜文字 编辑
	 * 评论
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Without a login (`userId` 0) the send button only opens `LoginActivity`. Text that is
		// empty after trimming is rejected with a toast and no request.
		if (v.getId() == R.id.topic_buttonReport) {
			if (userId == 0) {
				Intent intent= new Intent(ReplyActivity.this,LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			} else {
				String content = edit_answer.getText().toString().trim();
				if (content.equals("")) {
					ShowMessage.show(ReplyActivity.this, "请输入内容！");
				} else {
					// The bbs and fallback requests pass the text through `replaceBlack`, while
					// tvprogram and VideoImformation send the trimmed text unchanged. Each request
					// names this activity as listener, so its reply comes back through
					// `onAccessComplete`.
					if (type.equals("bbs")) {
						Protocol.RequestWriteCommentData(this, this, userId, dynamic_id, Myinputtool.replaceBlack(content), 5, "");
					}else 	if (type.equals("tvprogram")) {
						Protocol.replyCommentlist(this, this, dynamic_id, content, userId, "");
					} else if (type.equals("VideoImformation")) {
						Protocol.replyComment(this, this, dynamic_id, content, userId, "");
					}else {
						Protocol.writeDynamicReply(this, this, operate_type, userId, dynamic_id, Myinputtool.replaceBlack(content), "");
					}
				}
			}
		}
		// The emoji button toggles the panel. When closing, the panel is made INVISIBLE, the
		// keyboard is shown, and only then is the panel set GONE.
		if (v.getId() == R.id.topic_emoji) {
			if (clickemoji) {
				linear_emoji.setVisibility(View.INVISIBLE);
				Myinputtool.ShowKeyboard(v);
				linear_emoji.setVisibility(View.GONE);
				clickemoji = false;
			} else {
				Myinputtool.HideKeyboard(v);
				linear_emoji.setVisibility(View.VISIBLE);
				clickemoji = true;
			}
		}
	}

	@Override
	public void onAccessComplete(String url, String json, AjaxStatus status, String flag) {
		// A null or empty response is ignored entirely: no message is shown and the result is left
		// as it was.
		if (json != null && !json.equals("")) {
			Map<String, Object> result = new HashMap<String, Object>();
			result = ParseDataWay.toMessageProcess(json, flag);
			int is_success = (Integer) result.get("result");
			// A parsed "result" of 0 means success, and `RESULT_OK` is set before any branch
			// finishes the screen. A type matching none of the branches below, such as the
			// fallback request's, only shows the toast and stays open.
			if (is_success == 0) {
				ShowMessage.show(ReplyActivity.this, "评论成功！");
				this.setResult(RESULT_OK);
				if (type.equals("bbs")) {
					// Increments the stored counter by one (3 becomes 4) and commits
					// synchronously. It then sets both `Constant` flags to "ReplySucess" for other
					// screens to read.
					reply_num = reply_num + 1;
					sp.edit().putInt("comutity_reply_num", reply_num).commit();
					Constant.WhereReply = "ReplySucess";
					Constant.WhereReplyinComutity = "ReplySucess";
					ReplyActivity.this.finish();
					overridePendingTransition(
							R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				}else if (type.equals("dynamic")) {
					// Opens the full comment list for the same id with type "reply", then closes
					// this screen.
					Intent intents = new Intent(ReplyActivity.this, AllCommentActivity.class);
					intents.putExtra("dynamic_id", dynamic_id);
					intents.putExtra("type", "reply");
					startActivity(intents);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
					ReplyActivity.this.finish();
					overridePendingTransition(
							R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				} else if (type.equals("allcommend")||type.equals("VideoImformation")) {
					// The screen is finished first; the singleton listener, if set, is then told
					// the user id.
					ReplyActivity.this.finish();
					if (isCallback) {
						SuccessListener = Singleton.getInstance().getLoginListener();
						if (SuccessListener != null) {
							SuccessListener.enterActivity(userId, "");
						}
					}
					overridePendingTransition(
							R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				}  else if (type.equals("tvprogram")) {
					// Passes on the comment data that was read in `onCreate` for this type.
					Intent intents = new Intent(ReplyActivity.this, TVProgramReplyListActivity.class);
					intents.putExtra("dynamic_id", dynamic_id);
					intents.putExtra("type", "reply");
					intents.putExtra("tvProgramCommentListData", mTVProgramCommentListData);
					startActivity(intents);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
					ReplyActivity.this.finish();
					overridePendingTransition(
							R.anim.activity_slide_left_in,
							R.anim.activity_slide_right_out);
				}
			} else {
				// On failure the server's message is shown in a dialog, falling back to "评论失败"
				// when it is null or empty.
				ReplyActivity.this.setResult(RESULT_CANCELED);
				String message = (String) result.get("message");
				if (message == null || message.equals("")) {
					message = "评论失败";
				}
				new AlertDialog.Builder(ReplyActivity.this).setTitle("操作提醒").setMessage(message).setPositiveButton(
						"确认", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		}
	}

	@Override
	protected void onResume() {
		// Re-reading here picks up a login or counter change made while another screen was on top.
		sp=getSharedPreferences("user_data", MODE_PRIVATE);
		userId = sp.getInt("user_id", 0);
		reply_num = sp.getInt("comutity_reply_num", 0);
		super.onResume();
	}
	
	/**
	 * 监听返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the emoji panel open, back only closes the panel and consumes the key. Otherwise
		// the screen finishes with a slide animation and the key still goes to `super`.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (clickemoji) {
				linear_emoji.setVisibility(View.GONE);
				clickemoji = false;
				return true;
			} else {
				ReplyActivity.this.finish();
				overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 监听请求成功
	 */
	private Singleton.LoginSuccessListener SuccessListener;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.setResult(RESULT_CANCELED);
	}
	
	/**
	 * 监听点击
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, `Myinputtool` decides from the focused view and the event whether to
		// hide the keyboard. The event is always passed on.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (Myinputtool.isShouldHideInput(v, ev)) {
				Myinputtool.HideKeyboard(v);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 输入框内容回调
	 */
	TextWatcher mTextWatcher = new TextWatcher(){
		 
		 // Holds the `CharSequence` given to `beforeTextChanged`; its length is read after the
		 // change.
		 CharSequence temp;
		 
		 @Override    
		 public void onTextChanged(CharSequence s, int start, int before, int count) {
		 }
		       
		  @Override    
		  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		      temp = s;
		  }
		           
		  @Override    
		  public void afterTextChanged(Editable s) {
		  	 int editStart = edit_answer.getSelectionStart();
		  	 int editEnd = edit_answer.getSelectionEnd();
		     // The counter shows 200 minus that length, so 195 characters gives "还可输入5字". Past
		     // 200, the text from one before the cursor to the selection end is deleted: typing a
		     // 201st character at the end removes the range 200–201 and puts the cursor at 200.
		     text_num.setText("还可输入"+String.valueOf(200-temp.length())+"字");
		     if (temp.length() > 200) {
		    	 s.delete(editStart - 1, editEnd);
		    	 int tempSelection = Math.min(editStart - 1, s.length());
                 edit_answer.setSelection(tempSelection);
			}
		  }
	};
}
