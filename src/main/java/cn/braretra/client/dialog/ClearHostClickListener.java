/*
 * Clicking the host field empties it and unchecks and forgets the selected list row, so the next
 * selection starts with no checked row.
 */
package cn.braretra.client.dialog;

import android.view.View;

class ClearHostClickListener implements View.OnClickListener {

	final ReconnectServerDialogFragment owner;

	ClearHostClickListener(ReconnectServerDialogFragment dialog) {
		this.owner = dialog;
	}

	public void onClick(View view) {

	    owner.hostInput.setText("");
		
		if (owner.selectedView != null)
		{
			owner.selectedView.setChecked(false);
			owner.selectedView = null;
		}

	}

}
