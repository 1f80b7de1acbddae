/*
 * Represents one recently played record in two layers: fields filled from JSON, where fastjson
 * names such as Fid, Pos and ModifyTime map onto fileId, lastPlayPos and updateTime, and an
 * attached CpFileBean that supplies most AbstractMetadata values. Getters for file details
 * delegate to that bean, while the name, the ids and the update time come from this record's own
 * string fields, and the ids and time are parsed on each call. setFileItem must run before any
 * delegating getter, and the id and time strings must hold plain decimal numbers.
 */
package com.ixraren.cloudplay.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixraren.cloudplay.model.CpFileBean;

import java.util.Date;

/**
 * 最近播放记录
 *
 */
public class SyncPlayRecordBean implements AbstractMetadata {
    /**
     * The attached file bean; it stays null until setFileItem is called, and until then every
     * delegating getter throws NullPointerException.
     */
    private CpFileBean metadata;
    private String Id;
    private String UUID;
    private String Device;
    private String DeviceHistory;
    private String Lat;
    private String Lng;
    /**
     * Kept as the raw JSON string; getFileId converts it on every call rather than once at load.
     */
    @JSONField(name = "Fid")
    private String fileId;
    @JSONField(name = "Pos")
    private String lastPlayPos;
    @JSONField(name = "ModifyTime")
    private String updateTime;
    private String Duration;
    @JSONField(name = "_mt")
    private String mt;
    @JSONField(name = "MetaId")
    private String metaId;
    @JSONField(name="Name")
    private String name;
    @JSONField(name = "Pid")
    private String pid;
    private String siteid;
    private String Version;
    private String CpCid;
    private String Svc;

    @Override
    public long getChannelID() {
        // Like most getters below, reads straight from the attached CpFileBean, so the result
        // changes if that bean is later modified or replaced.
        return getFileItem().getChannelId();
    }

    @Override
    public String getContent() {
        return getFileItem().getContent();
    }

    @Override
    public Date getCreateTime() {
        return getFileItem().getCreateTime();
    }

    @Override
    public String getDefaultImage() {
        return getFileItem().getDefaultImage();
    }

    @Override
    public String getDefaultImages() {
        return getFileItem().getDefaultImages();
    }

    @Override
    public String getFeaturePp() {
        return getFileItem().getFeaturePp();
    }

    @Override
    public long getFileId() {
        // Long.parseLong on the stored string: "42" gives 42, while null, an empty string or "4.2"
        // throws NumberFormatException.
        return Long.parseLong(fileId);
    }

    /**
     * Returns the attached bean itself, so callers that change it change what the delegating
     * getters report.
     */
    public CpFileBean getFileItem() {
        return metadata;
    }

    @Override
    public int getFileType() {
        return getFileItem().getFileType();
    }

    @Override
    public long getFinish() {
        return getFileItem().getFinish();
    }

    @Override
    public String getGuid() {
        return getFileItem().getGuid();
    }

    @Override
    public int getLocalFileNum() {
        return getFileItem().getLocalFileNum();
    }

    @Override
    public String getLocalImagePath() {
        return getFileItem().getLocalImagePath();
    }

    @Override
    public String getLocalPath() {
        return getFileItem().getLocalPath();
    }

    @Override
    public long getLocalSize() {
        return getFileItem().getLocalSize();
    }

    @Override
    public String getMachineType() {
        return getFileItem().getMachineType();
    }

    @Override
    public String getMd5() {
        return getFileItem().getMd5();
    }

    @Override
    public long getMetaId() {
        // Parsed the same way as getFileId, so a missing MetaId in the JSON makes this throw.
        return Long.parseLong(metaId);
    }

    @Override
    public String getName() {
        // Unlike the other file details, the name comes from this record's own Name field, not
        // from the attached bean.
        return name;
    }

    @Override
    public String getPath() {
        return getFileItem().getPath();
    }

    @Override
    public long getPid() {
        return Long.parseLong(pid);
    }

    @Override
    public int getPlayFileNum() {
        return getFileItem().getPlayFileNum();
    }

    @Override
    public String getPlayStr() {
        return getFileItem().getPlayStr();
    }
    public String getSiteid() {
        return siteid;
    }

    @Override
    public long getSize() {
        return getFileItem().getSize();
    }
    @Override
    public int getStatus() {
        return getFileItem().getStatus();
    }
    @Override
    public int getTotalFileNum() {
        return getFileItem().getTotalFileNum();
    }

    @Override
    public Date getUpdateTime() {
        // ModifyTime must be a decimal count of milliseconds since the epoch; each call builds a
        // fresh Date from it, so changing the returned Date does not affect this record.
        return new Date(Long.parseLong(updateTime));
    }

    @Override
    public boolean isDir() {
        // Fixed results: a play record is never reported as a directory or as already uploaded,
        // whatever the attached bean holds.
        return false;
    }

    @Override
    public boolean isHasUploaded() {
        return false;
    }

    @Override
    public boolean isStar() {
        return getFileItem().isStar();
    }

    public String getId() {
        return Id;
    }

    public String getUUID() {
        return UUID;
    }

    public String getDevice() {
        return Device;
    }

    public String getDeviceHistory() {
        return DeviceHistory;
    }

    public String getLat() {
        return Lat;
    }

    public String getLng() {
        return Lng;
    }

    public String getLastPlayPos() {
        return lastPlayPos;
    }

    public String getDuration() {
        return Duration;
    }

    public String getMt() {
        return mt;
    }

    public String getVersion() {
        return Version;
    }

    public String getCpCid() {
        return CpCid;
    }

    public String getSvc() {
        return Svc;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public void setDeviceHistory(String deviceHistory) {
        DeviceHistory = deviceHistory;
    }

    public void setLastPlayPos(String lastPlayPos) {
        this.lastPlayPos = lastPlayPos;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public void setCpCid(String cpCid) {
        CpCid = cpCid;
    }

    public void setSvc(String svc) {
        Svc = svc;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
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

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    /**
     * Attaching the bean here is what makes the delegating getters usable; passing null sends them
     * back to throwing.
     */
    public void setFileItem(CpFileBean metadata) {
        this.metadata = metadata;
    }
}
