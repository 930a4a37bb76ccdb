/*
 * Saves the switch that says whether the trial version needs a login under
 * "trialVersion_need_login", logs the new value and returns true to accept it. Nothing in memory
 * is updated here.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Log2;

class TrialLoginChangeListener implements Preference.OnPreferenceChangeListener {
	final DiPreferenceActivity activity;

	TrialLoginChangeListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"trialVersion_need_login", (Boolean) newValue);
		Log2.warn("DiPreferenceActivity", "is trialversion need login?" + newValue);
		return true;
	}
}
