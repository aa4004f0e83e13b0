// Stand-in for the JPush push SDK: logs each call, sends no pushes.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}

	public static void stopPush(Context context) {
		Log.d(TAG, "stopPush");
	}

	public static void resumePush(Context context) {
		Log.d(TAG, "resumePush");
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		Log.d(TAG, "setTags " + tags);
		// Answers at once, on the calling thread; JPush answers later, once its server replies.
		callback.gotResult(0, null, tags);
	}
}
