// Stand-in for the Weibo SDK: sendRequest hands the text to the Weibo app (com.sina.weibo).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WeiboShareSDK {
	private static final String WEIBO = "com.sina.weibo";
	private static final String TAG = "IWeiboShareAPI";

	public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
		Log.d("WeiboShareSDK", "createWeiboAPI " + appKey);
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				Log.d(TAG, "registerApp");
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				Log.d(TAG, "handleWeiboResponse");
				// Never calls the handler, whereas the SDK parses Weibo's answer and passes it to
				// onResponse.
				return false;
			}

			@Override
			public boolean isWeiboAppInstalled() {
				Log.d(TAG, "isWeiboAppInstalled");
				try {
					context.getPackageManager().getPackageInfo(WEIBO, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWeiboAppSupportAPI() {
				Log.d(TAG, "isWeiboAppSupportAPI");
				// Only checks installation; the SDK also checks that the installed Weibo supports
				// its API.
				return isWeiboAppInstalled();
			}

			@Override
			public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
				Log.d(TAG, "registerWeiboDownloadListener");
			}

			@Override
			public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
				Log.d(TAG, "sendRequest " + request.transaction);
				if (!isWeiboAppInstalled())
					return false;
				context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WEIBO).setType("text/plain")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(Intent.EXTRA_TEXT, request.multiMessage.textObject.text));
				return true;
			}
		};
	}
}
