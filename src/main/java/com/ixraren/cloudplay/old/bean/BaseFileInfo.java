/*
 * Models a file entry: ids, owner uid and device guid, creation time, name, size with a derived
 * text form, image and local paths, status, a star flag and md5. Static helpers work from these
 * fields: a newest-first comparator, a size formatter, status range tests, a device match and an
 * image URL builder. setSize keeps sizeStr in step with size.
 */
package com.ixraren.cloudplay.old.bean;

import android.content.Context;

import com.ixraren.cloudplay.R;
import com.ixraren.common.DeviceInfo;
import com.ixraren.common.StringUtil;

import java.io.Serializable;
import java.util.Comparator;

public class BaseFileInfo implements Serializable {

	private static final long serialVersionUID = 8061768991760810691L;
	
	public static final String UID = "uid";
	public static final String GUID = "guid";
	public static final String CREATETIME = "create_time";
	public static final String STATUS = "status";	
	public static final String FID = "fid";
	public static final String MD5 = "md5";
	/**
	 * channelID and status are protected, so subclasses can write them without going through the
	 * setters.
	 */
	protected long channelID;
	public static final String CHANNELID = "channelID";
	public static final String LOCALPATH = "localPath";
	public static final String IMAGES = "images";
	public static final String LOCALIMAGEPATH = "localImagePath";
	/**
	 * Orders entries newest first, so a larger createTime sorts earlier. It compares rather than
	 * subtracting, so two times far apart cannot overflow when reduced to the int result. Equal
	 * times return 0, and a stable sort then keeps their prior order.
	 */
	public static final Comparator<BaseFileInfo> SORT_BY_CREATETIME = new Comparator<BaseFileInfo>() {
		
		public int compare(BaseFileInfo info1, BaseFileInfo info2) {
			if(info1.getCreateTime() > info2.getCreateTime()) {
				return -1;
			} else if(info1.getCreateTime() < info2.getCreateTime()) {
				return 1;
			} else {
				return 0;
			}
		}
	};
	private long uid;
	private String guid;
	private long createTime;
	private String defaultImages;
	
	private String zalneraFeatrue;
	private long fid;
	private long id;
	private long pid;
	private String name;
	private long size;
	/**
	 * Derived from size by setSize. Setting it only through setSizeStr can leave it out of step
	 * with size.
	 */
	private String sizeStr;
	private String images;
	private String localPath;
	private String localImagePath;	
	private String playStr;
	protected int status;
	private boolean isStar;
	
	private String md5;
	
	public long getChannelID() {
		return channelID;
	}
	public long getCreateTime() {
		return createTime;
	}
	public String getDefaultImages() {
		return defaultImages;
	}
	
	
	public long getFid() {
		return fid;
	}
	public String getGuid() {
		return guid;
	}
	public long getId() {
		return id;
	}
	public String getImages(){
		return images;
	}
	public String getLocalImagePath() {
		return localImagePath;
	}
	public String getLocalPath(){
		return localPath;
	}
	public String getMd5(){
		return md5;
	}
	public String getName() {
		return name;
	}
	public long getPid() {
		return pid;
	}
	public String getPlayStr(){
		return playStr;
	}
	public String getZalneraFeatrue() {
		return zalneraFeatrue;
	}
	public long getSize() {
		return size;
	}
	public String getSizeStr(){
		return sizeStr;
	}
	public int getStatus() {
		return status;
	}
	public long getUid() {
		return uid;
	}
	
	public boolean isStar() {
		return isStar;
	}
	public void setChannelID(long channelID) {
		this.channelID = channelID;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDefaultImages(String defaultImages) {
		this.defaultImages = defaultImages;
	}
	
	public void setFid(long fid) {
		this.fid = fid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setImages(String images){
		this.images = images;
	}
	public void setLocalImagePath(String local) {
		this.localImagePath = local;
	}
	public void setLocalPath(String localPath){
		this.localPath = localPath;
	}
	public void setMd5(String md5){
		this.md5 = md5;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public void setPlayStr(String playStr){
		this.playStr = playStr;
	}
	public void setZalneraFeatrue(String zalneraFeatrue) {
		this.zalneraFeatrue = zalneraFeatrue;
	}
	public void setSize(long size) {
		this.size = size;
		// Recomputes the text on every size change, so 3145728 becomes "3MB".
		setSizeStr(getSizeStr(size));
	}
	public void setSizeStr(String sizeStr){
		this.sizeStr = sizeStr;
	}
	public void setStar(boolean isStar) {
		this.isStar = isStar;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}

	/**
	 * Picks the largest unit the size reaches and divides with long integer division, which drops
	 * fractions. 1572864 bytes is 1.5 MB and yields "1MB". Any size under 1024, zero included,
	 * yields "0KB". A negative size falls to the KB branch, so -2048 gives "-2KB".
	 */
	public static String getSizeStr(long size){
		int GB = 1024 * 1024 * 1024;//定义GB的计算常量  
		int MB = 1024 * 1024;//定义MB的计算常量  
		int KB = 1024;//定义KB的计算常量  
		String sizeStr = "";
		if (size >= GB) {  
            sizeStr = size/GB + "GB";  
        }else if (size >= MB) {  
        	sizeStr = size/MB + "MB";  
        }else {  
        	sizeStr = size/KB + "KB";  
        }
		return sizeStr;
	}
	
	/**
	 * True when this device's id equals the entry's guid, ignoring case. A null guid gives false,
	 * because equalsIgnoreCase returns false for null.
	 */
	public static boolean isLocal(Context context,BaseFileInfo info) {
		return DeviceInfo.getDeviceId(context).equalsIgnoreCase(info.getGuid());
	}
	
	/**
	 * A status from 0 through 99 counts as uploading; 100 and any negative status do not.
	 */
	public static boolean isUploading(int status)
	{
		return (status < 100 && status >=0);
	}
	
	/**
	 * A status from 200 through 299 inclusive counts as playable, so 250 passes and 300 does not.
	 */
	public static boolean playable(BaseFileInfo info) {
		int status = info.getStatus();
		return status >=200 && status < 300;
	}
	
	/**
	 * Returns null when md5 or name is empty according to StringUtil.isEmpty. Otherwise it appends
	 * to the FILE_IMAGE_URL resource base /sp240/, the first two md5 characters, the next two, the
	 * full md5 and the name. So md5 "abcdef" with name "a.jpg" gives
	 * base/sp240/ab/cd/abcdef/a.jpg. An md5 shorter than four characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String generateImageUrl(Context context,String md5,String name) {
		if(StringUtil.isEmpty(md5) || StringUtil.isEmpty(name)) {
			return null;
		}
		return String.format(context.getResources().getString(R.string.FILE_IMAGE_URL)+"/sp240/%s/%s/%s/%s",
				md5.substring(0,2),md5.substring(2,4),md5,name);
	}
	@Override
	public String toString() {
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
