/*
 * Handles a click on a settings entry by running the activity's back action, as if the back key
 * were pressed, and reports the click handled.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

class BackPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final DiPreferenceActivity activity;

	BackPreferenceClickListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.onBackPressed();
		return true;
	}
}
