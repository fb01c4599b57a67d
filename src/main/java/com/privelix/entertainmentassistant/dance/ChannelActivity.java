package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.MainActivity;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ChannelData;
import com.privelix.entertainmentassistant.data.ChannelDatacomplete;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道订制: the home tabs in their order ("我的频道") and the other channels of the server's menu
 * ("更多频道"). A tap on ↑ moves a channel up, on ✕ removes it (fixed channels, is_fixed 1,
 * cannot be removed), a tap on a further channel adds it at the end. 完成 saves: the list goes to
 * the static completelist, which FristFragment applies in onResume when
 * Constant.MainActivityFinish is "sucess", to prefs "userChannelList" (the array FristFragment
 * reads when logged out) and, when logged in, to the server; then the main screen is started
 * anew, so that each tab gets its own page. Back leaves without saving.
 */
public class ChannelActivity extends RootActivity implements View.OnClickListener {
	/**
	 * The saved channel list, read by FristFragment.
	 */
	public static List<ChannelDatacomplete> completelist = new ArrayList<ChannelDatacomplete>();

	private List<ChannelDatacomplete> mylist = new ArrayList<ChannelDatacomplete>();
	private List<ChannelDatacomplete> morelist = new ArrayList<ChannelDatacomplete>();
	private LinearLayout linear_mychannel, linear_morechannel;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		TitleControler.init(this).setTitle("频道订制");
		TitleControler.init(this).showTextview("完成");
		TitleControler.init(this).getTextviewRight().setOnClickListener(this);
		linear_mychannel = (LinearLayout) findViewById(R.id.linear_mychannel);
		linear_morechannel = (LinearLayout) findViewById(R.id.linear_morechannel);
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);

		// All channels: the menu_list of the server configuration.
		String data = Constant.Channeldata;
		if (data == null || data.equals("")) {
			data = sp.getString("channel_menu_list", "");
		}
		List<ChannelData> all = new ArrayList<ChannelData>();
		if (!data.equals("")) {
			all = JSON.parseArray(data, ChannelData.class);
		}
		// The user's channels are the tabs shown now, in their order.
		FristFragment home = FristFragment.context;
		if (FristFragment.CONTENT != null && home != null && home.menu_type != null) {
			for (int i = 0; i < FristFragment.CONTENT.length; i++) {
				ChannelData known = find(all, FristFragment.CONTENT[i]);
				mylist.add(new ChannelDatacomplete(home.menu_type[i], FristFragment.CONTENT[i],
						home.sub_menu_id[i], known == null ? 0 : known.getIs_fixed()));
			}
		}
		for (ChannelData channel : all) {
			if (indexOf(mylist, channel.getMenu()) < 0) {
				morelist.add(new ChannelDatacomplete(channel.getMenu_type(), channel.getMenu(),
						channel.getSub_menu_id(), channel.getIs_fixed()));
			}
		}
		showLists();
	}

	private static ChannelData find(List<ChannelData> list, String menu) {
		for (ChannelData channel : list) {
			if (channel.getMenu().equals(menu)) {
				return channel;
			}
		}
		return null;
	}

	private static int indexOf(List<ChannelDatacomplete> list, String menu) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getMenu().equals(menu)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Rebuilds both lists. Each row is the channel name followed by its action texts.
	 */
	private void showLists() {
		linear_mychannel.removeAllViews();
		for (int i = 0; i < mylist.size(); i++) {
			final int position = i;
			ChannelDatacomplete channel = mylist.get(i);
			LinearLayout row = newRow(channel.getMenu());
			if (i > 0) {
				newAction(row, "↑").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mylist.add(position - 1, mylist.remove(position));
						showLists();
					}
				});
			}
			if (channel.getIs_fixed() != 1) {
				newAction(row, "✕").setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						morelist.add(mylist.remove(position));
						showLists();
					}
				});
			}
			linear_mychannel.addView(row);
		}
		linear_morechannel.removeAllViews();
		for (int i = 0; i < morelist.size(); i++) {
			final int position = i;
			LinearLayout row = newRow(morelist.get(i).getMenu());
			newAction(row, "+").setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mylist.add(morelist.remove(position));
					showLists();
				}
			});
			linear_morechannel.addView(row);
		}
	}

	private LinearLayout newRow(String name) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int padding = dip(10);
		row.setPadding(padding, padding, padding, padding);
		TextView text = new TextView(this);
		text.setText(name);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	private TextView newAction(LinearLayout row, String label) {
		TextView action = new TextView(this);
		action.setText(label);
		action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		action.setGravity(Gravity.CENTER);
		row.addView(action, new LinearLayout.LayoutParams(dip(44), dip(32)));
		return action;
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		if (mylist.size() == 0) {
			ShowMessage.show(this, "请至少保留一个频道");
			return;
		}
		completelist = new ArrayList<ChannelDatacomplete>(mylist);
		String json = JSON.toJSONString(completelist);
		sp.edit().putString("userChannelList", json).commit();
		int user_id = sp.getInt("user_id", 0);
		if (user_id != 0) {
			Protocol.ChannelComplete(this, new NetAccess.NetAccessListener() {
				@Override
				public void onAccessComplete(String url, String object, AjaxStatus status, String flag) {
				}
			}, json, user_id);
		}
		Constant.MainActivityFinish = "sucess";
		startActivity(new Intent(this, MainActivity.class));
		MainActivity.act.finish();
		finish();
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
	}
}
