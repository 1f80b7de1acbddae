/*
 * Holds one log entry as an optional prebuilt URL plus two string maps. addParam skips a null
 * value, so any value already stored under that key stays in place.
 */
package com.ixraren.cloudplay.log;

import java.util.HashMap;

public class LogBean {
    public String prebuiltUrl;
    public HashMap<String, String> params = new HashMap<String, String>();
    public HashMap<String, String> extraParams = new HashMap<String, String>();

    public void addParam(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
