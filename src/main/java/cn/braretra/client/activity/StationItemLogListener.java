/*
 * Click listener that only logs a warning and takes no action on the item.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.util.Log2;

class StationItemLogListener implements AdapterView.OnItemClickListener {
	final StationActivity activity;
	StationItemLogListener(StationActivity activity){
		this.activity = activity;
	}
	
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    	Log2.warn("Station", " on item click");
    }
}
