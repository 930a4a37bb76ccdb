/*
 * Handler for CheckUpdateDialog's positive button; it only dismisses the dialog it is given.
 */
package cn.braretra.client.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissClickListener implements OnClickListener {
	final CheckUpdateDialog owner;

	DismissClickListener(CheckUpdateDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
