package cn.braretra.client.activity;

import cn.braretra.util.StringUtil;

/**
 * Decides whether a menu cell shows the dish's jianpin (pinyin initials) under its name.
 */
class JianpinHelper {

	/**
	 * The initials are shown only for names in Chinese characters, and only when the dish has
	 * initials that differ from the name itself.
	 */
	boolean shouldShowJianpin(String name, String jianpin) {
		if (StringUtil.isBlank(name) || StringUtil.isBlank(jianpin)) {
			return false;
		}
		// A jianpin equal to the name after trimming and ignoring case counts as the same, so no
		// second line is shown.
		return StringUtil.hasWideChar(name) && !jianpin.trim().equalsIgnoreCase(name.trim());
	}
}
