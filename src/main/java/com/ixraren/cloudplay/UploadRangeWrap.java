/*
 * Holds an upload URL, an integer status and a ranges value of caller-chosen type T, with plain
 * getters and setters and no checks.
 */
package com.ixraren.cloudplay;

public class UploadRangeWrap<T> {

	private String upload_url;
	private int status;
	private T ranges;

	public T getRanges() {
		return ranges;
	}

	public int getStatus() {
		return status;
	}

	public String getUpload_url() {
		return upload_url;
	}

	public void setRanges(T ranges) {
		this.ranges = ranges;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUpload_url(String upload_url) {
		this.upload_url = upload_url;
	}

}
