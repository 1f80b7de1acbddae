/*
 * Plain data holder for one share record: every field is read by a getter and written by a
 * matching setter, with no checks, defaults or derived values. Field names keep their underscores,
 * so the accessors follow them, as in getAdd_times and isIs_private, and any code that maps this
 * class by property name sees those same underscored names.
 */
package com.ixraren.cloudplay.bean;

public class ShareFileEntity {
    private int add_times;

    private String code;
    /**
     * create_time and expired_time are raw longs; nothing here converts them to dates or checks
     * that expiry comes after creation.
     */
    private long create_time;
    private long expired_time;
    private long id;
    /**
     * Read through isIs_private and written through setIs_private, so JavaBeans introspection
     * reports a boolean property named is_private.
     */
    private boolean is_private;
    /**
     * max_view_times and view_times are separate ints; no setter caps view_times at max_view_times
     * or rejects negative counts.
     */
    private int max_view_times;
    private String name;
    private String password;
    private int sid;
    private int status;
    private String to;
    /**
     * totalSize is a long, so sizes past the int limit of about 2.1 billion fit here.
     */
    private long totalSize;
    private int type;
    private int uid;
    private int view_times;
    private int way;

    public int getAdd_times() {
        return add_times;
    }

    public String getCode() {
        return code;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public long getId() {
        return id;
    }

    public int getMax_view_times() {
        return max_view_times;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public int getSid() {
        return sid;
    }

    public int getStatus() {
        return status;
    }

    public String getTo() {
        return to;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public int getView_times() {
        return view_times;
    }

    public int getWay() {
        return way;
    }

    public boolean isIs_private() {
        return is_private;
    }

    public void setAdd_times(int add_times) {
        this.add_times = add_times;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIs_private(boolean is_private) {
        this.is_private = is_private;
    }

    public void setMax_view_times(int max_view_times) {
        this.max_view_times = max_view_times;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setView_times(int view_times) {
        this.view_times = view_times;
    }

    public void setWay(int way) {
        this.way = way;
    }
}
