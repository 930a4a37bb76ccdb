/*
 * Message dialog built from arguments: a title resource, message text and a caller-chosen id. OK
 * reports the id through OkClickListener to onDialogClosed, and Cancel reports it through
 * CancelClickListener to onDialogOpened, so the host activity learns which dialog ended and how.
 */
package cn.braretra.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import cn.braretra.client.waitab610.R;

public final class MessageDialogFragment extends DialogFragment {

	public static MessageDialogFragment newInstance(int id, int title, String message) {
		MessageDialogFragment frag = new MessageDialogFragment();
		// Supply id, title and message as arguments.
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("title", title);
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}

	// Build the dialog and return it
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		String message = getArguments().getString("message");
		// The same id goes to both buttons so the host can match the reply to its request.
		int id = getArguments().getInt("id");
		Dialog dialog = new AlertDialog.Builder(getActivity())
				.setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, new OkClickListener(this, id))
				.setNegativeButton(R.string.cancel, new CancelClickListener(this, id))
				.create();
		return dialog;
	}
}
