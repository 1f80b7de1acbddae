/*
 * Reports a video's stopped playback position to the cloud history service. The nested receiver
 * forwards a broadcast carrying the send action to launchSend, which starts this service with the
 * same extras. onHandleIntent then runs on the service's worker thread. It reads the PlayPosBean
 * from the extras, turns it into JSON, POSTs it with the user's token and logs the response body.
 */
package com.ixraren.cloudplay.controller;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixraren.cloudplay.mobileapi.ApiConfig;
import com.ixraren.cloudplay.model.PlayPosBean;
import com.ixraren.cloudplay.utils.CLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayRecordService extends IntentService {
	private static final String TAG = PlayRecordService.class.getSimpleName();
	
	public static class PlayVideoExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the send action is handled, and its extras are passed on unchanged.
			if(action.equals("com.ixraren.cloudplay.action.video.position.send")) {
				PlayRecordService.launchSend(context, intent.getExtras());
			}
		}
		
	}
	
	public PlayRecordService() {
		super("PlayRecordService");
	}
	
	/**
	 * Builds the JSON body. Millisecond fields become whole seconds by integer division; for
	 * example, a stop position of 125900 gives Pos 125. The _mt field stamps the send time in
	 * milliseconds. Returns null if any put fails.
	 */
	private String buildPlayPosJson(PlayPosBean playpos) {
//		CpCid;Fid;Id;Pid;Duration;Pos;Lng;Lat;Name
		JSONObject json = new JSONObject();
		try {
			json.put("CpCid", playpos.getChannelId());
			
			json.put("Fid", playpos.getFileId());
			json.put("Id", playpos.getMetaId());
			json.put("Pid", playpos.getPid());
			
			json.put("Duration", playpos.getDuration() / 1000l);
			json.put("Pos", playpos.getStopPos() / 1000);
			
			json.put("Lng", playpos.getLongitude());
			json.put("Lat", playpos.getLatitude());
			json.put("Name", playpos.getName());
			json.put("_mt", System.currentTimeMillis());
			return json.toString();
		} catch (JSONException ignored) {}
		return null;
	}
	
	/**
	 * Joins all lines of the stream with the line breaks dropped. Null input gives null, and a
	 * read error is printed while whatever was read so far is returned. The reader is closed in
	 * the finally block.
	 */
	private String readStream(InputStream is, String charsetName) {
		if (is == null || charsetName == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String tmp = null;
		try {
			while((tmp = br.readLine()) != null) {
				sb.append(tmp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	/**
	 * Without args the intent carries no extras, and onHandleIntent then does nothing.
	 */
	public static void launchSend(Context context, Bundle args) {
		Intent i = new Intent(context, PlayRecordService.class);
		i.setAction("com.ixraren.cloudplay.action.video.position.send");
		if (args != null) {
			i.putExtras(args);
		}
		context.startService(i);
	}
	
	private void sendPlayPos(Bundle args) throws IOException {
		PlayPosBean playpos = (PlayPosBean) args.getSerializable("com.ixraren.cloudplay.service.play_record.extra");
		// The configured domain URL is a format string that takes the user name, and the meta id
		// is appended as the last path segment.
		String url = String.format(ApiConfig.getDomainUrl(ApiConfig.Domain.SYNC_HISTORY_CLOUD), playpos.getUserName()) + "/" + playpos.getMetaId();
		String pos  = buildPlayPosJson(playpos);
		StringEntity se = new StringEntity(pos, "utf-8");
		se.setContentType("application/json");
		HttpClient client = new DefaultHttpClient();
		// Shutting down the connection manager in finally releases the connection whether or not
		// the request throws.
		try {
		HttpPost post = new HttpPost(url);
		post.addHeader("Authorization", "tk=" + playpos.getToken());
		post.setEntity(se);
		HttpResponse response = client.execute(post);
		HttpEntity entity = response.getEntity();
		String result = readStream(entity.getContent(), "utf-8");
		CLog.verbose(TAG, "sendPlayPos = " + result);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle args = intent.getExtras();
		if (args == null) {
			return;
		}
		try {
			sendPlayPos(args);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
}
