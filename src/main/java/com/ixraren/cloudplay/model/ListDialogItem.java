package com.ixraren.cloudplay.model;

/**
 * One row of a list dialog: a drawable resource id for the icon and the text beside it.
 */
public class ListDialogItem {

	private int icon;
	private String name;

	public ListDialogItem(int icon, String name) {
		this.icon = icon;
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "ListDialogItem{icon=" + icon + ", name='" + name + "'}";
	}
}
