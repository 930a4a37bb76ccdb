/*
 * Shows a cash payment summary (total, cash and change) with a seconds counter, and reports the
 * end back to the host activity through CountdownTask. In normal mode the dialog has an OK button
 * and counts down from 30. When "waitclosedrawer" is set, it has no buttons, cannot be cancelled,
 * starts at 0, and the task ticks only once. The handler and task are created as field
 * initialisers, so they exist before onCreateDialog posts the first tick one second later.
 */
package cn.braretra.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.braretra.client.waitab610.R;

public class CountdownDialogFragment extends DialogFragment {

	/**
	 * Copies the three amount strings and the drawer flag from args into a fresh Bundle, together
	 * with the title resource id.
	 */
	public static CountdownDialogFragment newInstance(int title, Bundle args) {
		CountdownDialogFragment frag = new CountdownDialogFragment();
		// Supply title and amounts as arguments.
		Bundle tmp = new Bundle();
		tmp.putInt("title", title);
		tmp.putString("ttlv", args.getString("ttlv"));
		tmp.putString("cashv", args.getString("cashv"));
		tmp.putString("changev", args.getString("changev"));
		tmp.putBoolean("waitclosedrawer", args.getBoolean("waitclosedrawer"));
		frag.setArguments(tmp);
		return frag;
	}

	private AlertDialog dialog;
	/**
	 * Shared with CountdownTask, which moves it down or up by one on each tick.
	 */
	int secondsLeft = 30;
	int elapsed = 0;

	TextView timeoutView;
	/**
	 * Set from the "waitclosedrawer" argument; CountdownTask reads it to choose the counting
	 * direction and the close code.
	 */
	boolean waitForDrawerClose = false;

	// Build the dialog and return it
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");

		LayoutInflater factory = getActivity().getLayoutInflater();
		View view = factory.inflate(R.layout.table_paybycash_change, null);
		TextView ttlvView = (TextView) view.findViewById(R.id.label_ttlv);
		TextView cashvView = (TextView) view.findViewById(R.id.label_cashv);
		TextView changeView = (TextView) view.findViewById(R.id.label_changev);
		timeoutView = (TextView) view.findViewById(R.id.label_timeout);

		ttlvView.setText(getArguments().getString("ttlv"));
		cashvView.setText(getArguments().getString("cashv"));
		changeView.setText(getArguments().getString("changev"));

		waitForDrawerClose = getArguments().getBoolean("waitclosedrawer");
		// In drawer mode the counter starts at 0, so the label first reads "( 0s )".
		if (waitForDrawerClose) {
			secondsLeft = 0;
		}
		timeoutView.setText("( " + secondsLeft + "s )");

		if (waitForDrawerClose) {
			dialog = new AlertDialog.Builder(getActivity()).setView(view).setTitle(title).create();
			dialog.setCanceledOnTouchOutside(false);
			// The back key and outside touches cannot close this variant; DialogKeyListener
			// receives the key events.
			dialog.setCancelable(false);
			dialog.setOnKeyListener(new DialogKeyListener(this));
			if (handler != null) {
				handler.postDelayed(tickTask, 1000);
			}
			return dialog;
		} else {
			dialog = new AlertDialog.Builder(getActivity()).setView(view).setTitle(title)
					.setPositiveButton(R.string.ok, new DialogConfirmListener(this)).create();
			dialog.setCanceledOnTouchOutside(false);
			if (handler != null) {
				handler.postDelayed(tickTask, 1000);
			}
			return dialog;
		}
	}

	/**
	 * Created together with the fragment; tickTask is posted to it with a one-second delay.
	 */
	Handler handler = new Handler();
	Runnable tickTask = new CountdownTask(this);
}
