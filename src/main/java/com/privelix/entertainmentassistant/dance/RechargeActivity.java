/*
 * Screen that lists purchasable bean packages and the user's current bean balance. onCreate reads
 * the user id from the "user_data" preferences, opens login when none is stored, and requests the
 * goods list through Protocol with this activity as listener. onAccessComplete caches a non-empty
 * response under "Rechargelist", or falls back to the cached copy, then parses the goods list and
 * balance. It shows the balance and attaches MyAdapter, which reads the listDataRecharge field on
 * every call. Each row's buy button opens Alipay with that package's price, and page visibility is
 * reported to MobclickAgent.
 */
package com.privelix.entertainmentassistant.dance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.RequestProtocol.Protocol;
import com.privelix.entertainmentassistant.RootActivity;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.data.ParseDataWay;
import com.privelix.entertainmentassistant.data.RechargeListData;
import com.privelix.entertainmentassistant.network.NetAccess;
import com.privelix.entertainmentassistant.user.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends RootActivity implements NetAccess.NetAccessListener {
	private SharedPreferences sp = null;
	private ArrayList<RechargeListData> listDataRecharge = new ArrayList<RechargeListData>();
	private Map<String, Object> map = new HashMap<String, Object>();
	private TextView text_yuledou;
	private ListView listview;
	private int bean = 0;
	private int result = 1;
	private int user_id;
	private MyAdapter myadapter;
	private AQuery aq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_list);
		TitleControler.init(this).setTitle("充值");
		TitleControler.init(this).hideRightButton();
		aq = new AQuery(this);
		myadapter = new MyAdapter();
		sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
		user_id = sp.getInt("user_id", 0);
		// Login is opened on top, but this activity keeps going and still sends the request with a
		// user id of 0.
		if(user_id == 0){
			Intent intent = new Intent(this, LoginActivity.class);				
			startActivity(intent);
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}
		listview = (ListView)findViewById(R.id.listView_recharge);
		text_yuledou = (TextView) findViewById(R.id.text_top_num);
		// The response arrives in onAccessComplete, because this activity is passed as the
		// listener.
		Protocol.getGoodList(this, this, user_id, "");
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("充值"); // 统计页面
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Uses the same page name as onPageStart in onResume, so the two calls pair up for the
		// page's visit.
		MobclickAgent.onPageEnd("充值");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishing here lets the slide-left-in and slide-right-out animations replace the
			// default back transition.
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAccessComplete(String url, String object, AjaxStatus status,
			String flag) {
		SharedPreferences.Editor editor;
		// An empty or null network response reuses the last stored list, so the screen can still
		// show data. If nothing was ever stored, an empty string is parsed.
		if (object != null && !object.equals("")) {
			editor = sp.edit();
			editor.putString("Rechargelist", object);
			editor.commit();
		} else {
			object = sp.getString("Rechargelist", "");
		}
		map = ParseDataWay.RechargeListDataProcess(object, flag);
		// The parser must put Integer values under "result" and "bean", or these unboxing casts
		// fail.
		result = (Integer) map.get("result");
		listDataRecharge = (ArrayList<RechargeListData>) map
				.get("goodlist");
		bean = (Integer) map.get("bean");
		text_yuledou.setText(new StringBuilder().append(bean).toString());
		// setAdapter is called again on each response instead of notifying a change. This works
		// because MyAdapter reads the listDataRecharge field directly.
		listview.setAdapter(myadapter);
		
	}

	class ViewHolder {
		ImageView imageicon;
		TextView textmoney;
		TextView textnum;
		Button btn_buy;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The field starts as an empty list, so before any response the list shows no rows.
			return listDataRecharge.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewhodler;
			if (convertView == null) {
				viewhodler = new ViewHolder();
				convertView = LayoutInflater.from(RechargeActivity.this)
						.inflate(R.layout.recharge_list_item, null);
				viewhodler.imageicon = (ImageView) convertView
						.findViewById(R.id.image_icon);
				viewhodler.textmoney = (TextView) convertView
						.findViewById(R.id.text_money);
				viewhodler.textnum = (TextView) convertView
						.findViewById(R.id.text_dou_num);
				viewhodler.btn_buy = (Button) convertView
						.findViewById(R.id.button_buy);
				convertView.setTag(viewhodler);
			} else
				viewhodler = (ViewHolder) convertView.getTag();
			
			// Retargets the activity's shared AQuery to this row's icon. The image is cached in
			// memory and on file with no downsampling (width 0), and falls back to the yuledouall
			// drawable.
			AQuery aqimage = aq.id(viewhodler.imageicon);
			aqimage.image(
					Constant.URL_ImageLoad
							+ listDataRecharge.get(position).getGoodsIcon(),
					true, true, 0, R.drawable.yuledouall);			
			viewhodler.textnum.setText(new StringBuilder().append(
					listDataRecharge.get(position).getName()).toString());
			viewhodler.textmoney .setText("￥"+ listDataRecharge.get(position).getPrice());
			// A new listener is set on every bind so that a recycled row's button uses its current
			// position.
			viewhodler.btn_buy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RechargeActivity.this, Alipay.class);
					// The price is passed to Alipay as a string extra under "money".
					intent.putExtra("money", String.valueOf(listDataRecharge.get(position).getPrice()));
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);					
				}
			});
			

			return convertView;
		}

	}
}
