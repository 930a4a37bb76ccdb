/*
 * Flips the sauce dialog's edit mode and refreshes the grid, so each cell is redrawn with or
 * without its delete icon.
 */
package cn.braretra.client.dialog;

import android.view.View;

class EditToggleListener implements View.OnClickListener {
	final SauceDialog fragment;

	EditToggleListener(SauceDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.editMode = !fragment.editMode;
		((SauceGridAdapter) fragment.gridView.getAdapter())
				.notifyDataSetChanged();
	}
}
