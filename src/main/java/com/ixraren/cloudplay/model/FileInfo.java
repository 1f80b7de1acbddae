/*
 * Holds one file or directory entry, extending BaseFileInfo with update status, file and save ids,
 * level, a directory flag, type, content, play and total file counts and a local size string.
 * Every one of these fields has a plain getter and setter. The string constants name keys for
 * these fields, but nothing in this class reads them. toString prints these fields and then
 * appends the parent's own toString.
 */
package com.ixraren.cloudplay.model;

import java.io.Serializable;

public class FileInfo extends BaseFileInfo implements Serializable{
	/**
	 * A fixed serialVersionUID lets serialized entries load across builds while the field layout
	 * stays compatible; change it only when old serialized data should be rejected.
	 */
	private static final long serialVersionUID = 4983646546428950505L;
	
	private int updateStatus;	
	private long fileId;
	private long saveId;	
	private int level;
	private boolean isDir;
	private String updateTime;
	private int fileType;
	private String content;
	private int playFileNum;
	private int totalFileNum;
	/**
	 * Kept as a String rather than a number; this class does no conversion on it.
	 */
	private String localSize;
	
	public static final String FILEID = "fileId";
	public static final String PID = "pid";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String SIZE = "size";
	public static final String UPDATETIME = "updateTime";
	public static final String FILETYPE = "fileType";
	public static final String DEFAULTIMAGE = "default_img";
	
	/**
	 * Constant names and values differ here: PPLIVEFEATRUE maps to "feature_zalnera" and
	 * TOTALFILENAME to "total_file_num". Match keys by the value, not by the constant's name.
	 */
	public static final String PPLIVEFEATRUE = "feature_zalnera";
	public static final String TOTALFILENAME = "total_file_num";
	public static final String PLAYFILENAME = "play_file_num";
	public static final String LOCALSIZE = "localSize";
	public static final String STAR = "isStar";
	

	public String getContent() {
		return content;
	}

	public long getFileId() {
		return fileId;
	}

	public int getFileType() {
		return fileType;
	}

	public int getLevel() {
		return level;
	}

	public String getLocalSize() {
		return localSize;
	}

	public int getPlayFileNum() {
		return playFileNum;
	}

	public long getSaveId() {
		return saveId;
	}

	public int getTotalFileNum() {
		return totalFileNum;
	}

	public int getUpdateStatus() {
		return updateStatus;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isDir() {
		return isDir;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDir(boolean isDir) {
		this.isDir = isDir;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLocalSize(String localSize) {
		this.localSize = localSize;
	}

	public void setPlayFileNum(int playFileNum) {
		this.playFileNum = playFileNum;
	}

	public void setSaveId(long saveId) {
		this.saveId = saveId;
	}

	public void setTotalFileNum(int totalFileNum) {
		this.totalFileNum = totalFileNum;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// The output reads FileInfo{updateStatus=0, ...}extends followed directly by the parent's
		// text. A null String field prints as 'null' inside its quotes.
		return "FileInfo{" +
				"updateStatus=" + updateStatus +
				", fileId=" + fileId +
				", saveId=" + saveId +
				", level=" + level +
				", isDir=" + isDir +
				", updateTime='" + updateTime + '\'' +
				", fileType=" + fileType +
				", content='" + content + '\'' +
				", playFileNum=" + playFileNum +
				", totalFileNum=" + totalFileNum +
				", localSize='" + localSize + '\'' +
				"}extends " + super.toString();
	}
}
