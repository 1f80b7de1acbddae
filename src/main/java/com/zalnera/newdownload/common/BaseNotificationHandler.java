package com.zalnera.newdownload.common;

/**
 * Per-task notification handler type taken by setNotificationHandler. The V3 service ignores it
 * and posts its notifications through DownloadNotificationV3.
 */
public abstract class BaseNotificationHandler {

}
