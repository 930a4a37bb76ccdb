/*
 * Saves the offline mode switch under "offline_mode" and returns true to accept it. Unlike some
 * other listeners, it changes no in-memory field here.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

class OfflineModeChangeListener implements Preference.OnPreferenceChangeListener {
	final DiPreferenceActivity activity;

	OfflineModeChangeListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"offline_mode", (Boolean) newValue);
		return true;
	}
}
