package com.ixraren.cloudplay.bean;

import java.util.Date;

/**
 * The getters shared by the records a list shows (RecordBean, SyncPlayRecordBean, v3.SonarInfo):
 * a cloud file or folder with its local copy and play state.
 */
public interface AbstractMetadata {
    Date getCreateTime();
    Date getUpdateTime();
    String getContent();
    String getDefaultImage();
    String getDefaultImages();
    String getFeaturePp();
    String getGuid();
    String getLocalImagePath();
    String getLocalPath();
    String getMachineType();
    String getMd5();
    String getName();
    String getPath();
    String getPlayStr();
    boolean isDir();
    boolean isHasUploaded();
    boolean isStar();
    int getFileType();
    int getLocalFileNum();
    int getPlayFileNum();
    int getStatus();
    int getTotalFileNum();
    long getChannelID();
    long getFileId();
    long getFinish();
    long getLocalSize();
    long getMetaId();
    long getPid();
    long getSize();
}
