/*
 * Parses the font size entry, which arrives as a String, into an integer and hands it to
 * PosManager, then logs the size read back. A non-numeric value throws NumberFormatException
 * before anything is set.
 */
package cn.braretra.client.activity;

import android.preference.Preference;

import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;

class FontSizeChangeListener implements Preference.OnPreferenceChangeListener {
	final DiPreferenceActivity activity;

	FontSizeChangeListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PosManager.setFontSize(Integer.valueOf((String)newValue));
		Log2.warn("DiPreferenceActivity", " new font size" + PosManager.getFontSize());
		return true;
	}
}
