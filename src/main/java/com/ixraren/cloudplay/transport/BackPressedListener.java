package com.ixraren.cloudplay.transport;

/**
 * 传输界面处理返回事件接口
 */
public interface BackPressedListener {
    /**
     * 处理返回事件
     *
     * @return 已处理时返回 true
     */
    boolean handleBackPressed();
}
