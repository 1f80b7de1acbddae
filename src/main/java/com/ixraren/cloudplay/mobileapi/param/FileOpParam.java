package com.ixraren.cloudplay.mobileapi.param;

public class FileOpParam extends BaseAuthParam {

    public FileOpParam(String path, String name) {
        super();
        // This constructor always sends isDir as "true".
        a("isDir", String.valueOf(true));
        a("path", path);
        a("name", name);
    }

}
