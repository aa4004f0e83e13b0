// Stand-in for the Umeng update SDK: like a store with nothing newer, update() answers status 1.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static UmengUpdateListener sListener;

	public static void update(Context context) {
		Log.d(TAG, "update");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (sListener != null)
					sListener.onUpdateReturned(1, null);
			}
		});
	}

	/**
	 * Logs only; unlike Umeng it neither checks nor calls the listener.
	 */
	public static void forceUpdate(Context context) {
		Log.d(TAG, "forceUpdate");
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.d(TAG, "setUpdateOnlyWifi " + onlyWifi);
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		Log.d(TAG, "setUpdateListener");
		sListener = listener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// Shows no dialog.
		Log.d(TAG, "showUpdateDialog");
	}
}
