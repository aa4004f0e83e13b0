// Stand-in for the Baidu location SDK: reports Android's last known location (GPS, else network).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LocationClient {
	private static final String TAG = "LocationClient";
	private final Context mContext;
	private BDLocationListener mListener;
	private boolean mStarted;

	public LocationClient(Context context) {
		Log.d(TAG, "LocationClient");
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		Log.d(TAG, "registerLocationListener");
		mListener = listener;
	}

	/**
	 * Ignores the option, so coordinates are not converted to the chosen type and start reports
	 * just once, whereas Baidu converts them and repeats at the scan span.
	 */
	public void setLocOption(LocationClientOption option) {
		Log.d(TAG, "setLocOption");
	}

	public void start() {
		Log.d(TAG, "start");
		mStarted = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted || mListener == null)
					return;
				LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
				Location l = null;
				try {
					l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (l == null)
						l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				} catch (SecurityException e) {
					Log.d(TAG, "no location permission");
				}
				mListener.onReceiveLocation(l == null ? null : new BDLocation(l.getLatitude(), l.getLongitude()));
			}
		});
	}

	public void stop() {
		Log.d(TAG, "stop");
		mStarted = false;
	}
}
