/*
 * Saves the new boolean under "set_customernums" and also copies it into the static
 * AppSettings.customerNums, so running code sees the change without reading storage again.
 * Returning true lets the preference keep the value.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

class CustomerNumsChangeListener implements Preference.OnPreferenceChangeListener {
	final DiPreferenceActivity activity;

	CustomerNumsChangeListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"set_customernums", (Boolean) newValue);
		AppSettings.customerNums = ((Boolean)newValue);
		return true;
	}
}
