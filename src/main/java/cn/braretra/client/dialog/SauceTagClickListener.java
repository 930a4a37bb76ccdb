/*
 * Handles a tap on a sauce cell, using the view id that SauceGridAdapter set to the cell's
 * position to find the entry in SauceDialog.sauces.
 */
package cn.braretra.client.dialog;

import android.os.Bundle;
import android.view.View;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.util.StringUtil;

import java.util.Map;

class SauceTagClickListener implements View.OnClickListener {
	final SauceGridAdapter adapter;

	SauceTagClickListener(SauceGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int index = v.getId();
		// in edit mode a tap deletes the entry, otherwise the entry is passed on
		if (adapter.fragment.editMode) {
			// The bound check skips deletion for a stale position, but the list is still reloaded
			// and the grid refreshed.
			if (index < SauceDialog.sauces.size()) {
				int id = StringUtil.parseIntOrZero(((Map) SauceDialog.sauces
						.get(index)).get("id").toString());


				adapter.fragment.sauceDb.deleteSauceBill(id);
			}

			// Reloading replaces the static list, so after notifyDataSetChanged the adapter counts
			// and draws the list without the deleted row.
			SauceDialog.sauces = adapter.fragment.sauceDb.loadSauceBills();
			((SauceGridAdapter) adapter.fragment.gridView.getAdapter())
					.notifyDataSetChanged();

		} else {
			String sauce = ((Map) SauceDialog.sauces.get(index)).get(
					"sauceforbill").toString();


			Bundle data = new Bundle();
			data.putString("sauce", sauce);
			data.putBoolean("isbatch", adapter.fragment.batchMode);

			if (adapter.dialog != null)
				adapter.dialog.dismiss();
			// The database is closed before the activity gets the entry, as on the custom-entry
			// path, which uses the same code 35.
			adapter.fragment.sauceDb.close();

			((BaseFragmentActivity) adapter.context).onDialogData(
					35, data);

		}

	}

}
