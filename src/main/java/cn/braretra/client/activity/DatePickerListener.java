/*
 * Stores the picked date in BaseFragmentActivity's static year, month and day fields, then asks
 * the owning activity to reload through onResumeData.
 */
package cn.braretra.client.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickerListener implements DatePickerDialog.OnDateSetListener {
	final BaseFragmentActivity activity;

	DatePickerListener(BaseFragmentActivity a) {
		activity = a;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		BaseFragmentActivity.year = year;
		// The month is stored as the dialog passes it, which is zero-based, so January arrives as
		// 0.
		BaseFragmentActivity.month = month;
		BaseFragmentActivity.day = day;
		
		activity.onResumeData();
		
	}
}
