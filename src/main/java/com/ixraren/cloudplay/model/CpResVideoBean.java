/*
 * Describes a video resource read from JSON through fastjson field names, and writes selected
 * fields back out with org.json. toJsonObj builds one object from eight fields, and the two
 * genericResourcesJsonStr overloads wrap one bean or a whole list into a JSON array string. As an
 * AbstractPlayable it reports no local path.
 */
package com.ixraren.cloudplay.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CpResVideoBean implements AbstractPlayable {

    @JSONField(name = "channelID")
    private long channelId;
    private String defaultImage;
    @JSONField(name = "images")
    private String defaultImages;
    @JSONField(name = "fid")
    private long fileId;
    @JSONField(name = "number")
    private int fileNum;
    @JSONField(name = "file_name")
    private String fileName;
    @JSONField(name = "file_size")
    private long fileSize;
    private String path;
    private String playStr;
    @JSONField(name = "zalnera_feature")
    private String featurePp;
    private int status;     //文件状态标志
    /**
     * Read from the JSON key id, so getPid returns that id value.
     */
    @JSONField(name = "id")
    private long pid;
    /**
     * name and fileName are separate fields: getName returns this one, while toJsonObj writes
     * fileName under file_name.
     */
    private String name;
    private String imgSrc;
    @JSONField(name = "set")
    private boolean isSet;
    private String md5;
    @JSONField(name = "resId")
    private long resId;

    private long metaId;

    /**
     * Wraps a single bean in a one-element array; if toJsonObj throws JSONException, the stack
     * trace is printed and the array stays empty, so the result is "[]".
     */
    public static String genericResourcesJsonStr(CpResVideoBean bean){
        JSONArray array = new JSONArray();
        try {
            array.put(toJsonObj(bean));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * 将列表中每个视频转为 JSON 对象，生成 JSON 数组字符串
     *
     * @param list
     * @return
     * @throws JSONException
     */
    public static String genericResourcesJsonStr(ArrayList<CpResVideoBean> list) throws JSONException {
        // Unlike the single-bean overload, a JSONException here propagates and no string is
        // returned. Array order follows list order, an empty list gives "[]", and a null list
        // fails in the for-each with NullPointerException.
        JSONArray array = new JSONArray();
        for (CpResVideoBean bean:list){
            array.put(toJsonObj(bean));
        }
        return array.toString();
    }

    public static JSONObject toJsonObj(CpResVideoBean bean) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("file_name",bean.getFileName());
        json.put("status",bean.getStatus());
        json.put("zalnera_feature",bean.getFeaturePp());
        json.put("fid",bean.getFileId());
        json.put("file_size",bean.getFileSize());
        json.put("defaultImage",bean.getDefaultImage());
        json.put("images",bean.getDefaultImages());
        json.put("md5",bean.getMd5());
        return json;
    }


    @Override
    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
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
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getPlayStr() {
        return playStr;
    }

    public void setPlayStr(String playStr) {
        this.playStr = playStr;
    }

    @Override
    public String getFeaturePp() {
        return featurePp;
    }

    public void setFeaturePp(String featurePp) {
        this.featurePp = featurePp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public boolean isSet() {
        return isSet;
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    @Override
    public String getLocalPath() {
        // Always null, so callers going through AbstractPlayable get no local path for this type.
        return null;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getResId() {
        return resId;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    @Override
    public long getMetaId() {
        return metaId;
    }

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }
}
