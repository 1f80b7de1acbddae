package com.zalnera.newdownload.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zalnera.newdownload.common.DownloadHelperV3;
import com.zalnera.newdownload.entity.PlayInfo;

/**
 * Fetches and parses the play information of a play string in the background and hands the
 * result to the callback on the main thread: null when the request or the parse fails.
 */
public class PlayTask extends AsyncTask<Void, Void, PlayInfo> {

	private static final String TAG = PlayTask.class.getName();

	private String playStr;

	private CallBack callBack;

	public PlayTask(Context context, String playStr, CallBack callBack) {
		this.playStr = playStr;
		this.callBack = callBack;
	}

	@Override
	protected PlayInfo doInBackground(Void... params) {
		String str = DownloadHelperV3.getInstance().getPlayInfoStrByPlayStr(playStr);
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			return PlayInfo.parsePlayInfo(str);
		} catch (RuntimeException e) {
			Log.e(TAG, "play info parse error " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(PlayInfo result) {
		callBack.onPlayInfo(result);
	}

	public interface CallBack {
		void onPlayInfo(PlayInfo playInfo);
	}

}
