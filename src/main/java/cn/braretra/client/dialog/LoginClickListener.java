/*
 * OK handler for the login dialog: it bundles the current user id and password text under "userid"
 * and "password" and passes them to the host activity's onDialogData with code 9.
 */
package cn.braretra.client.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.widget.TextView;

import cn.braretra.client.activity.BaseFragmentActivity;

class LoginClickListener implements OnClickListener {
	final LoginDialogFragment owner;
	private final TextView userid;
	private final TextView password;

	/**
	 * The TextViews are the dialog's input fields and are read at click time, so edits made after
	 * the dialog was created are included.
	 */
	LoginClickListener(LoginDialogFragment owner, TextView userid, TextView password) {
		this.owner = owner;
		this.userid = userid;
		this.password = password;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle args = new Bundle();
		args.putCharSequence("userid", userid.getText());
		args.putCharSequence("password", password.getText());
		((BaseFragmentActivity) owner.getActivity()).onDialogData(9, args);
	}
}
