/*
 * Plain holder for one share record, with a getter and a setter per field. Most field names follow
 * snake_case such as create_time and max_view_times, and the accessors keep those underscores, as
 * in getCreate_time. JavaBeans-style property names derived from the accessors therefore keep the
 * underscore too. No setter checks any relation between fields.
 */
package com.ixraren.cloudplay.model;

public class ShareFileEntity {

	private String code;
	/**
	 * Both timestamps are long; nothing checks that expired_time comes after create_time.
	 */
	private long create_time;
	private long expired_time;
	private long id;

	/**
	 * Exposed through isIs_private rather than getIs_private, as is usual for a boolean, so the
	 * derived property name is is_private.
	 */
	private boolean is_private;

	/**
	 * max_view_times and view_times are separate ints; setView_times does not stop view_times from
	 * exceeding max_view_times.
	 */
	private int max_view_times;
	private String name;
	/**
	 * Stored and returned exactly as given, with no transformation.
	 */
	private String password;
	private int sid;

	private int status;
	private String to;
	private int type;

	private int uid;
	private int view_times;
	private int way;
	/**
	 * The only camelCase field among the snake_case ones, so its accessors are getTotalSize and
	 * setTotalSize.
	 */
	private long totalSize;
	private int add_times;

	public int getAdd_times() {
		return add_times;
	}

	public String getCode() {
		return code;
	}

	public long getCreate_time() {
		return create_time;
	}

	public long getExpired_time() {
		return expired_time;
	}

	public long getId() {
		return id;
	}

	public int getMax_view_times() {
		return max_view_times;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public int getSid() {
		return sid;
	}

	public int getStatus() {
		return status;
	}

	public String getTo() {
		return to;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getType() {
		return type;
	}

	public int getUid() {
		return uid;
	}

	public int getView_times() {
		return view_times;
	}

	public int getWay() {
		return way;
	}

	public boolean isIs_private() {
		return is_private;
	}

	public void setAdd_times(int add_times) {
		this.add_times = add_times;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setExpired_time(long expired_time) {
		this.expired_time = expired_time;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setIs_private(boolean is_private) {
		this.is_private = is_private;
	}

	public void setMax_view_times(int max_view_times) {
		this.max_view_times = max_view_times;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setView_times(int view_times) {
		this.view_times = view_times;
	}

	public void setWay(int way) {
		this.way = way;
	}

}
