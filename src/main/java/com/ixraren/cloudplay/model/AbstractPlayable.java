/*
 * Serializable read-only view of a playable item: its name, local path, play string, ids,
 * featurePp and md5, implemented by CpFileBean.
 */
package com.ixraren.cloudplay.model;

import java.io.Serializable;

public interface AbstractPlayable extends Serializable {
    public String getName();

    public String getLocalPath();

    public String getPlayStr();

    public long getPid();

    public long getChannelId();

    public String getFeaturePp();

    public long getFileId();

    public String getMd5();

    public long getMetaId();
}
