/*
 * Moves upload records from the database's waiting state into uploading and hands one to
 * UploadTaskManager, first creating the remote file index when the record has none. createIndexes
 * does nothing while a record is already uploading; otherwise it walks waiting records and moves
 * past those whose index creation fails. Each state change is saved and followed by
 * ChooseVideoManager.notifyListeners so screens can refresh. All methods are synchronized on the
 * class, and the private helpers use the static dbHelper that createIndexes assigns first.
 */
package com.ixraren.cloudplay.transport;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.SyncHttpClient;
import com.ixraren.cloudplay.CloudplayApplication;
import com.ixraren.cloudplay.mobileapi.CloudSyncClient;
import com.ixraren.cloudplay.mobileapi.response.CBaseResponse;
import com.ixraren.cloudplay.transport.upload.CreateIndexResponse;
import com.ixraren.cloudplay.transport.upload.UploadHisotry_Temp;
import com.ixraren.cloudplay.transport.upload.UploadHistoryInfo;
import com.ixraren.cloudplay.transport.upload.UploadTaskManager;
import com.ixraren.cloudplay.transport.upload.UploadUtil;
import com.ixraren.cloudplay.utils.CLog;
import com.ixraren.cloudplay.utils.CloudplayDatabaseHelper;
import com.ixraren.common.StringUtil;

import java.util.Date;

/**
 * 创建索引等待队列
 */
public class CreateIndexUtil {
    private static final String TAG = CreateIndexUtil.class.getName();

    /**
     * The current application's helper, read again at each createIndexes.
     */
    private static CloudplayDatabaseHelper dbHelper;

    /**
     * At most one record is enqueued per call: the loop ends when a record is enqueued, when the
     * network is down, or when no waiting record is left.
     */
    public synchronized static void createIndexes() {
        dbHelper = CloudplayApplication.instance.getDatabaseHelper();
        // 状态 1：上传中，2：等待中，3：失败
        UploadHistoryInfo uploadHistoryInfo = dbHelper.getUploadHistoryByState(1);
        // A record already in state 1 means an upload is running, so a second one is never started
        // from here.
        if (uploadHistoryInfo != null) {
            return;
        } else {
            while (true) {
                uploadHistoryInfo = dbHelper.getUploadHistoryByState(2);

                if (uploadHistoryInfo == null) {
                    break;
                }

                // The record is marked uploading before any network work, so a concurrent or later
                // call sees state 1 and returns early.
                uploadHistoryInfo.status = 1;
                dbHelper.saveUploadHistory(uploadHistoryInfo);
                ChooseVideoManager.notifyListeners();

                UploadTaskManager uploadTaskManager = UploadTaskManager.getInstance();
                CloudplayApplication app = CloudplayApplication.instance;
                Context context = app.getApplicationContext();
                // An empty or "0" fileId means no remote index yet; createRemoteIndex stores the
                // server's fileId, so an already indexed record takes the else branch and skips
                // index creation.
                if (StringUtil.isEmpty(uploadHistoryInfo.fileId) || "0".equals(uploadHistoryInfo.fileId)) {
                    try {
                        if (!app.isNetworkConnected()) {
                            // Offline: the record goes back to state 2 and the loop stops, leaving
                            // it for a later call.
                            markUploadWaiting(context, uploadHistoryInfo.localPath, uploadHistoryInfo.startTime,
                                    uploadHistoryInfo.name);
                            break;
                        }
                        new SyncHttpClient() {
                            @Override
                            public String onRequestFailed(Throwable error, String content) {
                                return "{\"errorCode\":-1,\"message\":\"Json Parse Error\"}";
                            }
                        }.setTimeout(20000);
                        // 创建远程索引关联并入库
                        createRemoteIndex(uploadHistoryInfo, dbHelper);

                        // 提交上传任务
                        uploadTaskManager.enqueue(uploadHistoryInfo);
                        // Index created and task submitted, so no further waiting record is picked
                        // up in this call.
                        break;

                    } catch (Exception e) {
                        e.printStackTrace();
                        CLog.error(TAG, "Begin-Upload-Error" + e.getMessage());
                        // The failed record is set to state 3 and the loop goes on, so the next
                        // pass asks for state 2 again and gets another waiting record.
                        markUploadError(context, uploadHistoryInfo.localPath, uploadHistoryInfo.startTime, uploadHistoryInfo.name);
                    }
                } else {
                    if (!app.isNetworkConnected()) {
                        markUploadWaiting(context, uploadHistoryInfo.localPath, uploadHistoryInfo.startTime,
                                uploadHistoryInfo.name);
                        break;
                    }
                    // Already indexed: only the upload task is submitted, with no new server call.
                    uploadTaskManager.enqueue(uploadHistoryInfo);
                    break;
                }
            }
        }
    }

