/*
 * A list-dialog entry that also records, as an int code passed at construction, which share target
 * it stands for.
 */
package com.ixraren.cloudplay.model;

public class ShareItem extends ListDialogItem {

	private int shareTo = 0;

	public ShareItem(int iconRes, String title, int shareTo) {
		super(iconRes, title);
		this.shareTo = shareTo;
	}

	public int getShareTo() {
		return shareTo;
	}

	public void setShareTo(int shareTo) {
		this.shareTo = shareTo;
	}

	@Override
	public String toString() {
		// Appends shareTo directly after the superclass text, with no separator.
		return super.toString() + "shareTo=" + shareTo;
	}
}
