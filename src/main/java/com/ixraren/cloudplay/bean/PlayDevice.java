/*
 * Lists client device kinds, each with a display name and a distinct power-of-two value (UNKNOWN
 * uses 0), and looks names up by value.
 */
package com.ixraren.cloudplay.bean;

/**
 * Permissions=
 * IPAD=2
 * IPHONE=4
 * ANDROIDPAD=8
 * ANDROIDPHONE=16
 * ANDROIDTV=32
 * WEB=64
 * WINPAD=128
 * CLIENT=1
 * WINPHONE=256
 */
public enum PlayDevice{
    UNKNOWN("未知", 0),
    IPAD("ipad", 2),
    IPHONE("iphone", 4),
    ANDROIDPAD("android pad", 8),
    ANDROIDPHONE("android phone", 16),
    ANDROIDTV("android tv", 32),
    WINPHONE("windows phone", 256),
    WINPAD("Winpad",  128),
    CLIENT("windows 客戶端", 1),
    WEB("网站", 64),
    ANDROIDPHONECLOUD("android phone cloud", 1024),
    IPHONECLOUD("iphone cloud", 512);
    
    private String name;
    private int index;
    
    private PlayDevice(String name, int index){
        this.name = name;
        this.index = index;
    }

    /**
     * Linear search for an exact value, so 0 returns UNKNOWN's name, but a combined mask such as 6
     * (IPAD plus IPHONE) or an unlisted value returns null.
     */
    public static String getName(int index) {
        for (PlayDevice c : PlayDevice.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }
    public int getIndex() {
        return index;
    }
    public String getName() {
        return name;
    }
    /**
     * Enum constants are shared, so setIndex or setName changes what every caller and getName(int)
     * sees.
     */
    public void setIndex(int index) {
        this.index = index;
    }
    public void setName(String name) {
        this.name = name;
    }
    
}
