/*
 * Serializable record of one verification code: its owner, the code text, whether and when it was
 * got or submitted, the submitter's name, an expiry time and a new flag. Setters store values as
 * given, and toString prints every field for logging.
 */
package com.ixraren.cloudplay.bean;

import java.io.Serializable;
import java.util.Date;

public class VerCode implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits; changing this number makes them unreadable.
     */
    private static final long serialVersionUID = 7102412168788662483L;
    private int id;
    private int uid;
    private String code;
    private boolean is_get;
    /**
     * The Date fields hold the caller's objects; setters and getters pass the same references, so
     * mutating a returned Date changes this record.
     */
    private Date get_time;
    private boolean is_submit;
    private Date submit_time;
    private String submit_user_name;
    private Date expire_time;
    /**
     * Exposed as isNew() and setIsNew, so JavaBeans introspection sees a property named new, which
     * is a Java keyword.
     */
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

    public boolean isNew() {
        return isNew;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Despite the parameter name, this takes a Date already built; no parsing happens here.
     */
    public void setExpire_time(Date timeStrToDate) {
        this.expire_time = timeStrToDate;
    }

    public void setGet_time(Date timeStrToDate) {
        this.get_time = timeStrToDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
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

    @Override
    public String toString() {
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
