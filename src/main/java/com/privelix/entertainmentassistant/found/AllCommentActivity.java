/*
 * Shows the paged reply list for one dynamic post, chosen by the "dynamic_id" extra. On create it
 * fills the list from a reply response cached in SharedPreferences under "comment" + dynamic_id.
 * Each onResume then asks the server for page 1 with the flag "Refresh". Pull-down refresh and
 * pull-up load-more both go through Protocol.getDynamicDetail, and responses come back to
 * onAccessComplete. There the flag and the returned page decide whether the list is replaced (page
 * 1, also re-cached) or extended. The index, page_size and total_size fields carry the server's
 * last paging state between these callbacks.
 */
package com.privelix.entertainmentassistant.found;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.dance.ReplyActivity;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.ReplylistData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 说说，全部评论页面
 *
 */

public class AllCommentActivity extends FragmentActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, NetAccess.NetAccessListener {
	private Context mContext;
	private PullToRefreshView mPullToRefreshView;// 下拉，刷新
	private ListView lv_comments;// 评论
	private RelativeLayout rl_reply;// 回复

	private List<ReplylistData> data=null;// 回复的类对象
	private Map<String, Object> map;// 解析返回的数据
	private AllCommentsAdapter adapter = null;// 适配器
	private String operate_type_getDynamicDetail = "getDynamicDetail";// 协议
	private SharedPreferences sp = null;

	private int dynamic_id = 0;// 动态ID
	private int result = 0x01;// 请求结果，0为成功
	private int index = 0x01;// 当前页码
	private int page_sum = 0x00;// 总页数
	/**
	 * Starts at 1 rather than 0, so the divisions in onFooterRefresh are defined before any
	 * response sets it.
	 */
	private int page_size = 1;// 每页条目数
	private int total_size = 0;// 总条目数

	private RelativeLayout rl_all_comment_friendsnews;// 内容区域
	private LinearLayout ll_processbar;// 加载动画

