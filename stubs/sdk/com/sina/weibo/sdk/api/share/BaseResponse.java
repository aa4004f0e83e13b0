// Stand-in for the Weibo SDK: a share answer.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
}
