package com.ixraren.cloudplay.model;

import java.util.Date;

/**
 * One task the user has completed, as the account task list returns it: the task id and when it
 * was completed (milliseconds in the JSON).
 */
public class CompletedTask {

	private int taskId;
	private Date createTime;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
