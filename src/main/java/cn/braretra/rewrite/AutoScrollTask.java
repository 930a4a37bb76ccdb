/*
 * Each run posts message code 1 to the gallery's handler, which performs the advance on its own
 * thread.
 */
package cn.braretra.rewrite;

import android.util.Log;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {
	final MyGallery gallery;
	AutoScrollTask(MyGallery gallery) {
		super();
		this.gallery = gallery;
	}
	@Override
	public void run() {
		Log.i("mygallery", "我在循环");
		gallery.handler.sendEmptyMessage(1);  
	}
}
