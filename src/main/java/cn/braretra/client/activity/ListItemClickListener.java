/*
 * Item-click listener for StationActivity2 lists; its only action is a warning log under the
 * Station tag.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.util.Log2;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	
	final StationActivity2 activity;
	
	ListItemClickListener(StationActivity2 activity) {
		this.activity = activity;
	}
			
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Log2.warn("Station", " on item click");
	}
}
