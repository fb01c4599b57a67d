/*
 * Shows the personal-info screen with two tabs in R.id.fragment_container. Radio buttons swap
 * between the score fragment and the props fragment, and the back button closes the activity with
 * a slide animation. Each fragment is created once and kept in a field, so switching back to a tab
 * reuses the same instance.
 */
package com.privelix.entertainmentassistant.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.belderia.kuaishi.R;

/**个人信息Activity
 */
public class PersonalArrtibutesActivity extends FragmentActivity implements View.OnClickListener {
	private ImageButton image_back;
	private RadioButton radio_personalscore, radio_prop;
	private FragmentTransaction mFragmentTransaction;
	/**
	 * Created in init and reused every time the score tab is chosen.
	 */
	private PersonalScoreFragment mPersonalScoreFragment = null;// 我的积分
	/**
	 * Created lazily the first time the props tab is chosen.
	 */
	private PropFragment mPropFragment = null; // 我的道具

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persionalattribute);
		init();
	}

	private void init() {
		image_back = (ImageButton)findViewById(R.id.btn_back);
		image_back.setOnClickListener(this);
		radio_personalscore = (RadioButton) this
				.findViewById(R.id.radio_personalscore);
		radio_prop = (RadioButton) this.findViewById(R.id.radio_prop);
		radio_personalscore.setOnClickListener(this);
		radio_prop.setOnClickListener(this);

		if (mPersonalScoreFragment == null) {
			mPersonalScoreFragment = new PersonalScoreFragment();
		}
		// Adds the score fragment only when the container is empty, so a fragment the manager
		// restored after recreation is not added a second time.
		if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			addFragment(mPersonalScoreFragment);
		}

	}

	private void replaceFragment(Fragment fragment) {

		// replace removes whatever fragment occupies the container before adding the given one.
		mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		mFragmentTransaction.replace(R.id.fragment_container, fragment);
		mFragmentTransaction.commit();

	}

	private void addFragment(Fragment fragment) {
		mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		mFragmentTransaction.add(R.id.fragment_container, fragment);
		mFragmentTransaction.commit();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.activity_slide_left_in,
					R.anim.activity_slide_right_out);
			break;
		// 切换到我的积分
		case R.id.radio_personalscore:
			if (mPersonalScoreFragment == null) {
				mPersonalScoreFragment = new PersonalScoreFragment();
			}
			replaceFragment(mPersonalScoreFragment);
			break;
		// 切换到我的道具
		case R.id.radio_prop:
			if (mPropFragment == null) {
				mPropFragment = new PropFragment();
			}
			replaceFragment(mPropFragment);
			break;
		}
	}

}
