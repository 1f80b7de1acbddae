package com.ixraren.cloudplay.model;

/**
 * A task that rewards storage space. The server gives id, name and size (the reward per
 * completion); count and done are worked out on the client from the completed tasks.
 */
public class CpUserTaskBean {

	private int id;
	private String name;
	private int size;
	/**
	 * How many times the task has been completed.
	 */
	private int count;
	private boolean done;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	/**
	 * What the client knows about each task id: how often it can be completed and the line shown
	 * under its name.
	 */
	public static class TaskConfig {
		/**
		 * Inviting a friend; the only task that can be completed more than once.
		 */
		private static final int TASK_INVITE = 7;
		/**
		 * Invitations that earn a reward.
		 */
		private static final int INVITE_LIMIT = 5;

		/**
		 * INVITE_LIMIT for the invitation task, 1 for every other task.
		 */
		public static int getExecutableCount(int taskId) {
			return taskId == TASK_INVITE ? INVITE_LIMIT : 1;
		}

		public static String getDescription(int taskId) {
			if (taskId == TASK_INVITE) {
				return "每成功邀请一位好友注册奖励一次，最多" + INVITE_LIMIT + "次";
			}
			return "完成任务即可获得奖励空间";
		}
	}
}
