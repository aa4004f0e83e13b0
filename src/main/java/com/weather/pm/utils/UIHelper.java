/*
 * Reads the display metrics; dip2px rounds dp times density to the nearest pixel, so 10 dp at
 * density 1.5 gives 15.5, truncated to 15.
 */
package com.weather.pm.utils;

import android.content.Context;

public class UIHelper {

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * getDensity(context) + 0.5f);
	}
}
