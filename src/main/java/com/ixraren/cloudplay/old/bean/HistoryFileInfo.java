/*
 * Models a history entry, adding a machine type, a path and an int type to BaseFileInfo. Its key
 * constants carry their own values, such as "file_name" for NAME and "metaid" for ID. Keep them
 * apart from the same-named keys that other file classes declare.
 */
package com.ixraren.cloudplay.old.bean;

import com.ixraren.cloudplay.model.BaseFileInfo;

public class HistoryFileInfo extends BaseFileInfo {
	
	
	public static final String MACHINETYPE = "machineType";
	
	public static final String STAR = "star";
	public static final String TYPE = "type";
	public static final String NAME = "file_name";
	public static final String SIZE = "file_size";
	public static final String PATH = "path";
	public static final String PPLIVEFEATRUE = "zalnera_feature";
	public static final String ID = "metaid";
	public static final String PID = "meta_pid";
	public static final String DEFAULTIMAGE = "defaultImage";
	
	
	private String machineType;
	private String path;
	private int type;
	public String getMachineType() {
		return machineType;
	}
	public String getPath() {
		return path;
	}
	public int getType() {
		return type;
	}
	public void setMachineType(String machineType) {
		this.machineType = machineType;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setType(int type) {
		this.type = type;
	}
}
