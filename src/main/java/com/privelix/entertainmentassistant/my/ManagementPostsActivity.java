/*
 * Hosts the post list fragment MyReleaseFragement in a container and sets the title according to
 * whether the intent gave a user_id. The title's right button opens the draft box. Umeng page
 * timing for the posts page starts in onResume and ends in onPause.
 */
package com.privelix.entertainmentassistant.my;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.privelix.entertainmentassistant.dance.TitleControler;

public class ManagementPostsActivity extends FragmentActivity implements View.OnClickListener {

	private int userid;
	private int user_id;
	private FragmentTransaction Ftransaction;
	private Fragment myReleaseFragement;
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mangementpost);
		init();
	}

	private void init() {
		// 0, the default when the extra is absent, means the user's own posts, which also get the
		// draft button.
		user_id = getIntent().getIntExtra("user_id", 0);
		Ftransaction = getSupportFragmentManager().beginTransaction();
		Fragment restoredFragment = getSupportFragmentManager().findFragmentById(R.id.managementpostsactivity_fragment_container);
		// After recreation the manager has already put the fragment back into the container;
		// reusing it, and adding only when none was found, keeps a single copy.
		if (myReleaseFragement == null) {
			myReleaseFragement = restoredFragment != null ? restoredFragment : new MyReleaseFragement();
		}
		if (user_id == 0) {
			TitleControler.init(this).setTitle("我的帖子");
			TitleControler.init(this).showDarftButton();
		} else {
			TitleControler.init(this).setTitle("帖子");
		}
		TitleControler.init(this).getRight().setOnClickListener(this);
		if (restoredFragment == null) {
			Ftransaction.add(R.id.managementpostsactivity_fragment_container, myReleaseFragement);
		}
		// Committed even when nothing was added, in which case the transaction is empty.
		Ftransaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right:
			Intent intent_r = new Intent(ManagementPostsActivity.this, DraftBoxActivity.class);
			intent_r.putExtra("flag", "my_bbs");
			startActivity(intent_r);
			break;

		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("帖子");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The stored user id is read again on every resume, and is 0 when none is saved.
		sp = getSharedPreferences("user_data", MODE_PRIVATE);
		userid = sp.getInt("user_id", 0);
		MobclickAgent.onPageStart("帖子");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
