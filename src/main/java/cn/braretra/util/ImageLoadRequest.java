/*
 * Pairs a menu item with the view waiting for its picture; the loader thread later checks that the
 * view still maps to this menu's guid.
 */
package cn.braretra.util;

import android.widget.ImageView;

import cn.braretra.client.model.Menux;

/**
 * 一个异步调用的请求，包含一个需要显示的 ImageView
 * 
 * 
 */
class ImageLoadRequest {
	final ImageLoader imageLoader;
	public Menux menu;

	public ImageView imageView;

	public ImageLoadRequest(final ImageLoader imageLoader, final Menux url,
			final ImageView i) {
		this.imageLoader = imageLoader;
		this.menu = url;
		this.imageView = i;
	}
}
