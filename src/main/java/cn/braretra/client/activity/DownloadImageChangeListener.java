/*
 * Saves the "download_menu_image" switch, and only when it is turned on logs a warning and starts
 * the activity's menu image download. Turning it off just saves false. Returning true lets the
 * preference keep the new value.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Log2;

class DownloadImageChangeListener implements Preference.OnPreferenceChangeListener {
	final DiPreferenceActivity activity;

	DownloadImageChangeListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"download_menu_image", (Boolean) newValue);
		if ((Boolean) newValue) {
			Log2.warn("DiPreferenceActivity", "download menu image to local!");
			activity.downloadMenuImages();
		}
		return true;
	}
}
