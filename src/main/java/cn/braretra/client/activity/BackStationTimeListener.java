/*
 * Saves the time chosen for the back-station action and updates the running setting. The stored
 * value is the raw text, while the in-memory copy is upper-cased.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

class BackStationTimeListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	BackStationTimeListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveStringPref(activity.getApplicationContext(),
				"set_back_stationaction_time",
				newValue.toString());
		// The shared static field is upper-cased, so code that reads
		// AppSettings.backStationActionTime sees, for example, "am" as "AM". The saved preference
		// keeps the original case.
		AppSettings.backStationActionTime = newValue.toString().toUpperCase();

		return true; // return true to update the state of the Preference with
						// the new value.
	}
}
