/*
 * Two-tab screen listing songs kept as JSON arrays in the "user_data" preferences: the play record
 * under "music_like_list" and the favourites under "music_keep_list". Each tab click rereads its
 * key, parses it into likemusic_list and builds a new MusicListAdapter over it. An empty string
 * instead shows the empty panel with a message for that tab. Tapping a row closes any open
 * PlayMusicActivity, stops PlayerService if music is playing, and opens a new player with the
 * current list and the tapped position.
 */
package com.belderia.kuaishi.Music;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.data.SingerMusicInfo;
import com.privelix.entertainmentassistant.util.Myinputtool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicLikeListFragementActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listview;
	private RadioButton radio_programlist, radio_programcomment;
	private ImageButton imagebutton_return;
	private TextView text_nodata;
	private LinearLayout linear_nodata;
	private RelativeLayout relative;
	private SharedPreferences sp = null;
	private String music_list;
	/**
	 * Replaced on every tab switch, so it always matches the rows on screen, and onItemClick
	 * passes it to the player.
	 */
	private List<SingerMusicInfo> likemusic_list = new ArrayList<SingerMusicInfo>();
	private MusicListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_like_list);
		// Both tabs read their JSON from this preferences file.
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		linear_nodata = (LinearLayout) findViewById(R.id.linearlayout_nodata);
		text_nodata = (TextView) findViewById(R.id.text_nodata);
		listview = (ListView) findViewById(R.id.music_fragment_listview);
		radio_programlist = (RadioButton) findViewById(R.id.radio_guide_programlist);
		radio_programcomment = (RadioButton) findViewById(R.id.radio_guide_programcomment);
		imagebutton_return = (ImageButton) findViewById(R.id.imagebutton_return);
		relative = (RelativeLayout) findViewById(R.id.relative_like);
		radio_programcomment.setOnClickListener(this);
		radio_programlist.setOnClickListener(this);
		imagebutton_return.setOnClickListener(this);
		text_nodata = (TextView) findViewById(R.id.text_nodata);
		linear_nodata = (LinearLayout) findViewById(R.id.linearlayout_nodata);
		listview = (ListView) findViewById(R.id.music_fragment_listview);
		listview.setOnItemClickListener(this);
		relative.setBackgroundColor(getResources().getColor(
				R.color.right_button_background));
		// The play record tab is the one shown on entry.
		initMusicList();
	}

	private void initMusicList() {
		// With "" as the default, a missing key and a stored empty string both lead to the empty
		// panel.
		music_list = sp.getString("music_like_list", "");
		text_nodata.setText("没有播放纪录");
		if (!music_list.equals("")) {
			linear_nodata.setVisibility(View.GONE);
			// Parses the stored string as a JSON array of SingerMusicInfo; the adapter gets true
			// here and false on the favourites tab.
			likemusic_list = (ArrayList<SingerMusicInfo>) JSONObject
					.parseArray(music_list, SingerMusicInfo.class);
			adapter = new MusicListAdapter(likemusic_list,
					MusicLikeListFragementActivity.this, linear_nodata, true);
			listview.setAdapter(adapter);
		} else {
			likemusic_list = new ArrayList<SingerMusicInfo>();
			// Removing the adapter keeps the other tab's rows from staying visible under the empty
			// panel.
			listview.setAdapter(null);
			linear_nodata.setVisibility(View.VISIBLE);
		}
	}

	private void initMusicLike() {
		music_list = sp.getString("music_keep_list", "");
		text_nodata.setText("没有收藏");
		if (!music_list.equals("")) {
			linear_nodata.setVisibility(View.GONE);
			likemusic_list = (ArrayList<SingerMusicInfo>) JSONObject
					.parseArray(music_list, SingerMusicInfo.class);
			adapter = new MusicListAdapter(likemusic_list,
					MusicLikeListFragementActivity.this, linear_nodata, false);
			listview.setAdapter(adapter);
		} else {
			likemusic_list = new ArrayList<SingerMusicInfo>();
			listview.setAdapter(null);
			linear_nodata.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.radio_guide_programlist) {
			initMusicList();
		}
		if (v.getId() == R.id.radio_guide_programcomment) {
			initMusicLike();
		}
		if (v.getId() == R.id.imagebutton_return) {
			MusicLikeListFragementActivity.this.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reports success to an activity that started this one for a result.
		setResult(RESULT_OK);
		// Finishing the static player reference and clearing it ensures that the player opened
		// below is the only one.
		if (PlayMusicActivity.music_act != null) {
			PlayMusicActivity.music_act.finish();
			PlayMusicActivity.music_act = null;
		}
		// The running playback service is stopped first so the new player starts its own playback.
		if (Myinputtool.isMusicWorked(this)) {
			Intent intent = new Intent(this, PlayerService.class);
			stopService(intent);
		}
		Intent intent = new Intent(this, PlayMusicActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Interface", "singer");
		// Example: tapping the third row sends url_position 2 with the whole list in "singer"
		// mode.
		bundle.putInt("url_position", position);
		// Works because likemusic_list is always an ArrayList from one of the two init methods,
		// and ArrayList is Serializable.
		bundle.putSerializable("list",
				(Serializable) likemusic_list);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

}
