/*
 * Stores the time picked in a time dialog into the static hour and minute fields shared by every
 * BaseFragmentActivity, then has the owning activity refresh its data through onPauseData.
 */
package cn.braretra.client.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

/**
 * 时间选择监听
 * 
 */
class BaseFragmentTimeListener implements TimePickerDialog.OnTimeSetListener {
	final BaseFragmentActivity activity;

	BaseFragmentTimeListener(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		BaseFragmentActivity.hour = hourOfDay;
		BaseFragmentActivity.minute = minute;
		activity.onPauseData();
	}
}
