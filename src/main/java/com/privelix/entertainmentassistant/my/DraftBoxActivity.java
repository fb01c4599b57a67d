/*
 * Lists saved drafts of posts (flag "my_bbs") or of dynamics, and opens ComnutityEdit for the
 * tapped draft. init loads the drafts through SaveData into the static array, which other classes
 * can reach as DraftBoxActivity.array. onResume builds a DraftBoxAdapter over that array. The
 * right title button toggles an edit state that is passed to a fresh adapter, and row clicks are
 * disabled while editing.
 */
package com.privelix.entertainmentassistant.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.dance.ComnutityEdit;
import com.privelix.entertainmentassistant.dance.DraftBoxAdapter;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.util.SaveData;

import java.util.ArrayList;

//草稿箱页面
public class DraftBoxActivity extends Activity implements View.OnClickListener {

	private String title = "草稿箱";
	private Intent intent;
	private ListView listview;
	private SharedPreferences sp;
	/**
	 * Static, so it outlives this instance and is visible to other classes; init replaces it, and
	 * row clicks index into it by list position.
	 */
	public static JSONArray array = new JSONArray();
	private Context mcontxet;
	private String flag = "";
	private RelativeLayout relativelayout_draft;
	private DraftBoxAdapter adapter;
	/**
	 * 0 means browsing and 1 means editing; the title button flips it and each new adapter
	 * receives it.
	 */
	private int state = 0;
	private String righttext = "编辑";
	private View view;
	private ImageView imageview_dot;
	private ArrayList<String> arraylist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draftbox);
		init();
	}

	private void init() {
		this.mcontxet = this;
		this.flag = getIntent().getStringExtra("flag");
		view = LayoutInflater.from(this).inflate(R.layout.listview_draftbox_item, null);
		imageview_dot = (ImageView) view.findViewById(R.id.imageView_dot);

		TitleControler.init(this).setTitle(title);
		TitleControler.init(this).showTextview(righttext);
		TitleControler.init(this).getTextviewRight().setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listView_graftbox);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The reused list is cleared first so that the extras carry only this draft's
				// pictures; a missing "pictureurl" is treated as having no pictures.
				arraylist.clear();
				String data = array.getJSONObject(arg2).getString("content");
				JSONArray Piturearray = array.getJSONObject(arg2).getJSONArray("pictureurl");
				if (Piturearray == null) {
					Piturearray = new JSONArray();
				}
				for (int i = 0; i < Piturearray.size(); i++) {
					arraylist.add((String) Piturearray.get(i));
					Log.e("position-->", "position" + arg2 + "data-->" + Piturearray.get(i));
				}
				// Only "my_bbs" opens the editor in "bbs" mode; every other flag value uses
				// "mydamic".
				if (flag.equals("my_bbs")) {
					intent = new Intent(mcontxet, ComnutityEdit.class);
					intent.putExtra("type", "bbs");
				} else {
					intent = new Intent(mcontxet, ComnutityEdit.class);
					intent.putExtra("type", "mydamic");
				}

				intent.putStringArrayListExtra("arraylist", arraylist);
				intent.putExtra("content", data);
				intent.putExtra("flag", "DraftBoxActivity");
				// The draft's index in array is passed along with a marker naming this screen as
				// the source.
				intent.putExtra("position", arg2);
				startActivity(intent);

			}
		});

		relativelayout_draft = (RelativeLayout) findViewById(R.id.relativelayout_draft);
		if (flag.equals("my_bbs")) {
			array = SaveData.GetStringData(mcontxet, "my_bbs", "my_bbs_data");
		} else {
			array = SaveData.GetStringData(mcontxet, "my_dynamic", "my_dynamic_data");
		}

		// An empty store shows the empty panel and makes the edit button unclickable; a null array
		// falls through to the else branch.
		if (array != null && array.size() == 0) {
			relativelayout_draft.setVisibility(View.VISIBLE);
			TitleControler.init(this).getTextviewRight().setClickable(false);
		} else {
			TitleControler.init(this).getTextviewRight().setClickable(true);
			listview.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.textview_right:
			Log.e("right-->", "right");
			// Each press flips between the two states, swapping the button text and disabling row
			// clicks while editing, then rebuilds the adapter so the rows reflect the new state.
			if (state == 0) {
				state = 1;
				righttext = "完成";
				listview.setEnabled(false);
			} else if (state == 1) {
				state = 0;
				righttext = "编辑";
				listview.setEnabled(true);
			}
			TitleControler.init(this).showTextview(righttext);
			adapter = new DraftBoxAdapter(mcontxet, array, flag, state, listview);
			listview.setAdapter(adapter);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		if (flag.equals("my_bbs")) {
			MobclickAgent.onPageEnd("帖子草稿箱");
			MobclickAgent.onPause(this);
		} else if (flag.equals("my_dynamic")) {
			MobclickAgent.onPageEnd("动态草稿箱");
			MobclickAgent.onPause(this);
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// The adapter is rebuilt over the current static array and state on every resume; the
		// array itself is reloaded only in init.
		adapter = new DraftBoxAdapter(mcontxet, array, flag, state, listview);
		listview.setAdapter(adapter);
		// Analytics are reported only for "my_bbs" and "my_dynamic", matching the branches in
		// onPause.
		if (flag.equals("my_bbs")) {
			MobclickAgent.onPageStart("帖子草稿箱");
			MobclickAgent.onResume(this);
		} else if (flag.equals("my_dynamic")) {
			MobclickAgent.onPageStart("动态草稿箱");
			MobclickAgent.onResume(this);
		}

		super.onResume();
	}

}
