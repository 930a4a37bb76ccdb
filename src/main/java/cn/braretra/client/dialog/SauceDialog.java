/*
 * Builds the sauce picker dialog. It opens a LoginDatabaseHelper and loads the saved entries into
 * the static sauces list, seeding six defaults when the table is empty. The entries are shown in a
 * grid with a custom-entry field and an edit toggle. The listeners and SauceGridAdapter reach back
 * into the package-visible fields for the database, grid and input, and for the editMode and
 * batchMode flags. Picking an entry, adding one or pressing cancel closes sauceDb.
 */
package cn.braretra.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.braretra.client.db.LoginDatabaseHelper;
import cn.braretra.client.waitab610.R;

import java.util.ArrayList;
import java.util.List;

public class SauceDialog extends DialogFragment {

	AlertDialog dialog;
	GridView gridView;
	EditText customEdit;
	LoginDatabaseHelper sauceDb = null;

	private String customText = "";
	boolean editMode = false;
	/**
	 * This list is static, so the adapter and the tap listener read it without a dialog reference.
	 * Each reload replaces it, and all SauceDialog instances share it.
	 */
	static List sauces;

	/**
	 * Defaults to true and is overwritten from the arguments in onCreateDialog.
	 */
	boolean batchMode = true;

	public SauceDialog() {
	}

	public static SauceDialog newInstance(Bundle args1) {

		SauceDialog f = new SauceDialog();

		Bundle args = new Bundle();
		// Only the isbatch flag is copied from the caller's bundle, and it defaults to true when
		// absent.
		args.putBoolean("isbatch", args1.getBoolean("isbatch", true));
		f.setArguments(args);

		return f;
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		sauceDb = new LoginDatabaseHelper(getActivity()
				.getApplicationContext());

		batchMode = getArguments().getBoolean("isbatch", true);

		sauces = new ArrayList();
		sauces = sauceDb.loadSauceBills();
		// fill the table with the default entries when it is empty
		if (sauces.size() < 1) {

			sauceDb.insertSauceBill(getString(R.string.cui_urgent));
			sauceDb.insertSauceBill(getString(R.string.cui_wait));
			sauceDb.insertSauceBill(getString(R.string.cui_hurry));
			sauceDb.insertSauceBill(getString(R.string.cui_now));
			sauceDb.insertSauceBill(getString(R.string.cui_do_not_make));
			sauceDb.insertSauceBill(getString(R.string.cui_go));

			// The list is reloaded so the seeded rows carry their database ids, which deletion in
			// SauceTagClickListener reads from the "id" key.
			sauces = sauceDb.loadSauceBills();
		}

		View saveDialogView = getActivity().getLayoutInflater()
				.inflate(R.layout.sauce_for_cui_dialog, null);

		gridView = (GridView) saveDialogView
				.findViewById(R.id.sacuce_for_cui_dialog_gridview);

		customEdit = (EditText) saveDialogView
				.findViewById(R.id.sacuce_for_cui_dialog_custom_edit);

		saveDialogView.findViewById(R.id.sacuce_for_cui_dialog_custom_btn_edit)
				.setOnClickListener(new EditToggleListener(this));

		saveDialogView.findViewById(R.id.sacuce_for_cui_dialog_custom_btn)
				.setOnClickListener(new CustomSauceListener(this));

		gridView.setOnItemClickListener(new SauceItemClickListener(this));


		dialog = new AlertDialog.Builder(getActivity()).setPositiveButton(
						R.string.cancel, new SauceCancelListener(this))
				.setView(saveDialogView)
				.create();

		// Outside touches do not close the dialog; the listeners that end it close sauceDb
		// themselves.
		dialog.setCanceledOnTouchOutside(false);

		// The adapter needs the AlertDialog so a tapped entry can dismiss it, so it is attached
		// only after create has produced that reference.
		gridView.setAdapter(new SauceGridAdapter(this, getActivity(),
				dialog));

		return dialog;
	}
}
