/*
 * Stand-in for the WeChat open SDK (not served): BaseReq, the base of requests sent with
 * IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
