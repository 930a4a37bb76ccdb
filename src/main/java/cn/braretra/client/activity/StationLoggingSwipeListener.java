package cn.braretra.client.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.braretra.util.Log2;

/**
 * Logs horizontal flings and reports whether one was fast and long enough, without moving any
 * view.
 */
class StationLoggingSwipeListener extends
		GestureDetector.SimpleOnGestureListener {
	final
	StationActivity activity;

	StationLoggingSwipeListener(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isFling = false;
		if (e1 == null || e2 == null) {
			return isFling; // 为空
		} else {
			Log2.warn("Station", " e1.getX ,e2.getX =" + e1.getX()
					+ ","
					+ e2.getX() + " ,velocityX:" + velocityX);
		}

		// Both limits scale with density. At density 1.5 a fling needs a speed of at least 1500
		// and more than 90 px of horizontal travel in either direction.
		if (Math.abs(velocityX) < (1000 * activity.density)) {
			return isFling; // 速度太慢
		} else if ((e1.getX() - e2.getX()) > (60 * activity.density)) {
			isFling = true; // 快速左滑
		} else if ((e1.getX() - e2.getX()) < (-60 * activity.density)) {
			isFling = true; // 快速右滑
		}

		return isFling;

	}
}
