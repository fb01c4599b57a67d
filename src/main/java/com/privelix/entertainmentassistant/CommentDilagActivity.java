/*
 * Runs a full-width comment box along the bottom of the screen for the media id given in the
 * "media_id" extra, with an emoji panel that takes turns with the soft keyboard. Publishing calls
 * Protocol.RequestWriteCommentData only when the "user_data" preferences hold a non-zero user_id.
 * Otherwise it stores a marker in Constant.WhereEnterLogin and opens LoginActivity, and onResume
 * sends the saved text once that marker and a logged-in id are both present.
 */
package com.privelix.entertainmentassistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.PlayVideoActivity;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

public class CommentDilagActivity extends FragmentActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	private EmojiconEditText Emo_text;// 评论的编辑表情控件
	private LinearLayout layout_face;// 表情面板
	private LinearLayout plavideo_layout;
	/**
	 * Text read by the last publish click. onResume sends this saved value after a login and does
	 * not reread the field.
	 */
	private String content;
	private int media_id;
	private Context mcontext;
	/**
	 * True while the emoji panel is shown. Every place that changes layout_face visibility updates
	 * it in step.
	 */
	private boolean faceisinviable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commentdialog);

		// 获取屏幕尺寸
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// A factor of 1.0 keeps the full screen width, and bottom gravity turns the window into a
		// strip along the bottom edge.
		p.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM);

		initView();
	}

	private void initView() {
		mcontext = this;
		media_id = getIntent().getIntExtra("media_id", 0);
		layout_face = (LinearLayout) findViewById(R.id.chart_linear);
		Emo_text = (EmojiconEditText) findViewById(R.id.chart_editTextAnswer);

		ImageView image = (ImageView) findViewById(R.id.chart_buttonBiaoqing);

		// Tapping the text field hides the emoji panel and resets the flag, so the next
		// emoji-button tap opens the panel again.
		Emo_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				layout_face.setVisibility(View.GONE);
				faceisinviable = false;
			}
		});
		Button btn_pulish = (Button) findViewById(R.id.chart_buttonAnswer);
		Log.e("btn_pulish", "btn_pulish.height=" + btn_pulish.getHeight());
		Emo_text.setMinHeight(btn_pulish.getHeight());

		btn_pulish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A user_id of 0, which is also the default when the key is absent, counts as not
				// logged in.
				int user_id = mcontext.getSharedPreferences("user_data",
						Context.MODE_PRIVATE).getInt("user_id", 0);
				content = Emo_text.getText().toString();

				// The empty check below runs on the result of Myinputtool.replaceBlack, not on the
				// raw field text.
				content = Myinputtool.replaceBlack(content);

				if (!content.equals("")) {

					if (user_id == 0) {
						// The marker tells onResume, on return from LoginActivity, that this
						// comment is still waiting to be sent. This activity is not finished
						// meanwhile.
						Constant.WhereEnterLogin = "PlayVideoActivity:comment";
						Intent intent = new Intent(mcontext, LoginActivity.class);
						startActivity(intent);

					} else {
						Protocol.RequestWriteCommentData(mcontext,
								PlayVideoActivity.act, user_id, media_id,
								content, 1, "write_comment");
						Log.e("media_id-->", "" + media_id);
						Myinputtool.HideKeyboard(arg0);
						CommentDilagActivity.this.finish();
					}

				} else {
					ShowMessage.show(mcontext, "评论内容不能为空，请输入评论内容");
				}

			}
		});

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If the panel is open, it closes and the keyboard is shown. If it is closed, it
				// opens and the keyboard is hidden, so only one of the two is up at a time.
				if (faceisinviable) {
					layout_face.setVisibility(View.GONE);
					faceisinviable = false;
					Myinputtool.ShowKeyboard(arg0);
				} else {
					layout_face.setVisibility(View.VISIBLE);
					faceisinviable = true;
					Myinputtool.HideKeyboard(arg0);
				}

			}

		});

	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(Emo_text);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(Emo_text, emojicon);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int user_id = mcontext.getSharedPreferences("user_data",
				Context.MODE_PRIVATE).getInt("user_id", 0);
		// Example: a publish click with user_id 0 and text "hi" sets the marker and opens login.
		// After a login that stores user_id 42, this resume sends "hi" for media_id, clears the
		// marker so later resumes send nothing, and closes the dialog.
		if (Constant.WhereEnterLogin.equals("PlayVideoActivity:comment")
				&& user_id != 0) {
			Protocol.RequestWriteCommentData(mcontext, PlayVideoActivity.act,
					user_id, media_id, content, 1, "write_comment");
			Constant.WhereEnterLogin = "";
			CommentDilagActivity.this.finish();

		}
	}
}
