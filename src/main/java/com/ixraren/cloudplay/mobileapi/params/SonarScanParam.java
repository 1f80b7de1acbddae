package com.ixraren.cloudplay.mobileapi.params;

public class SonarScanParam extends BaseAuthParam {
	/**
	 * sonar扫描查找
	 * @param dist 距当前位置距离
	 * @param lng 经度
	 * @param lat 纬度
	 * @param cnt 返回记录条数
	 */
	public SonarScanParam(int dist, double lat, double lng, int cnt) {
		super();
		put("dist", String.valueOf(dist));
		// The constructor takes lat before lng, but lng is added first.
		put("lng", String.valueOf(lng));
		put("lat", String.valueOf(lat));
		put("cnt", String.valueOf(cnt));
	}

}
