/*
 * Renders a list of chat messages as left or right bubbles and plays voice messages with a frame
 * animation on their icon. getView picks the right layout when the sender id equals the current
 * user and the left layout otherwise, then fills text, picture, voice bubble, date and time, and
 * wires the click handlers. A tap on a voice bubble goes through DownLoadVoidce, which finds the
 * local copy under external storage or downloads it, then PlayVoiceAnimation starts the shared
 * MediaPlayer and posts the icon animation. The fields holder, isPlayTopVoice, i and pre_position
 * are shared between the click path, the animation Runnable and stopPlay, so they must always
 * describe the bubble whose icon is currently animated.
 */
package com.privelix.entertainmentassistant.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ComutityPhoto;
import com.privelix.entertainmentassistant.data.MoreMessageListData;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class ChatAdapter extends BaseAdapter implements
		OnCompletionListener {
	/**
	 * Backing messages; getView reads it by position, and click handlers read it later by the
	 * captured index, so changes to the list are seen by handlers of rows already shown.
	 */
	private List<MoreMessageListData> list;
	private Context mContext;
	private int userid = 0;
	/**
	 * Mode flag: 1 hides sender names and turns off long-press on avatars, 9 makes a voice tap
	 * first stop playback in the two Chat4Star adapters.
	 */
	private int type = 0;
	/**
	 * Last row built for each side: view1 holds the right-side layout and view2 the left-side one,
	 * and getView returns whichever side it just filled.
	 */
	private View view1 = null;
	private View view2 = null;
	public MediaPlayer play = null;
	/**
	 * Position of the last voice bubble tapped, -1 until the first tap; a repeat tap on the same
	 * position toggles playback.
	 */
	public int pre_position = -1;

	private GetNameListener listener;
	public View v;
	public Handler mhandler = new Handler();
	/**
	 * True when the playing message came from someone else, which selects the voice_l frames
	 * instead of voice_* frames.
	 */
	private boolean isPlayTopVoice = false;
	/**
	 * Animation frame counter, cycled 1, 2, 3 by run.
	 */
	private int i = 1;

	/**
	 * Make only the first holder built for each side become holder, so stopPlay and DownLoadVoidce
	 * have an icon to reset before any tap.
	 */
	private boolean load_first_view2 = true;
	private boolean load_first_view1 = true;
	private AQuery aq;

	public ChatAdapter(Context cont,
			List<MoreMessageListData> adapterlist, int userid, int type,
			GetNameListener listener) {
		mContext = cont;
		list = adapterlist;
		this.userid = userid;
		aq = new AQuery(mContext);
		this.type = type;
		Log.e("list-->", list.size() + "");
		this.listener = listener;

	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return list != null && list.size() != 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null && list.size() != 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list != null && list.size() != 0 ? position : 0;
	}

	ViewHodler holder;
	public int position;

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHodler viewholder = null;
		// A new row is inflated unless convertView is the same view last returned for this side,
		// in which case its tagged holder is reused.
		if (list.get(index).getSend_id() == userid) {

			if (view1 == null || view1 != convertView) {
				view1 = convertView;
				viewholder = new ViewHodler();
				view1 = LayoutInflater.from(mContext).inflate(
						R.layout.chat_right, null);
				viewholder.tv_date = (TextView) view1
						.findViewById(R.id.chat_date_right);
				viewholder.img_head = (ImageView) view1
						.findViewById(R.id.chat_image_right);
				viewholder.tv_content = (TextView) view1
						.findViewById(R.id.chat_text_right);
				viewholder.tv_time = (TextView) view1
						.findViewById(R.id.chat_time_right);
				viewholder.img_pic = (ImageView) view1
						.findViewById(R.id.chat_img_right);
				viewholder.voice_img = (ImageView) view1
						.findViewById(R.id.chat_voice_img_right);
				viewholder.linearlayout_bg = (LinearLayout) view1
						.findViewById(R.id.chat_voice_bg_right);
				viewholder.voice_time = (TextView) view1
						.findViewById(R.id.chat_voice_time_right);
				if (load_first_view1) {
					holder = viewholder;
					load_first_view1 = false;
				}
				// The two sides use different tag keys, so a holder is only read back from the
				// layout it was created with.
				view1.setTag(R.id.tag_first, viewholder);
			} else {
				viewholder = (ViewHodler) view1.getTag(R.id.tag_first);
			}

		} else if (list.get(index).getSend_id() != userid) {
			if (view2 == null || view2 != convertView) {
				view2 = convertView;
				viewholder = new ViewHodler();
				view2 = LayoutInflater.from(mContext).inflate(
						R.layout.chat_left, null);
				viewholder.tv_date = (TextView) view2
						.findViewById(R.id.chat_date_left);
				viewholder.img_head = (ImageView) view2
						.findViewById(R.id.chat_image_left);
				viewholder.tv_name = (TextView) view2
						.findViewById(R.id.chat_name_left);
				viewholder.tv_content = (TextView) view2
						.findViewById(R.id.chat_text_left);
				viewholder.tv_time = (TextView) view2
						.findViewById(R.id.chat_time_left);
				viewholder.img_pic = (ImageView) view2
						.findViewById(R.id.chat_img_left);
				viewholder.voice_img = (ImageView) view2
						.findViewById(R.id.chat_voice_img_left);
				viewholder.linearlayout_bg = (LinearLayout) view2
						.findViewById(R.id.chat_voice_bg_left);
				viewholder.voice_time = (TextView) view2
						.findViewById(R.id.chat_voice_time_left);
				if (load_first_view2) {
					holder = viewholder;
					load_first_view2 = false;
				}
				view2.setTag(R.id.tag_second, viewholder);
			} else {
				viewholder = (ViewHodler) view2.getTag(R.id.tag_second);
			}
		}

		// tv_name exists only in the left layout, so it is touched only for messages not sent by
		// the user.
		if (list.get(index).getSend_id() != userid) {
			if (type == 1) {
				viewholder.tv_name.setVisibility(View.GONE);
			} else {
				viewholder.tv_name.setText(list.get(index).getName());
			}

		}
		// The tag carries the list position; DownLoadVoidce reads it back from the icon to know
		// which message was tapped.
		viewholder.voice_img.setTag(index);
		// 头像
		position = index;
		if (list.get(index).getIcon() != null
				&& !list.get(index).getIcon().equals("")) {
			// AQuery loads the avatar with memory and file caching and falls back to the head
			// drawable; an empty or null icon shows that drawable directly.
			aq.id(viewholder.img_head).image(
					Constant.URL_ImageLoad + list.get(index).getIcon(), true,
					true, 0, R.drawable.head);
		} else {
			aq.id(viewholder.img_head).image(R.drawable.head);
		}
		// Voice parts start hidden and are shown again only in the voice branch, since a reused
		// row may have shown a voice bubble before.
		viewholder.linearlayout_bg.setVisibility(View.GONE);
		viewholder.voice_time.setVisibility(View.GONE);
		// 聊天图片
		if (list.get(index).getPic_path() != null
				&& !list.get(index).getPic_path().equals("")) {
			viewholder.tv_content.setVisibility(View.GONE);
			viewholder.img_pic.setVisibility(View.VISIBLE);
			// Picture messages hide the text and load the picture with caching off, downsampled to
			// 150 px wide, falling back to br_pic.
			aq.id(viewholder.img_pic).image(
					Constant.URL_ImageLoad + list.get(index).getPic_path(),
					false, false, 150, R.drawable.br_pic);
		}
		else if (list.get(index).getPic_path() != null
				&& !list.get(index).getPic_path().equals("")) {
			viewholder.tv_content.setVisibility(View.VISIBLE);
			viewholder.img_pic.setVisibility(View.GONE);
			aq.id(viewholder.img_pic).image(
					Constant.URL_ImageLoad + list.get(index).getPic_path(),
					false, false, 150, R.drawable.br_pic);
		}
		// 聊天内容
		else if (list.get(index).getContext() != null
				&& !list.get(index).getContext().equals("")) {
			viewholder.tv_content.setVisibility(View.VISIBLE);
			viewholder.img_pic.setVisibility(View.GONE);
			viewholder.tv_content.setText(list.get(index).getContext());
		}
		// 聊天语音
		else if (list.get(index).getVoice_path() != null
				&& !list.get(index).getVoice_path().equals("")) {

			// Bubble width is 100 plus a per-second step of width/3/60 in integer steps, e.g.
			// width 1080 gives 1080/3=360, 360/60=6, so 30 s gives 100+6*30=280 px.
			int time = list.get(index).getVoice_seconds();
			int voicebg_width = 100;
			int full_background_width = MainActivity.width;
			// 最长60s的背景长度为：全屏宽度的1/3,频率=MainActivity.width/3/60
			int real_voicebg_width = voicebg_width + full_background_width
					/ 3 / 60 * time;
			viewholder.linearlayout_bg.setVisibility(View.VISIBLE);
			viewholder.voice_time.setVisibility(View.VISIBLE);
			viewholder.voice_time.setText(time + "\"");
			Log.e("bgwigth-->", "voicebg_width=" + voicebg_width
					+ "\nreal_voicebg_width" + real_voicebg_width);
			ViewGroup.LayoutParams params = viewholder.linearlayout_bg
					.getLayoutParams();
			params.width = real_voicebg_width;
			viewholder.linearlayout_bg.setLayoutParams(params);
			viewholder.img_pic.setVisibility(View.GONE);
			viewholder.tv_content.setVisibility(View.GONE);
		}
		// Keeps everything up to and including the first space as the day part; create_time must
		// contain a space, and a colon after it, or the substrings below throw.
		String date = list.get(index).getCreate_time()
				.substring(0, list.get(index).getCreate_time().indexOf(" ") + 1);
		if (list.get(index).isShowDate()) {
			viewholder.tv_date.setVisibility(View.VISIBLE);
			viewholder.tv_date.setText(date);
		} else {
			viewholder.tv_date.setVisibility(View.GONE);
		}
		// Takes from the first space up to the last colon, so a time written as hh:mm:ss shows as
		// " hh:mm" with its leading space.
		viewholder.tv_time.setText(list.get(index)
				.getCreate_time()
				.substring(
						list.get(index).getCreate_time()
								.indexOf(" "),
						list.get(index).getCreate_time()
								.lastIndexOf(":")));

		// Long-press on the text offers one Copy item that copies this message's text content.
		viewholder.tv_content.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(mContext)
						.setItems(new String[] { "复制" },
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Myinputtool
												.copyFromEditText(
														mContext,
														list.get(index)
																.getContext());
										return;
									}

								}).show();
				return true;
			}
		});
		viewholder.img_head.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Only messages from others can be passed to the listener, and not in mode 1.
				if (type != 1 && userid != list.get(index).getSend_id()) {
					listener.setAtPelple(list.get(index));
				}
				return true;
			}
		});

		viewholder.linearlayout_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DownLoadVoidce(v);
			}
		});
		viewholder.img_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转聊天图像
				Intent intent = new Intent(mContext, ComutityPhoto.class);
				intent.putExtra("icon", list.get(index).getPic_path());
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		});

		viewholder.img_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sender id 0 and the user's own id do not open a profile; others open
				// MyNewsActivity with type "others" and the sender id as query_id.
				if (list.get(index).getSend_id() != 0
						&& list.get(index).getSend_id() != userid) {
					Intent intent = new Intent(mContext, MyNewsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "others");
					bundle.putInt("query_id", list.get(index).getSend_id());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

			}
		});
		return list.get(index).getSend_id() == userid ? view1 : view2;
	}

	/**
	 * Reuses one MediaPlayer; reset returns it to the idle state required by setDataSource after
	 * any earlier playback. prepare is synchronous, so this blocks until the file is ready and
	 * throws on a bad path.
	 */
	public void PlayVoice(String voice_path) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		if (play == null) {
			play = new MediaPlayer();
		}
		play.reset();
		play.setDataSource(voice_path);
		play.prepare();
		play.start();
		play.setOnCompletionListener(this);

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Playback finished naturally: stop the animation and show the resting frame.
		stopPlay();
	}

	/**
	 * Handles a tap on a voice bubble; v must be the bubble layout whose first child is the voice
	 * icon tagged with its position.
	 */
	public void DownLoadVoidce(View v) {
		// 类型为9时，先停止Chat4Star上下两个列表中正在播放的语音
		if (type == 9) {
			// 头部列表正在播放则停止
			if (Chat4Star.adapter_top != null
					&& Chat4Star.adapter_top.play != null
					&& Chat4Star.adapter_top.play.isPlaying()) {
				Chat4Star.adapter_top.play.stop();
				Chat4Star.adapter_top.mhandler
						.removeCallbacks(Chat4Star.adapter_top.run);
				// The top adapter's icon is reset only when it was playing, while the bottom
				// adapter's icon is reset whenever it has a player.
				if (Chat4Star.adapter_top.isPlayTopVoice) {
					Chat4Star.adapter_top.holder.voice_img
							.setImageResource(R.drawable.voice_l3);
				} else {
					Chat4Star.adapter_top.holder.voice_img
							.setImageResource(R.drawable.voice_3);
				}
			}
			// 底部列表正在播放则停止，并恢复默认图片
			if (Chat4Star.adapter_bottom != null
					&& Chat4Star.adapter_bottom.play != null) {
				if (Chat4Star.adapter_bottom.play.isPlaying()) {
					Chat4Star.adapter_bottom.play.stop();
					Chat4Star.adapter_bottom.mhandler
							.removeCallbacks(Chat4Star.adapter_bottom.run);
				}
				if (Chat4Star.adapter_bottom.isPlayTopVoice) {
					Chat4Star.adapter_bottom.holder.voice_img
							.setImageResource(R.drawable.voice_l3);
				} else {
					Chat4Star.adapter_bottom.holder.voice_img
							.setImageResource(R.drawable.voice_3);
				}
			}
		}
		// 之前点击过语音，则将上一个图片置为默认的图片
		if (pre_position != -1) {
			if (isPlayTopVoice) {
				holder.voice_img.setImageResource(R.drawable.voice_l3);
			} else {
				holder.voice_img.setImageResource(R.drawable.voice_3);
			}
		}
		// Restart the animation from frame 1 for the new bubble.
		i = 1;
		LinearLayout l = (LinearLayout) v;
		// A fresh holder holding only the tapped icon; run and stopPlay only use voice_img.
		holder = new ViewHodler();
		holder.voice_img = (ImageView) l.getChildAt(0);
		final int p = (Integer) holder.voice_img.getTag();
		if (list.get(p).getSend_id() == userid) {
			isPlayTopVoice = false;
		} else if (list.get(p).getSend_id() != userid) {
			isPlayTopVoice = true;
		}
		File sd;
		sd = Environment.getExternalStorageDirectory();
		// 用户点击一次，先判断聊天本地语音文件是否存在，不存在先下载，否则直接播放
		String service_voice_path = list.get(p).getVoice_path();
		// File name from the last slash onward, keeping the slash; a path without a slash makes
		// substring throw.
		String service_voice_name = service_voice_path
				.substring(service_voice_path.lastIndexOf("/"),
						service_voice_path.length());
		String sd_voice_path = "/dance/voice/" + service_voice_name;

		final File target = new File(sd, sd_voice_path);
		// Same bubble with the file present toggles: stop when playing, otherwise play again.
		// Another bubble always plays.
		if (target.exists()) {
			if (pre_position == p) {
				if (play.isPlaying()) {
					stopPlay();
				} else {
					PlayVoiceAnimation(p);
				}
			} else {
				PlayVoiceAnimation(p);
			}
		} else {
			// Missing file is downloaded to the same target, and playback starts only when the
			// callback gets a non-null file; a failure just logs.
			aq.download(
					Constant.URL_ImageLoad + list.get(p).getVoice_path(),
					target, new AjaxCallback<File>() {
						@Override
						public void callback(String url, File object,
								AjaxStatus status) {
							// 文件下载成功后，再进行播放
							super.callback(url, object, status);
							if (object != null) {
								Log.e("suceess-->",
										"service_path=" + Constant.URL_ImageLoad
												+ list.get(p).getVoice_path());
								PlayVoiceAnimation(p);
							} else {
								Log.e("Failed-->", "fail");
							}
						}
					});

		}

		// Recorded even while a download is pending, so the next tap on this bubble counts as a
		// repeat.
		pre_position = p;
	}

	/**
	 * Removing pending callbacks first ensures only one animation loop runs. The loop is posted
	 * once playback has started.
	 */
	public void PlayVoiceAnimation(int index) {
		// 点击之前首先清除上一个Handle更新图像的任务
		mhandler.removeCallbacks(run);
		String ext = Environment.getExternalStorageDirectory() + "";
		String service_voice_path = list.get(index).getVoice_path();
		String service_voice_name = service_voice_path
				.substring(service_voice_path.lastIndexOf("/") + 1,
						service_voice_path.length());
		// Same location DownLoadVoidce checks, built here with the name after the last slash.
		String sd_voice_path = ext + "/dance/voice/" + service_voice_name;
		Log.e("sd_voice_path-->", sd_voice_path);
		File file = new File(sd_voice_path);
		if (file.exists()) {

			try {

				PlayVoice(sd_voice_path);
				// Posted right after start, so the first frame shows at once and then every 333
				// ms.
				mhandler.post(run);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				Log.e("tag-->", e.getMessage());
			} catch (SecurityException e) {
				e.printStackTrace();
				Log.e("tag-->", e.getMessage());
			} catch (IllegalStateException e) {
				e.printStackTrace();
				// String.valueOf guards against a null message from this exception.
				Log.e("tag-->", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("tag-->", e.getMessage());
			}
		} else {
			// Shows a message that the voice file does not exist.
			ShowMessage.show(mContext, "您播放的语音不存在");
		}
	}

	/**
	 * 语音播放动画
	 */
	public Runnable run = new Runnable() {

		@Override
		public void run() {

			// Shows frame i, voice_l* for others' messages and voice_* for the user's own, then
			// advances 1→2→3→1.
			switch (i) {
			case 1:
				if (isPlayTopVoice) {
					holder.voice_img.setImageResource(R.drawable.voice_l1);
				} else {
					holder.voice_img.setImageResource(R.drawable.voice_1);
				}
				break;
			case 2:
				if (isPlayTopVoice) {
					holder.voice_img.setImageResource(R.drawable.voice_l2);
				} else {
					holder.voice_img.setImageResource(R.drawable.voice_2);
				}
				break;
			case 3:
				if (isPlayTopVoice) {
					holder.voice_img.setImageResource(R.drawable.voice_l3);
				} else {
					holder.voice_img.setImageResource(R.drawable.voice_3);
				}
				break;
			default:
				break;
			}

			if (i == 3) {
				i = 1;
			} else {
				i = i + 1;
			}
			Log.e("i=", i + "");
			// Reposts itself with no end condition; only removeCallbacks in PlayVoiceAnimation,
			// stopPlay or DownLoadVoidce ends the loop.
			mhandler.postDelayed(run, 333);
		}
	};

	public void stopPlay() {
		// Stop the animation first so a pending frame cannot overwrite the resting frame set
		// below.
		mhandler.removeCallbacks(run);
		if (play != null && play.isPlaying()) {
			play.stop();
		}
		// Before any voice was played there is no icon to reset.
		if (holder == null) {
			return;
		}
		// Frame 3 is the resting image for both sides.
		if (isPlayTopVoice) {
			holder.voice_img.setImageResource(R.drawable.voice_l3);
		} else {
			holder.voice_img.setImageResource(R.drawable.voice_3);
		}
	}

	/**
	 * Holds one row's views; tv_name is set only for left-side rows, and holders built in
	 * DownLoadVoidce fill only voice_img.
	 */
	public class ViewHodler {
		TextView tv_date, tv_name, tv_content, tv_time, voice_time;
		ImageView img_head, img_pic, voice_img;
		LinearLayout linearlayout_bg;

	}

	/**
	 * 长按头像时@该用户
	 * 
	 */
	public static interface GetNameListener {

		/**
		 * @param o 被长按头像对应的聊天数据
		 */
		void setAtPelple(Object o);
	}
}
