/*
 * Serializable record of one space entry: a description, an int size, a task id and an update
 * Date, with getters and setters that do no checks and a toString labelled SpaceDetail.
 */
package com.ixraren.cloudplay.model;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so serialization computes one from the class shape, and
 * changing the fields makes earlier serialized copies unreadable.
 */
public class CpUserSpaceDetail implements Serializable {

    private String description;
    private int size;
    private int taskId;
    private Date updateTime;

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
