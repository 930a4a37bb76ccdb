package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 地址改变时重新判断订单类型
 * 
 */
class AddressWatcher implements TextWatcher {
	final EditDeliveryActivity activity;

	AddressWatcher(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
	}

	/**
	 * Every change to the address re-runs the delivery type choice.
	 */
	public void onTextChanged(CharSequence sequence, int i, int j, int k) {
		activity.autoSelectDeliveryType();
	}
}
