/*
 * Maps a recently played entry whose JSON carries ids, name and times as strings, under keys such
 * as Fid, MetaId, Pid and ModifyTime. It redeclares fileId, metaId, name and pid as String fields
 * that hide the long fields of CpHistoryBean; the overridden getters read these strings and parse
 * them with Long.parseLong, so the inherited long setters do not change what those getters return.
 * Image, md5 and playStr come from an attached CpFileBean, and getName prefers that bean's name.
 */
package com.ixraren.cloudplay.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * 最近播放映射实体
 */
public class CpRecentVideoBean extends CpHistoryBean {

    @JSONField(name = "CpCid")
    private String CpCid;
    private CpFileBean cpFileBean;
    private String Device;
    private String DeviceHistory;
    /**
     * Because this field, Id, metaId and lastPlayPos default to "0", getMetaId returns 0 when the
     * JSON omits MetaId; fileId, pid and updateTime have no default, so the getters that parse
     * them throw NumberFormatException while they are unset.
     */
    private String Duration = "0";
    private String Lat;
    private String Lng;
    @JSONField(name = "Fid")
    private String fileId;
    @JSONField(name = "Id")
    private String Id = "0";
    @JSONField(name = "MetaId")
    private String metaId = "0";
    @JSONField(name = "Pos")
    private String lastPlayPos = "0";
    @JSONField(name = "Name")
    private String name;
    @JSONField(name = "Pid")
    private String pid;
    private String Svc;
    private String UUID;
    @JSONField(name = "ModifyTime")
    private String updateTime;
    private String Version;
    @JSONField(name = "_mt")
    private String mt;

    private boolean deleted = false;

    public String getCpCid() {
        return CpCid;
    }

    public CpFileBean getCpFileBean() {
        return cpFileBean;
    }

    @Override
    public Date getCreateTime() {
        return new Date(Long.parseLong(updateTime));
    }

    @Override
    public String getDefaultImage() {
        // Without an attached CpFileBean this returns "", never the inherited defaultImage field.
        return cpFileBean == null?"":getCpFileBean().getDefaultImage();
    }

    @Override
    public String getDefaultImages() {
        return cpFileBean == null?"":getCpFileBean().getDefaultImages();
    }

    public String getDevice() {
        return Device;
    }

    public String getDeviceHistory() {
        return DeviceHistory;
    }

    public String getDuration() {
        return Duration;
    }

    @Override
    public long getFileId() {
        return Long.parseLong(fileId);
    }

    public String getId() {
        return Id;
    }

    public String getLastPlayPos() {
        return lastPlayPos;
    }

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }

    @Override
    public String getMd5() {
        return cpFileBean == null?"":cpFileBean.getMd5();
    }

    @Override
    public long getMetaId() {
        return Long.parseLong(metaId);
    }

    public String getMt() {
        return mt;
    }

    @Override
    public String getName() {
        // The attached bean's name wins when it is non-empty; otherwise the local name is returned
        // as is, which can be null, unlike the parent's getName.
        return cpFileBean != null && !TextUtils.isEmpty(cpFileBean.getName())?cpFileBean.getName():name;
    }

    @Override
    public long getPid() {
        // Same parsing rule as getFileId: pid must hold a decimal long, so "42" gives 42.
        return Long.parseLong(pid);
    }

    @Override
    public String getPlayStr() {
        return cpFileBean == null?"":getCpFileBean().getPlayStr();
    }

    public String getSvc() {
        return Svc;
    }

    public String getUUID() {
        return UUID;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return Version;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setCpCid(String cpCid) {
        CpCid = cpCid;
    }

    public void setCpFileBean(CpFileBean cpFileBean) {
        this.cpFileBean = cpFileBean;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public void setDeviceHistory(String deviceHistory) {
        DeviceHistory = deviceHistory;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setLastPlayPos(String lastPlayPos) {
        this.lastPlayPos = lastPlayPos;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSvc(String svc) {
        Svc = svc;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
