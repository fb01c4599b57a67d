/*
 * Builds comment sections from the "list" entry of a supplied map, inflating one menu view per
 * comment group and one item view per comment into a caller's ViewGroup. Each item shows avatar,
 * nickname, shortened time, content, praise and reply counts, and gets click handlers that open
 * reply screens, toggle praise through a network request, or open a user page. Login state is the
 * "user_id" int in the "user_data" preferences, where 0 means logged out. addView can run more
 * than once because it clears the target group first; praise responses go to a listener made per
 * click, not to this class.
 */
package com.privelix.entertainmentassistant.dance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.CommentDilagActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.VideoImformationReviewData;
import com.privelix.entertainmentassistant.found.TVProgramReplyListActivity;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Comment implements NetAccess.NetAccessListener {
	private Context mcontext;
	private Activity mact;
	/**
	 * Replaced by the constructor argument; addView expects key "list" to hold a List of non-empty
	 * lists of review data.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private List<List<VideoImformationReviewData>> list;
	/**
	 * Index 0 labels a group whose first comment is hot, index 1 any other group.
	 */
	private String[] text_imformation = { "热门评论", "最新评论" };
	/**
	 * These view fields are reassigned for every item, so after addView they point at the last
	 * item built; the click handlers find their own views instead.
	 */
	private ImageView imageview_comment, imageview_praise;
	private TextView textview_comment, textview_praise;
	private LinearLayout linearlayout_comment, linearlayout_praise;
	private SharedPreferences sp;
	/**
	 * mflag 0 hides the group header's "more" text everywhere; any other value shows it on group 0
	 * only.
	 */
	private int user_id = 0, mflag, media_id;
	/**
	 * Shared by all items and praise responses; each item's text is set from it while that item is
	 * built, so later changes don't alter earlier items.
	 */
	private int praise_num = 0;
	private Singleton.LoginSuccessListener listen = null;

	public Comment(Context context, Map<String, Object> map1, Activity act,
			int flag, int mediaid) {
		mcontext = context;
		map = map1;
		mact = act;
		mflag = flag;
		media_id = mediaid;
		initView();
	}

	/**
	 * Same as the five-argument form, and also keeps listen for registration when a reply row is
	 * tapped.
	 */
	public Comment(Context context, Map<String, Object> map1, Activity act,
			int flag, int mediaid, Singleton.LoginSuccessListener listen) {
		mcontext = context;
		map = map1;
		mact = act;
		mflag = flag;
		media_id = mediaid;
		this.listen = listen;
		initView();
	}

	private void initView() {
		// Opened once here so every click handler reads the current login id from the same
		// preferences.
		sp = mcontext.getSharedPreferences("user_data", 0);
	}

	@SuppressWarnings("deprecation")
	public void addView(ViewGroup viewgrounp) {
		// Unchecked cast; a missing "list" entry makes the size() call below throw
		// NullPointerException.
		list = (List<List<VideoImformationReviewData>>) map.get("list");
		// Clearing first makes a repeated call rebuild the sections instead of appending
		// duplicates.
		viewgrounp.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// 加入评论list
			final List<VideoImformationReviewData> data = list.get(i);
			// 加入评论类型
			View view_menu = LayoutInflater.from(mcontext).inflate(
					R.layout.comment_menu, null);
			LinearLayout layout_contain = (LinearLayout) view_menu
					.findViewById(R.id.linearlayout_comment_contain);
			TextView textview = (TextView) view_menu
					.findViewById(R.id.text_pop_menu_bottom_name);
			// Example: mflag 1 with three groups shows the text for i = 0 and hides it for i = 1
			// and 2.
			if (mflag == 0) {
				textview.setVisibility(View.GONE);
			} else {
				if (i == 0) {
					textview.setVisibility(View.VISIBLE);
				} else {
					textview.setVisibility(View.GONE);
				}
			}
			TextView textview_menu = (TextView) view_menu
					.findViewById(R.id.textView_menu);
			// Reading element 0 means an empty group throws IndexOutOfBoundsException here.
			boolean is_hot = data.get(0).getIs_hot();
		
			if (is_hot) {
				textview_menu.setText(text_imformation[0]);
				textview_menu.setTextColor(mcontext.getResources().getColor(
						R.color.hot_comment));
			} else {
				textview_menu.setText(text_imformation[1]);
				textview_menu.setTextColor(mcontext.getResources().getColor(
						R.color.new_comment));
			}
			// 加入评论
			for (int j = 0; j < data.size(); j++) {
			// Final copy of j so the handlers below index this comment when clicked later.
			final int position = j;
				View view_item = LayoutInflater.from(mcontext).inflate(
						R.layout.comment_item, null);
				imageview_comment = (ImageView) view_item
						.findViewById(R.id.buttonHuifu);
				imageview_praise = (ImageView) view_item
						.findViewById(R.id.buttonDianzan);
				// 设置评论
				textview_comment = (TextView) view_item
						.findViewById(R.id.textHui);
				textview_praise = (TextView) view_item
						.findViewById(R.id.textDianzan);
				linearlayout_comment=(LinearLayout) view_item.findViewById(R.id.linear_huifu);
				linearlayout_praise=(LinearLayout) view_item.findViewById(R.id.linear_praise);
				ImageView img_icon = (ImageView) view_item
						.findViewById(R.id.coumutity_imageView_name);
				TextView textview_delete = (TextView) view_item
						.findViewById(R.id.text_delete);
				EmojiconTextView editext = (EmojiconTextView) view_item
						.findViewById(R.id.textViewMiddle);
				TextView textview_nickname = (TextView) view_item
						.findViewById(R.id.coumutity_textView_name);
				TextView textview_comment_time = (TextView) view_item
						.findViewById(R.id.coumutity_textView_time);
				textview_delete.setVisibility(View.INVISIBLE);
				String image_url = Constant.URL_ImageLoad
						+ data.get(j).getReply_icon();
				praise_num = data.get(j).getPraise_num();
				final int comment_num = data.get(j).getReply_num();
				final int is_praise = data.get(j).getIs_praise();
				String content = data.get(j).getReply_content();
				String nickname = data.get(j).getReply_name();
				String comment_time = data.get(j).getCreate_time();
				// Cuts a "year-month-day hour:minute:second" value down to "month-day hour:minute"
				// by dropping everything up to the first '-' and from the last ':'; a value
				// without ':' makes substring throw.
				if (comment_time != null && !comment_time.equals("")) {
					comment_time = comment_time.substring(
							comment_time.indexOf("-") + 1,
							comment_time.lastIndexOf(":"));
				}
				AQuery aq = new AQuery(img_icon);
				Bitmap bitmap = BitmapFactory.decodeResource(mcontext.getResources(),
						R.drawable.head);
				// id() first: it sets the load policy, which a fresh AQuery leaves unset for this call.
				aq.id(img_icon).image(image_url, true, true, 300, R.drawable.head, bitmap,
						AQuery.FADE_IN_NETWORK);
				if (content != null) {
					editext.setText(content);
				}
				if (nickname != null) {
					textview_nickname.setText(nickname);
					textview_nickname.setVisibility(View.VISIBLE);
				}
				if (comment_time != null) {
					textview_comment_time.setText(comment_time);
				}
				// Zero counts show as empty text rather than "0".
				if (praise_num == 0) {
					textview_praise.setText("");
				} else {
					textview_praise.setText(praise_num + "");
				}
				if (comment_num == 0) {
					textview_comment.setText("");
				} else {
					textview_comment.setText(comment_num + "");
				}
				// is_praise 0 shows like_c, any other value shows like; the praise handler keeps
				// the flag and icon in step.
				if(is_praise==0){
					imageview_praise.setImageResource(R.drawable.like_c);
				}else{
					imageview_praise.setImageResource(R.drawable.like);
				}
			//评论点击更多，进入评论对话框
				textview.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Set again for every item of the group, on the same header view; every
						// assignment carries the same media_id, so the last one behaves like the
						// rest.
						Intent intent = new Intent(mcontext,CommentDilagActivity.class);
						intent.putExtra("media_id", media_id);
						mcontext.startActivity(intent);
					}
				});	
				//评论条目点击事件，用于跳转
				linearlayout_comment.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Read at click time, so changes made to the data after building, such as
						// praise toggles, are seen.
						final int reply_id = data.get(position).getReply_id();
						int other_user_id = data.get(position).getUser_id();
						String content=data.get(position).getReply_content();
						String time=data.get(position).getCreate_time();
						String icon=data.get(position).getReply_icon();
						String reply_name=data.get(position).getReply_name();
						// Registers listen before leaving this screen; the five-argument constructor
						// has none and keeps the listener already registered.
						if (listen != null)
							Singleton.getInstance().setLoginListener(
									listen);
						// comment_num was captured when the item was built; with replies the reply
						// list opens with the comment's details, otherwise ReplyActivity opens
						// with the reply id as dynamic_id.
						if(comment_num>0){
							Intent intent = new Intent(mcontext, TVProgramReplyListActivity.class);
							intent.putExtra("reply_id", reply_id);
							intent.putExtra("type", "VideoImformation");
							intent.putExtra("user_id", other_user_id);
							intent.putExtra("time", Myinputtool.substring(time));
							intent.putExtra("content", content);//评论内容
							intent.putExtra("icon", icon);
							intent.putExtra("reply_name", reply_name);
							intent.putExtra("isCallback", true);
							mcontext.startActivity(intent);
							mact.overridePendingTransition(
									R.anim.right_in, R.anim.left_out);
						}else{
							Intent intent = new Intent(mcontext,ReplyActivity.class);
							intent.putExtra("dynamic_id", reply_id);
							intent.putExtra("type", "VideoImformation");
							intent.putExtra("isCallback", true);
							mcontext.startActivity(intent);
							mact.overridePendingTransition(
									R.anim.right_in, R.anim.left_out);
						}
					}
				});
				//点赞事件
				linearlayout_praise.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						final int reply_id = data.get(position).getReply_id();
						// Reread on each click, so logging in after the list was built takes
						// effect without rebuilding.
						user_id = sp.getInt("user_id", 0);
						// Captured before the request; the response handler uses it to pick the
						// toggle direction.
						final int is_praise = data.get(position).getIs_praise();
						// 点赞和评论父组件
						View v = (View) arg0.getParent();
						final TextView text = (TextView) v
								.findViewById(R.id.textDianzan);
						final ImageView image_praise = (ImageView) v
								.findViewById(R.id.buttonDianzan);
						if (user_id == 0) {
							Intent intent = new Intent(mcontext, LoginActivity.class);
							mcontext.startActivity(intent);
							mact.overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						} else {
							NetAccess.NetAccessListener listener = new NetAccess.NetAccessListener() {

								@Override
								public void onAccessComplete(String url,
										String object, AjaxStatus status,
										String flag) {
									// A null response is ignored with no message; result 0 means
									// success and anything else shows a failure toast.
									if (object != null) {
										JSONObject json = JSONObject
												.parseObject(object);
										int result = json.getIntValue("result");
										if (result == 0) {
											// The server's count replaces the local one; example:
											// a response with praise_num 5 shows "5", and 0 shows
											// empty text.
											praise_num = json
													.getIntValue("praise_num");
											// Toggle: flag 1 becomes 0 with like_c, flag 0 becomes
											// 1 with like, so the next click reverses it.
											if (is_praise == 1) {
												data.get(position)
														.setIs_praise(0);
												image_praise
														.setImageResource(R.drawable.like_c);// 点击未亮，再次点击变亮
											} else {
												data.get(position)
														.setIs_praise(1);
												image_praise
														.setImageResource(R.drawable.like);
											}
											if (praise_num == 0) {
												text.setText("");
											} else {
												text.setText(praise_num + "");
											}

										} else {
											ShowMessage.show(mcontext, "点赞失败");
										}
									}
								}

							};
							// The request carries the comment's reply id, the logged-in user id,
							// type 6 and an empty string; the result arrives in the listener
							// above.
							Protocol.praise(mcontext, listener, reply_id,
									user_id, 6, "");
						}
					}
				});
				/*头像点击事件，进入用户主页*/
				img_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						user_id = sp.getInt("user_id", 0);
						if (user_id == 0) {
							Intent intent = new Intent(mcontext, LoginActivity.class);
							// Set before the login screen opens; unlike the other login paths, no
							// transition animation follows here.
							Constant.WhereEnterLogin = "comment";
							mcontext.startActivity(intent);
						} else {
							Intent intent = new Intent(mcontext, MyNewsActivity.class);
							Bundle bundle = new Bundle();
							// The page opens as "others" for another user's comment and as "my"
							// for one's own; query_id is the commenter's id in both cases.
							if (data.get(position).getUser_id() != user_id) {
								bundle.putString("type", "others");
							} else {
								bundle.putString("type", "my");
							}
							bundle.putInt("query_id", data.get(position)
									.getUser_id());
							intent.putExtras(bundle);
							mcontext.startActivity(intent);
							mact.overridePendingTransition(R.anim.right_in,
									R.anim.left_out);
						}
					}
				});
				
				layout_contain.addView(view_item);
			}
				// The group view is added only after all its items are in its container.
				viewgrounp.addView(view_menu);
		}
	}

	/**
	 * Left empty; praise results are handled by the listener created in each praise click.
	 */
	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {

	}
}
