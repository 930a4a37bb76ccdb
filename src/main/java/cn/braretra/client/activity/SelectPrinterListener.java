/*
 * Stores whether a printer must be selected and enables or disables the printer-name field to
 * match. The field's enabled state follows the checkbox value on each change.
 */
package cn.braretra.client.activity;

import android.preference.EditTextPreference;
import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.util.Log2;

class SelectPrinterListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	private final EditTextPreference printerPref;

	SelectPrinterListener(DiPreferenceActivity activity,
			EditTextPreference printerPref) {
		this.activity = activity;
		this.printerPref = printerPref;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveBooleanValue(activity.getApplicationContext(),
				"select_printer", (Boolean) newValue);

		Log2.warn("DiPreferenceActivity", "select printer?" + newValue);
		// A true value enables the text preference and false disables it, so the printer name can
		// only be edited while selection is on. The saved boolean is written before this toggle.
		if (((Boolean) newValue).booleanValue()) {
			printerPref.setEnabled(true);
		} else {
			printerPref.setEnabled(false);
		}

		return true; // return true to update the state of the Preference with
						// the new value.
	}
}
