/*
 * Stand-in for the WeChat open SDK (not served): IWXAPI, the app's handle to the messenger app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);
}
