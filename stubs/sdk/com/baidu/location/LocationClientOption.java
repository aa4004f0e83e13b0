// Stand-in for the Baidu location SDK: the options are logged only.
package com.baidu.location;

import android.util.Log;

public class LocationClientOption {
	private static final String TAG = "LocationClientOption";

	public void setOpenGps(boolean open) {
		Log.d(TAG, "setOpenGps " + open);
	}

	/**
	 * Ignored here, unlike Baidu, which converts positions to this coordinate type.
	 */
	public void setCoorType(String type) {
		Log.d(TAG, "setCoorType " + type);
	}

	public void setScanSpan(int span) {
		Log.d(TAG, "setScanSpan " + span);
	}
}
