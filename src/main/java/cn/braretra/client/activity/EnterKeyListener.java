/*
 * Watches key presses on a field and runs the edit activity's fillFromDriver on Enter.
 */
package cn.braretra.client.activity;

import android.view.KeyEvent;
import android.view.View;

import cn.braretra.util.Log2;

/**
 * 输入回车获取订单记录
 * 
 */
class EnterKeyListener implements View.OnKeyListener {
	final EditDeliveryActivity activity;

	EnterKeyListener(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
		Log2.error("key test", "key=" + keyCode);
		// 66 is the value of KeyEvent.KEYCODE_ENTER; returning false leaves the key to normal
		// handling.
		if (keyCode == 66) {
			activity.fillFromDriver();
		}
		return false;
	}
}
