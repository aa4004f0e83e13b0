package com.weather.pm.utils;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.weather.pm.Constants;
import com.weather.pm.WeatherApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class VolleyTool {

	public interface HTTPListener {
		/**
		 * Gets the response body and the request code that was passed to get.
		 */
		void onResponse(String response, int requestCode);
	}

	/**
	 * GET with the params appended to the url, encoded in Constants.CODE_TYPE; params may be null.
	 * The body reaches the listener on the main thread; a failure shows VolleyErrorHelper's
	 * message.
	 */
	public static void get(String url, Map<String, String> params, final HTTPListener listener,
			final int requestCode) {
		// The application context lets the error toast outlive the calling screen.
		final Context context = WeatherApplication.getInstance().getApplicationContext();
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			try {
				for (Map.Entry<String, String> param : params.entrySet()) {
					// "?" goes before the first param only when the url has no query yet:
					// "h/a?x=1" plus k=v gives "h/a?x=1&k=v".
					sb.append(sb.indexOf("?") < 0 ? "?" : "&")
							.append(URLEncoder.encode(param.getKey(), Constants.CODE_TYPE)).append("=")
							.append(URLEncoder.encode(param.getValue(), Constants.CODE_TYPE));
				}
			} catch (UnsupportedEncodingException e) {
				// An unsupported CODE_TYPE becomes an unchecked exception, so get declares no
				// checked one.
				throw new IllegalStateException(e);
			}
		}
		WeatherApplication.getInstance().getRequestQueue().add(new StringRequest(sb.toString(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Failures never reach the listener; only the toast reports them.
						listener.onResponse(response, requestCode);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, VolleyErrorHelper.getMessage(error, context),
								Toast.LENGTH_SHORT).show();
					}
				}));
	}
}
