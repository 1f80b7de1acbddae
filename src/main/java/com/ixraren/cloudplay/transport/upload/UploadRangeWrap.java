/*
 * Generic holder for an upload response: a status, an upload URL and a ranges payload whose type T
 * the caller chooses at parse time.
 */
package com.ixraren.cloudplay.transport.upload;

public class UploadRangeWrap<T>
{
	private T ranges;
	private int status;
	private String upload_url;

	public T getRanges()
	{
		return this.ranges;
	}

	public int getStatus()
	{
		return this.status;
	}

	public String getUpload_url()
	{
		return this.upload_url;
	}

	public void setRanges(T ranges)
	{
		this.ranges = ranges;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setUpload_url(String upload_url)
	{
		this.upload_url = upload_url;
	}
}
