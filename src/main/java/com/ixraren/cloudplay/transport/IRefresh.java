package com.ixraren.cloudplay.transport;

/**
 * 传输页刷新接口
 */
public interface IRefresh {

    /**
     *
     * @param where 刷新来源
     */
    void refresh(int where, Object...args);
}
