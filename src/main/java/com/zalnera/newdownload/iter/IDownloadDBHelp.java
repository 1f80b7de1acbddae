/*
 * Declares the reads and writes of download task rows: progress records kept while a task runs,
 * the finish and pause records, updates of path, URI, total size and control, duplicate lookups
 * per user, and task listings by control value and user name.
 */
package com.zalnera.newdownload.iter;

import com.zalnera.newdownload.entity.NewDownloadInfo;

import java.util.ArrayList;

/**
 * Storage of download tasks (table download_history), implemented by DownloadDBHelpImpl.
 */
public interface IDownloadDBHelp {

	/**
	 * The four beforeFinishUpdateState variants differ only in the columns they take: variant 2
	 * adds total bytes and an int speed, variant 3 drops total bytes, and variant 4 takes the
	 * speed as a long.
	 */
	int beforeFinishUpdateState(int id, long currentBytes, long totalBytes, long totalTime);

	int beforeFinishUpdateState2(int id, long currentBytes, long totalBytes, int downloadSpeed, long totalTime);

	int beforeFinishUpdateState3(int id, long currentBytes, long totalTime);

	int beforeFinishUpdateState4(int id, long currentBytes, long downloadSpeed, long totalTime);

	void deleteAllLocal();

	boolean deleteDownloadInfoById(long id);

	/**
	 * The three existBy checks are scoped to a user name, while exists goes by local path alone.
	 */
	boolean existByChannelIdAndFt(String userName, String channelID, String ft);

	boolean existByPPFeature(String userName, String ppfeature);

	boolean existByUri(String userName, String uri);

	boolean exists(String localPath);

	ArrayList<NewDownloadInfo> getFinishedTasks(int control, String userName);

	ArrayList<NewDownloadInfo> getShedualTasks(int control, String userName);

	/**
	 * The record is stored under the given user name, and its new id comes back as a long, whereas
	 * several updates take an int id.
	 */
	long insertDownloadAndReturnId(NewDownloadInfo downloadInfo, String userName);

	int updateDownloadLocalPath(long id, String localPath);

	int updateDownloadState(long id, int control);

	int updateFinishState(int id, int status, long totalBytes, String localPath);

	int updatePauseState(int id, long totalbytes, long currentTime, long exitBytes);

	int updateTotalBytes(int id, long totalBytes);

	int updateUri(int id, String uri);

}
