/*
 * Chooses a directory for cached images and creates it if it is missing. The directory is a
 * "LazyList" folder on external storage when that is mounted, and the app's cache directory
 * otherwise. It can also delete the files inside.
 */
package cn.braretra.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 磁盘缓存图片
 * 
 * 
 */
public class ImageDiskCache {

	final ImageLoader imageLoader;

	private File cacheDir;

	public ImageDiskCache(final ImageLoader imageLoader, final Context context) {
		this.imageLoader = imageLoader;
		// find the dir to save cached images
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			this.cacheDir = new File(Environment.getExternalStorageDirectory(),
					"LazyList");
		else
			this.cacheDir = context.getCacheDir();
		if (!this.cacheDir.exists())
			this.cacheDir.mkdirs();
	}

	/**
	 * 清理所有的图片缓存文件
	 */
	public void clear() {
		// listFiles gives null when the directory is missing or unreadable. File.delete removes
		// only files and empty folders, so nested folders stay.
		final File[] files = this.cacheDir.listFiles();
		if (files == null)
			return;
		for (final File f : files)
			f.delete();
	}

}
