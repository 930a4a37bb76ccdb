/*
 * Saves the chosen printer list and shows it in a checkbox preference's title. The constructor is
 * given the checkbox whose title is rewritten on every change, and a warning-level log line
 * records each selection.
 */
package cn.braretra.client.activity;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

class PrinterListListener implements Preference.OnPreferenceChangeListener {

	final DiPreferenceActivity activity;

	private final CheckBoxPreference printerListPref;

	PrinterListListener(DiPreferenceActivity activity,
			CheckBoxPreference printerListPref) {
		this.activity = activity;
		this.printerListPref = printerListPref;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		AppSettings.saveStringPref(activity.getApplicationContext(),
				"printer_list", newValue.toString());
		// The title is rebuilt from the localized label with the new value in parentheses. For
		// example, a value "P1" with label "Printer" gives "Printer(P1)". The previous suffix is
		// replaced, not appended to.
		printerListPref.setTitle(activity.getString(R.string.title_select_printer) + "(" + newValue.toString() + ")");

		Log2.warn("DiPreferenceActivity", "printer list:" + newValue);

		return true; // return true to update the state of the Preference with
						// the new value.
	}
}
