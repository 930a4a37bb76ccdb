package cn.braretra.client.activity;

import android.content.Context;

import cn.braretra.util.StoragePaths;

/**
 * Menu settings read by the picture menu.
 */
class MenuConfig {

	/**
	 * The folder that holds the downloaded dish pictures.
	 */
	String getConfigValue(Context context) {
		// The path is resolved anew on every call; nothing is cached here.
		return new StoragePaths().getMenuPicPath(context);
	}
}
