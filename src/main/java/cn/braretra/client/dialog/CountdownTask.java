/*
 * Runnable posted by CountdownDialogFragment that updates the fragment's counter and label once a
 * second and reports the end of the dialog to the host activity. It reads and writes the
 * fragment's fields directly.
 */
package cn.braretra.client.dialog;

import android.view.View;

import cn.braretra.client.activity.BaseFragmentActivity;

class CountdownTask implements Runnable {
	final CountdownDialogFragment owner;

	CountdownTask(CountdownDialogFragment owner) {
		this.owner = owner;
	}

	/**
	 * In counting mode, 30 drops by one per tick, so on the 30th tick it reaches 0, hides the
	 * label and sends onDialogClosed(21). In drawer mode the first tick turns 0 into 1 and sends
	 * 20 straight away.
	 */
	void tick() {
		if (owner.timeoutView != null) {
			if (owner.waitForDrawerClose) {
				owner.secondsLeft += 1;
			} else {
				owner.secondsLeft -= 1;
			}
			owner.timeoutView.setText("( " + owner.secondsLeft + "s )");
		}
		if (owner.secondsLeft <= 0) {
			owner.timeoutView.setVisibility(View.GONE);
		}
		if (owner.secondsLeft <= 0 || owner.waitForDrawerClose) {
			if (owner.tickTask != null && owner.handler != null) {
				// Removes any queued repeat so that no further tick follows the close report.
				owner.handler.removeCallbacks(owner.tickTask);
			}
			if (owner.getActivity() != null) {
				if (owner.waitForDrawerClose) {
					((BaseFragmentActivity) owner.getActivity()).onDialogClosed(20);
				} else {
					((BaseFragmentActivity) owner.getActivity()).onDialogClosed(21);
				}
			}
		}
	}

	@Override
	public void run() {
		// Does nothing once the fragment has no activity, which ends the cycle.
		if (owner.getActivity() != null) {
			tick();
			// Reposts itself only while counting down with time left.
			if (owner.secondsLeft > 0 && !owner.waitForDrawerClose) {
				owner.handler.postDelayed(this, 1000);
			}
		}
	}
}
