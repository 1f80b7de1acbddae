/*
 * Stand-in for the Baidu location SDK (not served): BDLocationListener, called by LocationClient
 * on the main thread with each location result.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
