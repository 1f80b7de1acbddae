/*
 * Serializable holder pairing a key and an sh string with a source type that picks AZURE or SWIFT.
 */
package com.ixraren.cloudplay.bean;

import java.io.Serializable;

public class PlayDt implements Serializable {
    private String key;
    private String sh;
    private SOURCE_TYPE sourceType;

    public String getKey()
    {
        return key;
    }

    public String getSh()
    {
        return sh;
    }

    public SOURCE_TYPE getSourceType()
    {
        return sourceType;
    }

    public void setKey( String key )
    {
        this.key = key;
    }

    public void setSh( String sh )
    {
        this.sh = sh;
    }

    public void setSourceType( SOURCE_TYPE sourceType )
    {
        this.sourceType = sourceType;
    }

    /**
     * Only these two sources exist; a sourceType left unset stays null.
     */
    public enum SOURCE_TYPE
    {
        AZURE, SWIFT
    }
}
