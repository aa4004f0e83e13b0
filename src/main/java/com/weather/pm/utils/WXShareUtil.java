/*
 * Shares text, images and web pages to WeChat through the Tencent SDK, which is held in static
 * state. registerToWX must run first to create and register the shared IWXAPI. Each share method
 * builds a WXMediaMessage with a media object, title, description and optional thumbnail. It then
 * hands the message to sendReq, which wraps it in a request and sends it to the timeline or to a
 * chat session. The request carries a transaction id made from a type plus the time. Each method
 * returns the SDK's boolean result.
 */
package com.weather.pm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.InputStream;
import java.net.URL;

public class WXShareUtil {
	public static final String WEIXIN_APP_ID = "WEIXIN_APP_ID_PLACEHOLDER";
	private static IWXAPI wxapi = null;
	private static Context mContext = null;
	/**
	 * Width and height in pixels of the square thumbnails. Scaling ignores the source aspect
	 * ratio, so a 400x200 image becomes 100x100.
	 */
	private static int THUMB_SIZE = 100;

	public static void registerToWX(Context context) {
		mContext = context;
		// Until this runs wxapi is null, and every share call fails with a NullPointerException
		// inside sendReq.
		wxapi = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, true);
		wxapi.registerApp(WEIXIN_APP_ID);

	}

	/**
	 * toTimeline true posts to the timeline (Moments), false to a chat session.
	 */
	private static boolean sendReq(WXMediaMessage msg, String name,
			boolean toTimeline) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(name);
		req.message = msg;
		req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		return wxapi.sendReq(req);
	}

	public static boolean shareText(String msg, boolean toTimeline) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = msg;

		WXMediaMessage wxMsg = new WXMediaMessage();
		wxMsg.mediaObject = textObj;
		wxMsg.description = msg;

		return sendReq(wxMsg, "text", toTimeline);
	}

	public static boolean sharePhoto(Bitmap bmp, boolean toTimeline,
			String attached, String desc) {
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage wxMsg = new WXMediaMessage();
		wxMsg.mediaObject = imgObj;

		// The thumbnail is scaled before recycle runs, because recycle releases the caller's
		// bitmap. Callers must not use bmp after this call.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);
		bmp.recycle();
		wxMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		wxMsg.title = attached;
		wxMsg.description = desc;

		return sendReq(wxMsg, "img", toTimeline);
	}
	
	
	public static boolean sharePhoto(String imagePath, boolean toTimeline,
			String title, String content) {
		WXImageObject imgObj = new WXImageObject();
		imgObj.imageUrl = imagePath;
		WXMediaMessage wxMsg = new WXMediaMessage();
		wxMsg.mediaObject = imgObj;
		wxMsg.title = title;
		wxMsg.description = content;
		
		Bitmap bmp = null;
		try {
			URL url = new URL(imagePath);
			// The download runs on the calling thread. Any failure, including a malformed URL, is
			// only printed, and bmp stays null.
			InputStream inputStream = url.openStream();
			bmp = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// the thumbnail is skipped when the image could not be loaded
		if (bmp != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
					true);
			bmp.recycle();
			wxMsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		}
		
		return sendReq(wxMsg, "img", toTimeline);
	}

	@SuppressLint("NewApi")
	public static boolean shareWebPage(String url, Bitmap bmp,
			String title, String content, boolean toTimeline) {
		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = url;
		WXMediaMessage wxMsg = new WXMediaMessage();
		wxMsg.mediaObject = webpageObj;
		wxMsg.title = title;
		wxMsg.description = content;

		// Unlike the photo methods, the bitmap is converted at its given size, without scaling to
		// THUMB_SIZE.
		wxMsg.thumbData = Util.bmpToByteArray(bmp, true);

		return sendReq(wxMsg, "webpage", toTimeline);
	}

	private static String buildTransaction(String type) {
		// The type is joined to the current milliseconds, so "text" at 12345 ms gives "text12345".
		// A null type gives just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: new StringBuilder().append(type).append(System.currentTimeMillis())
						.toString();
	}

}
