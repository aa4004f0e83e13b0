// Stand-in for the Weibo SDK: a shared picture (only the text reaches Weibo).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.util.Log;

public class ImageObject {
	public void setImageObject(Bitmap bitmap) {
		Log.d("ImageObject", "setImageObject");
	}
}
