/* Stand-in for the Baidu location SDK's LocationClient: reports the position Android's LocationManager last knew, from
 * the GPS provider (only when the option opens GPS, or in Device_Sensors mode) or else the network provider, as a
 * TypeGpsLocation or TypeNetWorkLocation result; with no known position (or no permission) the result is
 * TypeCriteriaException. Coordinates are passed on as the provider has them (no conversion to the option's coordinate
 * type). Results go to the registered listeners on the main thread: one on start() and every scan span (>= 1000 ms)
 * after it until stop(), and one on each requestLocation() while started. Under Robolectric a test sets the position
 * through ShadowLocationManager.setLastKnownLocation. */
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
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			deliver();
			if (option.scanSpan >= 1000) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		mainHandler.post(tick);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(tick);
	}

	/** Asks for one result now; returns 0 when it was asked, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					deliver();
				}
			}
		});
		return 0;
	}

	private void deliver() {
		BDLocation location = locate();
		List<BDLocationListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<BDLocationListener>(listeners);
		}
		for (BDLocationListener listener : copy) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			try {
				if (option.openGps || option.locationMode == LocationClientOption.LocationMode.Device_Sensors) {
					Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (gps != null) {
						return new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
					}
				}
				if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors) {
					Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (network != null) {
						return new BDLocation(BDLocation.TypeNetWorkLocation, network.getLatitude(),
								network.getLongitude());
					}
				}
			} catch (SecurityException e) {
				// No location permission: reported as no result below.
			}
		}
		return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE);
	}
}
