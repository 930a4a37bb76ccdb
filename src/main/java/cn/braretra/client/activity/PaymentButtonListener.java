package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

/** The pay-button switch: the order screens read AppSettings.showPaymentBtn, so it follows at once. */
class PaymentButtonListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	PaymentButtonListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"show_payment_btn", (Boolean) newValue);
		AppSettings.showPaymentBtn = (Boolean) newValue;
		// Returning true lets the preference framework also store the new value and update the
		// switch.
		return true;
	}
}
