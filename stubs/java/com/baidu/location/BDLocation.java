/*
 * Stand-in for the Baidu location SDK (not served): BDLocation, one location fix. getLocType()
 * uses the SDK's codes: TypeNetWorkLocation (161) for a fix, TypeCriteriaException (62) for none.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private int locType = TypeCriteriaException;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}
}
