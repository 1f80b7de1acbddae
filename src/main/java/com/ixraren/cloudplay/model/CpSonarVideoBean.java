/*
 * Maps a video entry from JSON whose keys differ from the other beans (cid, defaultImg, imgs,
 * title, inCloud) and exposes it as an AbstractPlayable. channelId and fileId arrive as strings
 * and are parsed to long on every get, while playStr passes through UTF_8Decode.decode when set.
 */
package com.ixraren.cloudplay.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.ixraren.common.util.UTF_8Decode;

import java.io.UnsupportedEncodingException;

public class CpSonarVideoBean implements AbstractPlayable {

    @JSONField(name = "cid")
    private String channelId;
    @JSONField(name = "defaultImg")
    private String defaultImage;
    @JSONField(name = "imgs")
    private String defaultImages;
    @JSONField(name = "fid")
    private String fileId;
    private String md5;
    @JSONField(name = "title")
    private String name;
    /**
     * Unlike the channel and file ids, pid and metaId are plain longs that stay 0 when absent from
     * the JSON.
     */
    private long pid;
    private String playStr;
    private int src;
    private long size;
    @JSONField(name = "inCloud")
    private boolean isInMyCloud;
    @JSONField(name = "zalneRaFeature")
    private String  featurePp;
    private long metaId;

    @Override
    public long getChannelId() {
        // Parsed on each call: "1001" yields 1001, while null or non-numeric text throws
        // NumberFormatException.
        return Long.parseLong(channelId);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public String getDefaultImages() {
        return defaultImages;
    }

    public void setDefaultImages(String defaultImages) {
        this.defaultImages = defaultImages;
    }

    @Override
    public long getFileId() {
        // Same parse-on-read rule as getChannelId.
        return Long.parseLong(fileId);
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getPlayStr() {
        return playStr;
    }

    public void setPlayStr(String value) {
        // If decoding throws UnsupportedEncodingException, the stack trace is printed and playStr
        // keeps its earlier value, null if never set.
        try {
            this.playStr =UTF_8Decode.decode(value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getFeaturePp() {
        return featurePp;
    }

    public void setFeaturePp(String featurePp) {
        this.featurePp = featurePp;
    }

    @Override
    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    @Override
    public String getLocalPath() {
        // Always null, so this type carries no local path.
        return null;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public long getMetaId() {
        return metaId;
    }

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }

    public boolean isInMyCloud() {
        return isInMyCloud;
    }

    public void setInMyCloud(boolean inMyCloud) {
        isInMyCloud = inMyCloud;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }
}
