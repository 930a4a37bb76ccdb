/*
 * Runnable wrapper that forwards to the activity's runDelayedAction so the action can be posted to
 * a handler.
 */
package cn.braretra.client.waitab610;

class DelayedActionRunnable implements Runnable {

    final BrareTraClientActivity activity;
    DelayedActionRunnable(BrareTraClientActivity activity) {
     this.activity=activity;
    }

    @Override
    public void run() {
        activity.runDelayedAction();
    }
}
