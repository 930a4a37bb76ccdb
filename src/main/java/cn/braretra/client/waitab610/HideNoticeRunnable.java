package cn.braretra.client.waitab610;

import android.view.View;

import cn.braretra.client.activity.SelectTableActivity;

/**
 * Hides the notice started by ActivityHandler. It does nothing if the table screen's view is not
 * set.
 */
class HideNoticeRunnable implements Runnable {

    final BrareTraClientActivity activity;

    HideNoticeRunnable(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (SelectTableActivity.rollTextView != null) {
            SelectTableActivity.rollTextView.setVisibility(View.GONE);
        }
    }
}
