/*
 * Auth parameters asking for one record list; the enum's string becomes the "type" value, so
 * StarList sends "star" and RecentlyList sends "recently".
 */
package com.ixraren.cloudplay.mobileapi.params;

public class RecordParam extends BaseAuthParam {

    public RecordParam(RecordParam.RecordType type) {
        super();
        put("type", type.getStrValue());
    }


    public static enum RecordType {
        StarList("star"),
        UploadList("upload"),
        RecentlyList("recently");

        private String strValue;

        RecordType(String strValue) {
            this.strValue = strValue;
        }

        public String getStrValue() {
            return strValue;
        }
    }
}
