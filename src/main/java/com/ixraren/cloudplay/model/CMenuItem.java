package com.ixraren.cloudplay.model;

import com.ixraren.cloudplay.widget.CPopMenu$AbstractCMenuItem;

/**
 * One entry of the pop-up menu: its text, icon and the action code its listener handles.
 */
public class CMenuItem implements CPopMenu$AbstractCMenuItem {
	private String name;
	private int icon;
	private int action;

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
