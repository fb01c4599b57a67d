/*
 * Runs the music player screen. It drives PlayerService only through startService calls that carry
 * a "doPlayer" command, and it reads the service's static player, url_position, isPause and stop
 * fields to decide what to send. Opened with the "singer" interface, it takes the song list and
 * position from the intent and starts playback after a short delay; otherwise it reattaches to
 * whatever the service is doing and asks for lyrics. Views, the song list, the play mode and the
 * seek target sit in public static fields. The play mode and kept songs persist in the "user_data"
 * preferences, with kept songs stored both as a per-song flag and as a JSON array.
 */
package com.belderia.kuaishi.Music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.dance.TitleControler;
import com.privelix.entertainmentassistant.data.SingerMusicInfo;
import com.privelix.entertainmentassistant.util.Myinputtool;
import com.privelix.entertainmentassistant.util.ShowMessage;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, FlingGalleryView.OnScrollToScreenListener {
    private LinearLayout linear;
    private ImageButton image_left;
    /**
     * Static view references are overwritten by each onCreate, so they point at the views of the
     * newest instance.
     */
    public static ListView lrclistview;
    public static ImageView image_play, image_keep;
    private SharedPreferences sp = null;
    private ImageView image_Sequence, image_next, image_pro;
    public static ImageView image_banner;
    private TextView tv_player_lyric_info,tv_player_lyric_infos;
    public static TextView text_title, text_start, text_end, text_cache;
    /**
     * Static, so the song list outlives this activity; when the screen is not opened with
     * "singer", the list from an earlier launch is the one used for titles, keeps and bounds
     * checks.
     */
    public static List<SingerMusicInfo> list = new ArrayList<SingerMusicInfo>();
    /**
     * Working copy of the kept-songs JSON array, rebuilt from preferences on each keep change.
     */
    private ArrayList<SingerMusicInfo> music_keep_list = new ArrayList<SingerMusicInfo>();
    private LyricAdapter mLyricAdapter;
    private ViewGroup player_main_album, player_main_lyric;
    private AQuery aq;
    /**
     * One intent is reused for every command. Only doPlayer is reset each time, so earlier extras
     * such as url_position stay on it.
     */
    private Intent player_intent;
    private Bundle bundle;
    private int url_position;
    private String interfer;
    public static Activity music_act;
    private FlingGalleryView fgv_player_main;
    public static ListView mLrcListView;
    public static SeekBar seekbar;
    /**
     * Play mode from 0 to 3, mirrored from the music_pattern preference and changed only by
     * onCreate and the mode button.
     */
    public static int pattern;
    private CirclePageIndicatorView indicator;
    /**
     * Seek target from the last finished drag; the MOVE intent carries no position extra, and the
     * target is left here instead.
     */
    public static int seektime = 0;
    public static LyricLoadHelper mLyricLoadHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_music_activity);
        music_act = this;
        bundle = this.getIntent().getExtras();
        sp = getSharedPreferences("user_data", MODE_PRIVATE);
        TitleControler.init(this).setBackground(getResources().getColor(R.color.transparent));
        TitleControler.init(this).showMusicLikeButton();
        TitleControler.init(this).getRight().setOnClickListener(this);
        mLyricAdapter = new LyricAdapter(this);
        mLyricLoadHelper = new LyricLoadHelper();
        player_intent = new Intent(PlayMusicActivity.this, PlayerService.class);
        aq = new AQuery(this);
        indicator = (CirclePageIndicatorView) findViewById(R.id.circle_indicator);
        player_main_lyric = (ViewGroup) findViewById(R.id.player_main_lyric);
        player_main_album = (ViewGroup) findViewById(R.id.player_main_album);
        fgv_player_main = (FlingGalleryView) findViewById(R.id.fgv_player_main);
        linear = (LinearLayout) findViewById(R.id.layout);
        image_left = (ImageButton) findViewById(R.id.left);
        text_title = (TextView) findViewById(R.id.title);
        text_start = (TextView) findViewById(R.id.text_start);
        text_end = (TextView) findViewById(R.id.text_end);
        tv_player_lyric_info = (TextView) player_main_lyric.findViewById(R.id.tv_player_lyric_info);
        tv_player_lyric_infos = (TextView) player_main_album.findViewById(R.id.tv_player_lyric_infos);
        image_play = (ImageView) findViewById(R.id.image_ply);
        image_banner = (ImageView) player_main_album.findViewById(R.id.image_banner);
        image_pro = (ImageView) findViewById(R.id.image_pro);
        image_next = (ImageView) findViewById(R.id.image_next);
        mLrcListView = (ListView) player_main_lyric.findViewById(R.id.music_listview);
        lrclistview = (ListView) player_main_album.findViewById(R.id.main_listview);
        seekbar = (SeekBar) findViewById(R.id.seekBar_music);
        image_Sequence = (ImageView) findViewById(R.id.image_Sequence);
        image_keep = (ImageView) findViewById(R.id.image_keep);
        text_cache = (TextView) findViewById(R.id.text_cache);
        // The gallery has two screens, and operation() moves the indicator to whichever one is
        // showing.
        indicator.setTotalPage(2);
        indicator.setCurrentPage(0);
        linear.setBackgroundColor(getResources().getColor(R.color.transparent));
        fgv_player_main.setOnScrollToScreenListener(this);
        image_left.setOnClickListener(this);
        image_play.setOnClickListener(this);
        image_pro.setOnClickListener(this);
        image_next.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        image_Sequence.setOnClickListener(this);
        image_keep.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Integer division runs first, so the cover is a square of five sixths of the display
        // width, rounded down in steps of 6: a width of 1000 gives 166 * 5 = 830.
        lp.width = this.getWindowManager().getDefaultDisplay().getWidth() / 6 * 5;
        lp.height = this.getWindowManager().getDefaultDisplay().getWidth() / 6 * 5;
        image_banner.setLayoutParams(lp);
        mLyricLoadHelper.setLyricListener(mLyricListener);
        // Both lyric lists share one adapter, so a single notifyDataSetChanged refreshes both;
        // each list has its own empty-state text.
        mLrcListView.setAdapter(mLyricAdapter);
        mLrcListView.setEmptyView(tv_player_lyric_info);
        lrclistview.setAdapter(mLyricAdapter);
        lrclistview.setEmptyView(tv_player_lyric_infos);

        // Stored mode 0 to 3 picks the icon and the static pattern; any other stored value leaves
        // both as they were.
        if (sp.getInt("music_pattern", 0) == 0) {
            image_Sequence.setImageResource(R.drawable.music_around);
            pattern = 0;
        } else if (sp.getInt("music_pattern", 0) == 1) {
            image_Sequence.setImageResource(R.drawable.music_shun);
            pattern = 1;
        } else if (sp.getInt("music_pattern", 0) == 2) {
            image_Sequence.setImageResource(R.drawable.music_one);
            pattern = 2;
        } else if (sp.getInt("music_pattern", 0) == 3) {
            image_Sequence.setImageResource(R.drawable.music_around_one);
            pattern = 3;
        }
        interfer = bundle.getString("Interface");
        // Only the "singer" path replaces the static list and starts playback; any other launch
        // keeps the earlier list and leaves the title to onResume.
        if (interfer.equals("singer")) {
            url_position = bundle.getInt("url_position", 0);
            list = (List<SingerMusicInfo>) bundle.getSerializable("list");
            tv_player_lyric_infos.setText(list.get(url_position).getMusic_name() + "");
            text_title.setText(list.get(url_position).getMusic_name() + "");
            StartService();
        } else {
            // The service gets LOADLRC when a song is playing and PAUSELOADLRC when paused. Nothing
            // is sent when no player exists.
            if (PlayerService.player != null && PlayerService.player.isPlaying()) {
                player_intent.putExtra("doPlayer", PlayerService.LOADLRC);
                startService(player_intent);
            } else if (PlayerService.player != null && PlayerService.isPause) {
                player_intent.putExtra("doPlayer", PlayerService.PAUSELOADLRC);
                startService(player_intent);
            }
        }
    }

    private LyricLoadHelper.LyricListener mLyricListener = new LyricLoadHelper.LyricListener() {

        @Override
        public void onLyricLoaded(List<LyricSentence> sentences, int currentIndex) {
            // A null sentence list leaves the adapter showing the lyric it already had.
            if (sentences != null) {
                mLyricAdapter.setLyric(sentences);
                mLyricAdapter.setCurrentSentenceIndex(currentIndex);
                mLyricAdapter.notifyDataSetChanged();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onLyricSentenceChanged(int indexOfCurSentence) {
            mLyricAdapter.setCurrentSentenceIndex(indexOfCurSentence);
            mLyricAdapter.notifyDataSetChanged();
            // The lyric page centres the current line, while the album page's list scrolls one row
            // further, to index + 1; both scrolls take 500 ms.
            mLrcListView.smoothScrollToPositionFromTop(indexOfCurSentence, mLrcListView.getHeight() / 2, 500);
            lrclistview.smoothScrollToPositionFromTop(indexOfCurSentence + 1, lrclistview.getHeight() / 2, 500);
        }

    };

    @Override
    protected void onResume() {
        // The floating window service is stopped whenever this screen comes to the front.
        Intent i = new Intent(this, FloatService.class);
        stopService(i);
        // Under "singer" the title was set in onCreate. Otherwise title, cover and keep icon
        // follow the service's current position when the list holds it.
        if (!interfer.equals("singer") && PlayerService.url_position < list.size()) {
            KeepMusic(PlayerService.url_position);
        }
        super.onResume();
    }

    private void KeepMusic(int position) {
        text_title.setText(list.get(position).getMusic_name() + "");
        // Loads the cover with AQuery memory and file caching on, no target width, and music_pic
        // as the fallback image.
        aq.id(image_banner).image(Constant.URL_ImageLoad + list.get(position).getAlbum(), true, true, 0, R.drawable.music_pic);
        // The keep flag key is the music name followed by the music id, so the same pair always
        // maps to the same preference entry.
        String str_keep = list.get(position).getMusic_name() + list.get(position).getMusic_id();
        boolean is_music_keep = sp.getBoolean(str_keep, false);
        if (!is_music_keep) {
            image_keep.setImageResource(R.drawable.music_add);
        } else {
            image_keep.setImageResource(R.drawable.music_add_y);
        }
    }

    /**
     * Starts playback after 500 ms, with CREATE and the tapped position, and shows the cache
     * notice.
     */
    private void StartService() {
        // The Handler is created on the thread that calls StartService, here the main thread from
        // onCreate, so the runnable can touch text_cache.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                text_cache.setVisibility(View.VISIBLE);
                player_intent.putExtra("doPlayer", PlayerService.CREATE);
                // url_position is read when the runnable runs, 500 ms later, not when it is
                // posted.
                player_intent.putExtra("url_position", url_position);
                startService(player_intent);
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the kept-songs list opened from the right title button; when it
        // returns RESULT_OK, this player closes as well.
        if (resultCode == RESULT_OK && requestCode == 1) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

        // The checks are separate ifs, but a view has one id, so at most one block runs per click.
        if (v.getId() == R.id.right) {
            Intent intent = new Intent(PlayMusicActivity.this, MusicLikeListFragementActivity.class);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
        if (v.getId() == R.id.left) {
            finish();
            overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
        }
        if (v.getId() == R.id.image_Sequence) {
            // The mode cycles 0 → 1 → 2 → 3 → 0. Each step writes the preference with commit,
            // updates the static pattern and shows the new mode name; a stored value outside 0 to
            // 3 matches no branch, so the button does nothing.
            if (sp.getInt("music_pattern", 0) == 0) {
                image_Sequence.setImageResource(R.drawable.music_shun);
                sp.edit().putInt("music_pattern", 1).commit();
                pattern = 1;
                ShowMessage.show(PlayMusicActivity.this, "顺序播放");
            } else if (sp.getInt("music_pattern", 0) == 1) {
                image_Sequence.setImageResource(R.drawable.music_one);
                ShowMessage.show(PlayMusicActivity.this, "随机播放");
                sp.edit().putInt("music_pattern", 2).commit();
                pattern = 2;
            } else if (sp.getInt("music_pattern", 0) == 2) {
                image_Sequence.setImageResource(R.drawable.music_around_one);
                ShowMessage.show(PlayMusicActivity.this, "单曲循环");
                sp.edit().putInt("music_pattern", 3).commit();
                pattern = 3;
            } else if (sp.getInt("music_pattern", 0) == 3) {
                image_Sequence.setImageResource(R.drawable.music_around);
                ShowMessage.show(PlayMusicActivity.this, "列表循环");
                sp.edit().putInt("music_pattern", 0).commit();
                pattern = 0;
            }

        }
        if (v.getId() == R.id.image_keep) {
            // Keep state follows the service's current position, not the position this screen was
            // opened with; the flag flips and AddKeepOrRemoveKeep updates the JSON array to match.
            String str_keep = list.get(PlayerService.url_position).getMusic_name() + list.get(PlayerService.url_position).getMusic_id();
            boolean is_music_keep = sp.getBoolean(str_keep, false);
            if (!is_music_keep) {
                image_keep.setImageResource(R.drawable.music_add_y);
                sp.edit().putBoolean(str_keep, true).commit();
                AddKeepOrRemoveKeep(true);
            } else {
                image_keep.setImageResource(R.drawable.music_add);
                sp.edit().putBoolean(str_keep, false).commit();
                AddKeepOrRemoveKeep(false);
            }
        }
        if (v.getId() == R.id.image_ply) {
            // A playing player is paused, an existing idle one resumes, and with no player at all
            // playback is created from the first song with the cache notice shown.
            if (PlayerService.player != null && PlayerService.player.isPlaying()) {
                player_intent.putExtra("doPlayer", PlayerService.PAUSE);
                startService(player_intent);
                image_play.setImageResource(R.drawable.music_star_clicked);
            } else if (PlayerService.player != null) {
                player_intent.putExtra("doPlayer", PlayerService.PLAY);
                startService(player_intent);
                image_play.setImageResource(R.drawable.music_stop_clicked);
            } else if (PlayerService.player == null) {
                text_cache.setVisibility(View.VISIBLE);
                player_intent.putExtra("doPlayer", PlayerService.CREATE);
                player_intent.putExtra("url_position", 0);
                startService(player_intent);
            }
        }
        if (v.getId() == R.id.image_pro) {
            // The index is decremented before LAST is sent, so the new position is already in
            // place when the service receives it.
            if (PlayerService.url_position > 0) {
                text_cache.setVisibility(View.VISIBLE);
                PlayerService.url_position = PlayerService.url_position - 1;
                // Resetting the bar to 0 also moves the lyrics back through onProgressChanged.
                seekbar.setProgress(0);
                KeepMusic(PlayerService.url_position);
                player_intent.putExtra("doPlayer", PlayerService.LAST);
                startService(player_intent);
            } else if (PlayerService.url_position == 0) {
                Toast.makeText(this, "已经是第一首", Toast.LENGTH_SHORT).show();
            }
        }
        if (v.getId() == R.id.image_next) {
            // Example: with 5 songs, position 3 moves to 4, and at 4 the last-song toast shows. An
            // empty list makes the bound -1, so neither branch runs.
            if (PlayerService.url_position < list.size() - 1) {
                text_cache.setVisibility(View.VISIBLE);
                PlayerService.url_position = PlayerService.url_position + 1;
                seekbar.setProgress(0);
                KeepMusic(PlayerService.url_position);
                player_intent.putExtra("doPlayer", PlayerService.NEXT);
                startService(player_intent);
            } else if (PlayerService.url_position == list.size() - 1) {
                Toast.makeText(this, "已经是最后一首", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void AddKeepOrRemoveKeep(boolean Last_Intent) {
        // music_list holds the stored JSON array text; an empty store starts a new one-element
        // array holding the current song.
        String music_list = sp.getString("music_keep_list", ""), json_string;
        if (sp.getString("music_keep_list", "").equals("")) {
            json_string = "[" + JSON.toJSONString(list.get(PlayerService.url_position), true) + "]";
            sp.edit().putString("music_keep_list", json_string).commit();
        } else {
            // The stored array is parsed, changed by one entry, then written back whole as
            // pretty-printed JSON.
            music_keep_list = (ArrayList<SingerMusicInfo>) JSONObject.parseArray(music_list, SingerMusicInfo.class);
            if (Last_Intent) {
                music_keep_list.add(list.get(PlayerService.url_position));
            } else {
                // remove the kept entry that matches the current song
                SingerMusicInfo current = list.get(PlayerService.url_position);
                String current_key = current.getMusic_name() + "" + current.getMusic_id();
                // Only the first entry with the same name-plus-id key is removed, and the break
                // ends the loop before the shifted indices are visited.
                for (int i = 0; i < music_keep_list.size(); i++) {
                    SingerMusicInfo kept = music_keep_list.get(i);
                    if (current_key.equals(kept.getMusic_name() + "" + kept.getMusic_id())) {
                        music_keep_list.remove(i);
                        break;
                    }
                }
            }
            sp.edit().putString("music_keep_list", JSON.toJSONString(music_keep_list, true)).commit();
        }
    }

    public void operation(int whichScreen, int size) {
        indicator.setCurrentPage(whichScreen);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so the lyrics follow every progress change, including the
        // setProgress calls in onClick as well as drags.
        mLyricLoadHelper.notifyTime(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // While the service reports stop, a drag is not sent; the bar and the lyrics snap back to
        // 0 instead.
        if (!PlayerService.stop) {
            seektime = seekBar.getProgress();
            player_intent.putExtra("doPlayer", PlayerService.MOVE);
            startService(player_intent);
            mLyricLoadHelper.notifyTime(seekBar.getProgress());
            text_start.setText(Myinputtool.formatSecondTime(seekBar.getProgress()));
            // Secondary progress marks how far the stream is buffered: with buffering at 120 and a
            // drop at 150, the cache notice shows until playback catches up.
            if (seekbar.getSecondaryProgress() <= seektime) {
                text_cache.setVisibility(View.VISIBLE);
            }
        } else {
            seekBar.setProgress(0);
            mLyricLoadHelper.notifyTime(0);
        }

    }

}
