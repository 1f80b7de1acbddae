package com.ixraren.cloudplay.transport.download;

/**
 * One row of the download dialog: a definition (ft) with its name, a note shown in parentheses,
 * and whether it can be chosen.
 */
public class DownLoadFtItem {

	private String name;
	private String description;
	private int format;
	private boolean enabled;

	public DownLoadFtItem(String name, String description, int format, boolean enabled) {
		this.name = name;
		this.description = description;
		this.format = format;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public int getFormat() {
		return format;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
