/*
 * Holds one completed task record: an int amount, a description, a long timestamp and an int task
 * type, each with a getter and setter. toString prints all four fields on one line.
 */
package com.ixraren.cloudplay.adapter;

import java.io.Serializable;

public class CompletedTaskInfo implements Serializable {
    private int amount;
    private String taskDescription;
    private long timeStamp;

    /**
     * Public, unlike the other fields, so callers can read or write it directly without going
     * through getTaskType or setTaskType.
     */
    public int taskType;

    public int getAmount() {
        return amount;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public int getTaskType() {
        return taskType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTaskDescription(String description) {
        this.taskDescription = description;
    }

    public void setTaskType(int type) {
        this.taskType = type;
    }

    public void setTimeStamp(long timestamp) {
        this.timeStamp = timestamp;
    }

    public String toString() {
        return "CompletedTaskInfo{" +
                "taskDescription='" + taskDescription + '\'' +
                ", amount=" + amount +
                ", timeStamp=" + timeStamp +
                ", taskType=" + taskType +
                '}';
    }

}
