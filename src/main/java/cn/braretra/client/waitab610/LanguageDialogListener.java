/*
 * Click handler for the language picker. It maps the chosen index to a locale code, applies and
 * persists that code, then closes the dialog and notifies the activity.
 */
package cn.braretra.client.waitab610;

import android.content.DialogInterface;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;

class LanguageDialogListener implements DialogInterface.OnClickListener {
    final BrareTraClientActivity activity;

    LanguageDialogListener(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

        String languageCode = "";
        // Index 0 is English, 1 is simplified Chinese and 2 is traditional Chinese.
        switch (which) {
            case 0:
                languageCode = "en";
                break;
            case 1:
                languageCode = "zh_rCN";
                break;
            case 2:
                languageCode = "zh_rTW";
                break;

        }
        PosManager.setAppLanguage(languageCode);
        AppSettings.saveStringPref(activity.getApplicationContext(), "pref_app_languages", languageCode);
        dialog.dismiss();
        // Called after the preference is saved, so the activity sees the new language.
        activity.onLanguageChanged();
    }
}
