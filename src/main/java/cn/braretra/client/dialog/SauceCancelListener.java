/*
 * Handles the sauce dialog's cancel-labelled positive button. It closes the dialog's database,
 * then reports code 35 through onDialogOpened, the same code the sauce paths send with
 * onDialogData.
 */
package cn.braretra.client.dialog;

import android.content.DialogInterface;

import cn.braretra.client.activity.BaseFragmentActivity;

class SauceCancelListener implements DialogInterface.OnClickListener {
	final SauceDialog fragment;

	SauceCancelListener(SauceDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.sauceDb.close();
		((BaseFragmentActivity) fragment.getActivity()).onDialogOpened(
				35);
	}
}
