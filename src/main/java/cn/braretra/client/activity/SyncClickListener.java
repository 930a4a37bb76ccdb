/*
 * Shows the download progress and then starts a table-initialisation task on each click. Returning
 * true marks the click as handled.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

class SyncClickListener implements Preference.OnPreferenceClickListener {

	final DiPreferenceActivity activity;

	SyncClickListener(DiPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showDownloadProgress();
		new InitTableTask(activity).execute();
		return true;
	}
}
