package com.zalnera.newdownload.iter;

import com.zalnera.newdownload.entity.NewDownloadInfo;

/**
 * What the download library asks of the hosting application: the current user, that user's token,
 * and a fresh task record to fill.
 */
public interface IAppFace {

	String getCurrentUserName();

	String getUserToken();

	NewDownloadInfo getDownLoadInfo();

}
