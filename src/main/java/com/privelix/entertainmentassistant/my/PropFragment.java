/*
 * Shows the signed-in user's props in a list. Creating the view shows a progress indicator. When a
 * user id is stored it requests the prop list through Protocol.seeTool, with this fragment as
 * listener; with no stored id it opens the login screen and requests nothing. onAccessComplete
 * hides the indicator, parses the reply into the list field and installs a new
 * PropFragmentAdapter, which also receives the user id and this fragment.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.PropFragmentData;
import com.privelix.entertainmentassistant.network.NetAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropFragment extends Fragment implements NetAccess.NetAccessListener {
    private View view;
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Starts as an empty list, so the adapter gets an empty list if the first reply does not
     * parse.
     */
    private List<PropFragmentData> list = new ArrayList<PropFragmentData>();
    private PropFragmentAdapter adapter;
    private ListView listview;
    private Context mcontext;
    private SharedPreferences sp;
    private int user_id;
    private RelativeLayout relativelayout;
    private LinearLayout linearlayout_progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_prop,
                null);
        initView();
        return view;
    }

    private void initView() {
        mcontext = getActivity();
        sp = mcontext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        linearlayout_progress = (LinearLayout) view
                .findViewById(R.id.linearlayout_progress);
        linearlayout_progress.setVisibility(View.VISIBLE);
        relativelayout = (RelativeLayout) view
                .findViewById(R.id.relativelayout_tip);
        listview = (ListView) view.findViewById(R.id.listview);
        requestService();
    }

    private void requestService() {
        // 0 is the default when no user id is saved, and it counts as signed out.
        user_id = sp.getInt("user_id", 0);
        if (user_id != 0) {
            Protocol.seeTool(mcontext, this, user_id, "");
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onAccessComplete(String url, String object, AjaxStatus status,
            String flag) {
        linearlayout_progress.setVisibility(View.GONE);
        map = ParseDataWay.parseSeeToolData(object);
        // A null map leaves list unchanged and the no-props tip hidden; only a parsed empty list
        // shows the tip.
        if (map != null) {
            list = (List<PropFragmentData>) map.get("list");
            if (list.size() == 0) {
                relativelayout.setVisibility(View.VISIBLE);
            }
        }
        // The adapter is replaced on every reply, including the empty and unparsed cases.
        adapter = new PropFragmentAdapter(getActivity(), list, user_id, this);
        listview.setAdapter(adapter);
    }

}
