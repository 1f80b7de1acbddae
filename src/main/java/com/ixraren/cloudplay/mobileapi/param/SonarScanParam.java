/*
 * Builds parameters for a location-based scan: distance, longitude, latitude and count, each
 * turned into text with String.valueOf, so a lat of 31.5 is sent as "31.5".
 */
package com.ixraren.cloudplay.mobileapi.param;

public class SonarScanParam extends BaseAuthParam {

    public SonarScanParam(int dist, double lat, double lon, int cnt) {
        super();
        put("dist", String.valueOf(dist));
        put("lng", String.valueOf(lon));
        put("lat", String.valueOf(lat));
        put("cnt", String.valueOf(cnt));
    }

}
