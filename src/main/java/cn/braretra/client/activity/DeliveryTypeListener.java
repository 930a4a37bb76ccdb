/*
 * Reacts to the delivery-type radio group. For takeaway (togo), delivery and pickup it shows or
 * hides the fee and time rows, resets the fee field and sets the activity's deliveryType string.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.RadioGroup;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.StringUtil;

/**
 * 自动转换订单类型
 * 
 */
class DeliveryTypeListener implements RadioGroup.OnCheckedChangeListener {
	final EditDeliveryActivity activity;

	DeliveryTypeListener(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	public void onCheckedChanged(RadioGroup radioGroup, int index) {
		// The second argument is the checked button's view id, so it is compared with each radio
		// button's id.
		if (index == activity.togoRadio.getId()) {
			activity.feeLayout.setVisibility(View.GONE);
			activity.timeLayout.setVisibility(View.GONE);
			activity.feeInput.setText(activity.feeText + "");
			activity.deliveryType = "TOGO";
		} else if (index == activity.deliveryRadio.getId()) {
			// orderIndex is recorded for delivery and pickup but left unchanged for togo.
			activity.orderIndex = index;
			activity.feeLayout.setVisibility(View.VISIBLE);
			activity.timeLayout.setVisibility(View.VISIBLE);
			// A non-blank configured delivery fee takes priority over the activity's own feeText.
			if(StringUtil.isNotBlank(AppSettings.deliveryFee)){
				activity.feeInput.setText(AppSettings.deliveryFee + "");	
			}else{
				activity.feeInput.setText(activity.feeText + "");
			}
			activity.deliveryType = "DELIVERY";
		} else if (index == activity.pickupRadio.getId()) {
			activity.orderIndex = index;
			activity.feeLayout.setVisibility(View.GONE);
			activity.timeLayout.setVisibility(View.VISIBLE);
			activity.feeInput.setText(activity.feeText + "");
			activity.deliveryType = "PICKUP";
		} else {
			// Any other id leaves deliveryType unchanged and writes to the static current bill.
			EditDeliveryActivity.currentBill.setSiteCode("TOGO"); // 默认
		}
	}
}
