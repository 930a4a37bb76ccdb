/*
 * Applies the sound-effect switch to the POS manager immediately and persists it. The live setting
 * changes first, then the preference is saved under "pref_use_sound_effect".
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;

class SoundPrefListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	SoundPrefListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log2.warn("DiPreferenceActivity", "using sound?" + newValue);

		// The singleton is looked up with the application context so it does not hold this
		// activity. Its sound flag takes effect before the value is persisted.
		PosManager.getInstance(activity.getApplicationContext()).setSoundOn(
				((Boolean) newValue).booleanValue());

		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"pref_use_sound_effect", (Boolean) newValue);
		return true; // return true to update the state of the Preference with
						// the new value.
	}
}
