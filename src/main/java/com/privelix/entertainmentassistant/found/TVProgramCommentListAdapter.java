/*
 * Shows a list of TV program comments as rows, each with the author's avatar, name, rating, time,
 * text, like and reply counts, and lets the signed-in user like, reply to or delete comments.
 * getView fills each row from the shared list and attaches click handlers that either start the
 * login screen (when userId is 0) or call Protocol methods whose callbacks update the list and row
 * in place. After login, enterActivity stores the new user id. After a successful delete, the
 * comment is removed from the list and the owner is told through removeListItemlistener.
 */
package com.privelix.entertainmentassistant.found;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.ReplyActivity;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.TVProgramCommentListData;
import com.privelix.entertainmentassistant.my.MyNewsActivity;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.PublicMethods;
import com.privelix.entertainmentassistant.util.ShowMessage;
import com.privelix.entertainmentassistant.util.Singleton;

import com.privelix.entertainmentassistant.util.ChangePxToDp;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the comment rows, and also the login callback target that the like and reply
 * handlers register with Singleton.
 */
@SuppressWarnings("rawtypes")
public class TVProgramCommentListAdapter extends BaseAdapter implements Singleton.LoginSuccessListener {

	/**
	 * The list reference passed in by the caller, not a copy, so praise changes and removals made
	 * here are seen by whoever else holds it.
	 */
	private List<TVProgramCommentListData> list;
	private Context mContext;
	private AQuery aq;
	/**
	 * Every handler treats 0 as no signed-in user, which sends the user to login instead of
	 * calling the server.
	 */
	private int userId;
	/**
	 * Told after a successful delete so its owner can react to the shrunken list.
	 */
	private removeListItemlistener listener;

	public TVProgramCommentListAdapter(Context con,
			List<TVProgramCommentListData> data, int userid,
			removeListItemlistener listener) {
		mContext = con;
		list = data;
		aq = new AQuery(mContext);
		this.userId = userid;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return ((list != null && list.size() > 0) ? list.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty; otherwise position must be a valid index.
		return ((list != null && list.size() > 0) ? list.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return ((list != null && list.size() > 0) ? position : 0);
	}

	/**
	 * True when the list is null or empty.
	 */
	public boolean isNull() {
		return (getCount() == 0 ? true : false);
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// Views are recycled: a new row is inflated and its children looked up once, then the
		// holder is kept in the view's tag for reuse.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_program, null);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.img_head_item_program);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.text_name_item_program);
			holder.rb_appraisal = (RatingBar) convertView
					.findViewById(R.id.rb_appraisal_item_program);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.text_time_item_program);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.text_content_item_program);
			holder.img_reply = (ImageView) convertView
					.findViewById(R.id.img_reply_item_program);
			holder.img_prise = (ImageView) convertView
					.findViewById(R.id.img_zan_item_program);
			holder.tv_zan = (TextView) convertView
					.findViewById(R.id.tv_zan_item_program);
			holder.tv_reply = (TextView) convertView
					.findViewById(R.id.tv_reply_item_program);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.text_tvprogram_commentlist_edit);
			// On screens at least 720 wide, the rating bar gets a 5dp top padding, converted to
			// pixels for this context.
			if (MainActivity.width >= 720) {
				holder.rb_appraisal.setPadding(0, ChangePxToDp.dip2px(mContext,
						5.0F), 0, 0);
			}

