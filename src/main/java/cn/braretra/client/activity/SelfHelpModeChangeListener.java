/*
 * Saves the self-help mode switch under "guess_self_help_mode", logs the new value and returns
 * true so the preference keeps it. Nothing in memory is updated here.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Log2;

class SelfHelpModeChangeListener implements Preference.OnPreferenceChangeListener {
	final DiPreferenceActivity activity;

	SelfHelpModeChangeListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"guess_self_help_mode", (Boolean) newValue);
		Log2.warn("DiPreferenceActivity", "open guess self help mode?" + newValue);
		return true;
	}
}
