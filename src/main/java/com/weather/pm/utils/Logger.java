/*
 * Writes messages to the Android log under one fixed tag. Each of the four public methods passes
 * its priority to log, which calls the matching android.util.Log method.
 */
package com.weather.pm.utils;

public class Logger {
	private static final String TAG = "Logger";
	
	public static final void e(String msg) {
		log(android.util.Log.ERROR, msg);
	}
	
	public static final void v(String msg) {
		log(android.util.Log.VERBOSE, msg);
	}
	
	public static final void i(String msg) {
		log(android.util.Log.INFO, msg);
	}
	
	public static void w(String str) {
		log(android.util.Log.WARN, str);
	}
	
	private static final int log(int priority, String msg) {
		int rs = -1;
		
		switch (priority) {
		case android.util.Log.ERROR:
			rs = android.util.Log.e(TAG, msg);
			break;
		case android.util.Log.INFO:
			rs = android.util.Log.i(TAG, msg);
			break;
		case android.util.Log.WARN:
			rs = android.util.Log.w(TAG, msg);
			break;
			
		// Of the public methods, only v reaches here. Any other unmatched priority would also be
		// logged as verbose. Callers discard the returned byte count.
		default:
			rs = android.util.Log.v(TAG, msg);
			break;
		}
		
		return rs;
	}
}
