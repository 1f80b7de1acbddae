/*
 * Plain public-field record of one package's build, checksum, file and upgrade details, with no
 * logic of its own.
 */
package com.ixraren.cloudplay.bean;

import java.util.Date;

public class PackageInfo {
    public static final String ROM_PACKAGE_NAME = "rom";

    public int build_number;

    public String release_tag;

    public String md5;

    public String package_name;

    public String channel;

    public String remote_file;

    public String local_file;

    public String version;

    public int is_full;

    public int must_upgrade;

    public Date download_time;
}
