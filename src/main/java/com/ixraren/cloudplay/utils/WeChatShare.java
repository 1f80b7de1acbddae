/*
 * Shares text or web pages to WeChat through a single shared instance that wraps the SDK's IWXAPI.
 * register has to run before shareText or shareWebpage, because both call the api field it sets.
 * checkWeChatStatus registers if needed and reports whether sharing is possible.
 */
package com.ixraren.cloudplay.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixraren.common.util.Misc;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeChatShare
{
	private IWXAPI api;

	public static WeChatShare instance = new WeChatShare();

	private WeChatShare()
	{
	}

	public static WeChatShare getInstance()
	{
		return instance;
	}

	public void register(Context context)
	{
		// The app id is read from the application's meta-data entry "com.tencent.mm.API_KEY", and
		// the same id is used both to create the API object and to register the app.
		String appId = Misc.getApplicationInfo(context).metaData.getString("com.tencent.mm.API_KEY");
		api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);
	}

	public boolean shareText(String text, String desc, int isFV)
	{
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(textObj);
		// The WeChat description gets the shared text itself, and the title gets the desc
		// argument.
		msg.description = text;
		msg.title = desc;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Uses the current time in milliseconds, as a string, as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any isFV above 0 posts to the timeline; 0 or a negative value sends to a chat session.
		// For example, 1 picks the timeline and 0 picks a session.
		req.scene = isFV > 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		return api.sendReq(req);
	}

	public boolean shareWebpage(String desc, String url, String title, Bitmap thumbBmp, int isFV)
	{
		// 初始化一个WXWebpageObject，填写url
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		msg.setThumbImage(thumbBmp);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = isFV > 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

		// 调用api接口发送数据到微信
		return api.sendReq(req);
	}
	/**
	 * Registers first if needed, then returns 1 when WeChat is not installed, 2 when it lacks API
	 * support, and 0 when sharing can go ahead; the installed check runs first.
	 */
	public int checkWeChatStatus(Context context){
		if(api == null){
			register(context);
		}
		if(!api.isWXAppInstalled()){
			return 1; //not installed
		}
		if(!api.isWXAppSupportAPI()){
			return 2; //not supported
		}
		return 0; //can share to wechat;
	}
}
