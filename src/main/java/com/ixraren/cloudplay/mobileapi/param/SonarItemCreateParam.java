/*
 * Builds parameters for creating a non-directory item: its name, its size as decimal text, a
 * feature string under zalneraFeature, and isOverLap set to "true".
 */
package com.ixraren.cloudplay.mobileapi.param;

public class SonarItemCreateParam extends BaseAuthParam {

    public SonarItemCreateParam(String item, long size, String feather) {
        super();
        put("isDir", "false");
        put("name", item);
        put("size", String.valueOf(size));
        put("zalneraFeature", feather);
        put("isOverLap", String.valueOf(true));
    }

}