    /**
     * State 3 is failed; the record is matched by its local path and start time.
     */
    private synchronized static void markUploadError(Context context, String path, Date date, String name) {
        dbHelper.updateUploadStateByPathAndTime(path, date, 3);
        ChooseVideoManager.notifyListeners();
    }


    /**
     * 创建远程索引并保存远程索引id
     * <p/>
     * 该方法已经是线程安全的了
     *
     * @param uploadHistoryInfo 上传记录
     * @param dbHelper 数据库
     * @throws Exception 创建失败时抛出
     */
    private synchronized static void createRemoteIndex(UploadHistoryInfo uploadHistoryInfo, CloudplayDatabaseHelper dbHelper)
            throws Exception {
        // 保存特征值和视频信息
        UploadUtil.saveFeature(dbHelper, uploadHistoryInfo);
        // 调用服务器接口来创建索引
        String result = CloudSyncClient.createFile(uploadHistoryInfo.serverPath, false,
                uploadHistoryInfo.name, uploadHistoryInfo.fileSize, uploadHistoryInfo.localPath, uploadHistoryInfo.feature, true);
        CLog.verbose(TAG, "CreateFileContent:" + result);
        // An empty reply or the fixed Json Parse Error body counts as failure; the thrown
        // exception makes createIndexes mark the record failed.
        if (StringUtil.isEmpty(result) || result.equals("{\"errorCode\":-1,\"message\":\"Json Parse Error\"}")) {
            throw new Exception("Create-File-Error");
        }
        // The reply is parsed twice: the outer CBaseResponse carries the status and a result
        // string, which is itself JSON for CreateIndexResponse.
        CBaseResponse<String> sourceResponse = JSON.parseObject(result, new TypeReference<CBaseResponse<String>>() {
        });
        if (!sourceResponse.isOK()) {
            throw new Exception("Create-File-Error");
        }
        CreateIndexResponse createIndexResponse = JSON.parseObject(sourceResponse.getResult(),
                new TypeReference<CreateIndexResponse>() {
                });

        // The remote ids are saved on the record first; a fileId of 0 from the server is stored as
        // "0", which createIndexes still treats as not indexed.
        uploadHistoryInfo.metaId = createIndexResponse.getId();
        uploadHistoryInfo.pid = createIndexResponse.getPid();
        uploadHistoryInfo.fileId = String.valueOf(createIndexResponse.getFileId());
        dbHelper.saveUploadHistory(uploadHistoryInfo);
        // A separate UploadHisotry_Temp row with fileId, path, name, feature and pid is saved
        // through the application's FinalDb.
        UploadHisotry_Temp temp = new UploadHisotry_Temp();
        temp.setFileId(createIndexResponse.getFileId());
        temp.setLocalPath(uploadHistoryInfo.localPath);
        temp.setName(uploadHistoryInfo.name);
        temp.setPpfeature(uploadHistoryInfo.feature);
        temp.setPid(createIndexResponse.getPid());
        CLog.debug(TAG, temp.toString());
        CloudplayApplication.instance.getFinalDb().save(temp);

    }


    /**
     * State 2 is waiting; the record returns to the queue for a later createIndexes call.
     */
    private synchronized static void markUploadWaiting(Context context, String path, Date date, String name) {
        dbHelper.updateUploadStateByPathAndTime(path, date, 2);
        ChooseVideoManager.notifyListeners();
    }
}
