/*
 * Supplies a ViewPager with one fragment per image string in the list, each showing its image in a
 * zoomable GestureImageView loaded through AQuery. Pages keep only their string in arguments and
 * reach the adapter's shared AQuery, popup window and flag through the pager's current adapter
 * when their view is built. The flag decides whether strings are full addresses or get
 * Constant.URL_ImageLoad in front, and whether tapping an image toggles the shared popup, whose
 * buttons call the listener passed in.
 */
package com.belderia.kuaishi.photoview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.polites.android.GestureImageView;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.constant.Constant;
import com.privelix.entertainmentassistant.util.PhotoViwePopupWindow;

import java.util.ArrayList;

public class ComutityViewPageAdapter extends FragmentStatePagerAdapter {
	
	private Point mPoint = new Point(0, 0);
	private ArrayList<String> mList;
	private PhotoViwePopupWindow popupwindow;
	private View.OnClickListener itemonclick;
	private Activity act;
	private AQuery aq;
	private String flag = null;
	/**
	 * flag is compared with equals in each page view, so it must not be null; the shorter
	 * constructor passes an empty string, which gives the prefixed mode with the tap popup.
	 */
	public ComutityViewPageAdapter(FragmentManager fm,ArrayList<String> listselected,Activity act,View.OnClickListener onclick, String flag) {
		super(fm);
		this.mList = listselected;
		this.act = act;
		this.itemonclick = onclick;
		aq = new AQuery(act);
		popupwindow = new PhotoViwePopupWindow(act, itemonclick, R.drawable.download);
		this.flag = flag;
	
		
	}
	public ComutityViewPageAdapter(FragmentManager fm,ArrayList<String> listselected,Activity act,View.OnClickListener onclick){
		this(fm, listselected, act, onclick, "");
	}

	
	@Override
	public Fragment getItem(int position) {
		// The string travels in the fragment's arguments bundle, so a page the framework
		// re-creates through the no-argument constructor still finds it.
		return new PhotoFragment(mList.get(position));
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@SuppressLint("ValidFragment")
	public static class PhotoFragment extends Fragment {

		private String mUrl;

		public PhotoFragment() {
		}

		public PhotoFragment(String url) {
			Bundle args = new Bundle();
			args.putString("url", url);
			setArguments(args);
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, Bundle savedInstanceState) {
			// After a restore the page is reused by the adapter now set on the pager (container).
			final ComutityViewPageAdapter adapter = (ComutityViewPageAdapter) ((ViewPager) container).getAdapter();
			mUrl = getArguments().getString("url");
			View v = inflater.inflate(R.layout.item_viewpage_image, null);

			GestureImageView gestimage = new GestureImageView(v.getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			ViewGroup layout = (ViewGroup) v
					.findViewById(R.id.viewphoto_linear);
			
			gestimage.setLayoutParams(params);
			layout.addView(gestimage);
			Log.v("tag",  mUrl);

			// "tvpohtos" 模式下 mUrl 已是完整地址，否则需拼接图片服务器前缀
			if (adapter.flag.equals("tvpohtos")) {		
				// AQuery's image call takes memory cache, file cache and target width 1000 here,
				// and shows the fail drawable if loading fails.
				adapter.aq.id(gestimage).image(
						mUrl, true, true, 1000, R.drawable.loadimage_fail_background
						);
			} else{
				adapter.aq.id(gestimage).image(
						Constant.URL_ImageLoad + mUrl, true, true, 1000, R.drawable.loadimage_fail_background
						);
			}

			if(!adapter.flag.equals("tvpohtos")){
				gestimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// One popup belongs to the adapter, so a tap on any page toggles the same
						// window, shown at top centre and lowered by a twenty-fifth of screen
						// height, e.g. 80 px on a 2000 px tall display.
						if (!adapter.popupwindow.isShowing()) {
							adapter.popupwindow.showAtLocation(container, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
									0, getResources().getDisplayMetrics().heightPixels / 25);
						} else {
							adapter.popupwindow.dismiss();
						}

					}
				});
			}
			

			return v;
		}
	

	}

}
