/*
 * Plain holder for a user's file count, total and used space, username and two timestamps; every
 * number is a long that stays 0 until its setter runs.
 */
package com.ixraren.cloudplay.model;

public class CpUserInfo{
    private long fileNum;

    private long spaceSize;

    /**
     * Nothing ties usedSize to spaceSize; each getter returns whatever was last set.
     */
    private long usedSize;

    private String username;

    /**
     * createTime and updateTime stay raw long values, with no conversion to Date in this class.
     */
    private long createTime;

    private long updateTime;

    public long getCreateTime() {
        return createTime;
    }

    public long getFileNum() {
        return fileNum;
    }

    public long getSpaceSize() {
        return spaceSize;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public String getUsername() {
        return username;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFileNum(long fileNum) {
        this.fileNum = fileNum;
    }

    public void setSpaceSize(long spaceSize) {
        this.spaceSize = spaceSize;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
