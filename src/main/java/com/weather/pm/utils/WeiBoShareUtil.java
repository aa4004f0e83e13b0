/*
 * Shares text plus an image to Weibo through the Sina SDK, keeping the API and a Context in static
 * fields. registerToWeibo or getInstance creates and registers the API. sendMessage then checks
 * the client app. If the app is missing, it attaches a download listener. If the installed client
 * supports the share API, sendSingleMessage builds a message with a text object and an image
 * object and sends it. Otherwise a toast shows a hint.
 */
package com.weather.pm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.weather.pm.R;

public class WeiBoShareUtil {
	public static final String WEIBO_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
	private static IWeiboShareAPI mWeiboShareAPI = null;
	private static Context mContext = null;
	private static int THUMB_SIZE = 150;

	/**
	 * Registers with Weibo and keeps the context that the toasts use.
	 */
	public static void registerToWeibo(Context context) {
		mContext = context;
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, WEIBO_KEY);
		mWeiboShareAPI.registerApp();
	}

	/**
	 * Creates the API on the first call only. Later calls return the same instance and ignore the
	 * context passed in.
	 */
	public static IWeiboShareAPI getInstance(Context context) {
		if (mWeiboShareAPI == null)
			registerToWeibo(context);

		return mWeiboShareAPI;
	}

	/**
	 * Needs registerToWeibo or getInstance first, otherwise mWeiboShareAPI is null and this throws.
	 * The download listener is only registered; the support check below still runs.
	 */
	public static void sendMessage(String weatherDetail, Bitmap bitmap,
			String url) {
		// 检查微博客户端环境是否正常，如果未安装微博，弹出对话框询问用户下载微博客户端
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			mWeiboShareAPI
					.registerWeiboDownloadListener(new IWeiboDownloadListener() {
						@Override
						public void onCancel() {
							// Uses the context kept by registerToWeibo, since the listener has no
							// context of its own.
							Toast.makeText(
									mContext,
									R.string.weibosdk_demo_cancel_download_weibo,
									Toast.LENGTH_SHORT).show();
						}
					});
		}

		// 判断微博客户端版本是否支持分享接口，如果支持则分享，否则提示不支持
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			sendSingleMessage(weatherDetail,bitmap,url);// 无论是否有图片，默认为单张
		} else {
			Toast.makeText(mContext,
					R.string.weibosdk_demo_not_support_api_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	private static void sendSingleMessage(String weatherDetail, Bitmap bitmap,
			String url) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage(); // 初始化微博的分享消息
		// The URL is appended with no separator, so "abc" and "xyz" give "abcxyz". A null url
		// appends the text "null".
		weiboMessage.textObject = getTextObj(weatherDetail+url); // 设置文字

		weiboMessage.imageObject = getImageObject(bitmap); // 设置图片

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest(); // 初始化微博分享消息
		// The transaction id is just the current time in milliseconds, with no type prefix like
		// the one WXShareUtil adds.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private static TextObject getTextObj(String weatherSt) {
		TextObject textObject = new TextObject();
		textObject.text = weatherSt;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private static ImageObject getImageObject(Bitmap bitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bitmap);
		return imageObject;
	}

}
