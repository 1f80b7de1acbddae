/*
 * Row type for a local table that the database mapping keys by the @Id field. UploadThread looks a
 * row up by ppfeature once an upload finishes, then reads its pid and fileId to build the
 * completion report. Only plain accessors and a toString are defined here.
 */
package com.ixraren.cloudplay.transport.upload;

import net.tsz.afinal.annotation.sqlite.Id;

public class UploadHisotry_Temp {
	/**
	 * Marks the primary key of the mapped table.
	 */
	@Id
	private long id;
	private long fileId;
	private long pid;
	private String name;
	private String localPath;
	/**
	 * The lookup value UploadThread uses to find this row, matched against the task's feature
	 * string.
	 */
	private String ppfeature;
	
	public long getFileId() {
		return fileId;
	}
	public long getId() {
		return id;
	}
	public String getLocalPath() {
		return localPath;
	}
	public String getName() {
		return name;
	}
	public long getPid() {
		return pid;
	}
	public String getPpfeature() {
		return ppfeature;
	}
	public void setFileId(long fileId) {
		this.fileId = fileId;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPid(long pid) {
		this.pid = pid;
	}
	public void setPpfeature(String ppfeature) {
		this.ppfeature = ppfeature;
	}
	@Override
	public String toString() {
		return "UploadHisotry_Temp{id=" + id + ", fileId=" + fileId
				+ ", pid=" + pid + ", name='" + name + "', localPath='"
				+ localPath + "', ppfeature='" + ppfeature + "'}";
	}


}
