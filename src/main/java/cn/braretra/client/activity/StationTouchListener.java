/*
 * Counts the DOWN and MOVE events of a touch and flips the submenu to its next page once the count
 * reaches 20.
 */
package cn.braretra.client.activity;

import android.view.MotionEvent;
import android.view.View;

import cn.braretra.util.Log2;

class StationTouchListener implements
		View.OnTouchListener {
	final
	StationActivity activity;

	StationTouchListener(
			final StationActivity activity) {
		this.activity = activity;

		touchCount = 0;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean isProcessed = false;
		int pointerNum = event.getPointerCount();
		Log2.info("Station", "p:" + event.getPointerCount() + ",h:"
				+ event.getHistorySize() + "," + event.toString());
		if (pointerNum < 1) {
			return isProcessed;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN resets the count and falls through, so it counts as the first event.
			touchCount = 0;
			// 继续按 MOVE 处理
		case MotionEvent.ACTION_MOVE:
			touchCount++;
			// From the 21st event on, each DOWN or MOVE calls tryFlipPage, which then flips.
			if (touchCount > 20) {
				return tryFlipPage();
			}
			return isProcessed;
		case MotionEvent.ACTION_UP:
			break;
		default:
			// Other actions are consumed without changing the count.
			return true;
		}
		isProcessed = tryFlipPage();
		return isProcessed;
	}

	private boolean tryFlipPage() {
		boolean isProcessed = false;
		// On UP, fewer than 20 events reset the count and leave the touch unconsumed. 20 or more
		// flip, so DOWN plus 19 MOVEs flips on UP.
		if (touchCount < 20) {
			touchCount = 0;
			return isProcessed;
		} else {
			activity.submenuFlipper.showNext();
			return true;
		}
	}

	private int touchCount;
}
