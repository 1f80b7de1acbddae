/*
 * Holds a resource's catalog and file attributes as plain fields on top of BaseFileInfo, and turns
 * one item or a list into a JSON array string. Both genericResourcesJsonStr overloads call
 * toJsonObj once per item, so the array carries only the file fields that toJsonObj writes. The
 * single-item overload catches JSONException itself, while the list overload passes it to the
 * caller. The base-class "Featrue" accessors forward to zalnera_feature, so both spellings share
 * one field.
 */
package com.ixraren.cloudplay.old.bean;

import com.ixraren.cloudplay.model.BaseFileInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resource detail bean. The JSON helpers below write only the file fields (file_name, status,
 * zalnera_feature, fid, file_size, defaultImage, images, md5). Every other field is left out of
 * their output.
 */
public class ResDetailInfo extends BaseFileInfo {
    private String name;
    /**
     * fastjson maps this field to the key "set" when this class goes through that library; the
     * org.json helpers below never write it.
     */
    @JSONField(name = "set")
    private boolean set;
    private long id;
    private long type;
    private long channelID;
    private long number;
    private long resourceType;
    private String url;
    private String imgSrc, zalneraImgSrc;
    private String actors, area;
    private long resId;
    private String director;
    private String updateDate, showDate;
    /**
     * Read and written through the base-class getStatus and setStatus overrides, and written by
     * toJsonObj as an int.
     */
    private int status;
    private String zalnera_feature;
    /**
     * fid and file_size are primitives, so toJsonObj always writes them, and an unset value
     * appears as 0 instead of being left out.
     */
    private long fid;
    private long file_size;
    private String file_name;
    private String defaultImage;
    private String images;
    private String md5;
    private String playStr;
    private String src;
    private String path;

    /**
     * Wraps one item in a one-element array such as [{"status":0,...}]. If toJsonObj throws, the
     * array is still empty, so the stack trace is printed and "[]" is returned. A null argument
     * raises NullPointerException from the first getter, which this catch does not handle.
     */
    public static String genericResourcesJsonStr(ResDetailInfo resDetailInfo){
        JSONArray jsonArray=new JSONArray();
        try {
            jsonArray.put(toJsonObj(resDetailInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Adds items in list order, and an empty list gives "[]". A JSONException on any item ends the
     * loop and reaches the caller, so items already added are discarded with the array. A null
     * list raises NullPointerException in the loop.
     */
    public static String genericResourcesJsonStr(ArrayList<ResDetailInfo> resourcesListInfos) throws JSONException {
        JSONArray jsonArray=new JSONArray();
        for(ResDetailInfo resourcesListInfo : resourcesListInfos){
            jsonArray.put(toJsonObj(resourcesListInfo));
        }
        return jsonArray.toString();
    }
    /**
     * Keys use the snake_case field names. org.json's put removes the key when the value is null,
     * so a null file_name, zalnera_feature, defaultImage, images or md5 is absent from the object
     * rather than written as null.
     */
    public static JSONObject toJsonObj(ResDetailInfo resDetailInfo) throws JSONException {
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("file_name",resDetailInfo.getFile_name());
        // status is an int, so its key is always present, even when status was never set and reads
        // 0.
        jsonObject.put("status",resDetailInfo.getStatus());
        jsonObject.put("zalnera_feature",resDetailInfo.getZalnera_feature());
        jsonObject.put("fid",resDetailInfo.getFid());
        jsonObject.put("file_size",resDetailInfo.getFile_size());
        jsonObject.put("defaultImage",resDetailInfo.getDefaultImage());
        jsonObject.put("images",resDetailInfo.getImages());
        jsonObject.put("md5",resDetailInfo.getMd5());
        return jsonObject;
    }

    public String getActors() {
        return actors;
    }

    public String getArea() {
        return area;
    }

    /**
     * Overrides in this class let code that holds a BaseFileInfo read and write this object's own
     * fields, such as channelID here.
     */
    @Override
    public long getChannelID() {
        return channelID;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getDirector() {
        return director;
    }

    @Override
    public long getFid() {
        return fid;
    }

    public String getFile_name() {
        return file_name;
    }

    public long getFile_size() {
        return file_size;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getImages() {
        return images;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getNumber() {
        return number;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getPlayStr() {
        return playStr;
    }

    /**
     * Base-class getter under the "Featrue" spelling. It delegates so that both names read the
     * same zalnera_feature field.
     */
    @Override
    public String getZalneraFeatrue() {
        return getZalnera_feature();
    }

    public String getZalneraImgSrc() {
        return zalneraImgSrc;
    }

    public String getZalnera_feature() {
        return zalnera_feature;
    }

    public long getResId() {
        return resId;
    }

    public long getResourceType() {
        return resourceType;
    }

    public String getShowDate() {
        return showDate;
    }

    public String getSrc() {
        return src;
    }

    @Override
    public int getStatus() {
        return status;
    }

    public long getType() {
        return type;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Boolean getter named isSet to pair with setSet; its fastjson key is fixed by the annotation
     * on the field.
     */
    public boolean isSet() {
        return set;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    public void setChannelID(long channelID) {
        this.channelID = channelID;
    }

    public void setDefaultImage(String defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    @Override
    public void setFid(long fid) {
        this.fid = fid;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setImages(String images) {
        this.images = images;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    @Override
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setPlayStr(String playStr) {
        this.playStr = playStr;
    }

    /**
     * Base-class setter under the "Featrue" spelling. It writes through setZalnera_feature, so both
     * setters share one field.
     */
    @Override
    public void setZalneraFeatrue(String zalnera_feature) {
        setZalnera_feature(zalnera_feature);
    }

    public void setZalneraImgSrc(String zalneraImgSrc) {
        this.zalneraImgSrc = zalneraImgSrc;
    }

    public void setZalnera_feature(String zalnera_feature) {
        this.zalnera_feature = zalnera_feature;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setResourceType(long resourceType) {
        this.resourceType = resourceType;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Lists every field, unlike toJsonObj. String concatenation prints a null string as the word
     * null inside the quotes, for example url='null', so the output does not tell a null apart
     * from the text "null".
     */
    @Override
    public String toString() {
        return "ResDetailInfo{" +
                "channelID=" + channelID +
                ", name='" + name + '\'' +
                ", set=" + set +
                ", id=" + id +
                ", type=" + type +
                ", number=" + number +
                ", resourceType=" + resourceType +
                ", url='" + url + '\'' +
                ", zalneraImgSrc='" + zalneraImgSrc + '\'' +
                ", imgSrc='" + imgSrc + '\'' +
                ", actors='" + actors + '\'' +
                ", area='" + area + '\'' +
                ", resId=" + resId +
                ", director='" + director + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", showDate='" + showDate + '\'' +
                ", status=" + status +
                ", zalnera_feature='" + zalnera_feature + '\'' +
                ", fid=" + fid +
                ", file_size=" + file_size +
                ", file_name='" + file_name + '\'' +
                ", defaultImage='" + defaultImage + '\'' +
                ", images='" + images + '\'' +
                ", md5='" + md5 + '\'' +
                ", playStr='" + playStr + '\'' +
                ", src='" + src + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

}
