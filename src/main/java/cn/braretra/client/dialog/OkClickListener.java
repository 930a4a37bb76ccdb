/*
 * Positive-button handler for MessageDialogFragment that passes the dialog's id to the host
 * activity's onDialogClosed; the owner must still be attached, because getActivity is cast without
 * a null check.
 */
package cn.braretra.client.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import cn.braretra.client.activity.BaseFragmentActivity;

class OkClickListener implements OnClickListener {
	final MessageDialogFragment owner;
	private final int userId;

	OkClickListener(MessageDialogFragment owner, int id) {
		this.owner = owner;
		this.userId = id;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((BaseFragmentActivity) owner.getActivity()).onDialogClosed(userId);
	}
}
