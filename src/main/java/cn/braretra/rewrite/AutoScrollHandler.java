/*
 * Moves a MyGallery forward one item on message code 1 while its autoFlag is set, wrapping from
 * the last item to the first.
 */
package cn.braretra.rewrite;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class AutoScrollHandler extends Handler{
	final MyGallery gallery;
	AutoScrollHandler(MyGallery gallery) {
		super();
		this.gallery = gallery;
	}
	@Override
	public void handleMessage(Message msg) {
		//自动滚动到下一项
		switch (msg.what) {
			case 1:  
				if(gallery.autoFlag){  
					int position = gallery.getSelectedItemPosition();  
	                Log.i("mygallery_getSelectedItemPosition()", position+"");  
	                Log.i("mygallery_getCount()", gallery.getCount()+"");  
	                position = position + 1;  
	                // With 5 items, position 4 becomes 5, which equals the count, so the selection
	                // wraps to 0.
	                if (position >= gallery.getCount())  
	                {  
	                    position = 0;  
	                }  
	                gallery.setSelection(position); 
				}else{  
					return;  
				}  
			break;
			default:
				break;
		} 
	}
}
