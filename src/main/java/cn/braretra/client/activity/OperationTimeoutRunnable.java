/*
 * Idle-timeout tick for StationActivity2, reposted every second on idleHandler. Each run adds one
 * to idleTicks. Once idleTicks reaches idleTimeoutSec, open popups are dismissed; a reservation
 * table is then confirmed and any other table goes back.
 */
package cn.braretra.client.activity;

import cn.braretra.client.menu.PriceCalculator;
import cn.braretra.util.Log2;

class OperationTimeoutRunnable implements Runnable{

	final StationActivity2 activity;

	OperationTimeoutRunnable(StationActivity2 activity) {
		this.activity = activity;
	}

	// 每秒计数一次空闲时间，超时后关闭弹窗并离开当前界面
	@Override
	public void run()
	{
	    // Ticking ends with no repost unless useDiscount and useTax are both on and idleTimeoutSec
	    // is below 1000; for example, an idleTimeoutSec of 1000 disables it.
	    if (!PriceCalculator.useDiscount || !PriceCalculator.useTax || activity.idleTimeoutSec>=1000) {
	        return;
	    }
		activity.idleTicks= activity.idleTicks+1;
		if (activity.idleTicks >= activity.idleTimeoutSec) {
			if(activity.orderActionPopup!=null)
				activity.orderActionPopup.dismiss();
			if(activity.moreActionPopup!=null)
				activity.moreActionPopup.dismiss();
			if(activity.tabStatus.equals("RESERVATION")){
				activity.onReservationConfirmClicked();
				PriceCalculator.useDiscount = false;
				// After a reservation timeout useDiscount is cleared. The repost below still
				// happens, but the next run returns at the guard.
				activity.idleHandler.removeCallbacks(activity.idleRunnable);
			}
			else {
				activity.goBack();
			}
		}
		
		Log2.warn("在点菜界面已经多少秒没执行操作：", activity.idleTicks+"\n");
		
		activity.idleHandler.postDelayed(activity.idleRunnable, 1000);
	}
}
