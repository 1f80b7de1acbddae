/*
 * Builds parameters for fetching one kind of record list; the RecordType passed in becomes the
 * string sent under the type key.
 */
package com.ixraren.cloudplay.mobileapi.param;

public class RecordParam extends BaseAuthParam {

    /**
     * Maps each list kind to its wire value, so UploadList is sent as "upload".
     */
    public enum RecordType {
        StarList("star"), UploadList("upload"), RecentlyList("recently");
        private String strValue;

        RecordType(String value) {
            strValue = value;
        }

        public String getStrValue() {
            return strValue;
        }
    }

    public RecordParam(RecordType type) {
        super();
        put("type", type.getStrValue());
    }

}
