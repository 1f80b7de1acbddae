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
		a("isDir", String.valueOf(false));
		a("name", name);
		// Byte count as decimal text, e.g. 2048 becomes "2048".
		a("size", String.valueOf(size));
        a("zalneraFeature", zalneraFeature);
		// isDir is always false and isOverLap always true for this request.
		a("isOverLap", String.valueOf(true));

	}

}
