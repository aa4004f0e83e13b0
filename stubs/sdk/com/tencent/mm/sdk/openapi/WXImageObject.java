// Stand-in for the WeChat SDK: a shared picture (only its thumbnail and URL reach WeChat).
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import android.util.Log;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bmp) {
		Log.d("WXImageObject", "WXImageObject(Bitmap)");
	}
}
