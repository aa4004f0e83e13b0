// Stand-in for the Weibo SDK: the share answer (the stand-in sends none).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
