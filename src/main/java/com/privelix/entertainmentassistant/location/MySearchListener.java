package com.privelix.entertainmentassistant.location;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Turns a point into an address (reverse geocode) and hands the full address text to the
 * MyListener. When no address is found the listener is not called.
 */
public class MySearchListener implements MKSearchListener {
	private MyListener listener;
	private MKSearch mSearch;

	public MySearchListener(MyListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the search for the address of point; the answer arrives in onGetAddrResult.
	 */
	public void init(GeoPoint point) {
		if (mSearch == null) {
			mSearch = new MKSearch();
			mSearch.init(new BMapManager(), this);
		}
		mSearch.reverseGeocode(point);
	}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int error) {
		if (error == 0 && result != null) {
			listener.getAddress(result.strAddr);
		}
	}

	public interface MyListener {
		public void getAddress(String address);
	}
}
