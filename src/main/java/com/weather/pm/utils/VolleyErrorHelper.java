/*
 * Turns a Volley error object into a short fixed message for display. getMessage checks for a
 * timeout first, then for network or no-connection errors. Anything else, including null, gets the
 * general server message, and the Context argument is never read.
 */
package com.weather.pm.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {

	public static String getMessage(Object error, Context context) {
		if (error instanceof TimeoutError) {
			return "连接超时";
		} else if (isNetworkProblem(error)) {
			return "当前网络不可用";
		}

		return "当前服务器无法访问";
	}

	private static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}

	private static boolean isServerProblem(Object error) {
		return (error instanceof ServerError) || (error instanceof AuthFailureError);
	}

	/**
	 * The cast throws ClassCastException for anything that is not a VolleyError. Status 404, 422
	 * or 401 returns the error's own message, which may be null. Any other status, or a missing
	 * response, returns the fixed network message.
	 */
	private static String handleServerError(Object err, Context context) {
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		if (response != null) {
			switch (response.statusCode) {
			
			case 404:
			case 422:
			case 401:
				return error.getMessage();
			default:
				return "网络错误";
			}
		}
		return "网络错误";
	}

}
