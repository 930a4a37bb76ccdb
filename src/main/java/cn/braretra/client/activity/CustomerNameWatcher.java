package cn.braretra.client.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 客户姓名改变时重新判断订单类型
 * 
 */
class CustomerNameWatcher implements TextWatcher {
	final EditDeliveryActivity activity;

	CustomerNameWatcher(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	/**
	 * Left empty on purpose; only onTextChanged triggers the choice.
	 */
	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence sequence, int i, int j, int k) {
	}

	/**
	 * A name, together with the phone and street, decides TOGO, PICKUP or DELIVERY, so every
	 * change re-runs the choice.
	 */
	public void onTextChanged(CharSequence sequence, int i, int j, int k) {
		// This runs on every keystroke, and also when code calls setText on the field.
		activity.autoSelectDeliveryType();
	}
}
