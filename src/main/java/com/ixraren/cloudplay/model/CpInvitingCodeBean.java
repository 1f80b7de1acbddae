/*
 * Serializable holder for one code record: its id, owning uid, the code text, whether and when it
 * was got and submitted, who submitted it, when it expires, and an isNew flag. Each field has a
 * plain getter and setter with no checks, so the Date fields stay null until set and toString
 * prints them as "null".
 */
package com.ixraren.cloudplay.model;

import java.io.Serializable;
import java.util.Date;

public class CpInvitingCodeBean implements Serializable {

    /**
     * Fixed value, so serialized copies stay readable after recompiling while the fields stay
     * compatible; changing it makes earlier serialized objects fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7102412168788662483L;

    private int id;

    private int uid;
    private String code;
    private boolean is_get;
    private Date get_time;
    private boolean is_submit;
    private Date submit_time;
    private String submit_user_name;
    private Date expire_time;
    private boolean isNew;

    public String getCode() {
        return code;
    }

    public Date getExpire_time() {
        return expire_time;
    }

    public Date getGet_time() {
        return get_time;
    }

    public int getId() {
        return id;
    }

    public Date getSubmit_time() {
        return submit_time;
    }

    public String getSubmit_user_name() {
        return submit_user_name;
    }

    public int getUid() {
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

    public void setExpire_time(Date expire_time) {
        this.expire_time = expire_time;
    }

    public void setGet_time(Date get_time) {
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

    public void setSubmit_time(Date submit_time) {
        this.submit_time = submit_time;
    }

    public void setSubmit_user_name(String submit_user_name) {
        this.submit_user_name = submit_user_name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public String toString() {
        // Prints under the label VerCode, with each Date formatted by Date.toString.
        return "VerCode{" +
               "id=" + id +
               ", uid=" + uid +
               ", code='" + code + '\'' +
               ", is_get=" + is_get +
               ", get_time=" + get_time +
               ", is_submit=" + is_submit +
               ", submit_time=" + submit_time +
               ", submit_user_name='" + submit_user_name + '\'' +
               ", expire_time=" + expire_time +
               ", isNew=" + isNew +
               '}';
    }
}
