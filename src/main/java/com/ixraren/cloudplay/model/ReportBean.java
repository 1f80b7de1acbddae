/*
 * Holds the data of one content report. The CpFileBean constructor copies fid, name and metaId,
 * turning metaId into text, while path, report type and description keep their empty or zero
 * defaults.
 */
package com.ixraren.cloudplay.model;

/**
 * 举报操作时所用到的bean
 */
public class ReportBean {

	private long fid = 0;
	private String name = "";
	private String path = "";
	private String metaId = "0";
	private int reportType = 0;
	private String reportDesc = "";
	/**
	 * Unlike the other fields it has no default and stays null until set, so toString then prints
	 * reportTime:null.
	 */
	private String reportTime;

	public ReportBean() {

	}

	public ReportBean(CpFileBean fileBean) {
		this.setFid(fileBean.getFileId());
		this.setName(fileBean.getName());
		// Concatenating with "" gives the text form, so a metaId of 42 is stored as "42".
		this.setMetaId(fileBean.getMetaId() + "");
	}

	public long getFid() {
		return fid;
	}

	public String getMetaId() {
		return metaId;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getReportDesc() {
		return reportDesc;
	}

	public String getReportTime() {
		return reportTime;
	}

	public int getReportType() {
		return reportType;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public void setMetaId(String metaId) {
		this.metaId = metaId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setReportDesc(String reportDesc) {
		this.reportDesc = reportDesc;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	@Override
	public String toString() {
		// Prints reportType under the label reason and leaves out path.
		return "ReportBean{" + "name:" + getName() + ", fid:" + getFid() + ", metaId:" + getMetaId() + ", reportTime:"
				+ getReportTime() + ", reason:" + getReportType() + ", desc:" + getReportDesc() + "}";
	}
}
