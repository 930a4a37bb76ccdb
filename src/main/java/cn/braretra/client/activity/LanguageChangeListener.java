/*
 * Applies a new app language, then sets pendingCount to 1 and sets result 16 with the extra
 * "setNewLangFlag" so the screen that started the activity learns the language changed. Before
 * applying it, the Chinese variant is forced to match the database charset.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;

class LanguageChangeListener implements Preference.OnPreferenceChangeListener {
	final DiPreferenceActivity activity;

	LanguageChangeListener(DiPreferenceActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log2.warn("DiPreferenceActivity", "prefs app lang?" + (String) newValue);
		
		String value = (String) newValue;
		// With a BIG5 database a choice of "zh_rCN" becomes "zh_rTW", and with GB2312 "zh_rTW"
		// becomes "zh_rCN". Any other pair, such as BIG5 with "zh_rTW", passes through unchanged.
		if (AppSettings.dbCharset.equalsIgnoreCase("BIG5") && value.equalsIgnoreCase("zh_rCN")) {
			value = "zh_rTW";
		}else if (AppSettings.dbCharset.equalsIgnoreCase("GB2312") && value.equalsIgnoreCase("zh_rTW")) {
			value = "zh_rCN";
		}
		
		PosManager.setAppLanguage(value);
		activity.pendingCount = 1;
		Intent data = new Intent();
		data.putExtra("setNewLangFlag", "1");
		activity.setResult(16, data);
		return true;
	}
}
