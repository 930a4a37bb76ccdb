/*
 * Long-click listener for StationActivity2 lists that logs a warning and reports the event as
 * consumed.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.util.Log2;

class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	

	final StationActivity2 activity;
	
	ListItemLongClickListener(StationActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position,
			long id) {
		Log2.warn("Station", "long click");
		// Returning true marks the long click as handled, so Android does not follow it with a
		// normal item click.
		return true;
	}
}
