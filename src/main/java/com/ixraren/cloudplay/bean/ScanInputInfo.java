/*
 * Bundles a BDLocation with a distance and a count, each stored and returned unchanged through
 * plain getters and setters.
 */
package com.ixraren.cloudplay.bean;

import com.baidu.location.BDLocation;

public class ScanInputInfo {
    private BDLocation bDLocation;

    private long distance;

    private long count;

    public BDLocation getBDLocation() {
        return bDLocation;
    }

    public long getCount() {
        return count;
    }

    public long getDistance() {
        return distance;
    }

    public void setBDLocation(BDLocation bDLocation) {
        this.bDLocation = bDLocation;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    /**
     * Reads longitude and latitude from the stored location, so it throws NullPointerException
     * unless setBDLocation has been given a non-null value first.
     */
    @Override
    public String toString() {
        return "ScanInputInfo{" +
                "longitude=" + bDLocation.getLongitude() +
                ", latitude=" + bDLocation.getLatitude() +
                ", distance=" + distance +
                ", count=" + count +
                '}';
    }
}
