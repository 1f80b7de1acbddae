package com.ixraren.cloudplay.mobileapi.param;

public class SonarScanParam extends BaseAuthParam {

    public SonarScanParam(int dist, double lat, double lon, int cnt) {
        super();
        a("dist", String.valueOf(dist));
        // String.valueOf can give E-notation; for example, 0.0001 becomes "1.0E-4".
        a("lng", String.valueOf(lon));
        a("lat", String.valueOf(lat));
        a("cnt", String.valueOf(cnt));
    }

}
