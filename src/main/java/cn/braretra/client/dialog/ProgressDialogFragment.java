/*
 * Shows a spinner progress dialog. newInstance stores the title resource id and the message in the
 * fragment arguments, and onCreateDialog reads them back from there, so both survive when the
 * fragment is recreated.
 */
package cn.braretra.client.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {

	public ProgressDialogFragment() {
	}

	public static ProgressDialogFragment newInstance(int title, String message) {
		ProgressDialogFragment dialog = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putString("message", message);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		int title = getArguments().getInt("title");
		String message = getArguments().getString("message");

		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(title);
		dialog.setMessage(message);
		// With both cancel paths disabled, neither back nor an outside touch closes it; only code
		// that dismisses the fragment does.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}
}
