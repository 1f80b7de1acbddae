/*
 * Advances the upload queue kept in CloudplayDatabaseHelper one record per call. It claims the
 * next waiting record, creates a remote file index when the record has no fid, and hands it to
 * UploadTaskManager, or else puts it back to waiting or marks it failed. All methods are static
 * synchronized and share the class lock, so concurrent callers are serialized, and the private
 * helpers re-enter that lock from processPendingUploads. ChooseVideoManager listeners are notified
 * after each state change.
 */
package com.ixraren.cloudplay.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.SyncHttpClient;
import com.ixraren.cloudplay.ChooseVideoManager;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.CloudplayDatabaseHelper;
import com.ixraren.cloudplay.UploadTaskManager;
import com.ixraren.cloudplay.bean.CreateIndexResponse;
import com.ixraren.cloudplay.bean.UploadHisotry_Temp;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.common.StringUtil;

import java.util.Date;

public class CreateIndexUtil {

	private static final String tag = CreateIndexUtil.class.getName();
	/**
	 * This is read once when the class loads, so CloudplayApplication.instance and its database
	 * helper must exist before any method here is first used.
	 */
	private static CloudplayDatabaseHelper dbHelper = CloudplayApplication.instance.getDatabaseHelper();

	// Upload states: 1 uploading, 2 waiting, 3 failed
	public static synchronized void processPendingUploads() {
		// A record already in state 1 makes this call a no-op, so no second upload is started
		// beside it.
		if(null != dbHelper.getUploadHistoryByState(1))
			return;
		UploadHistoryInfo pendingUpload;
		while (null != (pendingUpload = dbHelper.getUploadHistoryByState(2))) {
			// The record is claimed by marking it uploading and persisting that before any network
			// work, so the next call's state-1 check sees it and returns.
			pendingUpload.state = 1;
			dbHelper.writeUploadHistory(pendingUpload);
			ChooseVideoManager.notifyListeners();
			UploadTaskManager manager = UploadTaskManager.getInstance();
			CloudplayApplication app = CloudplayApplication.instance;
			Context ctx = CloudplayApplication.instance.getApplicationContext();
			// An empty fid sends the record through createRemoteIndex first, which fills fid,
			// metaId and pid. A record that already has a fid, such as one put back to waiting
			// after that step, goes straight to enqueue.
			if (StringUtil.isEmpty(pendingUpload.fid)) {
				try {
					if (app.isNetworkAvailable()) {
						SyncHttpClient httpclient = new SyncHttpClient(){
							@Override
							public String onRequestFailed(Throwable error,String responseBody) {return "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}";}
						};
						httpclient.setTimeout(20000);
						createRemoteIndex(pendingUpload, dbHelper);
						// The record is enqueued only after the index succeeds, because an
						// exception from createRemoteIndex jumps to the catch instead.
						manager.enqueue(pendingUpload);
						return;
					} else {
						// Without network the record goes back to state 2, matched by local path
						// and start time. The loop then stops, and the record stays eligible for a
						// later call.
						saveWaitingRecord(ctx, pendingUpload.localPath,
								pendingUpload.start_time,pendingUpload.name);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A failure marks this record failed (state 3) and the loop continues. For
					// example, with waiting files A and B, if A's index creation throws, A becomes
					// 3 and B is claimed next.
					saveFailedRecord(ctx, pendingUpload.localPath,
							pendingUpload.start_time,pendingUpload.name);
					continue;
				}
			} else {
				if (app.isNetworkAvailable()) {
					manager.enqueue(pendingUpload);
					return;
				} else {
					saveWaitingRecord(ctx, pendingUpload.localPath,
							pendingUpload.start_time,pendingUpload.name);
					return;
				}
			}
		}
	}

	private synchronized static void saveFailedRecord(Context context, String localPath, Date time,String name){		
		dbHelper.updateUploadStateByTime(localPath, time, 3);
		ChooseVideoManager.notifyListeners();
	}
	
	/**
	 * Throws on any failure so the caller marks the record failed. On success it writes the
	 * server-assigned ids back to the upload record and saves a UploadHisotry_Temp copy through
	 * getDb().
	 */
	private synchronized static void createRemoteIndex(UploadHistoryInfo pendingUpload, final CloudplayDatabaseHelper dbHelper) throws Exception {
		
	    // This runs before createFile, whose request sends pendingUpload.ppfeature.
	    UploadUtil.updateFeature(dbHelper, pendingUpload);
		
		String indexContent = CloudSyncClient.createFile(pendingUpload.parentPath, 
				false,  pendingUpload.name,  pendingUpload.size, pendingUpload.localPath, 
				pendingUpload.ppfeature, true);
		
		CLog.debug(tag, "CreateFileContent:" + indexContent);
		
		// An empty body, or the fixed error JSON that onRequestFailed above and FastJsonWrapper
		// produce, counts as failure before any parsing.
		if(StringUtil.isEmpty(indexContent) || indexContent.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}")){
			throw new Exception("Create-File-Error");
		}
		
		CBaseResponse<String> cResponse = JSON.parseObject(indexContent, 
				new TypeReference<CBaseResponse<String>>(){});
		
		if(!cResponse.isOK()){
			throw new Exception("Create-File-Error");
		}else{
			// The result field is itself a JSON string, so it is parsed a second time into
			// CreateIndexResponse.
			CreateIndexResponse cIndexResponse = JSON.parseObject (cResponse.getResult(), 
					new TypeReference<CreateIndexResponse>(){});
			pendingUpload.metaId=cIndexResponse.getId();
			pendingUpload.pid = cIndexResponse.getPid();
			// fid is stored as the decimal text of getFileId, so 12345 becomes "12345", while
			// metaId takes getId.
			pendingUpload.fid = String.valueOf(cIndexResponse.getFileId());
			// If the temp save afterwards throws, the record already holds its new fid while the
			// caller marks it failed.
			dbHelper.writeUploadHistory(pendingUpload);
			UploadHisotry_Temp uploadHisotry_Temp = new UploadHisotry_Temp();
			uploadHisotry_Temp.setFileId(cIndexResponse.getId());
			uploadHisotry_Temp.setLocalPath(pendingUpload.localPath);
			uploadHisotry_Temp.setName(pendingUpload.name);
			uploadHisotry_Temp.setPpfeature(pendingUpload.ppfeature);
			uploadHisotry_Temp.setPid(cIndexResponse.getPid());
			CLog.info(tag, uploadHisotry_Temp.toString());
			CloudplayApplication.instance.getDb().save(uploadHisotry_Temp);
		}
	}

	private synchronized static void saveWaitingRecord(Context context, String localPath, Date time,String name){
		dbHelper.updateUploadStateByTime(localPath, time, 2);
		ChooseVideoManager.notifyListeners();
	}
}
