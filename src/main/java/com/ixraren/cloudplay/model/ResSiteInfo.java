package com.ixraren.cloudplay.model;

/**
 * A resource site the user may follow, one row per user and site in the FinalDb store. The store
 * fills id; rows are looked up by user.
 */
public class ResSiteInfo {

	private int id;
	/**
	 * Display name of the site.
	 */
	private String name;
	/**
	 * Site key, passed on as "res_src" when the site's resources are opened.
	 */
	private String res_name;
	private int res_type;
	/**
	 * Login name of the user the row belongs to.
	 */
	private String user;
	/**
	 * True while the user follows the site.
	 */
	private boolean checked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRes_name() {
		return res_name;
	}

	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}

	public void setRes_type(int res_type) {
		this.res_type = res_type;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
