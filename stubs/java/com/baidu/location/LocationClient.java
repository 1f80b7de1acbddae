/*
 * Stand-in for the Baidu location SDK (not served): LocationClient. start() posts one location
 * result to the registered listeners on the main thread (and again every scan span of at least
 * 1000 ms while started). The fix comes from the System property "cloudplay.location" ("lat,lng")
 * when set, else from the newest last known location of the device's enabled location providers;
 * with neither, the result has locType TypeCriteriaException, like the SDK without a fix.
 * Coordinates are passed on as they are (no conversion to the requested coordinate type).
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option != null && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		String fixed = System.getProperty("cloudplay.location");
		if (fixed != null) {
			String[] parts = fixed.split(",");
			if (parts.length == 2) {
				try {
					double lat = Double.parseDouble(parts[0].trim());
					double lng = Double.parseDouble(parts[1].trim());
					return fix(result, lat, lng);
				} catch (NumberFormatException e) {
					// not a fix: fall through to the device
				}
			}
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		if (manager != null) {
			try {
				for (String provider : manager.getProviders(true)) {
					Location l = manager.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime())) {
						best = l;
					}
				}
			} catch (SecurityException e) {
				// no location permission: no fix
			}
		}
		return best == null ? result : fix(result, best.getLatitude(), best.getLongitude());
	}

	private static BDLocation fix(BDLocation location, double lat, double lng) {
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setLocType(BDLocation.TypeNetWorkLocation);
		return location;
	}
}
