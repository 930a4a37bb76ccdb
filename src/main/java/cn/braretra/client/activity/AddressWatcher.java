/*
 * Inherits onTextChanged, so each address edit re-runs autoSelectDeliveryType.
 */
package cn.braretra.client.activity;

/**
 * 地址改变时重新判断订单类型，与客户姓名相同
 * 
 */
class AddressWatcher extends CustomerNameWatcher {

	AddressWatcher(EditDeliveryActivity activity) {
		super(activity);
	}
}
