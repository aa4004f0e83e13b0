package com.weather.pm.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the home weather pages.
 */
public class WeatherViewPager extends ViewPager {

	/**
	 * Only the XML constructor exists, so the pager is built from layouts.
	 */
	public WeatherViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
