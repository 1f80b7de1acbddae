/*
 * Plain holder for a range given by start and end, along with a bid and an upload_url. Getters and
 * setters store values without checks, so nothing here ties start to end.
 */
package com.ixraren.cloudplay.bean;

public class RangeResponse {
    private long start;

    private long end;

    private String bid;

    private String upload_url;

    public String getBid() {
        return bid;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    public String getUpload_url() {
        return upload_url;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }
}
