/*
 * Shows menu pictures in ImageViews, taking them from a memory cache when possible and otherwise
 * queuing a request for the single background ImageLoaderThread. That thread pops requests, loads
 * bitmaps through BitmapLoader, caches them by menu guid and posts each result to the UI thread.
 * The imageViews map remembers the latest guid asked for by each view, so results meant for reused
 * views are dropped.
 */
package cn.braretra.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.braretra.client.model.Menux;
import cn.braretra.client.waitab610.R;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 载入图片
 */
public class ImageLoader {

	public boolean running = true;

	/**
	 * Ends the loader thread: the flag stops its loop and the interrupt wakes it if it is waiting
	 * on the queue.
	 */
	public void stop() {
		this.running = false;
		photoLoaderThread.interrupt();
	}

	/**
	 * 得到默认的位图
	 */
	final int placeholderResId = R.raw.no_img_4_such_groupx;

	/**
	 * 内存缓存
	 */
	MemoryCache memoryCache = new MemoryCache(this);
	/**
	 * 构造 ImageLoader
	 * 
	 * @param context
	 *            Activity
	 */
	public ImageLoader(final Context context) {
		photoQueue = new PhotoQueue(this);
		photoLoaderThread = new ImageLoaderThread(this);
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
		diskCache = new ImageDiskCache(this, context);
	}

	/**
	 * Weak keys let views that are no longer referenced drop out, and the synchronized wrapper
	 * serializes access from the UI thread and the loader thread.
	 */
	Map imageViews = Collections.synchronizedMap(new WeakHashMap());

	PhotoQueue photoQueue;

	ImageLoaderThread photoLoaderThread;

	ImageDiskCache diskCache;

	/**
	 * 载入菜品图片
	 * 
	 * @param inBox
	 * @return
	 * @throws IOException
	 */
	final Bitmap loadBitmap(Menux inBox) throws IOException {
		return BitmapLoader.loadMenuBitmap(inBox);
	}
	
	private void queuePhoto(Menux menu, Activity activity, ImageView imageView) {
		ImageLoadRequest p = new ImageLoadRequest(this, menu, imageView);
		// 同步
		synchronized (photoQueue.stack) {
			// The queue is a stack, so the most recent request is loaded first; notifyAll wakes
			// the waiting loader thread.
			photoQueue.stack.push(p);
			photoQueue.stack.notifyAll();
		}
		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW) {
			photoLoaderThread.start();
		}
	}

	/**
	 * 显示图片
	 * 
	 * @param menu 
	 * @param imageView
	 */
	public void displayImage(Menux menu, Activity activity,
			ImageView imageView) {
		if(menu == null){
			return;
		}
		
		// The view is recorded before the cache check, so a pending load for the view's previous
		// menu is dropped when it finishes.
		imageViews.put(imageView, menu.getMenuGuid());
		Bitmap bitmap = memoryCache.get2(menu.getMenuGuid());
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			queuePhoto(menu, activity, imageView);
			imageView.setImageResource(placeholderResId);
		}
	}

	/**
	 * 清理缓存
	 */
	public void clearCache() {
		memoryCache.clear();
		diskCache.clear();
	}

}
