/*
 * One source entry that PlayInfo parses from a dt element, holding a host string, an optional key
 * and a source type. The type is chosen by whether a key element exists, and assemblePlayUrl
 * appends the key only for the keyed type.
 */
package com.zalnera.newdownload.entity;

import java.io.Serializable;

public class PlayDt implements Serializable {

    private String sh;
    private String key;
    private SOURCE_TYPE sourceType;

    public PlayDt() {
    }

    public String getSh() {
        return sh;
    }

    public String getKey() {
        return key;
    }

    public SOURCE_TYPE getSourceType() {
        return sourceType;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSourceType(SOURCE_TYPE sourceType) {
        this.sourceType = sourceType;
    }

    public enum SOURCE_TYPE {
        AZURE, SWIFT
    }
}
