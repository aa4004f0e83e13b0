// Stand-in for the Baidu location SDK: a reported position.
package com.baidu.location;

import android.util.Log;

public class BDLocation {
	private static final String TAG = "BDLocation";
	private final double mLatitude, mLongitude;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		Log.d(TAG, "getLatitude");
		return mLatitude;
	}

	public double getLongitude() {
		Log.d(TAG, "getLongitude");
		return mLongitude;
	}
}
