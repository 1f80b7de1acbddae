/*
 * Pairs an int id with a payload of any type T, both stored and returned as given with no checks.
 */
package com.ixraren.cloudplay.bean;

/**
 * 兑换码
 */
public class VerCodeWrap<T>  {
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
