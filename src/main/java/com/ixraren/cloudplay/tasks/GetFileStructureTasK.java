package com.ixraren.cloudplay.tasks;

import android.os.AsyncTask;

import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.model.CpFileBean;
import com.ixraren.cloudplay.ui.main.RequestFileListener;
import com.ixraren.cloudplay.utils.FastJsonWrapper;

import java.util.List;
import java.util.Map;

/**
 * Loads the folder named by the params' "path" and hands its folders and files, split by
 * CloudSyncClient.splitFilesByDir, to the listener; a server or network error goes to onError.
 */
public class GetFileStructureTasK extends AsyncTask<RequestParams, Void, Map<String, List<CpFileBean>>> {

	private final RequestFileListener listener;
	private int errorCode = 0;

	public GetFileStructureTasK(RequestFileListener listener) {
		this.listener = listener;
	}

	@Override
	protected Map<String, List<CpFileBean>> doInBackground(RequestParams... params) {
		String json = CloudSyncClient.getMetadata(params[0]);
		CBaseResponse<Object> rsp = FastJsonWrapper.parseJson(json, new TypeReference<CBaseResponse<Object>>() {
		});
		errorCode = rsp.getErrorCode();
		return rsp.isOK() ? CloudSyncClient.splitFilesByDir(json) : null;
	}

	@Override
	protected void onPostExecute(Map<String, List<CpFileBean>> fileMap) {
		if (errorCode == 0) {
			listener.onSuccess(fileMap);
		} else {
			listener.onError(errorCode);
		}
	}
}
