package cn.braretra.client.dialog;

import android.content.DialogInterface;

import cn.braretra.client.activity.BaseFragmentActivity;

/**
 * Positive-button handler; it always reports code 21 to the hosting activity.
 */
class DialogConfirmListener implements DialogInterface.OnClickListener {
	
	final CountdownDialogFragment owner;

    DialogConfirmListener(CountdownDialogFragment countdownDialogFragment) {
		
		this.owner = countdownDialogFragment;
	}

	/**
	 * The cast assumes the host activity is a BaseFragmentActivity; getActivity() must be non-null here.
	 */
	public void onClick(DialogInterface dialog, int button) {
		((BaseFragmentActivity)owner.getActivity()).onDialogClosed(21);
	}


}
