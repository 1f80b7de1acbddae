/*
 * Parses JSON into the requested type. On a JSONException it parses a fixed error body with
 * errorCode -1 instead, so malformed input yields an object rather than an exception.
 */
package com.ixraren.cloudplay.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

public class FastJsonWrapper {
	private static final String tag = FastJsonWrapper.class.getSimpleName();
	
	public static <T> T parseJson(String response, TypeReference<T> typeReference){
		T obj;
		try{
			obj = JSON.parseObject(response, typeReference);
		}catch(JSONException e){
			obj = JSON.parseObject("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}", typeReference);
		}
		
		return obj;
	}
	
}
