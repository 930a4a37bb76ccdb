/*
 * Builds a horizontal progress dialog with a title resource and a message from its arguments. The
 * user cannot cancel it with the back key or by touching outside. Progress runs from 0 to 1000 and
 * starts at 0.
 */
package cn.braretra.client.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment2 extends DialogFragment {

	public static ProgressDialogFragment2 newInstance(int title, String message) {
		ProgressDialogFragment2 frag = new ProgressDialogFragment2();
		// Supply title and message as arguments.
		Bundle args = new Bundle();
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
		ProgressDialog dialog = new ProgressDialog(getActivity());

		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// With a maximum of 1000, a progress value of 250 fills a quarter of the bar.
		dialog.setMax(1000);
		dialog.setProgress(0);

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
