/*
 * Returns fixed version data: a constant version code and a constant build stamp string.
 */
package cn.braretra.util;

/**
 * 工程版本信息
 * 
 * 
 */
public class VersionInfo {
	public static int getVersionCode() {
		final int majorVersion = 5;

		return majorVersion;
	}

	public static String getBuildStamp() {
		String s = "2014/11/25 #1450";

		return s;
	}
}
