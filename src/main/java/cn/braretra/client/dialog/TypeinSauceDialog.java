/*
 * Builds a titled dialog with one text input for typing a sauce. OK passes the text through
 * TypeinOkListener, and cancel just closes the dialog. The soft keyboard is toggled once while the
 * dialog is built and again by FocusKeyboardListener on each focus change of the input.
 */
package cn.braretra.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.braretra.client.waitab610.R;

public class TypeinSauceDialog extends DialogFragment {

	public TypeinSauceDialog() {
	}

	public static TypeinSauceDialog newInstance(String title) {
		TypeinSauceDialog dialog = new TypeinSauceDialog();
		Bundle args = new Bundle();		
		args.putString("title", title);
		dialog.setArguments(args);
		return dialog;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title is a plain string here, not a resource id.
		String title = getArguments().getString("title");
		View inputView = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_typein_sauce, null);

		TextView input = (TextView) inputView
				.findViewById(R.id.input_typein_sauce);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(inputView)
				.setTitle(title)
				.setPositiveButton(R.string.ok, new TypeinOkListener(this, input))
				.setNegativeButton(R.string.cancel, null);

		Dialog dlg = builder.create();

		input.setOnFocusChangeListener(new FocusKeyboardListener(this));
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggle runs during creation, before the input has focus; toggleSoftInput flips
		// whatever keyboard state is current.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);

		return dlg;
	}
}
