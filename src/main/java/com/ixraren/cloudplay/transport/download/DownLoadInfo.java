/*
 * Exposes three NewDownloadInfo values under other getter names, casting progress down to an int.
 */
package com.ixraren.cloudplay.transport.download;

import com.zalnera.newdownload.entity.NewDownloadInfo;

public class DownLoadInfo extends NewDownloadInfo {

	public int getItemControl() {

		return this.getmControl();
	}

	public long getLastUpdateTime() {

		return this.getDateModified();
	}

	public int getProgress() {
		return (int) this.getmProgress();
	}

}
