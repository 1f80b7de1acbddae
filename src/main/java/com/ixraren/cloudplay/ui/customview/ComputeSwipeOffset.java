/*
 * Single-method callback that is handed an integer deltaX offset.
 */
package com.ixraren.cloudplay.ui.customview;

public interface ComputeSwipeOffset {
    public void computeOffset(int deltaX);
}
