/*
 * Switches the order type between TOGO, DELIVERY and PICKUP. Each choice sets which fee and time
 * sections show, the fee text and deliveryType. The activity is reached through the order load
 * task.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.RadioGroup;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.StringUtil;

class OrderTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final OrderLoadTask orderLoadTask;
	OrderTypeCheckListener(OrderLoadTask orderLoadTask){
		this.orderLoadTask = orderLoadTask;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Takeaway hides both sections and resets the fee, but unlike the other two choices it
		// leaves orderIndex unchanged.
		if (checkedId == orderLoadTask.activity.togoRadio.getId()){
			orderLoadTask.activity.feeLayout.setVisibility(View.GONE);
			orderLoadTask.activity.timeLayout.setVisibility(View.GONE);
			
			orderLoadTask.activity.feeInput.setText(orderLoadTask.activity.feeText + "");
			orderLoadTask.activity.deliveryType = "TOGO";
		}
		else if (checkedId==orderLoadTask.activity. deliveryRadio.getId() ){
			orderLoadTask.activity.orderIndex = checkedId;
			orderLoadTask.activity.feeLayout.setVisibility(View.VISIBLE);
			orderLoadTask.activity.timeLayout.setVisibility(View.VISIBLE);
			// Delivery uses the configured delivery fee when it is not blank, and the activity's
			// feeText otherwise.
			if(StringUtil.isNotBlank(AppSettings.deliveryFee)){
				orderLoadTask.activity.feeInput.setText(AppSettings.deliveryFee + "");
			}
			else{
				orderLoadTask.activity.feeInput.setText(orderLoadTask.activity.feeText + "");
			}
			orderLoadTask.activity. deliveryType = "DELIVERY";
		}
		else if (checkedId == orderLoadTask.activity.pickupRadio.getId()){
			orderLoadTask.activity.orderIndex = checkedId;
			orderLoadTask.activity.feeLayout.setVisibility(View.GONE);
			orderLoadTask.activity.timeLayout.setVisibility(View.VISIBLE);
			orderLoadTask.activity.feeInput.setText(orderLoadTask.activity.feeText + "");
			orderLoadTask.activity.deliveryType = "PICKUP";
		}
		else {
			// Any other id, such as -1 after the group is cleared, sets the current bill's site
			// code to TOGO.
			EditDeliveryActivity.currentBill.setSiteCode("TOGO");
		}
	}
}
