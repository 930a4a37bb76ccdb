/*
 * Builds the registration dialog. It inflates the form, prefills the company, phone and address
 * fields from saved settings, and shows reservedTextV in upper case as the serial number. It then
 * wires the remote-registration button to RegButtonListener. The view fields are package-visible
 * so RegButtonListener and RegTask can read the inputs and write results. companyName is filled in
 * by the listener before the task reads it.
 */
package cn.braretra.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.StringUtil;

public class RegDialog extends DialogFragment {

	EditText nameEdit, mailEdit, faxEdit, addressEdit;
	TextView regCodeView, tipView, messageView;
	String companyName = "";

	public RegDialog() {
	}

	public static RegDialog newInstance(int title) {
		RegDialog dialog = new RegDialog();
		Bundle args = new Bundle();
		args.putInt("title", title);

		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		getArguments().getInt("title");

		View regDialogView = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_app_reg, null);

		TextView serialNumberView = (TextView) regDialogView
				.findViewById(R.id.text_serial_number);

		regCodeView = (TextView) regDialogView.findViewById(R.id.input_reg_code);

		tipView = (TextView) regDialogView.findViewById(R.id.tip_device_non_reg);

		nameEdit = (EditText) regDialogView.findViewById(R.id.edit_regname);

		mailEdit = (EditText) regDialogView.findViewById(R.id.edit_regmail);

		faxEdit = (EditText) regDialogView.findViewById(R.id.edit_regfax);

		addressEdit = (EditText) regDialogView
				.findViewById(R.id.edit_regaddress);

		messageView = (TextView) regDialogView
				.findViewById(R.id.text_regname_message);

		// Each saved entry is read twice: once for the blank check and once as the value handed to
		// pickString.
		nameEdit.setText(StringUtil.pickString(
				StringUtil.isBlank(AppSettings.getSavedInfo(getActivity(), "company")),
				"", AppSettings.getSavedInfo(getActivity(), "company")));

		// The fax field is prefilled from the saved "phone" entry.
		faxEdit.setText(StringUtil.pickString(
				StringUtil.isBlank(AppSettings.getSavedInfo(getActivity(), "phone")), "",
				AppSettings.getSavedInfo(getActivity(), "phone")));

		addressEdit.setText(StringUtil.pickString(
				StringUtil.isBlank(AppSettings.getSavedInfo(getActivity(), "address")),
				"", AppSettings.getSavedInfo(getActivity(), "address")));

		Button remoteRegButton = (Button) regDialogView
				.findViewById(R.id.btn_remotereg);
		// The button is made visible whatever the layout declares.
		remoteRegButton.setVisibility(View.VISIBLE);

		// the registration code is entered with a numeric keyboard
		regCodeView.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		// reservedTextV must be non-null here, or toUpperCase throws; the upper-casing uses the
		// default locale.
		serialNumberView.setText(AppSettings.reservedTextV.toUpperCase());

		tipView.setVisibility(View.GONE);

		// Only this button submits. The negative button has a null listener, so it just closes the
		// dialog.
		remoteRegButton.setOnClickListener(new RegButtonListener(this));

		AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity()).setView(regDialogView)
				.setNegativeButton(R.string.cancel, null);

		return builder.create();
	}
}
