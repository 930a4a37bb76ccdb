/*
 * Lets FlingScrollView take only drags that move more vertically than horizontally.
 */
package cn.braretra.client.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final FlingScrollView view;
	ScrollGestureListener(FlingScrollView view){
		this.view = view;
	}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
        // For example, distanceY 10 and distanceX 4 give true. Equal or mostly horizontal movement
        // stays with the children.
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}
