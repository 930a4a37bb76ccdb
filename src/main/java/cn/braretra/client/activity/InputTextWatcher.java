/*
 * Whenever the street field changes, copies its text into the address field and has the activity
 * choose the delivery type again.
 */
package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;

import cn.braretra.util.StringUtil;

/**
 * 自动订单匹配客户信息
 * 
 */
class InputTextWatcher implements TextWatcher {
	final EditDeliveryActivity activity;

	InputTextWatcher(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
	}

	public void onTextChanged(CharSequence sequence, int i, int j, int k) {
		// A null or blank street leaves the address field and delivery type as they are.
		if (activity.streetInput != null
				&& StringUtil .isNotBlank("" + activity.streetInput.getText())) {
			activity.addressInput.setText("" + activity.streetInput.getText());
			activity.autoSelectDeliveryType();
		}
	}
}
