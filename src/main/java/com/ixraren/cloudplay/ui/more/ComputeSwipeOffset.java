/*
 * Single-method callback that receives an integer offset value.
 */
package com.ixraren.cloudplay.ui.more;

public interface ComputeSwipeOffset {

    void computeOffset(int offset);

}
