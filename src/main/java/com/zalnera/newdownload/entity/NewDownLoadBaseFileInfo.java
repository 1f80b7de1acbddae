/*
 * Serializable base record for a file entry, holding identity fields, size, images, checksum,
 * channel and local paths behind plain getters and setters. The only derived state is sizeStr,
 * which setSize recomputes through the static getSizeStr formatter so the two stay in step unless
 * setSizeStr is called afterwards. status and channelID are protected so subclasses such as
 * NewDownloadInfo can reach them directly, and toString prints every instance field for logging.
 */
package com.zalnera.newdownload.entity;

import java.io.Serializable;

public class NewDownLoadBaseFileInfo implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8061768991760810691L;

    private static final String TAG = NewDownLoadBaseFileInfo.class.getName();

    private long uid;
  	
    private String guid;

    private long createTime;

    protected int status;
    private String zalneraFeatrue;
    private long fid; //文件对应id

    private long id;

    private long pid; // 父级目录id
   
    private String name;
    private long size;
    private String sizeStr; //文件大小：100GB 100MB 100KB
    private String images;
    private String md5;
    private String defaultImages;

    protected long channelID; //频道id

    private String localPath; //本地存储路径
    private boolean isStar;
    
    public long getFid() {
  		return fid;
  	}

  	public void setFid(long fid) {
  		this.fid = fid;
  	}
  	
    public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}
	
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
    public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
	
    public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getZalneraFeatrue() {
		return zalneraFeatrue;
	}

	public void setZalneraFeatrue(String zalneraFeatrue) {
		this.zalneraFeatrue = zalneraFeatrue;
	}

	public long getSize() {
        return size;
    }

    public void setSize(long size) {
        // The size text is rebuilt here, so callers that set the size never need to set sizeStr
        // separately; a later setSizeStr call overrides it until the next setSize.
        this.size = size;
        this.setSizeStr(getSizeStr(size));
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    /**
     * 将字节数格式化为GB/MB/KB字符串
     * 
     * @param size 文件原始大小
     */
    public static String getSizeStr(long size) {
        // Uses binary units with integer division, so values are truncated: 1,610,612,736 bytes
        // (1.5 GiB) gives "1GB", 5,242,880 gives "5MB", and anything under 1,024 bytes, including
        // 0, gives "0KB". Negative sizes fall through to the KB branch, so -2,048 gives "-2KB".
        String format = "";
        // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in an int, so the constant does
        // not overflow before it is widened for the long comparison.
        if (size >= (1024 * 1024 * 1024)) {
            format += (size / (1024 * 1024 * 1024)) + "GB";
        } else if (size >= (1024 * 1024)) {
            format += (size / (1024 * 1024)) + "MB";
        } else {
            format += (size / (1024)) + "KB";
        }
        return format;
    }
    
 
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getChannelID() {
        return channelID;
    }

    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    /**
     * These two fields sit apart from the others but are serialized and printed by toString like
     * the rest.
     */
    private String localImagePath;
    private String playStr;

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setPlayStr(String playStr) {
        this.playStr = playStr;
    }

    public String getPlayStr() {
        return playStr;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public NewDownLoadBaseFileInfo() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isStar() {
        return isStar;
    }

    public void setStar(boolean star) {
        this.isStar = star;
    }
    
    public String getDefaultImages() {
        return defaultImages;
    }

    public void setDefaultImages(String defaultImages) {
        this.defaultImages = defaultImages;
    }
    
    
    @Override
    public String toString() {
        // Every instance field appears here, including the two declared further down, so a new
        // field needs adding here to show up in logs.
        return "BaseFileInfo{" +
                "uid=" + uid +
                ", guid='" + guid + '\'' +
                ", createTime=" + createTime +
                ", status=" + status +
                ", zalneraFeatrue='" + zalneraFeatrue + '\'' +
                ", fid=" + fid +
                ", id=" + id +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                ", size=" + size +
                ", sizeStr='" + sizeStr + '\'' +
                ", images='" + images + '\'' +
                ", md5='" + md5 + '\'' +
                ", defaultImages='" + defaultImages + '\'' +
                ", channelID=" + channelID +
                ", localPath='" + localPath + '\'' +
                ", isStar=" + isStar +
                ", localImagePath='" + localImagePath + '\'' +
                ", playStr='" + playStr + '\'' +
                '}';
    }
}
