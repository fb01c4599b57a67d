/*
 * Shows the signed-in user's attribute values as a spider-web chart with a total score label.
 * Creating the view inflates the layout, sizes the chart container and at once asks the server for
 * the user's attributes through Protocol.seePersonalScore, with this fragment as the listener. The
 * reply arrives in onAccessComplete, which parses it into the map and list fields. When there are
 * attributes, it rounds the largest value up to a multiple of five for the chart's maximum and
 * then configures and fills the chart. Without a stored user id no request is sent and the login
 * screen is opened instead.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.privelix.entertainmentassistant.user.LoginActivity;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.PersonalAttributeData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.SpiderWebChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalScoreFragment extends Fragment implements
        NetAccess.NetAccessListener {
    private SpiderWebChart mSpiderWebChart;
    private List<Integer> mlist = new ArrayList<Integer>();
    private Context mcontext;
    private int user_id;
    private TextView textview_score;
    private LinearLayout layout_contain;
    private Map<String, Object> map = new HashMap<String, Object>();
    private List<PersonalAttributeData> list = new ArrayList<PersonalAttributeData>();
    private View view;
    private SharedPreferences sp;
    private LinearLayout linearlayout_progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_personalscore, null);
        initView();
        return view;
    }

    private void initView() {
        mcontext = getActivity();
        sp = mcontext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        linearlayout_progress = (LinearLayout) view
                .findViewById(R.id.linearlayout_progress);
        linearlayout_progress.setVisibility(View.VISIBLE);
        textview_score = (TextView) view.findViewById(R.id.texView_score);
        mSpiderWebChart = (SpiderWebChart) view.findViewById(R.id.chartview);
        layout_contain = (LinearLayout) view
                .findViewById(R.id.linearlayout_contain);
        // The chart's own layout params object is reused: its height is set to MainActivity.width,
        // and the same object is then assigned to the container, so both get that height.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mSpiderWebChart
                .getLayoutParams();
        layout.height = MainActivity.width;
        layout_contain.setLayoutParams(layout);
        requestService();
    }

    private void initSpiderWebChart(int max, int score) {
        mSpiderWebChart.setLatitudeColor(getResources().getColor(R.color.white));
        mSpiderWebChart
                .setLongtitudeColor(getResources().getColor(R.color.white));
        mSpiderWebChart.setBackgroudColor(Color.GRAY);
        mSpiderWebChart.setLongtitudeNum(6);
        mSpiderWebChart.setLatitudeNum(5);
        mSpiderWebChart.setMax(max);
        textview_score.setText("属性积分:" + score);
        // 51 of 255 leaves the score label's background at 20% opacity.
        textview_score.getBackground().setAlpha(51);// 透明度0-255越大越不透明
        // getData reads the list field, so onAccessComplete must assign it before this method
        // runs.
        mSpiderWebChart.setData(getData(list));
    }

    /**
     * Returns the largest attribute value rounded up to the next multiple of five. For example,
     * values 12, 23 and 7 give 23, which becomes (23/5+1)*5 = 25, while a maximum of 20 stays 20.
     * The search starts from 0, so an empty list yields 0.
     */
    private int getMaxValue(List<PersonalAttributeData> list) {
        int max = 0;
        for (int i = 0; i < list.size(); i++) {
            int value = list.get(i).getValue();
            if (value > max) {
                max = value;
            }
        }
        if (max % 5 != 0) {
            max = (max / 5 + 1) * 5;
        }
        return max;
    }

    private void requestService() {
        // 0 is the default when no user id is saved, and it counts as signed out.
        user_id = sp.getInt("user_id", 0);
        if (user_id != 0) {
            Protocol.seePersonalScore(mcontext, this, user_id, "");
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Wraps every attribute in one inner list, so the chart receives exactly one data series whose
     * points keep the list's order.
     */
    private List<List<TitleValueEntity>> getData(List<PersonalAttributeData> list) {
        List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
        List<List<TitleValueEntity>> data = new ArrayList<List<TitleValueEntity>>();
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getName();
            int value = list.get(i).getValue();
            data1.add(new TitleValueEntity(name, value));
        }
        data.add(data1);
        return data;
    }

    @Override
    public void onAccessComplete(String url, String object, AjaxStatus status,
            String flag) {
        // The progress view is hidden before parsing, so it disappears whatever the reply holds. A
        // null map or an empty attribute list hides the chart, the label and the container.
        linearlayout_progress.setVisibility(View.GONE);
        map = ParseDataWay.parseSeePersonalAttributeData(object);
        if (map != null) {
            list = (List<PersonalAttributeData>) map.get("list");
            if (list.size() == 0) {
                mSpiderWebChart.setVisibility(View.GONE);
                textview_score.setVisibility(View.GONE);
                layout_contain.setVisibility(View.GONE);
            } else {
                // The total score comes from the parsed map as an Integer and is shown apart from
                // the attribute values.
                int score = (Integer) map.get("score");
                int max = getMaxValue(list);
                initSpiderWebChart(max, score);
                mSpiderWebChart.setVisibility(View.VISIBLE);
                textview_score.setVisibility(View.VISIBLE);
                layout_contain.setVisibility(View.VISIBLE);
            }
        } else {
            mSpiderWebChart.setVisibility(View.GONE);
            textview_score.setVisibility(View.GONE);
            layout_contain.setVisibility(View.GONE);
        }
    }
}
