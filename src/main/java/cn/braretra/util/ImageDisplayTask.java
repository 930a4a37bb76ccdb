/*
 * Sets a loaded bitmap on an ImageView. ImageLoaderThread posts it with runOnUiThread because
 * views may only be changed on the UI thread.
 */
package cn.braretra.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.braretra.client.waitab610.R;

/**
 * Used to display bitmap in the UI thread
 * 
 */
class ImageDisplayTask implements Runnable {
	final ImageLoader imageLoader;
	Bitmap bitmap;

	ImageView imageView;

	public ImageDisplayTask(final ImageLoader imageLoader, final Bitmap bitmap,
			final ImageView imageView) {
		this.imageLoader = imageLoader;
		this.bitmap = bitmap;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		// A null bitmap falls back to the no-image raw resource.
		if (this.bitmap != null)
			this.imageView.setImageBitmap(this.bitmap);
		else
			this.imageView.setImageResource(R.raw.no_img_4_such_groupx);
	}

}
