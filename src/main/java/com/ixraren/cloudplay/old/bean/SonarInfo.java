/*
 * Holds one item's file, image and playback values as a Serializable subclass of BaseFileInfo,
 * with only getters, setters and toString. fid, size, playStr and the "Featrue"-spelled feature
 * accessors override the base class, so code that works through BaseFileInfo reads and writes this
 * object's own fields. The feature value lives only in zalneRaFeature and is reached through two
 * getter names and two setter names.
 */
package com.ixraren.cloudplay.old.bean;

import com.ixraren.cloudplay.model.BaseFileInfo;

import java.io.Serializable;

/**
 * Java serialization writes the non-static, non-transient fields below. Without a declared
 * serialVersionUID, the default one is computed from the class structure, so renaming, adding or
 * retyping a field changes it, and data written before such a change cannot be read back.
 */
public class SonarInfo extends BaseFileInfo implements Serializable {
    /**
     * Static, so it is not part of any instance's serialized state.
     */
    public static final String NAME = "name";
    private long size;
    private long startTime;
    private long fid;
    private String zalneRaFeature;
    private String mpath;
    private long cid;
    private long views;

    private String title;
    /**
     * The only floating-point field. toString prints it in Java's default double format, for
     * example 0.0 when unset or 1.5.
     */
    private double dist;
    /**
     * Held as a long, so it defaults to 0 when unset, unlike the String src of ResDetailInfo.
     */
    private long src;
    private String imgs;
    private String defaultImg;

    /**
     * Defaults to false until setInCloud is called.
     */
    private boolean inCloud;
    private String playStr;

    /**
     * Explicit no-argument constructor: until the setters run, every field is null, 0, 0.0 or
     * false.
     */
    public SonarInfo() {
    }

    public long getCid() {
        return cid;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public double getDist() {
        return dist;
    }

    @Override
    public long getFid() {
        return fid;
    }

    public String getImgs() {
        return imgs;
    }

    public String getMpath() {
        return mpath;
    }

    @Override
    public String getPlayStr() {
        return playStr;
    }

    public String getZalneRaFeature() {
        return zalneRaFeature;
    }

    /**
     * Base-class getter under the "Featrue" spelling. It routes to zalneRaFeature so both getter
     * names read one field.
     */
    @Override
    public String getZalneraFeatrue() {
        return getZalneRaFeature();
    }

    @Override
    public long getSize() {
        return size;
    }

    public long getSrc() {
        return src;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public long getViews() {
        return views;
    }

    public boolean isInCloud() {
        return inCloud;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setDefaultImg(String defaultImg) {
        this.defaultImg = defaultImg;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    @Override
    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setInCloud(boolean inCloud) {
        this.inCloud = inCloud;
    }

    public void setMpath(String mpath) {
        this.mpath = mpath;
    }

    @Override
    public void setPlayStr(String playStr) {
        this.playStr = playStr;
    }

    public void setZalneRaFeature(String zalneRaFeature) {
        this.zalneRaFeature = zalneRaFeature;
    }

    /**
     * Base-class setter under the "Featrue" spelling. It stores into zalneRaFeature so both setters
     * write the same field.
     */
    @Override
    public void setZalneraFeatrue(String zalnera_feature) {
        setZalneRaFeature(zalnera_feature);
    }

    @Override
    public void setSize(long size) {
        this.size = size;
    }

    public void setSrc(long src) {
        this.src = src;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViews(long views) {
        this.views = views;
    }

    /**
     * Prints all fields in declaration order; null strings appear as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "SonarInfo{" +
                "size=" + size +
                ", startTime=" + startTime +
                ", fid=" + fid +
                ", zalneRaFeature='" + zalneRaFeature + '\'' +
                ", mpath='" + mpath + '\'' +
                ", cid=" + cid +
                ", views=" + views +
                ", title='" + title + '\'' +
                ", dist=" + dist +
                ", src=" + src +
                ", imgs='" + imgs + '\'' +
                ", defaultImg='" + defaultImg + '\'' +
                ", inCloud=" + inCloud +
                ", playStr='" + playStr + '\'' +
                '}';
    }
}
