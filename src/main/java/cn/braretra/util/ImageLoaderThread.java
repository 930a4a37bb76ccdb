package cn.braretra.util;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Background service thread which loads bitmap.
 * 
 */
class ImageLoaderThread extends Thread {
	final ImageLoader owner;

	ImageLoaderThread(final ImageLoader owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		while (owner.running) {
			try {
				// The size is checked inside the lock, and the wait has no loop. A spurious
				// wakeup is caught by the size check that follows.
				synchronized (owner.photoQueue.stack) {
					// no request in queue, wait
					if (owner.photoQueue.stack.size() == 0)
						owner.photoQueue.stack.wait();
				}

				if (owner.photoQueue.stack.size() != 0) {
					ImageLoadRequest photoToLoad = null;
					// 同步
					synchronized (owner.photoQueue.stack) {
						photoToLoad = (ImageLoadRequest) owner.photoQueue.stack
								.pop();
					}

					// A placeholder or null result is cached too, under the menu GUID.
					Bitmap bmp = owner.loadBitmap(photoToLoad.menu);

					// 放入内存缓存
					owner.memoryCache.put(photoToLoad.menu.getMenuGuid(), bmp);

					// Ensure we have reference to this imageview
					String tag = (String) owner.imageViews
							.get(photoToLoad.imageView);
					// 检查是否重用
					if ((tag != null)
							&& tag.equals(photoToLoad.menu.getMenuGuid())) {
						// display image
						ImageDisplayTask bd = new ImageDisplayTask(owner, bmp,
								photoToLoad.imageView);
						Activity a = (Activity) photoToLoad.imageView
								.getContext();
						a.runOnUiThread(bd);
					}
				}

				if (Thread.interrupted()) {
					break;
				}
			} catch (final InterruptedException e) {
				// allow thread to exit
				return;
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
	}
}
