/*
 * Plain data holder for a bid, an upload_url and a start and end value, with one getter and setter
 * each and no checks; the long fields stay 0 and the strings null until set.
 */
package com.ixraren.cloudplay.transport;

/**
 * 创建远程索引反馈实体类
 */
public class RangeResponse {
    private String bid;
    private String upload_url;
    private long start;
    private long end;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

}
