/*
 * Checks the company name in the registration dialog and, when it is not empty, starts a
 * background RegTask to request a registration code.
 */
package cn.braretra.client.dialog;

import android.view.View;

class RegButtonListener implements View.OnClickListener {
	final RegDialog dialog;

	RegButtonListener(RegDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.companyName = dialog.nameEdit.getText().toString();
		// A name made only of whitespace counts as empty, so the message view is shown and no task
		// starts.
		if (dialog.companyName.trim().length() == 0) {
			dialog.messageView.setVisibility(View.VISIBLE);
		} else {
			dialog.messageView.setVisibility(View.GONE);
			RegTask dbService = new RegTask(dialog);
			dbService.execute();
			dialog.tipView.setVisibility(View.GONE);
		}

	}
}
