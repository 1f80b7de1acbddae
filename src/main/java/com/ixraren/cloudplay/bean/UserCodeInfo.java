/*
 * Serializable record of one user redemption code: who holds it, when and by whom it was
 * submitted, and whether and when it was taken. Fields are set independently, so nothing here
 * keeps the is_submit and is_get flags in step with their times.
 */
package com.ixraren.cloudplay.bean;

import java.io.Serializable;

/**
 * 用户兑换码
 */
public class UserCodeInfo implements Serializable {
    /**
     * Without a declared serialVersionUID, adding or removing any field changes the computed one
     * and breaks reading older serialized copies.
     */
    private int id;
    private long uid;
    /**
     * submit_time and get_time are raw longs with no unit or conversion; an unset time reads as 0.
     */
    private long submit_time;
    private String submit_user_name;
    private String code;
    private boolean is_submit;
    private boolean is_get;
    private long get_time;

    public String getCode() {
        return code;
    }

    public long getGet_time() {
        return get_time;
    }

    public int getId() {
        return id;
    }

    public long getSubmit_time() {
        return submit_time;
    }

    public String getSubmit_user_name() {
        return submit_user_name;
    }

    public long getUid() {
        return uid;
    }

    public boolean isIs_get() {
        return is_get;
    }

    public boolean isIs_submit() {
        return is_submit;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setGet_time(long get_time) {
        this.get_time = get_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_get(boolean is_get) {
        this.is_get = is_get;
    }

    public void setIs_submit(boolean is_submit) {
        this.is_submit = is_submit;
    }

    public void setSubmit_time(long submit_time) {
        this.submit_time = submit_time;
    }

    public void setSubmit_user_name(String submit_user_name) {
        this.submit_user_name = submit_user_name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Output is labelled CodeOwnerInfo, not UserCodeInfo, which matters when searching logs
        // for these objects.
        return "CodeOwnerInfo{" +
                "id=" + id +
                ", uid=" + uid +
                ", submit_time=" + submit_time +
                ", submit_user_name='" + submit_user_name + '\'' +
                ", code='" + code + '\'' +
                ", is_submit=" + is_submit +
                ", is_get=" + is_get +
                ", get_time=" + get_time +
                '}';
    }
}
