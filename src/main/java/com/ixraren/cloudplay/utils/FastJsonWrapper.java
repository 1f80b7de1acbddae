package com.ixraren.cloudplay.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;

public class FastJsonWrapper {
	private static final String TAG = FastJsonWrapper.class.getSimpleName();

	/**
	 * Parses a json string into the given type; on a parse error an error
	 * object (errorCode -1) of that type is returned instead.
	 * 
	 * @param content
	 * @param type
	 * @return
	 */
	public static <T> T parseJson(String content, TypeReference<T> type) {
		T result = null;
		try {
			result = JSON.parseObject(content, type);
		} catch (JSONException e) {
			// Only JSONException is caught. The fallback fills errorCode and message on whatever
			// fields T has by those names.
			result = JSON.parseObject("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}", type);
		}
		return result;
	}
}
