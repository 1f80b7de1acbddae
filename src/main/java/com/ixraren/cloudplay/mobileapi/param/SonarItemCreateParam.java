package com.ixraren.cloudplay.mobileapi.param;

public class SonarItemCreateParam extends BaseAuthParam {

    public SonarItemCreateParam(String item, long size, String feather) {
        super();
        // isDir is fixed to "false" here, and isOverLap to "true".
        a("isDir", "false");
        a("name", item);
        a("size", String.valueOf(size));
        a("zalneraFeature", feather);
        a("isOverLap", String.valueOf(true));
    }

}
