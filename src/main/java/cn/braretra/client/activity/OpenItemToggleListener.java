/*
 * Toggles a row in a CheckableListAdapter and then refreshes the list so the row's check mark
 * redraws. The list's adapter must be that class.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class OpenItemToggleListener implements AdapterView.OnItemClickListener {
	final OpenitemActivity activity;
	OpenItemToggleListener(OpenitemActivity activity){
		this.activity = activity;
	}
    public void onItemClick(final AdapterView parent, View v, 
            final int position, long id) {
        ((CheckableListAdapter)parent.getAdapter()).toggle(position);
        ((CheckableListAdapter)parent.getAdapter()).notifyDataSetChanged(); 
    }
}
