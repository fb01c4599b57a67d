/*
 * Supplies a ViewPager with one fragment per local image path, each decoding the file through Bimp
 * into a zoomable GestureImageView. Fragments keep only their path in arguments and look up the
 * pager's current adapter for its popup, which passes its button clicks to the listener given to
 * the constructor. Tapping an image shows or hides that single popup.
 */
package com.belderia.kuaishi.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.polites.android.GestureImageView;
import com.belderia.kuaishi.R;
import com.privelix.entertainmentassistant.util.Bimp;
import com.privelix.entertainmentassistant.util.PhotoViwePopupWindow;

import java.io.IOException;
import java.util.ArrayList;

public class ViewPageAdapter extends FragmentStatePagerAdapter {
	
	private Point mPoint = new Point(0, 0);
	private ArrayList<String> mList;
	private PhotoViwePopupWindow popupwindow;
	private View.OnClickListener itemonclick;
	private Context mcontext;

	/**
	 * The list is kept by reference, so later removals by the caller change getCount;
	 * ShowImageActivity sets a new adapter after each removal.
	 */
	public ViewPageAdapter(FragmentManager fm,ArrayList<String> listselected,Context context,View.OnClickListener onclick) {
		super(fm);
		this.mList = listselected;
		this.mcontext = context;
		this.itemonclick = onclick;
		
		popupwindow = new PhotoViwePopupWindow(context, itemonclick, R.drawable.popuwindow_photo_delete);
		
	}


	
	@Override
	public Fragment getItem(int position) {

		// The path goes into the arguments bundle, so a page re-created through the no-argument
		// constructor still finds it.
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
			final ViewPageAdapter adapter = (ViewPageAdapter) ((ViewPager) container).getAdapter();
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
			
			Bitmap bit;
			// If decoding throws IOException, the trace is printed and the page stays blank but
			// still toggles the popup on tap.
			try {
				bit = Bimp.revitionImageSize(mUrl);
				gestimage.setImageBitmap(bit);
			} catch (IOException e) {
				e.printStackTrace();
			}

			gestimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!adapter.popupwindow.isShowing()) {
						// Shown at top centre, lowered by a twenty-fifth of screen height, e.g. 48
						// px on a 1200 px tall display.
						adapter.popupwindow.showAtLocation(container, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
								0, getResources().getDisplayMetrics().heightPixels / 25);
					} else {
						adapter.popupwindow.dismiss();
					}

				}
			});

			return v;
		}
	

	}

	
}
