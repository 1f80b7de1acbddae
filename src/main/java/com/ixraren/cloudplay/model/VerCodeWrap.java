/*
 * Generic pair of an int id and a payload of type T, exposed through getters and setters.
 */
package com.ixraren.cloudplay.model;

public class VerCodeWrap<T>{
	private int id;
	private T map;
	public int getId() {
		return id;
	}
	public T getMap() {
		return map;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMap(T map) {
		this.map = map;
	}
}
