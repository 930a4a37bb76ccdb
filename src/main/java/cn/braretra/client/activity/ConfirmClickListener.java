/*
 * Forwards each click on its view to the edit activity's fillFromDriver.
 */
package cn.braretra.client.activity;

import android.view.View;

/**
 * 确认订单信息
 * 
 */
class ConfirmClickListener implements View.OnClickListener {

	final EditDeliveryActivity activity;

	ConfirmClickListener(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.fillFromDriver();
	}

}
