/*
 * A long press opens the menu items of the order at that position.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.model.Order;
import cn.braretra.util.Log2;

class StationItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final StationActivity activity;
	StationItemLongClickListener(StationActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
        Log2.warn("Station", "long click");
        // The order is read from orderListView's adapter, not from the view passed in. Returning
        // true consumes the press, so no click follows it.
        activity.showMenuxForOrder((Order)activity.orderListView.getAdapter().getItem(arg2));
		return true;
	}

}
