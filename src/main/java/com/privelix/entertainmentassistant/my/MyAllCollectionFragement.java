/*
 * Activity showing the user's collections in five tabs, each a fragment for one kind of item,
 * paged with a ViewPager and labelled by a TabPageIndicator. The titles array sets both the tab
 * labels and the page count, so its order must match the position branches in getItem. Umeng page
 * timing for the collections page runs from onResume to onPause.
 */
package com.privelix.entertainmentassistant.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.belderia.kuaishi.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.util.TabPageIndicator;
import com.privelix.entertainmentassistant.dance.TitleControler;

public class MyAllCollectionFragement extends FragmentActivity {
	private TabPageIndicator indicator;// 分类标签
	// 声明viewpager
	private ViewPager viewpager;
	// 声明pagersadapter
	private MyPagerAdapter pageradapter;
	private String[] titles = new String[] { "帖子", "节目", "资讯", "视频", "攻略" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mycollection_viewpager);
		init();
	}

	private void init() {
		TitleControler.init(this).setTitle("我的收藏");
		TitleControler.init(this).hideRightButton();
		pageradapter = new MyPagerAdapter(getSupportFragmentManager());
		indicator = (TabPageIndicator) findViewById(R.id.collect_indicator);
		viewpager = (ViewPager) findViewById(R.id.collect_pager);
		viewpager.setAdapter(pageradapter);
		// The indicator is bound after the pager has its adapter, because it reads page titles and
		// count from that adapter.
		indicator.setViewPager(viewpager);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("我的收藏");
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("我的收藏");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {

			super(fm);

		}

		public Object instantiateItem(ViewGroup container, int position) {

			return super.instantiateItem(container, position);

		}

		@Override
		public CharSequence getPageTitle(int position) {

			return titles[position];

		}

		/**
		 * FragmentPagerAdapter calls this only when no fragment exists yet for a position.
		 * Positions 0 to 4 map to the five titles in order, and any other position returns null.
		 */
		public Fragment getItem(int position) {

			Fragment f = null;

			// Tabs 2 to 4 get this empty Bundle as arguments; tabs 0 and 1 get none.
			Bundle bundle = new Bundle();

			if (position == 0) {

				f = new MyCollectionFragement();

			} else if (position == 1) {

				f = new MyCollectionParamsFragement();

			} else if (position == 2) {

				f = new MyCollectionCommentImfor();

				f.setArguments(bundle);

			} else if (position == 3) {

				f = new MyCollectionCommentVideo();

				f.setArguments(bundle);

			} else if (position == 4) {

				f = new MyCollectionCommentRaiders();

				f.setArguments(bundle);

			}

			return f;

		}

		public void destroyItem(ViewGroup container, int position, Object object) {

			super.destroyItem(container, position, object);

		}

		@Override
		public int getCount() {

			// Five, matching titles and the five branches of getItem.
			return titles.length;

		}

	}
}
