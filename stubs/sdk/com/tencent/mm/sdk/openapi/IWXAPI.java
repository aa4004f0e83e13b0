// Stand-in for the WeChat SDK: the share API that WXAPIFactory makes.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
