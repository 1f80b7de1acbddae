/*
 * Decodes a play string in the constructor. The string is first passed through UTF_8Decode.decode,
 * then Base64-decoded into bytes, turned into a String and parsed as JSON, whose id, pid and fid
 * entries become metaId, pid and fileId.
 */
package com.ixraren.cloudplay.model;

import com.ixraren.common.Base64;
import com.ixraren.common.util.UTF_8Decode;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStrHelper {
	private String playStr;
	private long metaId;
	private long pid;
	private long fileId;

	public PlayStrHelper(String playStr) {
		super();
		this.playStr = playStr;
		// On an encoding or JSON error the stack trace is printed and any id not yet read stays 0;
		// for example, JSON with id and pid but no fid leaves fileId at 0.
		try {
			String base64Str = UTF_8Decode.decode(playStr);
			// new String(byte[]) uses the platform default charset.
			String jsonStr = new String(Base64.decode(base64Str));
			JSONObject json = new JSONObject(jsonStr);
			metaId = json.getLong("id");
			pid = json.getLong("pid");
			fileId = json.getLong("fid");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getFileId(){
		return fileId;
	}
	
	public long getMetaId(){
		return metaId;
	}
	
	public long getPid(){
		return pid;
	}
	
	@Override
	public String toString() {
		return "PlayStrHelper{" + "playStr='" + playStr + '\'' + ", metaId=" + metaId + ", pid=" + pid + ", fileId="
				+ fileId + '}';
	}
}
