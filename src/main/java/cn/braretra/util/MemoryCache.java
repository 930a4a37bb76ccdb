/*
 * Holds bitmaps by key through soft references, so the garbage collector may drop them under
 * memory pressure, after which get2 returns null. All public methods are synchronized on the
 * cache, which the UI thread and the loader thread share. clear recycles every bitmap still held
 * and discards the map, which get2 and put recreate lazily.
 */
package cn.braretra.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 内存缓存
 * 
 * 
 */
public class MemoryCache {

	final ImageLoader imageLoader;

	private String lastKey;
	private HashMap softCache;

	private boolean closed;

	public MemoryCache(final ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		this.lastKey = "";
		this.closed = false;
		this.softCache = new HashMap();
	}

	/**
	 * 回收 Bitmap 图片
	 * 
	 * @param softReference
	 */
	private void recycleBitmap(final SoftReference softReference) {
		if ((softReference != null) && (softReference.get() != null)
				&& !((Bitmap) softReference.get()).isRecycled()) {
			((Bitmap) softReference.get()).recycle();
			System.gc();
		}
	}

	/**
	 * 从缓存取出图片
	 * 
	 * @param key
	 */
	public synchronized Bitmap get2(final String key) {
		if (this.softCache == null)
			this.softCache = new HashMap();
		// Absent keys and collected references both give null, so callers treat either one as a
		// miss.
		if (!this.softCache.containsKey(key))
			return null;
		final SoftReference softReference = (SoftReference) this.softCache
				.get(key);
		return (Bitmap) softReference.get();
	}

	/**
	 * 清理所有软引用
	 */
	public synchronized void clear() {
		// put stores nothing while this flag is set.
		this.closed = true;
		// 先标记删除所有软引用,在强行执行垃圾回收
		if (this.softCache != null) {
			// Recycled bitmaps can no longer be drawn, so views still showing them need new ones.
			for (final Map.Entry entry : (Set<Map.Entry>) this.softCache
					.entrySet())
				recycleBitmap((SoftReference) entry.getValue());
			if (this.softCache != null)
				this.softCache.clear();
			this.softCache = null;
			this.closed = false;
		}
	}

	/**
	 * 向 缓存放入一个键-值对
	 * 
	 * @param key
	 * @param bitmap
	 */
	public synchronized void put(final String key, final Bitmap bitmap) {
		if (!this.closed) {
			if (this.softCache == null)
				this.softCache = new HashMap();
			this.softCache.put(key, new SoftReference(bitmap));
			this.lastKey = key;
		}
	}
}
