package cn.braretra.client.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class StationSwipeListener extends
		GestureDetector.SimpleOnGestureListener {
	final
	StationActivity activity;

	StationSwipeListener(
			final StationActivity activity) {
		this.activity = activity;
	}

	/**
	 * A fling turns the category pages: left shows the next page, right the previous one. It
	 * counts as a fling only when horizontal speed is at least 1000 and horizontal travel exceeds
	 * 60 times density either way. At density 2, that means more than 120 px.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isFling = false;
		if (e1 == null || e2 == null) {
			return isFling; // 为空
		} else if (Math.abs(velocityX) < 1000) {
			return isFling; // 速度太慢
		} else if ((e1.getX() - e2.getX()) > (60 * activity.density)) {
			isFling = true; // 快速左滑
			activity.submenuFlipper.showNext();
		} else if ((e1.getX() - e2.getX()) < (-60 * activity.density)) {
			isFling = true; // 快速右滑
			activity.submenuFlipper.showPrevious();
		}

		return isFling;

	}
}
