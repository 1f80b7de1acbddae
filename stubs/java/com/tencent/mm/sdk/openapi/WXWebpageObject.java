/*
 * Stand-in for the WeChat open SDK (not served): WXWebpageObject, the link of a shared web page.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
