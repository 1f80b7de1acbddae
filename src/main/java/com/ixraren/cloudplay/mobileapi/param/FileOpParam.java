/*
 * Builds parameters for a file operation on a directory: the base authentication fields plus path
 * and name, with isDir fixed to "true".
 */
package com.ixraren.cloudplay.mobileapi.param;

public class FileOpParam extends BaseAuthParam {

    public FileOpParam(String path, String name) {
        super();
        put("isDir", String.valueOf(true));
        put("path", path);
        put("name", name);
    }

}
