/*
 * Describes a user that something is shared with. Fields are bound to JSON keys through fastjson
 * @JSONField names, and the nickname and username setters URL-decode their input.
 */
package com.ixraren.cloudplay.model;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 分享用户
 */
public class SharedUser {
	private static final String TAG = SharedUser.class.getSimpleName();

	@JSONField(name = "create_time")
	private long createTime = 0;
	/**
	 * Binds the JSON key nickname onto the field spelled nikeName.
	 */
	@JSONField(name = "nickname")
	private String nikeName = "";
	@JSONField(name = "username")
	private String username = "";
	@JSONField(name = "loginname")
	private String loginName = "";
	@JSONField(name = "facePic")
	private String facePic = "";

	public long getCreateTime() {
		return createTime;
	}

	public String getFacePic() {
		return facePic;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getNikeName() {
		return nikeName;
	}

	public String getUsername() {
		return username;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setFacePic(String facePic) {
		this.facePic = facePic;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	/**
	 * URL-decodes as UTF-8, so "a%20b" or "a+b" becomes "a b", and on UnsupportedEncodingException
	 * it keeps the raw value. A malformed escape such as "%zz" makes URLDecoder throw
	 * IllegalArgumentException, which is not caught here.
	 */
	public void setNikeName(String nikeName) {
		try {
			this.nikeName = URLDecoder.decode(nikeName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			this.nikeName = nikeName;
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Decodes the same way as setNikeName; setLoginName by contrast stores its value without
	 * decoding.
	 */
	public void setUsername(String username) {
		try {
			this.username = URLDecoder.decode(username, "utf-8");
		} catch (UnsupportedEncodingException e) {
			this.username = username;
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public String toString(){
		// Leaves out loginName and facePic.
		return "ShareUser [username=" + username + ", createTime=" + createTime + ", nikeName=" + nikeName
				+ "]";
	}
}
