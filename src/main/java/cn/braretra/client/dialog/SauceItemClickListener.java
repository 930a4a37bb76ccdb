/*
 * Is set as the sauce grid's item click listener, but onItemClick has an empty body; taps on
 * entries are handled by each cell's own SauceTagClickListener.
 */
package cn.braretra.client.dialog;

import android.view.View;
import android.widget.AdapterView;

class SauceItemClickListener implements AdapterView.OnItemClickListener {
	final SauceDialog fragment;

	SauceItemClickListener(SauceDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
