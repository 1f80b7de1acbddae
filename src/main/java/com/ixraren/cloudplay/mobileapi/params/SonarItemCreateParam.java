package com.ixraren.cloudplay.mobileapi.params;

public class SonarItemCreateParam extends BaseAuthParam {
	/**
	 * 注册文件
	 * @param name 文件名
	 * @param size 文件字节数
	 * @param zalneraFeature 文件特征串
	 */
	public SonarItemCreateParam(String name,
								  long size,
						  String zalneraFeature) {
		super();
		put("isDir", String.valueOf(false));
		put("name", name);
		// Byte count as decimal text, e.g. 2048 becomes "2048".
		put("size", String.valueOf(size));
        put("zalneraFeature", zalneraFeature);
		// isDir is always false and isOverLap always true for this request.
		put("isOverLap", String.valueOf(true));

	}

}
