/*
 * Serializable holder pairing a task id with a text description, an update time and an int size,
 * plus a toString that prints all four for logging.
 */
package com.ixraren.cloudplay.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape and any field
 * change breaks reading previously serialized instances.
 */
public class SpaceDetail implements Serializable {
    private int taskId;
    private String description;
    private Date updateTime;
    private int size;

    public String getDescription() {
        return description;
    }

    public int getSize() {
        return size;
    }

    public int getTaskId() {
        return taskId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Stores the caller's Date itself, not a copy.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "SpaceDetail{" +
                "taskId=" + taskId +
                ", description='" + description + '\'' +
                ", updateTime=" + updateTime +
                ", size=" + size +
                '}';
    }
}
