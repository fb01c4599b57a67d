// Stand-in for the Baidu location SDK: hands on the last known fix of Android's LocationManager providers.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.post(request);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(request);
	}

	/**
	 * Looks for a fix on the main thread; without one it looks again a scan span later. A fix has
	 * its city looked up off the main thread and is then delivered on the main thread.
	 */
	private Runnable request = new Runnable() {
		@Override
		public void run() {
			final Location fix = lastKnownLocation();
			if (fix == null) {
				handler.postDelayed(this, Math.max(option.scanSpan, 1000));
				return;
			}
			new Thread() {
				@Override
				public void run() {
					final BDLocation location = new BDLocation(fix.getLatitude(),
							fix.getLongitude(), cityOf(fix));
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (!started) {
								return;
							}
							for (BDLocationListener listener : listeners) {
								listener.onReceiveLocation(location);
							}
							if (started && option.scanSpan >= 1000) {
								handler.postDelayed(request, option.scanSpan);
							}
						}
					});
				}
			}.start();
		}
	};

	/** The newest last known location of the enabled providers, or null. */
	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location location;
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// location permission not granted
				return null;
			}
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	/** The city (locality) of a fix from Android's Geocoder, or null when it has none. */
	private String cityOf(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return null;
			}
			return addresses.get(0).getLocality();
		} catch (IOException e) {
			return null;
		}
	}
}
