/*
 * Holds one entry that comes back from the server when an index is created, for JSON binding and
 * logging. Each field has a plain getter and setter, and toString prints every field in a single
 * line.
 */
package com.ixraren.cloudplay.transport.upload;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Only fileId and isStar carry an explicit JSON name. Every other field binds by the name its
 * accessors give it.
 */
public class CreateIndexResponse
{
    private long channelID;
    private String content;
    private String createTime;
    private String default_img;
    private String feature_zalnera;
    /**
     * The annotation fixes the JSON key for this field to fileId.
     */
    @JSONField(name = "fileId")
    private long fileId;
    private int fileType;
    private int finish;
    private String guid;
    private boolean hasUploaded;
    private long id;
    private String imgs;
    /**
     * The annotation pins the key to isStar. Without it, the boolean accessors isStar and
     * setIsStar would leave the property name to be inferred.
     */
    @JSONField(name = "isStar")
    private boolean isStar;
    private String localImagePath;
    private String localPath;
    private long localSize;
    /**
     * The getter is isDir() and the setter is setIsDir. The accessors for isStar follow the same
     * naming pattern.
     */
    private boolean isDir;
    private int local_file_num;
    private String machine_type;
    private String md5;
    private String name;
    private String path;
    private long pid;
    private String playStr;
    private int play_file_num;
    private long size;
    private int status;
    private int total_file_num;
    private String updateTime;

    public long getChannelID()
    {
        return this.channelID;
    }

    public String getContent()
    {
        return this.content;
    }

    public String getCreateTime()
    {
        return this.createTime;
    }

    public String getDefault_img()
    {
        return this.default_img;
    }

    public String getFeature_zalnera()
    {
        return this.feature_zalnera;
    }

    public long getFileId()
    {
        return this.fileId;
    }

    public int getFileType()
    {
        return this.fileType;
    }

    public int getFinish()
    {
        return this.finish;
    }

    public String getGuid()
    {
        return this.guid;
    }

    public long getId()
    {
        return this.id;
    }

    public String getImgs()
    {
        return this.imgs;
    }

    public String getLocalImagePath()
    {
        return this.localImagePath;
    }

    public String getLocalPath()
    {
        return this.localPath;
    }

    public long getLocalSize()
    {
        return this.localSize;
    }

    public int getLocal_file_num()
    {
        return this.local_file_num;
    }

    public String getMachine_type()
    {
        return this.machine_type;
    }

    public String getMd5()
    {
        return this.md5;
    }

    public String getName()
    {
        return this.name;
    }

    public String getPath()
    {
        return this.path;
    }

    public long getPid()
    {
        return this.pid;
    }

    public String getPlayStr()
    {
        return this.playStr;
    }

    public int getPlay_file_num()
    {
        return this.play_file_num;
    }

    public long getSize()
    {
        return this.size;
    }

    public int getStatus()
    {
        return this.status;
    }

    public int getTotal_file_num()
    {
        return this.total_file_num;
    }

    public String getUpdateTime()
    {
        return this.updateTime;
    }

    public boolean isDir()
    {
        return this.isDir;
    }

    public boolean isHasUploaded()
    {
        return this.hasUploaded;
    }

    public boolean isStar()
    {
        return this.isStar;
    }

    public void setChannelID(long channelID)
    {
        this.channelID = channelID;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }

    public void setDefault_img(String default_img)
    {
        this.default_img = default_img;
    }

    public void setFeature_zalnera(String feature_zalnera)
    {
        this.feature_zalnera = feature_zalnera;
    }

    public void setFileId(long fileId)
    {
        this.fileId = fileId;
    }

    public void setFileType(int fileType)
    {
        this.fileType = fileType;
    }

    public void setFinish(int finish)
    {
        this.finish = finish;
    }

    public void setGuid(String guid)
    {
        this.guid = guid;
    }

    public void setHasUploaded(boolean hasUploaded)
    {
        this.hasUploaded = hasUploaded;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setImgs(String imgs)
    {
        this.imgs = imgs;
    }

    public void setIsDir(boolean isDir)
    {
        this.isDir = isDir;
    }

    public void setIsStar(boolean isStar)
    {
        this.isStar = isStar;
    }

    public void setLocalImagePath(String localImagePath)
    {
        this.localImagePath = localImagePath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public void setLocalSize(long localSize)
    {
        this.localSize = localSize;
    }

    public void setLocal_file_num(int local_file_num)
    {
        this.local_file_num = local_file_num;
    }

    public void setMachine_type(String machine_type)
    {
        this.machine_type = machine_type;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setPid(long pid)
    {
        this.pid = pid;
    }

    public void setPlayStr(String playStr)
    {
        this.playStr = playStr;
    }

    public void setPlay_file_num(int play_file_num)
    {
        this.play_file_num = play_file_num;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setTotal_file_num(int total_file_num)
    {
        this.total_file_num = total_file_num;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }

	@Override
	public String toString() {
		// Null string fields print as null inside the quotes. Numbers and booleans print without
		// quotes, and so does guid.
		return "CreateIndexResponse{" +
                "createTime='" + createTime + '\'' +
                ", feature_zalnera='" + feature_zalnera + '\'' +
                ", localPath='" + localPath + '\'' +
                ", play_file_num=" + play_file_num +
                ", channelID=" + channelID +
                ", isDir=" + isDir +
                ", id=" + id +
                ", playStr='" + playStr + '\'' +
                ", localImagePath='" + localImagePath + '\'' +
                ", local_file_num=" + local_file_num +
                ", hasUploaded=" + hasUploaded +
                ", name='" + name + '\'' +
                ", isStar=" + isStar +
                ", path='" + path + '\'' +
                ", default_img='" + default_img + '\'' +
                ", imgs='" + imgs + '\'' +
                ", fileType=" + fileType +
                ", updateTime='" + updateTime + '\'' +
                ", status=" + status +
                ", total_file_num=" + total_file_num +
                ", pid=" + pid +
                ", size=" + size +
                ", content='" + content + '\'' +
                ", guid=" + guid +
                ", fileId=" + fileId +
                ", machine_type='" + machine_type + '\'' +
                ", finish=" + finish +
                ", md5='" + md5 + '\'' +
                ", localSize=" + localSize +
                '}';
	}
}
