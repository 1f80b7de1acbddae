/*
 * Plain public-field value used to report one task's speed together with its downloaded and total
 * byte counts.
 */
package com.zalnera.newdownload.entity;

/**
 * 下载任务的进度和速度
 */
public class DownloadProgress {

    public int id; //任务id
    public float speed; //速度
    public long current; //当前下载量
    public long total; //总量

    public DownloadProgress(int id, float speed, long current, long total) {
        this.id = id;
        this.speed = speed;
        this.current = current;
        this.total = total;
    }

}
