/*
 * Scrolls the activity's scroll view 200 pixels right with animation, or does nothing when it is
 * null.
 */
package cn.braretra.client.activity;

class SauceScrollRunnable implements Runnable{
	final EditSauceActivity activity;
	SauceScrollRunnable(EditSauceActivity activity){
		this.activity = activity;
	}
    public void run() {
        if (activity.scrollView != null){
            activity.scrollView.smoothScrollBy(200, 0);
        }
    }
}
