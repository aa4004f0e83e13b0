// Stand-in for the Weibo SDK: the "download Weibo" prompt (the stand-in shows none).
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