	// 动态点击跳转详情的资料
	private int getUser_id;
	private String getTimes, getContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// Defaults to 0 when the caller passes no id, and that id is then used for the cache key
		// and the requests.
		dynamic_id = getIntent().getIntExtra("dynamic_id", 0);
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		loadFirst();

	}

	/**
	 * 加载数据
	 */
	private void loadFirst() {
		initView();
		// An empty string means nothing is cached for this post yet, so the list stays empty until
		// the server answers.
		String comment = sp.getString("comment" + dynamic_id, "");
		if (!comment.equals("")) {
			map = ParseDataWay.replyDataProcessing(comment, "");
			// The parser's map is expected to hold these keys as Integer values; the page state
			// restored here is what onFooterRefresh builds on.
			result = (Integer) map.get("result");
			total_size = (Integer) map.get("total_size");
			page_size = (Integer) map.get("page_size");
			index = (Integer) map.get("index");
			if (result == 0x00) {
				List<ReplylistData> data_reply = (List<ReplylistData>) map.get("ReplylistData");
				if (data_reply != null && !data_reply.equals("")) {
					data = data_reply;
					adapter = new AllCommentsAdapter(AllCommentActivity.this, data_reply);
					lv_comments.setAdapter(adapter);
				}
			}
		}
	}

	private void initView() {
		mContext = AllCommentActivity.this;
		TitleControler.init(mContext).setTitle("全部评论");
		// The title bar's left view is routed to onClick, where R.id.left finishes the screen the
		// same way as the back key.
		TitleControler.init(mContext).getLeft().setOnClickListener(this);
		TitleControler.init(mContext).showBackButton();
		TitleControler.init(mContext).hideRightButton();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.comment_pull_refresh_view);
		lv_comments = (ListView) findViewById(R.id.list_comments_friendsnews);
		rl_reply = (RelativeLayout) findViewById(R.id.rl_reply_allcommend);
		rl_reply.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

		rl_all_comment_friendsnews = (RelativeLayout) findViewById(R.id.rl_all_comment_friendsnews);
		ll_processbar = (LinearLayout) findViewById(R.id.ll_progressbar_all_comment_friendsnews);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Stores the latest reply count so the calling screen can read it after this one
			// returns RESULT_OK (-1).
			sp.edit().putInt("news_reply_num", total_size).commit();
			setResult(-1);
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
			break;
		case R.id.rl_reply_allcommend:
			// After ReplyActivity closes, onResume reloads page 1, so a new reply shows up without
			// a manual refresh.
			Intent intent = new Intent(AllCommentActivity.this, ReplyActivity.class);
			intent.putExtra("type", "allcommend");
			intent.putExtra("dynamic_id", dynamic_id);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the loading overlay is up, the first back press only swaps it for the content
			// and does not finish the activity.
			if (ll_processbar.getVisibility() == View.VISIBLE) {
				ll_processbar.setVisibility(View.GONE);
				rl_all_comment_friendsnews.setVisibility(View.VISIBLE);
				return false;
			}
			sp.edit().putInt("news_reply_num", total_size).commit();
			setResult(-1);
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 上拉加载 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advances first, then rolls back if past the last page. Example: total_size 23, page_size
		// 10 gives 23 % 10 = 3 > 0, so page_sum = 3; from index 3 the next pull gives 4 > 3, so
		// index returns to 3 and "没有更多" is shown.
		index++;
		if (total_size % page_size > 0) {
			page_sum = total_size / page_size + 1;
		} else {
			page_sum = total_size / page_size;
		}
		if (index <= page_sum) {
			Protocol.getDynamicDetail(AllCommentActivity.this, AllCommentActivity.this, operate_type_getDynamicDetail, dynamic_id, index,
					"LoadMore");
		} else {
			index--;
			ShowMessage.show(AllCommentActivity.this, "没有更多");
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	/* 下拉刷新 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh always restarts paging from page 1.
		index = 1;
		Protocol.getDynamicDetail(AllCommentActivity.this, AllCommentActivity.this, operate_type_getDynamicDetail, dynamic_id, index, "Refresh");

	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {// 接口回调的方法
		if (flag.equals("LoadMore")) {// 刷新控件取消刷新状态
			mPullToRefreshView.onFooterRefreshComplete();
			// Rolls back the page advanced in onFooterRefresh; a successful response sets it
			// again from the server.
			index--;
		} else if (flag.equals("Refresh")) {// 刷新控件取消刷新状态
			mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
		}

		// On an empty or null body nothing else changes, and the loading overlay stays as it was.
		if (object == null || object.equals("")) {

		} else if (flag.equals("LoadMore") || flag.equals("Refresh")) {// 加载到数据则隐藏加载条，显示内容列表
			ll_processbar.setVisibility(View.GONE);
			rl_all_comment_friendsnews.setVisibility(View.VISIBLE);
			map = ParseDataWay.replyDataProcessing(object, flag);
			result = (Integer) map.get("result");
			if (result == 0x00) {// 获取数据成功
				total_size = (Integer) map.get("total_size");
				page_size = (Integer) map.get("page_size");
				// The page number is taken from the server, not from the local counter.
				index = (Integer) map.get("index");
				if (index == 0x01) {// 首次或刷新
					// Only a page-1 response is cached, which is the one loadFirst reads on the
					// next start.
					sp.edit().putString("comment" + dynamic_id, object).commit();
					data = (List<ReplylistData>) map.get("ReplylistData");
					if (data != null && !data.equals("")) {
						adapter = new AllCommentsAdapter(AllCommentActivity.this, data);
						lv_comments.setAdapter(adapter);
					}
				} else {// 加载
					// Before appending, any reply in the new page whose reply_id is already in
					// data is removed from the new page. This way, items that shift between pages
					// while paging are not shown twice.
					List<ReplylistData> list = (List<ReplylistData>) map.get("ReplylistData");
					if (list != null && list.size() != 0) {
						for (int i = 0; i < data.size(); i++) {
							for (int j = 0; j < list.size(); j++) {
								if (data.get(i).getReply_id() == list.get(j).getReply_id()) {
									list.remove(j);
									if (j > 0) {
										j--;
									} else {
										j = 0;
									}
									if (list.size() == 0) {
										break;
									}
								}
							}
						}
						for (int i = 0; i < list.size(); i++) {
							data.add(list.get(i));
						}
					}
					// Example: 10 shown rows plus 5 new ones gives data.size() 15, so
					// setSelection(10) scrolls to the first newly appended row.
					adapter = new AllCommentsAdapter(AllCommentActivity.this, data);
					lv_comments.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					lv_comments.setSelection(data.size() - list.size());
				}
			}
		} else if (flag.equals("reply")) {
			// This local result shadows the field, so the paging state is left untouched.
			int result = (Integer) (ParseDataWay.isSuccess(object, flag)).get("result");
			if (result == 0x00) {
				ShowMessage.show(AllCommentActivity.this, "发送成功！");
				Protocol.getDynamicDetail(AllCommentActivity.this, AllCommentActivity.this, operate_type_getDynamicDetail, dynamic_id, index, "Refresh");
			} else {
				ShowMessage.show(AllCommentActivity.this, "发送失败，请再试一次！");
			}
		}
	}

	public class ViewHolder {
		ImageView img_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
	}

	@Override
	protected void onPause() {
		// The page name is built from the extras that onResume reads.
		MobclickAgent.onPageStart("动态用户ID" + getUser_id + "发布时间" + getTimes + "动态前10个文字" + getContent);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume to build the analytics page name.
		getUser_id = getIntent().getIntExtra("user_id", 0);
		getTimes = getIntent().getStringExtra("time");
		getContent = getIntent().getStringExtra("content");
		MobclickAgent.onPageStart("动态用户ID" + getUser_id + "发布时间" + getTimes + "动态前10个文字" + getContent);
		MobclickAgent.onResume(this);
		// Every return to the screen reloads page 1. The content stays hidden behind the progress
		// bar until a non-empty "Refresh" or "LoadMore" response arrives.
		Protocol.getDynamicDetail(AllCommentActivity.this, AllCommentActivity.this, operate_type_getDynamicDetail, dynamic_id, 1, "Refresh");
		ll_processbar.setVisibility(View.VISIBLE);
		rl_all_comment_friendsnews.setVisibility(View.GONE);
	}
	
}