			convertView.setTag(holder);
		} else {

			holder = (Viewholder) convertView.getTag();
		}
		// A final copy of the holder, so the asynchronous praise callback can update this row's
		// views.
		final Viewholder viewHolder = holder;
		// Is_praise 1 shows the liked icon and 0 the other icon; any other value leaves whatever
		// icon the recycled view already had.
		if (list.get(position).getIs_praise() == 1) {
			holder.img_prise.setImageResource(R.drawable.like);
		} else if (list.get(position).getIs_praise() == 0) {
			holder.img_prise.setImageResource(R.drawable.like_c);
		}
		// AQuery loads the avatar from the image base URL plus the user's icon path, with memory
		// and file caching on, and falls back to the head drawable.
		aq.id(holder.img_head).image(
				Constant.URL_ImageLoad + list.get(position).getUser_icon(),
				true, true, 0, R.drawable.head);
		holder.img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MyNewsActivity.class);
				Bundle bundle = new Bundle();
				// Tapping the avatar opens the profile screen, marked "my" when the comment's
				// author is the current user, else "others".
				if (list.get(position).getUser_id() == userId) {
					bundle.putString("type", "my");
				} else {
					bundle.putString("type", "others");
				}
				bundle.putInt("query_id", list.get(position).getUser_id());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		holder.tv_time.setText(Myinputtool.substring(list.get(position)
				.getCreate_time()));
		holder.tv_name.setText(list.get(position).getUser_name());
		holder.tv_content.setText(list.get(position).getContent());
		holder.rb_appraisal.setRating(PublicMethods.scoreRule(list
				.get(position).getScore()));
		// Counts of 10000 or more are shown in units of ten thousand with a suffix, e.g. 25000
		// becomes "2万+", and a zero count shows blank text; reply counts below use the same rule.
		int num_zan = 0;
		if (list.get(position).getPraise_num() == 0) {
			holder.tv_zan.setText("");
		} else {
			if (list.get(position).getPraise_num() / 10000 > 0) {
				num_zan = list.get(position).getPraise_num() / 10000;
				holder.tv_zan.setText((String.valueOf(num_zan)) + "万+");
			} else {
				holder.tv_zan.setText(String.valueOf(list.get(position)
						.getPraise_num()));
			}
		}
		if (list.get(position).getReply_num() == 0) {
			holder.tv_reply.setText("");
		} else {
			if (list.get(position).getReply_num() / 10000 > 0) {
				num_zan = list.get(position).getReply_num() / 10000;
				holder.tv_reply.setText((String.valueOf(num_zan)) + "万+");
			} else {
				holder.tv_reply.setText(String.valueOf(list.get(position)
						.getReply_num()));
			}
		}
		// The delete control appears only on the signed-in user's own comments; the userId != 0
		// check keeps it hidden when nobody is signed in.
		if (userId == list.get(position).getUser_id() && userId != 0) {

			holder.tv_delete.setVisibility(View.VISIBLE);
		} else {
			holder.tv_delete.setVisibility(View.GONE);
		}
		holder.img_prise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registers this adapter as the login listener before opening LoginActivity, so a
				// successful login reaches enterActivity and sets userId.
				if (userId == 0) {
					Singleton.getInstance().setLoginListener(
							TVProgramCommentListAdapter.this);
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("isCallback", true);
					intent.putExtra("flag", "reply");
					mContext.startActivity(intent);
				} else {

					Protocol.praiseTVProgramComment(mContext,
							new NetAccess.NetAccessListener() {

								@Override
								public void onAccessComplete(String url,
										String object, AjaxStatus status,
										String flag) {

									// A result of 0 means the server accepted the toggle; on any
									// other result the row is left as it was.
									Map<String, Object> map = ParseDataWay
											.isPraiseSuccess(object, flag);
									int result = (Integer) map.get("result");
									if (result == 0) {

										// Flips the local praise flag and icon to match the toggle
										// the server just applied.
										if (list.get(position).getIs_praise() == 0) {

											list.get(position).setIs_praise(1);
											viewHolder.img_prise
													.setImageResource(R.drawable.like);
										} else if (list.get(position)
												.getIs_praise() == 1) {
											list.get(position).setIs_praise(0);
											viewHolder.img_prise
													.setImageResource(R.drawable.like_c);
										}

										// Takes the new count from the server reply, not a local
										// +1/-1, then formats it with the same ten-thousand rule
										// as above.
										list.get(position).setPraise_num(
												(Integer) map
														.get("praise_num"));
										int num_zan = 0;
										if (list.get(position).getPraise_num() == 0) {
											viewHolder.tv_zan.setText("");
										} else {
											if (list.get(position)
													.getPraise_num() / 10000 > 0) {
												num_zan = list.get(position)
														.getPraise_num() / 10000;
												viewHolder.tv_zan
														.setText((String
																.valueOf(num_zan))
																+ "万+");
											} else {
												viewHolder.tv_zan.setText(String
														.valueOf(list
																.get(position)
																.getPraise_num()));
											}
										}
										// Redraws every visible row from the updated list, not
										// only the one that was tapped.
										TVProgramCommentListAdapter.this
												.notifyDataSetChanged();
									}
								}
							}, list.get(position).getContent_id(), userId, "");
				}
			}
		});

		holder.img_reply.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				if (userId == 0) {
					Singleton.getInstance().setLoginListener(
							TVProgramCommentListAdapter.this);
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("isCallback", true);
					intent.putExtra("flag", "reply");
					mContext.startActivity(intent);
				} else {
					// With no replies yet, the reply editor opens for a result with request code
					// 0; otherwise the reply list opens. Both casts need mContext to be an
					// Activity.
					int dynamic_id = list.get(position).getContent_id();
					if (list.get(position).getReply_num() == 0) {
						Intent intent = new Intent(mContext,
								ReplyActivity.class);
						intent.putExtra("type", "tvprogram");
						intent.putExtra("dynamic_id", dynamic_id);
						intent.putExtra("tvProgramCommentListData",
								(Serializable) list.get(position));
						((Activity) mContext).startActivityForResult(intent, 0);
						((Activity) mContext).overridePendingTransition(
								R.anim.right_in, R.anim.left_out);
					} else {

						Intent intent = new Intent(mContext,
								TVProgramReplyListActivity.class);
						intent.putExtra("tvProgramCommentListData",
								(Serializable) list.get(position));
						((Activity) mContext).startActivity(intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.right_in, R.anim.left_out);
					}
				}
			}
		});
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Asks for confirmation first; the delete request is sent only from the positive
				// button.
				new AlertDialog.Builder(mContext)
						.setTitle("操作提醒")
						.setMessage("确定删除吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Protocol.deleteTVProgramComment(
												mContext,
												new NetAccess.NetAccessListener() {

													@SuppressWarnings("unchecked")
													@Override
													public void onAccessComplete(
															String url,
															String object,
															AjaxStatus status,
															String flag) {

														Map<String, Object> map = ParseDataWay
																.isSuccess(
																		object,
																		flag);
														int result = (Integer) map
																.get("result");
														if (result == 0) {
															ShowMessage
																	.showOfShortTime(
																			mContext,
																			"删除成功");
															// On success the item is removed from the shared
															// list before the listener is told, so the owner
															// sees the new size.
															list.remove(position);
															removeItem(listener);
														} else {

															// On failure the server's message is shown in a
															// dialog.
															String message = (String) map
																	.get("message");
															if (message != null
																	&& message
																			.equals("")) {

															}
															new AlertDialog.Builder(
																	mContext)
																	.setTitle(
																			"操作提示")
																	.setMessage(
																			message)
																	.setPositiveButton(
																			"确定",
																			null)
																	.show();
														}
													}
												},
												list.get(position)
														.getContent_id(),
												userId, "");
									}
								}).setNegativeButton("取消", null).show();
			}
		});

		return convertView;
	}

	/**
	 * Passes the removal notice to the given listener; the delete callback passes the one given to
	 * the constructor.
	 */
	public void removeItem(removeListItemlistener listener) {
		listener.removeListItem();
	}

	/**
	 * Implemented by the adapter's owner to hear about comments removed by a successful delete.
	 */
	public interface removeListItemlistener {

		public void removeListItem();
	}

	/**
	 * Holds one row's child views, so getView does not repeat findViewById on recycled rows.
	 */
	public final class Viewholder {
		ImageView img_head, img_reply, img_prise;
		TextView tv_name, tv_time, tv_content, tv_zan, tv_reply, tv_delete;
		RatingBar rb_appraisal;
	}

	/**
	 * Login success callback from Singleton: stores the new user id, so later taps use it instead
	 * of sending the user to login again.
	 */
	@Override
	public void enterActivity(int user_id, String flag) {
		userId = user_id;
		if (flag != null && flag.equals("")) {

		}

	}
}
