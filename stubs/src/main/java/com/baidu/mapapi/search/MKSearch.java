// Stand-in for the Baidu map SDK: the search service; a reverse geocode finds no address here.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** Answers on the main thread, as the search would, that no address was found. Returns 0: request sent. */
	public int reverseGeocode(GeoPoint point) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(null, MKEvent.ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
