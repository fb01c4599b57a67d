/*
 * Lists the user's private-message conversations with pull-down refresh and pull-up paging. On
 * view creation, a cached copy of the last successful first page is shown from SharedPreferences
 * if there is one; otherwise page 1 is requested behind a progress bar. Every request goes through
 * Protocol.getMessage and returns in onAccessComplete, where the flag decides whether the reply
 * replaces the list (Refresh, Refresh_first) or is appended to it (LoadMore). Each successful
 * reply updates total_size, page_size and index, which onFooterRefresh reads to decide whether
 * another page exists. onResume also requests page 1, so a cached list is replaced by fresh data
 * once the server replies.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.MessageData;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.PullToRefreshView;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateMessagesFragment extends Fragment implements
        View.OnClickListener, PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnHeaderRefreshListener,
        NetAccess.NetAccessListener {

    private View view;

    /**
     * Operation name and message type sent with every getMessage request.
     */
    private String operate_type_get_message = "get_message";
    private int type = 1;

    /**
     * index is the last page loaded, counting from 1. page_size and total_size come from the
     * server and stay 0 until a successful reply; page_sum is worked out from them in
     * onFooterRefresh.
     */
    private int result = 1, index = 1, page_size = 0, page_sum = 0;
    private int total_size = 0;
    /**
     * The adapter holds this same list object, so pages appended here show after adapter.update.
     */
    private List<MessageData> data;
    private int userid = 0;

    private PullToRefreshView mPullToRefreshView;
    private ListView lv_list;
    private RelativeLayout rl_nomessage;
    private LinearLayout ll_processbar;
    private PrivateMessageAdapter adapter = null;

    private Map<String, Object> map = null;

    private SharedPreferences sp = null;

    private TextView tv_nomessage;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        sp = this.getActivity().getSharedPreferences("user_data",
                Context.MODE_PRIVATE);
        userid = sp.getInt("user_id", 0);

        view = inflater.inflate(R.layout.fragment_messages, container, false);
        loadFirst();

        return view;
    }

    private void loadFirst() {
        initView();

        // The cache key includes the user id, so each account on the device has its own cached
        // first page.
        String data_privatemessages = sp.getString("privatemessages_" + userid,
                "");

        if (!data_privatemessages.equals("")) {
            map = new HashMap<String, Object>();
            // Cached data is parsed with an empty flag. Only a result of 0 builds the adapter; any
            // other result leaves the list empty.
            map = ParseDataWay.messageDataProcessing(data_privatemessages, "");
            int result = (Integer) map.get("result");
            switch (result) {
                case 0:
                    data = (List<MessageData>) map.get("message_list");
                    adapter = new PrivateMessageAdapter(getActivity(), data);
                    lv_list.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        } else {
            // Refresh_first marks the first load, which shows the progress bar and has no pull
            // header to complete.
            Protocol.getMessage(getActivity(), this, operate_type_get_message,
                    type, userid, 1, "Refresh_first");
            ll_processbar.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        rl_nomessage = (RelativeLayout) view
                .findViewById(R.id.nomessage_messages);
        tv_nomessage = (TextView) view
                .findViewById(R.id.text_nomessage_message);
        rl_nomessage.setVisibility(View.GONE);
        ll_processbar = (LinearLayout) view
                .findViewById(R.id.ll_progressbar_message);

        mPullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.messages_pull_refresh_view);
        lv_list = (ListView) view.findViewById(R.id.list_messages_my);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A header refresh restarts from page 1; the reply's index then overwrites this value.
        index = 1;
        Protocol.getMessage(getActivity(), this, operate_type_get_message,
                type, userid, 1, "Refresh");
        mPullToRefreshView.isPullUp(false);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // index is advanced before the check and rolled back when no page remains, so it still
        // names the last loaded page.
        index += 1;
        if (page_size == 0) {
            page_sum = 0;
        } else if (total_size % page_size > 0) {
            page_sum = total_size / page_size + 1;
        } else {
            page_sum = total_size / page_size;
        }

        if (index <= page_sum) {

            Protocol.getMessage(getActivity(), this,
                    operate_type_get_message, type, userid, index, "LoadMore");
        } else {
            index -= 1;
            ShowMessage.show(getActivity(), "没有更多");
            mPullToRefreshView.onFooterRefreshComplete();
            mPullToRefreshView.isPullUp(false);
        }
    }

    @Override
    public void onAccessComplete(String url, String object, AjaxStatus status,
            String flag) {

        // 结束下拉或上拉的刷新状态
        if (flag.equals("LoadMore")) {
            mPullToRefreshView.onFooterRefreshComplete();
        } else if (flag.equals("Refresh")) {
            mPullToRefreshView
                    .onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
        }

        // An empty or missing reply changes nothing beyond stopping the refresh indicator above.
        if (object == null || object.equals("")) {
            return;
        }
        if (flag.equals("Refresh") || flag.equals("Refresh_first")) {
            // 刷新第一页
            ll_processbar.setVisibility(View.GONE);
            map = ParseDataWay.messageDataProcessing(object, flag);
            // On result 0, the server's index, page_size and total_size replace the local paging
            // state.
            result = (Integer) map.get("result");
            switch (result) {
                case 0:
                    total_size = (Integer) map.get("total_size");
                    page_size = (Integer) map.get("page_size");
                    index = (Integer) map.get("index");
                    data = (List<MessageData>) map.get("message_list");
                    if (data != null && data.size() != 0) {
                        // Only a non-empty first page is cached, and it is stored as the raw
                        // response string so loadFirst can parse it the same way.
                        sp.edit().putString("privatemessages_" + userid, object)
                                .commit();
                        rl_nomessage.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                        adapter = new PrivateMessageAdapter(getActivity(), data);
                        lv_list.setAdapter(adapter);
                    } else {
                        rl_nomessage.setVisibility(View.VISIBLE);
                        tv_nomessage.setText(R.string.nomessage_privatemessage);
                        lv_list.setVisibility(View.GONE);
                    }
                    break;
                default:
                    // Any non-zero result shows the same no-message view as an empty list.
                    rl_nomessage.setVisibility(View.VISIBLE);
                    tv_nomessage.setText(R.string.nomessage_privatemessage);
                    lv_list.setVisibility(View.GONE);
                    break;
            }
        }
        if (flag.equals("LoadMore")) {
            // 加载更多
            map = ParseDataWay.messageDataProcessing(object, flag);
            result = (Integer) map.get("result");
            switch (result) {
                case 0:
                    total_size = (Integer) map.get("total_size");
                    page_size = (Integer) map.get("page_size");
                    index = (Integer) map.get("index");
                    List<MessageData> list = new ArrayList<MessageData>();
                    // The new page is appended to the list the adapter already holds, then update
                    // redraws the rows.
                    list = (List<MessageData>) map.get("message_list");
                    for (int i = 0; i < list.size(); i++) {
                        data.add(list.get(i));
                    }
                    adapter.update();
                    break;
                default:
                    // Keeps the loaded list and goes back to the last loaded page.
                    index -= 1;
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics open here and close under the same page name in onPause. Page 1 is
        // requested on every resume, so the list reloads after returning from another screen.
        MobclickAgent.onPageStart("私信");
        Protocol.getMessage(getActivity(), this, operate_type_get_message,
                type, userid, 1, "Refresh");
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("私信");
        super.onPause();
    }
}
