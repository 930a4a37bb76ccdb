package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

class FireModeListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	FireModeListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue is cast to Boolean, so this listener only works on a two-state preference such
		// as a checkbox.
		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"fire_mode_btn", (Boolean) newValue);
		AppSettings.fireModeBtn = (Boolean) newValue;

		return true; // return true to update the state of the Preference with
						// the new value.
	}
}
