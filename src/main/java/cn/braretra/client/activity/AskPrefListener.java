package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;

class AskPrefListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	AskPrefListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value is saved first and then copied into AppSettings.showAsk, so code reading the
		// static flag sees the change without reloading preferences.
		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"set_show_ask", (Boolean) newValue);
		AppSettings.showAsk = (Boolean) newValue;

		return true; // return true to update the state of the Preference with
						// the new value.
	}
}
