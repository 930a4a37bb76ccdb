/*
 * Handles the custom-entry button of the sauce dialog: a non-blank typed entry is saved to the
 * dialog's database, then the database is closed, the dialog is dismissed and the entry goes to
 * the hosting activity under code 35.
 */
package cn.braretra.client.dialog;

import android.os.Bundle;
import android.view.View;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.util.StringUtil;

class CustomSauceListener implements View.OnClickListener {
	final SauceDialog fragment;

	CustomSauceListener(SauceDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		String sauce = fragment.customEdit.getText().toString();
		if (!StringUtil.isBlank(sauce)) {
			data.putString("sauce", sauce);
			data.putBoolean("isbatch", fragment.batchMode);

			fragment.sauceDb.insertSauceBill(sauce);
			// After this close the helper is not reused; onCreateDialog builds a new
			// LoginDatabaseHelper each time the dialog is created.
			fragment.sauceDb.close();
			fragment.dialog.dismiss();
			((BaseFragmentActivity) fragment.getActivity()).onDialogData(
					35, data);
		}
	}
}
