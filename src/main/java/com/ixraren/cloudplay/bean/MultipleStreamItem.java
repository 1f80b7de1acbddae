/*
 * Wraps a single public index, set by the constructor and freely reassignable.
 */
package com.ixraren.cloudplay.bean;

public class MultipleStreamItem {
	public MultipleStreamItem( int index ) {
		this.multipleIndex = index;
	}

	public int multipleIndex;
}
