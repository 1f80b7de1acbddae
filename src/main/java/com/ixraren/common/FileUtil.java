/*
 * Returns a File for the given directory path, first creating it and missing parents when absent.
 */
package com.ixraren.common;

import java.io.File;

public class FileUtil {
    private static final String TAG = FileUtil.class.getName();

    public static File getOrCreateDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
            dir = new File(dirPath);
        }
        return dir;
    }
}
