/*
 * Stand-in for the WeChat open SDK (not served): WXAPIFactory. The messenger app counts as not
 * installed unless a test calls setWXAppInstalled(true). sendReq records the request
 * (lastSentRequest()) and answers whether the app is there to take it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
	private static volatile boolean wxAppInstalled;
	private static volatile BaseReq lastSentRequest;

	private WXAPIFactory() {
	}

	public static void setWXAppInstalled(boolean installed) {
		wxAppInstalled = installed;
	}

	public static BaseReq lastSentRequest() {
		return lastSentRequest;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return wxAppInstalled;
			}

			@Override
			public boolean isWXAppInstalled() {
				return wxAppInstalled;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return wxAppInstalled;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastSentRequest = req;
				return wxAppInstalled;
			}
		};
	}
}
