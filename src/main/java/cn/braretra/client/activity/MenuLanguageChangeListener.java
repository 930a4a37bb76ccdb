/*
 * Applies the chosen menu language to PosManager right away and also stores it under
 * "pref_menu_languages", so the choice is in use now and saved for later. Both steps use the same
 * string, and true is returned to accept the change.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;

class MenuLanguageChangeListener implements Preference.OnPreferenceChangeListener {
	final DiPreferenceActivity activity;

	MenuLanguageChangeListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log2.warn("DiPreferenceActivity", "prefs menu lang?" + (String) newValue);
		PosManager.setMenuLanguage((String) newValue);
		AppSettings.saveStringPref(activity.getApplicationContext(),
				"pref_menu_languages", (String) newValue);
		return true;
	}
}
