// Stand-in for the WeChat SDK: sendReq hands the message to the WeChat app (com.tencent.mm).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class WXAPIFactory {
	private static final String WECHAT = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		Log.d("WXAPIFactory", "createWXAPI " + appId);
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				Log.d("IWXAPI", "registerApp " + appId);
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Log.d("IWXAPI", "sendReq " + req.transaction);
				try {
					context.getPackageManager().getPackageInfo(WECHAT, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
				// Only title, description, scene and a web link go out; thumbData and other media
				// are dropped, though WeChat's SDK sends them.
				WXMediaMessage m = req.message;
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT).setType("text/plain")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("title", m.title)
						.putExtra("text", m.description).putExtra("scene", req.scene);
				if (m.mediaObject instanceof WXWebpageObject)
					intent.putExtra("link", ((WXWebpageObject) m.mediaObject).webpageUrl);
				context.startActivity(intent);
				return true;
			}
		};
	}
}
