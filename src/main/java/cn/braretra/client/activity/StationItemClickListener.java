/*
 * Adds the tapped item to the order unless the activity reports the tap as part of a double tap.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class StationItemClickListener implements AdapterView.OnItemClickListener{
	final StationActivity activity;
	StationItemClickListener(StationActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!this.activity.isDoubleTap()){
			activity.addMenuxToOrder(
					((Adapter)parent.getAdapter()).getItem(position) );
		}
	}
}
