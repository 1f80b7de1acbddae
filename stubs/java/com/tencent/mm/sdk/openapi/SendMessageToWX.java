/*
 * Stand-in for the WeChat open SDK (not served): SendMessageToWX and its Req, a share request with
 * the target scene (chat session or timeline).
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
