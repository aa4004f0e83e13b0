package com.weather.pm;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.weather.pm.beans.City;

import java.util.ArrayList;

public class WeatherApplication extends Application {
	private static WeatherApplication instance;
	/**
	 * The saved cities with their weather, shared by the home pages and the city screens.
	 */
	public ArrayList<City> myCities = new ArrayList<City>();
	/**
	 * Set when the user adds or removes a city.
	 */
	public boolean isChange;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	public static WeatherApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs.
		instance = this;
	}

	/**
	 * The one Volley queue of the app, used by VolleyTool and the image loader.
	 */
	public RequestQueue getRequestQueue() {
		// Created on first call and reused afterwards.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				// sizeOf isn't overridden, so 20 counts bitmaps, not bytes: at most 20 are held
				// whatever their size.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
